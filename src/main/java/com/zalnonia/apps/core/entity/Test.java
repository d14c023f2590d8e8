/*
 * Holds one test's metadata as an ObjectBox entity that Gson also maps to and from JSON through
 * the @SerializedName keys. Fields fall into server data, local progress flags without JSON names,
 * and schedule timestamps held as Long. Timestamps default to 0L, and most of their getters and
 * the constructors turn null into 0, while isAdmissionTest is turned from null into false the same
 * way. Instances can be built empty, copied from the models Test of the same shape, filled from
 * every field, or made from a testId alone; equality and hashing use testId only.
 */
package com.zalnonia.apps.core.entity;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;

@Entity
public class Test {

    /**
     * Kinds of test as display text; the class only declares them.
     */
    public static final String TYPE_PART_TEST = "Part Test";
    public static final String TYPE_FULL_TEST = "Full Test";
    public static final String TYPE_PREVIOUS_YEAR_TEST = "Previous Year Test";
    public static final String TYPE_REVISION_TEST = "Revision Test";
    public static final String TYPE_11TH_REVISION_TEST = "11th Revision";
    public static final String TYPE_CHAPTER_WISE_TEST = "Chapterwise Test";
    public static final String TYPE_LIVE_TEST = "Live Test";
    /**
     * Status codes kept next to testStatus, whose default 0 equals none of them; 1, 2 and 4 each
     * occupy a single bit.
     */
    public static final int STATUS_TEST_STARTED = 1;
    public static final int STATUS_TEST_FEEDBACK_PUBLISHED = 2;
    public static final int STATUS_TEST_LOCKED = 4;


    /**
     * Subject names, all lower case, with mathematics and general knowledge spelt out in full.
     */
    public static final String SUBJECT_PHYSICS = "physics";
    public static final String SUBJECT_CHEMISTRY = "chemistry";
    public static final String SUBJECT_BIOLOGY = "biology";
    public static final String SUBJECT_MATHS = "mathematics";
    public static final String SUBJECT_GK = "general knowledge";


    public long id;

    @SerializedName("testId")
    public Integer testId;
    @SerializedName("xpath")
    public String xPath;
    @SerializedName("testName")
    public String testName;
    @SerializedName("testVersion")
    public Integer testVersion;
    @SerializedName("goal")
    public String goal;
    @SerializedName("formatId")
    public Integer formatId;
    @SerializedName("locale")
    public String locale;
    @SerializedName("category")
    public String category;
    @SerializedName("subject")
    public String subject;
    @SerializedName("questions")
    public Integer questions;
    @SerializedName("time")
    public Integer time;
    /**
     * JSON keys mix camelCase and snake_case, e.g. positive_marks for positiveMarks, so each key
     * must be read from its annotation.
     */
    @SerializedName("positive_marks")
    public Integer positiveMarks;
    @SerializedName("negative_marks")
    public Integer negativeMarks;
    @SerializedName("max_marks")
    public Double maxMarks;
    @SerializedName("instructionId")
    public Integer instructionId;
    public Long sessionId;
    public Boolean finished;
    public Boolean synced;
    public Boolean readyToOpen;
    public Integer sequence;
    public Boolean dataAvailable;
    @SerializedName("relativePath")
    public String relativePath;
    @SerializedName("chapters")
    public String chapters;
    @SerializedName("exam")
    public String exam;
    @SerializedName("is_locked")
    public Boolean isLocked;
    /**
     * Starts at 0L so an empty Test reads as 0; a setter can still store null, which is why the
     * getters for startsAt, stopsAt, locksAt and solutionPublicAt map null back to 0.
     */
    @SerializedName("starts_at")
    public Long startsAt = 0L;
    @SerializedName("stops_at")
    public Long stopsAt = 0L;
    @SerializedName("locks_at")
    public Long locksAt = 0L;
    @SerializedName("is_live_test")
    public Boolean isLiveTest;
    @SerializedName("is_hidden")
    public Boolean isTestHidden;
    @SerializedName("downloads_at")
    public Long downloadsAt = 0L;
    @SerializedName("solutions_public_at")
    public Long solutionPublicAt = 0L;
    @SerializedName("password_hash")
    public String passwordHash;
    /**
     * Starts at 0 but is returned as stored, so a null set later is passed through to callers.
     */
    @SerializedName("test_status")
    public Integer testStatus = 0;
    @SerializedName("schedule_source_type")
    public String scheduleSourceType;
    @SerializedName("schedule_source_id")
    public String scheduleSourceId;
    /**
     * The JSON key enabled_partial_marking carries an Integer here, starting at 0.
     */
    @SerializedName("enabled_partial_marking")
    public Integer partialMarking = 0;
    @SerializedName("signature")
    public String signature;
    /**
     * Starts false; getAdmissionTest also turns a later null back into false.
     */
    @SerializedName("is_admission")
    public Boolean isAdmissionTest = false;

    /**
     * Leaves every field at its declared default; Gson can build instances through this
     * constructor when reading JSON.
     */
    public Test() {
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {

        this.exam = exam;
    }

    public Integer getTestId() {
        return testId;
    }

    public void setTestId(Integer testId) {
        this.testId = testId;
    }

    public String getxPath() {
        return xPath;
    }

    public void setxPath(String xPath) {
        this.xPath = xPath;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public Integer getTestVersion() {
        return testVersion;
    }

    public void setTestVersion(Integer testVersion) {
        this.testVersion = testVersion;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public Integer getFormatId() {
        return formatId;
    }

    public void setFormatId(Integer formatId) {
        this.formatId = formatId;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Integer getQuestions() {
        return questions;
    }

    public void setQuestions(Integer questions) {
        this.questions = questions;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getPositiveMarks() {
        return positiveMarks;
    }

    public void setPositiveMarks(Integer positiveMarks) {
        this.positiveMarks = positiveMarks;
    }

    public Integer getNegativeMarks() {
        return negativeMarks;
    }

    public void setNegativeMarks(Integer negativeMarks) {
        this.negativeMarks = negativeMarks;
    }

    public Double getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(Double maxMarks) {
        this.maxMarks = maxMarks;
    }

    public Integer getInstructionId() {
        return instructionId;
    }

    public void setInstructionId(Integer instructionId) {
        this.instructionId = instructionId;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public Boolean getFinished() {
        return finished;
    }

    public void setFinished(Boolean finished) {
        this.finished = finished;
    }

    public Boolean getSynced() {
        return synced;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    public Boolean getReadyToOpen() {
        return readyToOpen;
    }

    public void setReadyToOpen(Boolean readyToOpen) {
        this.readyToOpen = readyToOpen;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public Boolean getDataAvailable() {
        return dataAvailable;
    }

    public void setDataAvailable(Boolean dataAvailable) {
        this.dataAvailable = dataAvailable;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public String getChapters() {
        return chapters;
    }

    public void setChapters(String chapters) {
        this.chapters = chapters;
    }

    /**
     * Accessors for the Boolean fields drop the "is" prefix, e.g. getLocked and setLocked for
     * isLocked; they return null while unset.
     */
    public Boolean getLocked() {
        return isLocked;
    }

    public void setLocked(Boolean locked) {
        isLocked = locked;
    }

    /**
     * Never returns null: after setStartsAt(null) the field holds null but this returns 0.
     */
    public Long getStartsAt() {
        return startsAt == null ? 0l : startsAt;
    }

    public void setStartsAt(Long startsAt) {
        this.startsAt = startsAt;
    }

    public Long getStopsAt() {
        return stopsAt == null ? 0l : stopsAt;
    }

    public void setStopsAt(Long stopsAt) {
        this.stopsAt = stopsAt;
    }

    public Long getLocksAt() {
        return (null == locksAt) ? 0l : locksAt;
    }

    public void setLocksAt(Long locksAt) {
        this.locksAt = locksAt;
    }

    public void setLiveTest(Boolean liveTest) {
        isLiveTest = liveTest;
    }

    public Boolean getLiveTest() {
        return isLiveTest;
    }

    public Boolean getTestHidden() {
        return isTestHidden;
    }

    public void setTestHidden(Boolean testHidden) {
        isTestHidden = testHidden;
    }

    /**
     * Returns the field as stored, so after setDownloadsAt(null) it yields null, unlike the other
     * timestamp getters.
     */
    public Long getDownloadsAt() {
        return downloadsAt;
    }

    public void setDownloadsAt(Long downloadsAt) {
        this.downloadsAt = downloadsAt;
    }

    public Long getSolutionPublicAt() {
        return (null == solutionPublicAt) ? 0l : solutionPublicAt;
    }

    public void setSolutionPublicAt(Long solutionPublicAt) {
        this.solutionPublicAt = solutionPublicAt;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public Integer getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(Integer testStatus) {
        this.testStatus = testStatus;
    }

    public String getScheduleSourceId() {
        return scheduleSourceId;
    }

    public void setScheduleSourceId(String scheduleSourceId) {
        this.scheduleSourceId = scheduleSourceId;
    }

    public String getScheduleSourceType() {
        return scheduleSourceType;
    }

    public void setScheduleSourceType(String scheduleSourceType) {
        this.scheduleSourceType = scheduleSourceType;
    }

    public Integer getPartialMarking() {
        return partialMarking;
    }

    public void setPartialMarking(Integer partialMarking) {
        this.partialMarking = partialMarking;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Writes false into the field when it is null before returning, so this read changes the
     * object's state; the result is never null.
     */
    public Boolean getAdmissionTest() {
        if (isAdmissionTest == null) {
            isAdmissionTest = false;
        }
        return isAdmissionTest;
    }

    public void setAdmissionTest(Boolean admissionTest) {
        isAdmissionTest = admissionTest;
    }

    /**
     * Two tests are equal whenever their testIds are equal, whatever their other fields; this
     * object's testId must be non-null, while a null testId on o gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Test)) return false;
        return this.testId.equals(((Test) o).getTestId());
    }

    /**
     * Hashes testId alone to stay consistent with equals; an Integer's hash is its value, so
     * testId 42 gives 42 and null gives 0.
     */
    @Override
    public int hashCode() {
        return testId == null ? 0 : testId.hashCode();
    }

    /**
     * Copies every field from the models Test except id, which stays 0. All five timestamps store
     * 0 in place of null and isAdmissionTest becomes false for null; the other fields, including
     * testStatus and partialMarking, copy as they are, null included.
     */
    public Test(com.zalnonia.apps.core.models.Test test) {
        this.testId = test.testId;
        this.xPath = test.xPath;
        this.testName = test.testName;
        this.testVersion = test.testVersion;
        this.goal = test.goal;
        this.formatId = test.formatId;
        this.locale = test.locale;
        this.category = test.category;
        this.subject = test.subject;
        this.questions = test.questions;
        this.time = test.time;
        this.positiveMarks = test.positiveMarks;
        this.negativeMarks = test.negativeMarks;
        this.maxMarks = test.maxMarks;
        this.instructionId = test.instructionId;
        this.sessionId = test.sessionId;
        this.finished = test.finished;
        this.synced = test.synced;
        this.readyToOpen = test.readyToOpen;
        this.sequence = test.sequence;
        this.dataAvailable = test.dataAvailable;
        this.relativePath = test.relativePath;
        this.chapters = test.chapters;
        this.exam = test.exam;
        this.isLocked = test.isLocked;
        // Mixing the int 0 with a Long makes the conditional a long, so the field ends up as Long
        // 0L or the source value.
        this.startsAt = test.startsAt == null ? 0 : test.startsAt;
        this.stopsAt = test.stopsAt == null ? 0 : test.stopsAt;
        this.locksAt = (null == test.locksAt) ? 0l : test.locksAt;
        this.isLiveTest = test.isLiveTest;
        this.isTestHidden = test.isTestHidden;
        this.downloadsAt = (null == test.downloadsAt) ? 0l : test.downloadsAt;
        this.solutionPublicAt = (null == test.solutionPublicAt) ? 0 : test.solutionPublicAt;
        this.passwordHash = test.passwordHash;
        this.testStatus = test.testStatus;
        this.scheduleSourceType = test.scheduleSourceType;
        this.scheduleSourceId = test.scheduleSourceId;
        this.partialMarking = test.partialMarking;
        this.signature = test.signature;
        // Boolean.TRUE.equals is true only for TRUE, so null and false both become false.
        this.isAdmissionTest = Boolean.TRUE.equals(test.isAdmissionTest);
    }

    /**
     * Takes the fields in declaration order without id. startsAt, stopsAt, locksAt and
     * solutionPublicAt turn null into 0 and isAdmissionTest turns null into false, but
     * downloadsAt, testStatus and partialMarking keep a null argument, replacing their field
     * defaults.
     */
    public Test(Integer testId, String xPath, String testName, Integer testVersion, String goal, Integer formatId, String locale, String category, String subject, Integer questions, Integer time, Integer positiveMarks, Integer negativeMarks, Double maxMarks, Integer instructionId, Long sessionId, Boolean finished, Boolean synced, Boolean readyToOpen, Integer sequence, Boolean dataAvailable, String relativePath, String chapters, String exam, Boolean isLocked, Long startsAt, Long stopsAt, Long locksAt, Boolean isLiveTest, Boolean isTestHidden, Long downloadsAt, Long solutionPublicAt, String passwordHash, Integer testStatus, String scheduleSourceType, String scheduleSourceId, Integer partialMarking, String signature, Boolean isAdmissionTest) {
        this.testId = testId;
        this.xPath = xPath;
        this.testName = testName;
        this.testVersion = testVersion;
        this.goal = goal;
        this.formatId = formatId;
        this.locale = locale;
        this.category = category;
        this.subject = subject;
        this.questions = questions;
        this.time = time;
        this.positiveMarks = positiveMarks;
        this.negativeMarks = negativeMarks;
        this.maxMarks = maxMarks;
        this.instructionId = instructionId;
        this.sessionId = sessionId;
        this.finished = finished;
        this.synced = synced;
        this.readyToOpen = readyToOpen;
        this.sequence = sequence;
        this.dataAvailable = dataAvailable;
        this.relativePath = relativePath;
        this.chapters = chapters;
        this.exam = exam;
        this.isLocked = isLocked;
        this.startsAt = (startsAt == null) ? 0 : startsAt;
        this.stopsAt = (stopsAt == null) ? 0 : stopsAt;
        this.locksAt = (locksAt == null) ? 0l : locksAt;
        this.isLiveTest = isLiveTest;
        this.isTestHidden = isTestHidden;
        this.downloadsAt = downloadsAt;
        this.solutionPublicAt = (solutionPublicAt == null) ? 0l : solutionPublicAt;
        this.passwordHash = passwordHash;
        this.testStatus = testStatus;
        this.scheduleSourceType = scheduleSourceType;
        this.scheduleSourceId = scheduleSourceId;
        this.partialMarking = partialMarking;
        this.signature = signature;
        this.isAdmissionTest = isAdmissionTest == null ? false : isAdmissionTest;
    }

    /**
     * Sets only testId, autoboxing the int; everything else keeps its default, which is enough for
     * equals and hashCode, e.g. new Test(7).equals(t) is true when t.testId is 7.
     */
    public Test(int testId) {
        this.testId = testId;
    }
}

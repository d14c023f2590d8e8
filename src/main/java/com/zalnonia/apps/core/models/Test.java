/*
 * Holds one test's catalogue, schedule, marking and local download state as an Ollie model stored
 * in the "tests" table, with Gson names given by @SerializedName. Four columns (session_id,
 * synced, ready_to_open, data_available) have no @SerializedName, so their JSON names are left to
 * Gson's field naming. Identity rests on testId alone: equals, hashCode and the Parcelable round
 * trip all read only that field. A Test rebuilt from a Parcel therefore has testId set, testStatus
 * 0, partialMarking 0 and isAdmissionTest false, and every other field null.
 */
package com.zalnonia.apps.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

/** A test with its schedule, marking and download details; parcelled by its id only. */
@SuppressWarnings("ConstantConditions")
@Table("tests")
public class Test extends Model implements Parcelable {
  /**
   * Test-type labels, listed together with the subject labels; type values are title case such as
   * "Full Test", while subject values are lowercase such as "physics".
   */
  public static final String TYPE_CHAPTER_WISE_TEST = "Chapterwise Test";
  public static final String TYPE_FULL_TEST = "Full Test";
  public static final String TYPE_LIVE_TEST = "Live Test";
  public static final String SUBJECT_BIOLOGY = "biology";
  public static final String SUBJECT_CHEMISTRY = "chemistry";
  public static final String SUBJECT_MATHS = "mathematics";
  public static final String TYPE_PART_TEST = "Part Test";
  public static final String TYPE_PREVIOUS_YEAR_TEST = "Previous Year Test";
  public static final String SUBJECT_PHYSICS = "physics";
  public static final String SUBJECT_GK = "general knowledge";
  public static final String TYPE_11TH_REVISION_TEST = "11th Revision";
  public static final String TYPE_REVISION_TEST = "Revision Test";
  /**
   * Android uses this creator to rebuild parcelled tests; createFromParcel hands the parcel to
   * Test(Parcel), which reads back only the id.
   */
  public static final Parcelable.Creator<Test> CREATOR = new Parcelable.Creator<Test>() {
    @Override
    public Test createFromParcel(Parcel source) {
      return new Test(source);
    }

    @Override
    public Test[] newArray(int size) {
      return new Test[size];
    }
  };
  /**
   * Integer status codes; testStatus starts at 0, which matches none of these three values.
   */
  public static final int STATUS_TEST_STARTED = 1;
  public static final int STATUS_TEST_FEEDBACK_PUBLISHED = 2;
  public static final int STATUS_TEST_LOCKED = 4;

  /**
   * The only field that equals, hashCode, writeToParcel and the Parcel constructor use.
   */
  @SerializedName("testId")
  @Column("test_id")
  public Integer testId;

  @SerializedName("xpath")
  @Column("xpath")
  public String xPath;

  @SerializedName("testName")
  @Column("test_name")
  public String testName;

  @SerializedName("testVersion")
  @Column("test_version")
  public Integer testVersion;

  @SerializedName("goal")
  @Column("goal")
  public String goal;

  @SerializedName("formatId")
  @Column("format_id")
  public Integer formatId;

  @SerializedName("locale")
  @Column("locale")
  public String locale;

  @SerializedName("category")
  @Column("category")
  public String category;

  @SerializedName("subject")
  @Column("subject")
  public String subject;

  @SerializedName("questions")
  @Column("questions")
  public Integer questions;

  @SerializedName("time")
  @Column("time")
  public Integer time;

  @SerializedName("positive_marks")
  @Column("positive_marks")
  public Integer positiveMarks;

  @SerializedName("negative_marks")
  @Column("negative_marks")
  public Integer negativeMarks;

  /**
   * Kept as a Double, while positive and negative marks per question are Integers, so a fractional
   * maximum is not truncated.
   */
  @SerializedName("max_marks")
  @Column("max_marks")
  public Double maxMarks;

  @SerializedName("instructionId")
  @Column("instruction_id")
  public Integer instructionId;

  @SerializedName("sequence")
  @Column("sequence")
  public Integer sequence;

  @SerializedName("signature")
  @Column("signature")
  public String signature;

  @SerializedName("chapters")
  @Column("chapters")
  public String chapters;

  @SerializedName("exam")
  @Column("exam")
  public String exam;

  @SerializedName("is_locked")
  @Column("is_locked")
  public Boolean isLocked;

  @SerializedName("starts_at")
  @Column("starts_at")
  public Long startsAt;

  @SerializedName("stops_at")
  @Column("stops_at")
  public Long stopsAt;

  @SerializedName("locks_at")
  @Column("locks_at")
  public Long locksAt;

  @SerializedName("is_live_test")
  @Column("is_live_test")
  public Boolean isLiveTest;

  @SerializedName("is_hidden")
  @Column("is_hidden")
  public Boolean isTestHidden;

  @SerializedName("downloads_at")
  @Column("downloads_at")
  public Long downloadsAt;

  @SerializedName("solutions_public_at")
  @Column("solutions_public_at")
  public Long solutionPublicAt;

  @SerializedName("password_hash")
  @Column("password_hash")
  public String passwordHash;

  /**
   * Field initialisers run before every constructor body, and no constructor assigns testStatus,
   * so it is 0 on every new object until a setter, Gson or Ollie changes it.
   */
  @SerializedName("test_status")
  @Column("test_status")
  public Integer testStatus = 0;

  /**
   * Starts at 0, but both long constructors overwrite it with their argument, so passing null
   * there leaves it null.
   */
  @SerializedName("enabled_partial_marking")
  @Column("enabled_partial_marking")
  public Integer partialMarking = 0;

  @Column("session_id")
  public Long sessionId;

  @SerializedName("finished")
  @Column("finished")
  public Boolean finished;

  @Column("synced")
  public Boolean synced;

  @Column("ready_to_open")
  public Boolean readyToOpen;

  @Column("data_available")
  public Boolean dataAvailable;

  @SerializedName("relativePath")
  @Column("relative_path")
  public String relativePath;

  /**
   * Both long constructors overwrite this false default with their argument; getAdmissionTest
   * turns a null back into false.
   */
  @SerializedName("is_admission")
  @Column("is_admission_test")
  public Boolean isAdmissionTest = false;

  @SerializedName("schedule_source_type")
  @Column("schedule_source_type")
  public String scheduleSourceType;

  @SerializedName("schedule_source_id")
  @Column("schedule_source_id")
  public String scheduleSourceId;

  /**
   * Leaves every field null except the three initialised defaults: testStatus, partialMarking and
   * isAdmissionTest.
   */
  public Test() {
  }

  /**
   * The int is auto-boxed into the Integer field; every other field keeps its default.
   */
  public Test(int testId) {
    this.testId = testId;
  }

  /**
   * Copies each argument into its field but never sets testStatus, signature, scheduleSourceType
   * or scheduleSourceId. The parameter order differs from the field order; for example, sequence
   * comes between readyToOpen and dataAvailable. Swapping two neighbouring arguments of the same
   * type still compiles.
   */
  public Test(
      Integer testId,
      String xPath,
      String testName,
      Integer testVersion,
      String goal,
      Integer formatId,
      String locale,
      String category,
      String subject,
      Integer questions,
      Integer time,
      Integer positiveMarks,
      Integer negativeMarks,
      Double maxMarks,
      Integer instructionId,
      Long sessionId,
      Boolean finished,
      Boolean synced,
      Boolean readyToOpen,
      Integer sequence,
      Boolean dataAvailable,
      String relativePath,
      String chapters,
      String exam,
      Boolean isLocked,
      Long startsAt,
      Long stopsAt,
      Long locksAt,
      Boolean isLiveTest,
      Boolean isTestHidden,
      Long downloadsAt,
      Long solutionPublicAt,
      String passwordHash,
      Integer partialMarking,
      Boolean isAdmissionTest) {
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
    this.startsAt = startsAt;
    this.stopsAt = stopsAt;
    this.locksAt = locksAt;
    this.isLiveTest = isLiveTest;
    this.isTestHidden = isTestHidden;
    this.downloadsAt = downloadsAt;
    this.solutionPublicAt = solutionPublicAt;
    this.passwordHash = passwordHash;
    this.partialMarking = partialMarking;
    this.isAdmissionTest = isAdmissionTest;
  }

  /**
   * The int parameters are unboxed on the way in, so callers cannot pass null for testId,
   * testVersion or formatId. mainLanguage is stored as locale. readyToOpen is forced to true and
   * relativePath to null. Goal, subject, marks, schedule, session and sync fields stay null.
   */
  public Test(
      int testId,
      String xPath,
      String testName,
      int testVersion,
      int formatId,
      String mainLanguage,
      String category,
      Integer questions,
      Integer time,
      Boolean finished,
      Boolean isTestHidden,
      Long downloadsAt,
      Long solutionPublicAt,
      String passwordHash,
      Integer partialMarking,
      Boolean isAdmissionTest) {
    this.testId = testId;
    this.xPath = xPath;
    this.testName = testName;
    this.testVersion = testVersion;
    this.formatId = formatId;
    this.locale = mainLanguage;
    this.category = category;
    this.questions = questions;
    this.time = time;
    this.finished = finished;
    this.readyToOpen = true;
    this.relativePath = null;
    this.isTestHidden = isTestHidden;
    this.downloadsAt = downloadsAt;
    this.solutionPublicAt = solutionPublicAt;
    this.passwordHash = passwordHash;
    this.partialMarking = partialMarking;
    this.isAdmissionTest = isAdmissionTest;
  }

  /**
   * Mirrors writeToParcel by reading exactly one int. If more fields are ever written, the reads
   * must follow the same order.
   */
  protected Test(Parcel in) {
    this.testId = in.readInt();
  }

  /**
   * Any Test, including a subclass, with an equal testId matches. This side's testId must be
   * non-null because equals is called on it. A null id on the other side gives false.
   */
  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Test)) return false;
    return testId.equals(((Test) o).getTestId());
  }

  /**
   * Normalises a null to false and stores it, so the first call can change the field as well as
   * return it.
   */
  public Boolean getAdmissionTest() {
    if (isAdmissionTest == null) {
      isAdmissionTest = false;
    }
    return isAdmissionTest;
  }

  public String getCategory() {
    return category;
  }

  public String getChapters() {
    return chapters;
  }

  public Boolean getDataAvailable() {
    return dataAvailable;
  }

  public Long getDownloadsAt() {
    return downloadsAt;
  }

  public String getExam() {
    return exam;
  }

  public Boolean getFinished() {
    return finished;
  }

  public Integer getFormatId() {
    return formatId;
  }

  public String getGoal() {
    return goal;
  }

  public Integer getInstructionId() {
    return instructionId;
  }

  public Boolean getLiveTest() {
    return isLiveTest;
  }

  public String getLocale() {
    return locale;
  }

  public Boolean getLocked() {
    return isLocked;
  }

  public Long getLocksAt() {
    return locksAt;
  }

  public Double getMaxMarks() {
    return maxMarks;
  }

  public Integer getNegativeMarks() {
    return negativeMarks;
  }

  public Integer getPartialMarking() {
    return partialMarking;
  }

  public String getPasswordHash() {
    return passwordHash;
  }

  public Integer getPositiveMarks() {
    return positiveMarks;
  }

  public Integer getQuestions() {
    return questions;
  }

  public Boolean getReadyToOpen() {
    return readyToOpen;
  }

  public String getRelativePath() {
    return relativePath;
  }

  public Integer getSequence() {
    return sequence;
  }

  public Long getSessionId() {
    return sessionId;
  }

  public Long getSolutionPublicAt() {
    return solutionPublicAt;
  }

  public Long getStartsAt() {
    return startsAt;
  }

  public Long getStopsAt() {
    return stopsAt;
  }

  public String getSubject() {
    return subject;
  }

  public Boolean getSynced() {
    return synced;
  }

  public Boolean getTestHidden() {
    return isTestHidden;
  }

  public Integer getTestId() {
    return testId;
  }

  public String getTestName() {
    return testName;
  }

  public Integer getTestVersion() {
    return testVersion;
  }

  public Integer getTime() {
    return time;
  }

  public String getxPath() {
    return xPath;
  }

  /**
   * Depends only on testId, which keeps it consistent with equals; for example, testId 5 gives 5 *
   * 31 = 155, and a null id gives 0.
   */
  @Override public int hashCode() {
    int result = getTestId() != null ? getTestId().hashCode() : 0;
    result = 31 * result;
    return result;
  }

  /**
   * Returns the same field as getFinished, so it can also return null.
   */
  public Boolean isFinished() {
    return finished;
  }

  public void setAdmissionTest(Boolean admissionTest) {
    isAdmissionTest = admissionTest;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setChapters(String chapters) {
    this.chapters = chapters;
  }

  public void setDownloadsAt(Long downloadsAt) {
    this.downloadsAt = downloadsAt;
  }

  public void setExam(String exam) {
    this.exam = exam;
  }

  public void setFinished(Boolean finished) {
    this.finished = finished;
  }

  public void setFormatId(Integer formatId) {
    this.formatId = formatId;
  }

  public void setGoal(String goal) {
    this.goal = goal;
  }

  public void setInstructionId(Integer instructionId) {
    this.instructionId = instructionId;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public void setPartialMarking(Integer partialMarking) {
    this.partialMarking = partialMarking;
  }

  public void setPasswordHash(String passwordHash) {
    this.passwordHash = passwordHash;
  }

  public void setSequence(Integer sequence) {
    this.sequence = sequence;
  }

  public void setSolutionPublicAt(Long solutionPublicAt) {
    this.solutionPublicAt = solutionPublicAt;
  }

  public void setTestHidden(Boolean testHidden) {
    isTestHidden = testHidden;
  }

  public void setTestId(Integer testId) {
    this.testId = testId;
  }

  public void setTestName(String testName) {
    this.testName = testName;
  }

  public void setTestVersion(Integer testVersion) {
    this.testVersion = testVersion;
  }

  public void setTime(Integer time) {
    this.time = time;
  }

  public void setxPath(String xPath) {
    this.xPath = xPath;
  }

  /**
   * Returns xPath unchanged, so it can be null.
   */
  @Override public String toString() {
    return xPath;
  }

  /**
   * 0 declares that the parcel carries no file descriptors.
   */
  @Override public int describeContents() {
    return 0;
  }

  /**
   * Writes only testId, which is unboxed, so it must be set before the object is parcelled.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.testId);
  }
}

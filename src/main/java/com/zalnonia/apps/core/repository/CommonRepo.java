/*
 * Gives the app one ObjectBox-backed CommonStore for questions, concepts, events, attempts, study
 * rows, packs, sections, formats, PDFs, videos and push notifications. Each entity type has one
 * Box field, and initializeBoxStore fills all of them from the shared LibApp.boxStore, so it must
 * run first; until then every other method fails with a NullPointerException on its box. Save
 * methods call put, delete methods call remove or removeAll, and each lookup builds a fresh query
 * whose conditions are combined with AND, with every string condition ignoring case. List lookups
 * return an empty list when nothing matches, and single lookups return null.
 */
package com.zalnonia.apps.core.repository;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Attempt_;
import com.zalnonia.apps.core.entity.Concept;
import com.zalnonia.apps.core.entity.Concept_;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.entity.EventV2_;
import com.zalnonia.apps.core.entity.Event_;
import com.zalnonia.apps.core.entity.Format;
import com.zalnonia.apps.core.entity.Format_;
import com.zalnonia.apps.core.entity.PDF;
import com.zalnonia.apps.core.entity.PDF_;
import com.zalnonia.apps.core.entity.Pack;
import com.zalnonia.apps.core.entity.Pack_;
import com.zalnonia.apps.core.entity.PushNotification;
import com.zalnonia.apps.core.entity.PushNotification_;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Question_;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Section_;
import com.zalnonia.apps.core.entity.Study;
import com.zalnonia.apps.core.entity.Study_;
import com.zalnonia.apps.core.entity.Video;
import com.zalnonia.apps.core.entity.Video_;
import com.zalnonia.apps.core.interfaces.CommonStore;

import io.objectbox.Box;
import io.objectbox.exception.DbException;
import io.objectbox.query.QueryBuilder;

import java.util.List;
import io.objectbox.query.QueryBuilder.StringOrder;

public class CommonRepo implements CommonStore {
    private Box<Question> questionBox;
    private Box<Concept> conceptBox;
    private Box<EventV2> eventV2Box;
    private Box<Attempt> attemptBox;
    private Box<PDF> pdfBox;
    private Box<Video> videoBox;
    private Box<PushNotification> pushNotificationBox;
    private Box<Study> studyBox;
    private Box<Section> sectionBox;
    private Box<Event> eventBox;
    private Box<Pack> packBox;
    private Box<Format> formatBox;

    /**
     * inialise all the objectbox'es
     */
    @Override
    public void initializeBoxStore() {
        // Reads LibApp.boxStore at call time, so the store must already be assigned there; calling
        // this again reassigns all twelve fields from whatever store LibApp holds at that moment.
        questionBox = LibApp.boxStore.boxFor(Question.class);
        eventV2Box = LibApp.boxStore.boxFor(EventV2.class);
        videoBox = LibApp.boxStore.boxFor(Video.class);
        conceptBox = LibApp.boxStore.boxFor(Concept.class);
        packBox = LibApp.boxStore.boxFor(Pack.class);
        attemptBox = LibApp.boxStore.boxFor(Attempt.class);
        pdfBox = LibApp.boxStore.boxFor(PDF.class);
        pushNotificationBox = LibApp.boxStore.boxFor(PushNotification.class);
        sectionBox = LibApp.boxStore.boxFor(Section.class);
        studyBox = LibApp.boxStore.boxFor(Study.class);
        eventBox = LibApp.boxStore.boxFor(Event.class);
        formatBox = LibApp.boxStore.boxFor(Format.class);
    }

    /**
     * save question for practice and test
     *
     * @param question all the values
     */
    @Override
    public void saveQuestion(Question question) {
        // put inserts when the entity's id is 0, and ObjectBox then assigns a new id; otherwise it
        // overwrites the stored object with the same id. The same call therefore serves both save
        // and update, as do the other save methods in this class.
        questionBox.put(question);
    }


    /**
     * save the eventv2 attempt object
     *
     * @param event all the values
     */
    @Override
    public void saveEventV2(EventV2 event) {
        eventV2Box.put(event);
    }

    /**
     * returns the eventV2 according to the boolean synced value and sorted by happened at
     *
     * @param synced by synced value
     * @return list of eventV2 objects
     */
    @Override
    public List<EventV2> getEventBySyncedOrderByHappenedAt(Boolean synced) {
        QueryBuilder<EventV2> queryBuilder = eventV2Box.query();
        // synced is unboxed into the boolean overload of equal, so a null argument throws
        // NullPointerException instead of matching anything; the other Boolean parameters in this
        // class behave the same way.
        queryBuilder.equal(EventV2_.synced, synced);
        // order sorts ascending by default, so the oldest event comes first; events with
        // happenedAt 300, 100 and 200 come back as 100, 200, 300.
        queryBuilder.order(EventV2_.happenedAt);
        return queryBuilder.build().find();
    }

    /**
     * This will return the count of questions present for a particular practice
     *
     * @param practiceId practiceId
     * @return total number of questions in the particular practice
     */
    @Override
    public long getQuestionCountForPractice(int practiceId) {
        QueryBuilder<Question> queryBuilder = questionBox.query();
        queryBuilder.equal(Question_.practiceId, practiceId);
        // count is computed by the query without loading any Question objects, unlike the attempt
        // counts further down, which load the matches and call size().
        return queryBuilder.build().count();
    }

    /**
     * destroy all the question from the DB
     */
    @Override
    public void deleteAllQuestion() {
        questionBox.removeAll();
    }

    /**
     * This will return the question based on the practice id and question code
     *
     * @param practiceId   practiceId
     * @param questionCode questionCode
     * @return question
     */
    @Override
    public Question getQuestionByPracticeIdAndQuestionCode(int practiceId, String questionCode) {
        QueryBuilder<Question> queryBuilder = questionBox.query();
        queryBuilder.equal(Question_.practiceId, practiceId);
        // and() only states the default; consecutive conditions are already ANDed, so both
        // practiceId and code must match.
        queryBuilder.and();
        // Because the match ignores case, the code "q12" finds a stored "Q12"; findFirst returns
        // null when no question matches.
        queryBuilder.equal(Question_.questionCode, questionCode, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().findFirst();
    }

    /**
     * This will return list of questions based on the test id
     *
     * @param testId testId
     * @return questions
     */
    @Override
    public List<Question> getQuestionForTest(int testId) {
        QueryBuilder<Question> queryBuilder = questionBox.query();
        queryBuilder.equal(Question_.testId, testId);
        return queryBuilder.build().find();
    }

    /**
     * This handle the save/update Concept
     *
     * @param concept
     */
    @Override
    public void saveConcept(Concept concept) {
        conceptBox.put(concept);
    }

    /**
     * This handles fetching the concept based on questionCode
     *
     * @param questionCode
     * @return Concept
     */
    @Override
    public Concept getConceptByQuestionCode(String questionCode) {
        QueryBuilder<Concept> queryBuilder = conceptBox.query();
        queryBuilder.equal(Concept_.questionCode, questionCode, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().findFirst();
    }

    /**
     * This handles fetching the concepts based on the multiple question codes
     *
     * @param questionCodes
     * @return List of concets with given question codes
     */
    @Override
    public List<Concept> getConceptInGivenQuestionCode(String[] questionCodes) {
        QueryBuilder<Concept> queryBuilder = conceptBox.query();
        // in matches a concept whose code equals any entry of the array, ignoring case, so {"a1",
        // "B2"} returns concepts stored as "A1" or "b2".
        queryBuilder.in(Concept_.questionCode, questionCodes, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().find();
    }

    /**
     * This handles the delete all concepts
     */
    @Override
    public void deleteAllConcept() {
        try {
            // A DbException from removeAll is only printed and not rethrown, so a caller cannot
            // tell from this method whether the concepts were removed.
            conceptBox.removeAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * This handles fetching all the Packs
     *
     * @return list of all Packs
     */
    @Override
    public List<Pack> getAllPack() {
        // getAll returns every stored pack, and an empty list when the box is empty.
        return packBox.getAll();
    }


    /**
     * This handles fetching the styudy data
     *
     * @param goal,   exam, subject, unit
     * @param chapter
     * @return list of study
     */
    @Override
    public List<Study> getStudyByGoalSubjectAndUnitAndChapterName(String goal, String exam, String subject, String unit, String chapter) {
        QueryBuilder<Study> queryBuilder = studyBox.query();
        // All five fields must match, each ignoring case; a mismatch in any one part, such as the
        // chapter name, leaves the study row out.
        queryBuilder.equal(Study_.goal, goal, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Study_.exam, exam, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Study_.subject, subject, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Study_.unit, unit, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Study_.chapterName, chapter, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().find();
    }


    /**
     * This handles the save study into database
     *
     * @param study
     */
    @Override
    public void saveStudy(Study study) {
        studyBox.put(study);
    }

    /**
     * This handles the save of the Pack
     *
     * @param pack
     */
    @Override
    public void savePack(Pack pack) {
        packBox.put(pack);
    }

    /**
     * This handles the delete of the question
     *
     * @param question
     */
    @Override
    public void deleteQuestion(Question question) {
        // Removal goes by the object's id, so the question's other fields play no part in which
        // row is deleted.
        questionBox.remove(question);
    }

    /**
     * This handles fetching the Pack for a packId
     *
     * @param packId
     * @return Pack
     */
    @Override
    public Pack getpackByPackId(int packId) {
        QueryBuilder<Pack> queryBuilder = packBox.query();
        // Returns the first pack whose packId property equals the argument, or null if none does.
        queryBuilder.equal(Pack_.packId, packId);
        return queryBuilder.build().findFirst();
    }

    /**
     * This handles fetching the Packs for an isOpen data
     *
     * @param isOpen
     * @return list of Pack
     */
    @Override
    public List<Pack> getpackByIsopen(Boolean isOpen) {
        QueryBuilder<Pack> queryBuilder = packBox.query();
        // isOpen is unboxed into the boolean overload of equal, so a null argument throws
        // NullPointerException.
        queryBuilder.equal(Pack_.isOpen, isOpen);
        return queryBuilder.build().find();
    }

    /**
     * save the notification
     *
     * @param pushNotification
     */
    @Override
    public void savePushNotiication(PushNotification pushNotification) {
        pushNotificationBox.put(pushNotification);
    }

    /**
     * @return list of all notifications with the given processed and silent flags
     */
    @Override
    public List<PushNotification> getPushNotificationByIsProcessedAndIsSilent(Boolean isProcessed, Boolean isSilent) {
        QueryBuilder<PushNotification> queryBuilderNotification = pushNotificationBox.query();
        // Both flags must match; isProcessed true with isSilent false returns only processed,
        // non-silent notifications.
        queryBuilderNotification.equal(PushNotification_.isProcessed, isProcessed);
        queryBuilderNotification.and();
        queryBuilderNotification.equal(PushNotification_.isSilent, isSilent);
        return queryBuilderNotification.build().find();
    }

    /**
     * @return notification by the corresponding Id
     */
    @Override
    public PushNotification getPushNotificationByNotiticationId(int notificationId) {
        QueryBuilder<PushNotification> queryBuilder = pushNotificationBox.query();
        // The int argument is widened to long to compare with the id property; the result is the
        // first match or null.
        queryBuilder.equal(PushNotification_.id, notificationId);
        return queryBuilder.build().findFirst();
    }

    /**
     * @return list of all notifications order by timeStamp
     */
    @Override
    public List<PushNotification> getAllPushNotificationOrderByTimeStamp() {
        QueryBuilder<PushNotification> queryBuilder = pushNotificationBox.query();
        // Ascending by timeStamp, so the oldest notification is first in the list.
        queryBuilder.order(PushNotification_.timeStamp);
        return queryBuilder.build().find();
    }

    /**
     * receive list of study based on goal, exam, subject and unit
     */
    public List<Study> getStudybyGoalAndExamAndSectionAndUnit(String goal, String exam, String section, String unit) {
        // Same shape as getStudyByGoalSubjectAndUnitAndChapterName without the chapter condition,
        // so it returns every chapter row under the given unit.
        QueryBuilder<Study> queryBuilder = studyBox.query();
        queryBuilder.equal(Study_.goal, goal, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Study_.exam, exam, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        // The section argument is matched against the subject field.
        queryBuilder.equal(Study_.subject, section, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Study_.unit, unit, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().find();
    }

    /**
     * Also drops the unit condition, so it returns every study row for the subject across all of
     * its units and chapters.
     */
    @Override
    public List<Study> getStudyByGoalAndExamAndSubject(String goal, String exam, String subject) {
        QueryBuilder<Study> queryBuilder = studyBox.query();
        queryBuilder.equal(Study_.goal, goal, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Study_.exam, exam, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Study_.subject, subject, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().find();
    }

    @Override
    public void saveSection(Section section) {
        sectionBox.put(section);
    }

    /**
     * @return SectionList of based on formateId
     */
    @Override
    public List<Section> getSectionByFormatId(int formatId) {
        QueryBuilder<Section> queryBuilder = sectionBox.query();
        // No ordering is applied here; use getSectionByFormatIdOrderBySequence when the section
        // order matters.
        queryBuilder.equal(Section_.formatId, formatId);
        return queryBuilder.build().find();
    }


    /**
     * @return SectionList order by Sequence
     */

    @Override
    public List<Section> getSectionByFormatIdOrderBySequence(int formatId) {
        QueryBuilder<Section> queryBuilder = sectionBox.query();
        queryBuilder.equal(Section_.formatId, formatId);
        // Ascending by sequence: sections with sequence 3, 1 and 2 come back as 1, 2, 3.
        queryBuilder.order(Section_.sequence);
        return queryBuilder.build().find();
    }

    /**
     * Delete all section via query
     */
    @Override
    public void deleteAllSection() {
        sectionBox.removeAll();
    }

    @Override
    public void saveAttempt(Attempt attempt) {
        attemptBox.put(attempt);
    }

    /**
     * This handles getting the events for the same TestId
     *
     * @param testId
     * @return list of event
     */
    @Override
    public List<Event> getEventByTestId(int testId) {
        QueryBuilder<Event> queryBuilder = eventBox.query();
        // Returns every event of the test with no ordering; the OrderByHappenedAt variants below
        // sort by time.
        queryBuilder.equal(Event_.testId, testId);
        return queryBuilder.build().find();
    }

    /**
     * This handles getting the count of attempts by practice and badge
     *
     * @param practiceId
     * @param badge
     * @return count of attempts
     */
    @Override
    public Integer getAttemptCountByPracticeIdAndBadge(int practiceId, String badge) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.practiceId, practiceId);
        queryBuilder.and();
        queryBuilder.equal(Attempt_.badge, badge, StringOrder.CASE_INSENSITIVE);
        // The matching attempts are loaded and the list size is returned, so the cost grows with
        // the number of matches, and the Integer is never null.
        return queryBuilder.build().find().size();
    }

    /**
     * This handles getting the count of attempts by correctness and badge
     *
     * @param practiceId
     * @param correctness
     * @param badge
     * @return count of attempts
     */
    @Override
    public Integer getAttemptCountByPracticeIdAndCorrectnessAndBadge(int practiceId, int correctness, String badge) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.practiceId, practiceId);
        queryBuilder.and();
        // correctness is compared as an exact number; the test-attempt lookups below treat 1 as
        // correct and -1 as incorrect.
        queryBuilder.equal(Attempt_.correctness, correctness);
        queryBuilder.and();
        queryBuilder.equal(Attempt_.badge, badge, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().find().size();
    }

    /**
     * This handles getting the CountBy PracticeId and Correctness
     *
     * @param practiceId
     * @param correctness
     * @return count of attempts
     */
    @Override
    public Integer getAttemptCountByPracticeIdAndCorrectness(int practiceId, int correctness) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.practiceId, practiceId);
        queryBuilder.and();
        queryBuilder.equal(Attempt_.correctness, correctness);
        return queryBuilder.build().find().size();
    }


    @Override
    public PDF getPDFByXpath(String xpath) {
        QueryBuilder<PDF> queryBuilder = pdfBox.query();
        // The xpath argument is compared with the path property, ignoring case.
        queryBuilder.equal(PDF_.path, xpath, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().findFirst();
    }

    @Override
    public void savePDF(PDF pdf) {
        pdfBox.put(pdf);
    }

    @Override
    public List<PDF> getPDFByChapterNameAndTopicName(String chapterName, String topicName) {
        QueryBuilder<PDF> queryBuilder = pdfBox.query();
        queryBuilder.equal(PDF_.chapterName, chapterName, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(PDF_.topicName, topicName, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().find();
    }

    @Override
    public List<Attempt> getAttemptsByPracticeId(Integer practiceId) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        // practiceId is an Integer unboxed into equal, so a null id throws NullPointerException;
        // the other Integer id parameters in this class behave the same way.
        queryBuilder.equal(Attempt_.practiceId, practiceId);
        return queryBuilder.build().find();
    }

    @Override
    public Format getFormatByFormatId(Integer formatId) {
        QueryBuilder<Format> queryBuilder = formatBox.query();
        queryBuilder.equal(Format_.formatId, formatId);
        return queryBuilder.build().findFirst();
    }

    @Override
    public Event getEventIdOrderByHappenedAtLimit(Integer testId) {
        QueryBuilder<Event> queryBuilder = eventBox.query();
        queryBuilder.equal(Event_.testId, testId);
        // Descending happenedAt makes findFirst return the latest event of the test;
        // getEventByPracticeIdAndOrderByHappenedAtLimit below sorts ascending and so returns the
        // earliest event of the practice.
        queryBuilder.order(Event_.happenedAt, QueryBuilder.DESCENDING);
        return queryBuilder.build().findFirst();
    }

    @Override
    public Event getEventByPracticeIdAndOrderByHappenedAtLimit(Integer practiceId) {
        QueryBuilder<Event> queryBuilder = eventBox.query();
        queryBuilder.equal(Event_.practiceId, practiceId);
        queryBuilder.order(Event_.happenedAt);
        return queryBuilder.build().findFirst();
    }

    @Override
    public Attempt getAttemptsOrderByUpdatedAtByTypeAndPracticeIdAndTimeSpent(String type, Integer practiceId) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        // Only attempts of this type in this practice with timeSpent above 0 qualify, so attempts
        // with zero recorded time are skipped.
        queryBuilder.equal(Attempt_.type,type, StringOrder.CASE_INSENSITIVE).and();
        queryBuilder.equal(Attempt_.practiceId,practiceId).and();
        queryBuilder.greater(Attempt_.timeSpent,0);
        // Newest updatedAt first, so findFirst yields the most recently updated qualifying
        // attempt; with updatedAt 40 and 50, the one at 50 is returned.
        queryBuilder.order(Attempt_.updatedAt, QueryBuilder.DESCENDING);
        return  queryBuilder.build().findFirst();
    }

    @Override
    public Attempt getPracticeAttempt(int practiceId, String qcode){
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        // No explicit and() here, but conditions are still ANDed, so both practiceId and question
        // code must match.
        queryBuilder.equal(Attempt_.practiceId, practiceId);
        queryBuilder.equal(Attempt_.questionCode,qcode, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().findFirst();
    }

    @Override
    public Attempt getTestAttempt(int testId, String qcode){
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        // Same as getPracticeAttempt but keyed by testId; both conditions must hold.
        queryBuilder.equal(Attempt_.testId, testId);
        queryBuilder.equal(Attempt_.questionCode,qcode, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().findFirst();
    }

    @Override
    public Attempt getTestCorrectAttempt(int testId , String questionCode) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.testId, testId);
        queryBuilder.equal(Attempt_.questionCode, questionCode, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        // A correct attempt is an answered one with correctness 1; getTestInCorrectAttempt applies
        // the same filters with -1.
        queryBuilder.equal(Attempt_.status,"answered", StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Attempt_.correctness,1L);
        return queryBuilder.build().findFirst();
    }

    @Override
    public Attempt getTestInCorrectAttempt(int testId , String questionCode) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.testId, testId);
        queryBuilder.equal(Attempt_.questionCode, questionCode, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Attempt_.status,"answered", StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Attempt_.correctness,-1L);
        return queryBuilder.build().findFirst();
    }

    @Override
    public Attempt getTestNotVisited(int testId , String questionCode) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.testId, testId);
        queryBuilder.equal(Attempt_.questionCode, questionCode, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        // Matches attempts whose status is "notVisited", ignoring case, for this test and
        // question.
        queryBuilder.equal(Attempt_.status,"notVisited", StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().findFirst();
    }

    @Override
    public Attempt getTestNotAnswered(int testId , String questionCode) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.testId, testId);
        queryBuilder.equal(Attempt_.questionCode, questionCode, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Attempt_.status,"notAnswered", StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().findFirst();
    }

    @Override
    public Attempt getTestMarkedForReview(int testId, String questionCode) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.testId, testId);
        queryBuilder.equal(Attempt_.questionCode, questionCode, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        // Marked for review without an answer means status "notAnswered" plus the markedForReview
        // flag; getTestAnsMarkedForReview below is the answered counterpart.
        queryBuilder.equal(Attempt_.status, "notAnswered", StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Attempt_.markedForReview,true);
        return queryBuilder.build().findFirst();
    }

    @Override
    public Attempt getTestAnsMarkedForReview(int testId, String questionCode) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.testId, testId);
        queryBuilder.equal(Attempt_.questionCode, questionCode, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Attempt_.status, "answered", StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        queryBuilder.equal(Attempt_.markedForReview,true);
        return queryBuilder.build().findFirst();
    }

    @Override
    public Attempt getAttemptsByQuestionCode(String questionCode) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        // Filters only by question code, so an attempt from any practice or test can match; the
        // result is the first match or null.
        queryBuilder.equal(Attempt_.questionCode, questionCode, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().findFirst();
    }

    @Override
    public Attempt getAttemptsByQuestionCodeAndSessionId(String questionCode , Long sessionId) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.questionCode, questionCode, StringOrder.CASE_INSENSITIVE);
        queryBuilder.and();
        // The sessionId argument is matched against the sectionId field.
        queryBuilder.equal(Attempt_.sectionId,sessionId);
        return queryBuilder.build().findFirst();
    }

    @Override
    public void deleteAllEvent() {
        eventBox.removeAll();
    }

    @Override
    public void deleteAllAttempts() {
        attemptBox.removeAll();
    }

    @Override
    public void deleteAttemptsForPractice(int practiceId) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.practiceId, practiceId);
        // remove deletes every matching attempt in one call; its returned count of removed objects
        // is not used.
        queryBuilder.build().remove();
    }

    @Override
    public void deleteAttemptsForTest() {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        // Removes every attempt with testId above 0; attempts whose testId is 0 or below are kept.
        queryBuilder.greater(Attempt_.testId,0);
        queryBuilder.build().remove();
    }

    @Override
    public void deleteConcept(Concept removeConcept) {
        // Removal goes by the concept's id.
        conceptBox.remove(removeConcept);
    }

    @Override
    public void deleteAllPack() {
        packBox.removeAll();
    }

    @Override
    public void deleteAllFormat() {
        formatBox.removeAll();

    }

    @Override
    public List<Question> getQuestionForPractice(int practiceId) {
        QueryBuilder<Question> queryBuilder = questionBox.query();
        queryBuilder.equal(Question_.practiceId, practiceId);
        // Same filter as getQuestionCountForPractice, but returns the question rows instead of
        // counting them.
        return queryBuilder.build().find();
    }

    @Override
    public List<Attempt> getAttemptsByTestId(int testId) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.testId, testId);
        return queryBuilder.build().find();
    }

    /**
     * All three values must match exactly, so testId 5, sectionId 2 and correctness 1 return only
     * the correct attempts of that section.
     */
    @Override
    public List<Attempt> getAttemptsByTestIdAndSectionIdAndCorrectness(int testId, int sectionId, int correctness) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.testId, testId) ;
        queryBuilder.and();
        queryBuilder.equal(Attempt_.sectionId,sectionId);
        queryBuilder.and();
        queryBuilder.equal(Attempt_.correctness,correctness);
        return queryBuilder.build().find();
    }

    @Override
    public Video getVideoByPath(String path) {
        QueryBuilder<Video> queryBuilder = videoBox.query();
        // The path is compared ignoring case; the result is the first match or null.
        queryBuilder.equal(Video_.path, path, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().findFirst();
    }

    @Override
    public void saveVideo(Video video) {
        videoBox.put(video);
    }

    @Override
    public List<Video> getVideoByChapterNameAndTopicName(String chapterName, String topicName) {
        QueryBuilder<Video> queryBuilder = videoBox.query();
        // and() returns the builder, which allows this chained form; both chapter and topic names
        // must match, ignoring case.
        queryBuilder.equal(Video_.chapterName, chapterName, StringOrder.CASE_INSENSITIVE).and().equal(Video_.topicName,topicName, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().find();
    }

    @Override
    public void saveEvent(Event event) {
        eventBox.put(event);
    }

    @Override
    public Event getEventByPracticeID(Integer practiceId) {
        QueryBuilder<Event> queryBuilder = eventBox.query();
        queryBuilder.equal(Event_.practiceId,practiceId);
        // No ordering is applied, so when a practice has several events the returned one is not
        // chosen by time; the OrderBy variants pick by happenedAt.
        return queryBuilder.build().findFirst();
    }

    @Override
    public Event getEventByPracticeIdAndEventTypeOrderByHappendAt(Integer practiceId, String type) {
        QueryBuilder<Event> queryBuilder = eventBox.query();
        queryBuilder.equal(Event_.practiceId,practiceId).and().equal(Event_.eventType,type, StringOrder.CASE_INSENSITIVE);
        // Descending happenedAt, so this returns the most recent event of the given type for the
        // practice.
        queryBuilder.order(Event_.happenedAt, QueryBuilder.DESCENDING);
        return queryBuilder.build().findFirst();
    }

    @Override
    public List<Event> getEventByTestIdAndQuestionCodeOrderByHappenedAt(Integer testId, String queCode) {
        QueryBuilder<Event> queryBuilder = eventBox.query();
        // Ascending happenedAt, so the list runs from the earliest to the latest event for that
        // test question.
        queryBuilder.equal(Event_.testId,testId).and().equal(Event_.questionCode,queCode, StringOrder.CASE_INSENSITIVE);
        queryBuilder.order(Event_.happenedAt);
        return queryBuilder.build().find();
    }

    @Override
    public Event getEventByTestIdAndEventType(Integer testId, String eventType) {
        QueryBuilder<Event> queryBuilder = eventBox.query();
        // Unordered, unlike getEventByTestIdAndEventTypeOrderByHappendAt below, which sorts
        // ascending and so returns the earliest event of the type.
        queryBuilder.equal(Event_.testId,testId).and().equal(Event_.eventType,eventType, StringOrder.CASE_INSENSITIVE);
        return queryBuilder.build().findFirst();
    }

    @Override
    public Event getEventByTestIdAndEventTypeOrderByHappendAt(Integer testId, String eventType) {
        QueryBuilder<Event> queryBuilder = eventBox.query();
        queryBuilder.equal(Event_.testId,testId).and().equal(Event_.eventType,eventType, StringOrder.CASE_INSENSITIVE);
        queryBuilder.order(Event_.happenedAt);
        return queryBuilder.build().findFirst();
    }

    @Override
    public List<Event> getEventByPracticeIdAndSynced(int practiceId, boolean synced) {
        QueryBuilder<Event> queryBuilder = eventBox.query();
        // synced is a primitive boolean here, so no unboxing is involved, unlike
        // getEventByTypeAndSynced, whose Boolean must not be null.
        queryBuilder.equal(Event_.practiceId,practiceId).and().equal(Event_.synced,synced);
        return queryBuilder.build().find();
    }

    @Override
    public List<Event> getEventByTypeAndSynced(String eventType, Boolean synced) {
        QueryBuilder<Event> queryBuilder = eventBox.query();
        queryBuilder.equal(Event_.eventType,eventType, StringOrder.CASE_INSENSITIVE).and().equal(Event_.synced,synced);
        return queryBuilder.build().find();
    }

    @Override
    public List<Event> getEventIdOrderByHappenedAt(Integer testId) {
        QueryBuilder<Event> queryBuilder = eventBox.query();
        queryBuilder.equal(Event_.testId,testId);
        // Full ascending list of the test's events, the list counterpart of
        // getEventIdOrderByHappenedAtLimit, which returns only the latest one.
        queryBuilder.order(Event_.happenedAt);
        return queryBuilder.build().find();
    }

    @Override
    public List<Question> getQuestionByTestIdAndPracticeId(int testId, int practiceId) {
        QueryBuilder<Question> questionQueryBuilder = questionBox.query();
        // Both testId and practiceId must match for a question to be returned.
        questionQueryBuilder.equal(Question_.testId,testId).and().equal(Question_.practiceId,practiceId);
        return questionQueryBuilder.build().find();
    }

    @Override
    public Question getQuestionByTestIdAndQuestionCode(int testId, String questionCode) {
        QueryBuilder<Question> questionQueryBuilder = questionBox.query();
        // The question code is matched ignoring case within the given test; the result is the
        // first match or null.
        questionQueryBuilder.equal(Question_.testId,testId).and().equal(Question_.questionCode,questionCode, StringOrder.CASE_INSENSITIVE);
        return questionQueryBuilder.build().findFirst();
    }

    @Override
    public List<Attempt> getAttemtsByPracticeIdAndStatusInOrderByQuestionSequence(Integer practiceId, String[] statusInProgress) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.practiceId,practiceId);
        // Keeps attempts whose status equals any of the given values, ignoring case, and sorts
        // them by questionSequence ascending.
        queryBuilder.in(Attempt_.status,statusInProgress, StringOrder.CASE_INSENSITIVE);
        queryBuilder.order(Attempt_.questionSequence);
        return queryBuilder.build().find();
    }

    @Override
    public long getAttemtsCountByPracticeIdAndStatusIn(int practiceId, String[] statusInProgress) {
        QueryBuilder<Attempt> queryBuilder = attemptBox.query();
        queryBuilder.equal(Attempt_.practiceId,practiceId);
        queryBuilder.in(Attempt_.status,statusInProgress, StringOrder.CASE_INSENSITIVE);
        queryBuilder.order(Attempt_.updatedAt);
        // Counts the attempts that pass the same practice and status filters as the list method
        // above, without loading them.
        return queryBuilder.build().count();
    }
}

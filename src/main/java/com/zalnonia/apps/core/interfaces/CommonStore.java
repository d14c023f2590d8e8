/*
 * Declares the storage operations a common repository offers over questions, concepts, packs,
 * studies, sections, formats, attempts, events, PDFs, videos and push notifications: saves,
 * lookups by ids, codes and paths, counts, and single or bulk deletes. It declares signatures
 * only, so what a lookup returns for a missing record, and whether saving a stored object updates
 * it, depend on the implementing class. EventUploadManager's calls through
 * repoProvider.getCommonRepo() match two of these methods, saveEventV2 and
 * getEventBySyncedOrderByHappenedAt.
 */
package com.zalnonia.apps.core.interfaces;

import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Concept;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.entity.Format;
import com.zalnonia.apps.core.entity.PDF;
import com.zalnonia.apps.core.entity.Pack;
import com.zalnonia.apps.core.entity.PushNotification;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Study;
import com.zalnonia.apps.core.entity.Video;
import java.util.List;

/**
 * What CommonRepo offers its callers.
 */
public interface CommonStore {
    /**
     * Declared with the same signature on PracticeStore and TestStore as well.
     */
    void initializeBoxStore();

    void saveQuestion(Question question);

    /**
     * EventUploadManager calls this when add receives an event, and again on the same object after
     * a successful upload once setSynced(true) has been applied.
     */
    void saveEventV2(EventV2 event);

    /**
     * Takes a boxed Boolean; uploadPendingEvents passes false and queues the returned list as
     * given, so this order becomes the upload order.
     */
    List<EventV2> getEventBySyncedOrderByHappenedAt(Boolean synced);

    /**
     * Returns a primitive long, whereas the attempt counts below return boxed Integer.
     */
    long getQuestionCountForPractice(int practiceId);

    void deleteAllQuestion();

    Question getQuestionByPracticeIdAndQuestionCode(int practiceId, String questionCode);

    List<Question> getQuestionForTest(int testId);

    void saveConcept(Concept concept);

    Concept getConceptByQuestionCode(String questionCode);

    /**
     * Takes several question codes at once as an array, unlike getConceptByQuestionCode.
     */
    List<Concept> getConceptInGivenQuestionCode(String[] questionCodes);

    void deleteAllConcept();

    List<Pack> getAllPack();

    /**
     * The name leaves out exam, but the second of the five string filters is named exam.
     */
    List<Study> getStudyByGoalSubjectAndUnitAndChapterName(String goal, String exam, String subject, String unit, String chapter);

    void saveStudy(Study study);

    void savePack(Pack pack);

    void deleteQuestion(Question question);

    Pack getpackByPackId(int packId);

    List<Pack> getpackByIsopen(Boolean isOpen);

    void savePushNotiication(PushNotification pushNotification);

    List<PushNotification> getPushNotificationByIsProcessedAndIsSilent(Boolean isProcessed, Boolean isSilent);

    PushNotification getPushNotificationByNotiticationId(int notificationId);

    List<PushNotification> getAllPushNotificationOrderByTimeStamp();

    List<Study> getStudyByGoalAndExamAndSubject(String goal, String exam, String subject);

    void saveSection(Section section);

    List<Section> getSectionByFormatId(int formatId);

    List<Section> getSectionByFormatIdOrderBySequence(int formatId);

    void deleteAllSection();

    void saveAttempt(Attempt attempt);

    List<Event> getEventByTestId(int testId);

    Integer getAttemptCountByPracticeIdAndBadge(int practiceId, String badge);

    Integer getAttemptCountByPracticeIdAndCorrectnessAndBadge(int practiceId, int correctness, String badge);

    Integer getAttemptCountByPracticeIdAndCorrectness(int practiceId, int correctness);

    PDF getPDFByXpath(String xpath);

    void savePDF(PDF pdf);

    List<PDF> getPDFByChapterNameAndTopicName(String chapterName, String topicName);

    List<Attempt> getAttemptsByPracticeId(Integer practiceId);

    Format getFormatByFormatId(Integer formatId);

    Event getEventIdOrderByHappenedAtLimit(Integer testId);

    Event getEventByPracticeIdAndOrderByHappenedAtLimit(Integer practiceId);

    Attempt getAttemptsOrderByUpdatedAtByTypeAndPracticeIdAndTimeSpent(String type, Integer practiceId);

    Attempt getPracticeAttempt(int practiceId, String qcode);

    Attempt getTestAttempt(int testId, String qcode);

    Attempt getTestCorrectAttempt(int testId , String questionCode);

    Attempt getTestInCorrectAttempt(int testId , String questionCode);

    Attempt getTestNotVisited(int testId , String questionCode);

    Attempt getTestNotAnswered(int testId , String questionCode);

    Attempt getTestMarkedForReview(int testId, String questionCode);

    Attempt getTestAnsMarkedForReview(int testId, String questionCode);

    Attempt getAttemptsByQuestionCode(String questionCode);

    /**
     * The session id is a boxed Long, while test and practice ids elsewhere are int or Integer.
     */
    Attempt getAttemptsByQuestionCodeAndSessionId(String questionCode , Long sessionId);

    void deleteAllEvent();

    void deleteAllAttempts();

    void deleteAttemptsForPractice(int practiceId);

    /**
     * Takes no test id, unlike deleteAttemptsForPractice, which is scoped by practice id.
     */
    void deleteAttemptsForTest();

    void deleteConcept(Concept removeConcept);

    void deleteAllPack();

    void deleteAllFormat();

    List<Question> getQuestionForPractice(int practiceId);

    List<Attempt> getAttemptsByTestId(int testId);

    List<Attempt> getAttemptsByTestIdAndSectionIdAndCorrectness(int testId, int sectionId, int correctness);

    Video getVideoByPath(String path);

    void saveVideo(Video video);

    List<Video> getVideoByChapterNameAndTopicName(String chapterName, String topicName);

    void saveEvent(Event event);

    Event getEventByPracticeID(Integer practiceId);

    Event getEventByPracticeIdAndEventTypeOrderByHappendAt(Integer practiceId, String type);

    List<Event> getEventByTestIdAndQuestionCodeOrderByHappenedAt(Integer testId, String queCode);

    Event getEventByTestIdAndEventType(Integer testId, String eventType);

    Event getEventByTestIdAndEventTypeOrderByHappendAt(Integer testId, String eventType);

    List<Event> getEventByPracticeIdAndSynced(int practiceId, boolean synced);

    List<Event> getEventByTypeAndSynced(String eventType, Boolean synced);

    List<Event> getEventIdOrderByHappenedAt(Integer id);

    List<Question> getQuestionByTestIdAndPracticeId(int testId, int practiceId);

    Question getQuestionByTestIdAndQuestionCode(int testId, String questionCode);

    /**
     * Filters by an array of status strings; the count variant below takes the same array with a
     * primitive int id.
     */
    List<Attempt> getAttemtsByPracticeIdAndStatusInOrderByQuestionSequence(Integer practiceId, String[] statusInProgress);

    long getAttemtsCountByPracticeIdAndStatusIn(int practiceId, String[] statusInProgress);
}

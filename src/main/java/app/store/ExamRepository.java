/*
 * Runs typed queries, writes and bulk deletes through ObjectBox on twelve entity boxes for exam
 * content and progress: questions, concepts, sections, formats, attempts, events, packs, PDFs,
 * videos, studies and push notifications. The constructor only keeps the store, and openBoxes must
 * run before any other method, because each query goes through a box field that stays null until
 * then. Most lookups build a fresh query on each call and return either the first match, or null
 * when nothing matches, or a list that is empty when nothing matches. The lower half forwards
 * alternative names to those queries and adds a few composite operations: a test-then-practice
 * question lookup, a maximum sequence number and a bulk clear.
 */
package app.store;

import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Chapter;
import com.zalnonia.apps.core.entity.Instructions;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Test;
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

import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;
import io.objectbox.query.QueryBuilder;

import java.util.List;

public class ExamRepository {

    /**
     * The store passed in at construction. openBoxes takes every box field from it, and clearAll
     * and findPractice also use it directly for boxes this class holds no field for.
     */
    BoxStore store;

    /**
     * Each box field is null until openBoxes assigns it, so a query or write on it before then
     * throws NullPointerException.
     */
    private io.objectbox.Box<Study> studyBox;
    private io.objectbox.Box<Video> videoBox;
    private io.objectbox.Box<Event> eventBox;
    /**
     * EventV2 records sit in their own box. Only putEventV2 and findSyncedEventsV2 touch it, and
     * clearAll leaves it alone.
     */
    private io.objectbox.Box<EventV2> eventV2Box;
    private io.objectbox.Box<Concept> conceptBox;
    private io.objectbox.Box<Question> questionBox;
    private io.objectbox.Box<Section> sectionBox;
    private io.objectbox.Box<Format> formatBox;
    private io.objectbox.Box<Attempt> attemptBox;
    private io.objectbox.Box<PushNotification> pushNotificationBox;
    private io.objectbox.Box<PDF> pdfBox;
    private io.objectbox.Box<Pack> packBox;


    /**
     * Only keeps the reference and opens no box, so the caller must follow with openBoxes.
     */
    public ExamRepository(BoxStore store) {
        this.store = store;
    }

    /**
     * Opens all twelve boxes in one pass. None of the assignments depends on another, so their
     * order does not matter. Calling it again just reassigns the fields from the same store.
     */
    public void openBoxes() {
        questionBox = store.boxFor(Question.class);
        eventV2Box = store.boxFor(EventV2.class);
        videoBox = store.boxFor(Video.class);
        conceptBox = store.boxFor(Concept.class);
        packBox = store.boxFor(Pack.class);
        attemptBox = store.boxFor(Attempt.class);
        pdfBox = store.boxFor(PDF.class);
        pushNotificationBox = store.boxFor(PushNotification.class);
        sectionBox = store.boxFor(Section.class);
        studyBox = store.boxFor(Study.class);
        eventBox = store.boxFor(Event.class);
        formatBox = store.boxFor(Format.class);
    }

    public Event findEventByPracticeId(Integer practiceId) {
        // No order is requested, so when a practice has several events the code does not choose
        // which one findFirst returns; findLatestEventByPracticeId orders by happenedAt for the
        // newest. A null practiceId fails when it is unboxed for the query.
        return eventBox.query()
                .equal(Event_.practiceId, practiceId)
                .build().findFirst();
    }

    // newest first
    public Event findEventByPracticeIdAndType(Integer practiceId, String type) {
        // The type is compared case sensitively, so "abc" and "ABC" are different types. The
        // descending happenedAt order makes findFirst pick the largest timestamp; for example, of
        // events at 100 and 250 the one at 250 comes back.
        return eventBox.query()
                .equal(Event_.practiceId, practiceId).and()
                .equal(Event_.eventType, type, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(Event_.happenedAt, QueryBuilder.DESCENDING)
                .build().findFirst();
    }

    /**
     * Sorts descending by happenedAt, so findFirst yields the event with the largest happenedAt.
     * findLatestEventByTestId passes the same descending flag.
     */
    public Event findLatestEventByPracticeId(Integer practiceId) {
        return eventBox.query()
                .equal(Event_.practiceId, practiceId)
                .order(Event_.happenedAt, QueryBuilder.DESCENDING)
                .build().findFirst();
    }

    /**
     * The practice id and the synced flag must both match, and no order is applied. Passing false
     * returns the practice's events whose synced flag is false.
     */
    public List<Event> findSyncedEventsByPracticeId(int practiceId, boolean synced) {
        return eventBox.query()
                .equal(Event_.practiceId, practiceId).and()
                .equal(Event_.synced, synced)
                .build().find();
    }


    /**
     * Unordered; findEventsByTestIdSorted returns the same events sorted ascending by happenedAt.
     */
    public List<Event> findEventsByTestId(int testId) {
        return eventBox.query()
                .equal(Event_.testId, testId)
                .build().find();
    }


    public Event findEventByTestIdAndType(Integer testId, String type) {
        // Matches the test id and the exact type with no ordering, so with several matches the
        // code does not pick which one is returned. getEvent, findEvent and getFirstTestEvent all
        // forward here.
        return eventBox.query()
                .equal(Event_.testId, testId).and()
                .equal(Event_.eventType, type, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }

    /**
     * Sorts descending by happenedAt, so findFirst yields the latest matching event.
     */
    public Event findLatestEventByTestIdAndType(Integer testId, String eventType) {
        // getLastEvent and getLastTestEvent forward here for the newest matching event.
        return eventBox.query()
                .equal(Event_.testId, testId).and()
                .equal(Event_.eventType, eventType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(Event_.happenedAt, QueryBuilder.DESCENDING)
                .build().findFirst();
    }

    /**
     * Filters on the synced flag alone, across every EventV2, and sorts ascending by happenedAt so
     * the oldest comes first. A null synced fails on unboxing.
     */
    public List<EventV2> findSyncedEventsV2(Boolean synced) {
        return eventV2Box.query().equal(EventV2_.synced, synced)
                .order(EventV2_.happenedAt).build().find();
    }

    public List<Event> findEventsByTestIdAndQuestionCode(Integer testId, String questionCode) {
        // Returns the events for one question of one test, sorted ascending by happenedAt; the
        // question code must match case sensitively.
        return eventBox.query()
                .equal(Event_.testId, testId).and()
                .equal(Event_.questionCode, questionCode, QueryBuilder.StringOrder.CASE_SENSITIVE).order(Event_.happenedAt)
                .build().find();
    }

    /**
     * removeAll empties the whole box, not just one test's or practice's rows. clearAll calls this
     * together with the other clear methods.
     */
    public void clearEvents() { eventBox.removeAll(); }

    public void clearFormats() { formatBox.removeAll(); }

    public void clearQuestions() { questionBox.removeAll(); }

    public void clearSections() { sectionBox.removeAll(); }

    public void clearPacks() { packBox.removeAll(); }

    /**
     * Matches the exact event type and the synced flag across all tests and practices, with no
     * order.
     */
    public List<Event> findSyncedEventsByType(String eventType, Boolean synced) {
        return eventBox.query().equal(Event_.eventType, eventType, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and().equal(Event_.synced, synced)
                .build().find();
    }

    public List<Event> findEventsByTestIdSorted(Integer testId) {
        // Returns the test's events sorted ascending by happenedAt, so the earliest event comes
        // first; getTestEvents forwards here.
        return eventBox.query().equal(Event_.testId, testId)
                .order(Event_.happenedAt)
                .build().find();
    }


    // newest first
    public Event findLatestEventByTestId(Integer testId) {
        return eventBox.query().equal(Event_.testId, testId)
                .order(Event_.happenedAt, QueryBuilder.DESCENDING)
                .build().findFirst();
    }

    public Format findFormatById(Integer formatId) {
        // Matches the formatId property, not the box's own object id, and returns null when no
        // format has that value.
        return formatBox.query().equal(Format_.formatId, formatId).build().findFirst();
    }

    public List<Study> findStudiesByGoalExamSubject(String goal, String exam, String subject) {
        // All three strings must match exactly, case included. The variants below add conditions
        // on unit and chapterName to the same chain.
        return studyBox.query()
                .equal(Study_.goal, goal, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Study_.exam, exam, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Study_.subject, subject, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().find();
    }

    public List<Study> findStudiesByGoalExamSubjectUnitChapter(String goal, String exam, String subject, String unit, String chapter) {
        return studyBox.query()
                .equal(Study_.goal, goal, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Study_.exam, exam, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Study_.subject, subject, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Study_.unit, unit, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Study_.chapterName, chapter, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().find();
    }

    public List<Study> findStudiesByGoalExamSubjectUnit(String goal, String exam, String subject, String unit) {
        return studyBox.query()
                .equal(Study_.goal, goal, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Study_.exam, exam, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Study_.subject, subject, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Study_.unit, unit, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().find();
    }

    public List<PDF> findPdfsByChapterAndTopic(String chapter, String topic) {
        // Chapter and topic must both match exactly; findVideosByChapterAndTopic applies the same
        // pair to videos.
        return pdfBox.query().equal(PDF_.chapterName, chapter, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(PDF_.topicName, topic, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
    }

    public PDF findPdfByPath(String path) {
        return pdfBox.query().equal(PDF_.path, path, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
    }

    public void putVideo(Video video) {
        // put inserts the object when its id is 0 and otherwise overwrites the stored object with
        // the same id. Every put, save, insert and update method here therefore serves both new
        // and changed objects.
        videoBox.put(video);
    }

    public void putAttempt(Attempt attempt) {
        attemptBox.put(attempt);
    }

    public List<Attempt> findAttemptsByPracticeId(Integer practiceId)
    {
        // Returns all attempts of the practice, unordered.
        return attemptBox.query()
                .equal(Attempt_.practiceId, practiceId)
                .build().find();
    }

    public List<Attempt> findAttemptsByPracticeIdAndStatuses(Integer practiceId, String[] statuses)
    {
        // Conditions that have no and() between them are still combined with AND, which is the
        // query builder's default. The status must be one of the given strings, compared case
        // sensitively, and results come ascending by questionSequence. For example, statuses
        // {"answered", "notAnswered"} keep attempts with either status and drop "notVisited" ones.
        return attemptBox.query()
                .equal(Attempt_.practiceId, practiceId)
                .in(Attempt_.status, statuses, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(Attempt_.questionSequence).build().find();
    }

    public long countAttemptsByPracticeIdAndStatuses(int practiceId, String[] statuses)
    {
        // Uses the same filter as findAttemptsByPracticeIdAndStatuses, but count() returns only
        // the number of matches, as a long.
        return attemptBox.query()
                .equal(Attempt_.practiceId, practiceId)
                .in(Attempt_.status, statuses, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .order(Attempt_.updatedAt).build().count();
    }

    public List<Attempt> findAttemptsByTestId(int testId)
    {
        // Returns every attempt recorded for the test, unordered.
        return attemptBox.query().equal(Attempt_.testId, testId )
                .build().find();
    }

    public List<Attempt> findAttemptsByTestSectionCorrectness(int testId, int sectionId, int correctness)
    {
        // Test, section and correctness must all match. Correctness is compared as a plain integer
        // chosen by the caller; the single-attempt lookups below use 1 and -1.
        return attemptBox.query().equal(Attempt_.testId, testId ).and()
                .equal(Attempt_.sectionId, sectionId).and()
                .equal(Attempt_.correctness, correctness).
                build().find();
    }

    public Attempt findAttemptByQuestionCodeAndSectionId(String questionCode, Long sectionId) {
        // Filters by question code and sectionId with no test or practice condition, so the first
        // attempt with that pair anywhere in the box is returned. A null sectionId fails on
        // unboxing.
        return attemptBox.query()
                .equal(Attempt_.questionCode, questionCode, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Attempt_.sectionId, sectionId).build().findFirst();
    }

    // latest update first
    public Attempt findAttemptByTypePracticeId(String type, Integer practiceId) {
        // Skips attempts whose timeSpent is 0 (times are never negative; ObjectBox has no
        // notEqual for doubles).
        return attemptBox.query()
                .equal(Attempt_.type, type, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Attempt_.practiceId, practiceId).and()
                .greater(Attempt_.timeSpent, 0)
                .order(Attempt_.updatedAt, QueryBuilder.DESCENDING)
                .build().findFirst();
    }

    public Attempt findAnsweredMarkedAttempt(int testId, String questionCode) {
        // Returns the test's attempt for this question only when its status is exactly "answered"
        // and it is marked for review; otherwise it returns null.
        return attemptBox.query().equal(Attempt_.testId, testId)
                .equal(Attempt_.questionCode, questionCode, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Attempt_.status, "answered", QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Attempt_.markedForReview, true)
                .build().findFirst();
    }

    public Attempt findNotAnsweredAttempt(int testId, String questionCode) {
        // Matches status "notAnswered" whatever the review mark; findMarkedNotAnsweredAttempt adds
        // markedForReview true.
        return attemptBox.query().equal(Attempt_.testId, testId)
                .equal(Attempt_.questionCode, questionCode, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Attempt_.status, "notAnswered", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }

    public Attempt findMarkedNotAnsweredAttempt(int testId, String questionCode) {
        // Needs status "notAnswered" together with markedForReview true; getMarkedForReviewAttempt
        // forwards here.
        return attemptBox.query().equal(Attempt_.testId, testId)
                .equal(Attempt_.questionCode, questionCode, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Attempt_.status, "notAnswered", QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Attempt_.markedForReview, true)
                .build().findFirst();
    }

    public Attempt findNotVisitedAttempt(int testId, String questionCode) {
        // Matches status "notVisited" for this test and question code.
        return attemptBox.query().equal(Attempt_.testId, testId)
                .equal(Attempt_.questionCode, questionCode, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Attempt_.status, "notVisited", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }

    public Attempt findCorrectAnsweredAttempt(int testId, String questionCode) {
        // Requires status "answered" and correctness exactly 1, so an answered attempt with any
        // other correctness yields null here.
        return attemptBox.query().equal(Attempt_.testId, testId)
                .equal(Attempt_.questionCode, questionCode, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Attempt_.status, "answered", QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Attempt_.correctness, 1)
                .build().findFirst();
    }

    public Attempt findIncorrectAnsweredAttempt(int testId, String questionCode) {
        // Uses the same filter as findCorrectAnsweredAttempt, but with correctness -1.
        return attemptBox.query().equal(Attempt_.testId, testId)
                .equal(Attempt_.questionCode, questionCode, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Attempt_.status, "answered", QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Attempt_.correctness, -1)
                .build().findFirst();
    }

    public Attempt findAttemptByTestIdAndCode(int testId, String questionCode) {
        // Matches only the test id and question code, in any status; no order is requested when
        // the pair has several attempts.
        return attemptBox.query()
                .equal(Attempt_.testId, testId)
                .equal(Attempt_.questionCode, questionCode, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }

    public Attempt findAttemptByQuestionCode(String questionCode)
    {
        // Applies no test or practice filter: it returns the first attempt with this code anywhere
        // in the box, so a code shared by several tests or practices can come back from any of
        // them.
        return attemptBox.query()
                .equal(Attempt_.questionCode, questionCode, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }

    public List<PushNotification> findPushNotifications(Boolean isProcessed, Boolean isSilent) {
        // Both flags must match, and a null in either Boolean fails on unboxing.
        return pushNotificationBox.query()
                .equal(PushNotification_.isProcessed, isProcessed).and()
                .equal(PushNotification_.isSilent, isSilent)
                .build().find();
    }

    public PushNotification findPushNotificationById(int id) {
        // Looks the notification up through a query on the id property, not through a direct get
        // on the box.
        return pushNotificationBox.query()
                .equal(PushNotification_.id, id)
                .build().findFirst();
    }

    public Question findQuestionByPracticeIdAndCode(int practiceId, String questionCode) {
        // Matches the practice id and the case-sensitive code. getQuestion falls back to this when
        // the test lookup finds nothing.
        return questionBox.query()
                .equal(Question_.practiceId, practiceId).and()
                .equal(Question_.questionCode, questionCode, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }

    public List<Question> findQuestionsByTestIdAndPracticeId(int testId, int practiceId) {
        // A question matches only if it carries both the test id and the practice id given.
        return questionBox.query()
                .equal(Question_.testId, testId).and()
                .equal(Question_.practiceId, practiceId)
                .build().find();
    }

    public Question findQuestionByTestIdAndCode(int testId, String questionCode) {
        return questionBox.query()
                .equal(Question_.testId, testId).and()
                .equal(Question_.questionCode, questionCode, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }

    public List<Question> findQuestionsByPracticeId(int practiceId) {
        return questionBox.query()
                .equal(Question_.practiceId, practiceId)
                .build().find();
    }

    public long countQuestionsByPracticeId(int practiceId) {
        // count() returns the number of matching questions; getQuestionCount and countQuestions
        // forward here.
        return questionBox.query()
                .equal(Question_.practiceId, practiceId)
                .build().count();
    }

    public List<Question> findQuestionsByTestId(int testId) {
        return questionBox.query()
                .equal(Question_.testId, testId)
                .build().find();
    }

    public void removeQuestion(Question question) {
        // remove deletes the stored object that has this object's id.
        questionBox.remove(question);
    }

    public void putQuestion(Question question) {
        questionBox.put(question);
    }

    public void putSection(Section section) {
        sectionBox.put(section);
    }

    public List<Section> findSectionsByFormatId(int formatId) {
        return sectionBox.query()
                .equal(Section_.formatId, formatId)
                .build().find();
    }

    public List<Section> findSectionsByFormatIdSorted(int formatId) {
        // Sorts ascending by sequence. getSections uses this sorted form, while getFormatSections
        // and getSectionsByFormatId use the unordered one.
        return sectionBox.query().equal(Section_.formatId, formatId)
                .order(Section_.sequence)
                .build().find();
    }

    public void clearAttempts() {
        // Removes every attempt, for tests and practices alike; deleteTestAttempts and
        // deleteAttemptsByPracticeId remove only subsets.
        attemptBox.removeAll();
    }

    public void putConcept(Concept concept) {
        conceptBox.put(concept);
    }

    public List<Concept> findConceptsByQuestionCodes(String[] questionCodes) {
        // Returns the concepts whose questionCode equals any of the given codes, compared case
        // sensitively, with no order requested.
        return conceptBox.query()
                .in(Concept_.questionCode, questionCodes, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().find();
    }

    public void removeConcept(Concept concept) {
        conceptBox.remove(concept);
    }

    public Concept findConceptByQuestionCode(String code) {
        return conceptBox.query()
                .equal(Concept_.questionCode, code, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }

    public void clearConcepts() {
        // A DbException from removeAll is printed and swallowed, so clearAll carries on to packs,
        // attempts and the remaining boxes even if the concepts could not be cleared.
        try {
            conceptBox.removeAll();
        } catch(DbException e) {
            e.printStackTrace();
        }
    }

    public Section findSectionById(int id) {
        // Matches the sectionId property; getSection and findSection forward here.
        return sectionBox.query()
                .equal(Section_.sectionId, id).build().findFirst();
    }

    public void putEvent(Event event) {
        eventBox.put(event);
    }

    public void putEventV2(EventV2 eventV2) {
        eventV2Box.put(eventV2);
    }

    public void putFormat(Format format) {
        formatBox.put(format);
    }

    public void putPack(Pack pack) {
        packBox.put(pack);
    }

    public void putPdf(PDF pdf) {
        pdfBox.put(pdf);
    }

    public void putPushNotification(PushNotification notification) {
        pushNotificationBox.put(notification);
    }

    public void deleteTestAttempts() {
        // notEqual to 0 selects every attempt whose testId is nonzero. For example, with attempts
        // of testId 0, 0 and 12, only the one with 12 is removed; attempts stored with testId 0
        // stay.
        QueryBuilder<Attempt> deleteQuery = attemptBox.query().notEqual(Attempt_.testId, 0);
        // Deletes all matches of the built query in one call.
        deleteQuery.build().remove();
    }

    public void deleteAttemptsByPracticeId(int practiceId) {
        // Removes only this practice's attempts; attempts of other practices and of tests remain.
        QueryBuilder<Attempt> deleteQuery = attemptBox.query().equal(Attempt_.practiceId, practiceId);
        deleteQuery.build().remove();
    }

    public Integer countAttemptsByPracticeIdCorrectnessBadge(int practiceId, int correctness, String badge) {
        // find().size() loads every matching attempt and returns the list length, boxed to
        // Integer. The practice id, the correctness and the exact badge string must all match.
        return attemptBox.query().equal(Attempt_.practiceId, practiceId).and()
                .equal(Attempt_.correctness, correctness).and()
                .equal(Attempt_.badge, badge, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find().size();
    }

    public Integer countAttemptsByPracticeIdAndBadge(int practiceId, String badge) {
        // Counts the practice's attempts that have this badge, with any correctness.
        return attemptBox.query().equal(Attempt_.practiceId, practiceId).and()
                .equal(Attempt_.badge, badge, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find().size();
    }

    public Integer countAttemptsByPracticeIdAndCorrectness(int practiceId, int correctness) {
        // Counts the practice's attempts that have this correctness, with any badge.
        return attemptBox.query().equal(Attempt_.practiceId, practiceId).and()
                .equal(Attempt_.correctness, correctness).build().find().size();
    }

    public Pack findPackById(int packId) {
        // Matches the packId property and returns null when no pack has it.
        return packBox.query().equal(Pack_.packId, packId).build().findFirst();
    }

    public List<Pack> findOpenPacks(Boolean isOpen) {
        // isOpen is matched as given, so false returns the packs stored with isOpen false; a null
        // fails on unboxing.
        return packBox.query().equal(Pack_.isOpen, isOpen).build().find();
    }

    public Attempt findAttemptByPracticeIdAndQuestionCode(int practiceId, String questionCode) {
        // Matches the practice id and the case-sensitive code, in any status; the two conditions
        // are ANDed without an explicit and().
        return attemptBox.query()
                .equal(Attempt_.practiceId, practiceId)
                .equal(Attempt_.questionCode, questionCode, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().findFirst();
    }

    public List<PushNotification> findAllPushNotificationsSortedByTime()
    {
        // Returns every notification ascending by timeStamp, oldest first;
        // PracticeRepository.getNotifications reads through here.
        return pushNotificationBox.query().order(PushNotification_.timeStamp).build().find();
    }

    public List<Pack> findAllPacks() {
        return packBox.getAll();
    }

    public Video findVideoByPath(String path) {
        return videoBox.query().equal(Video_.path, path, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst();
    }

    public List<Video> findVideosByChapterAndTopic(String chapter, String topic) {
        return videoBox.query().equal(Video_.chapterName, chapter, QueryBuilder.StringOrder.CASE_SENSITIVE).and()
                .equal(Video_.topicName, topic, QueryBuilder.StringOrder.CASE_SENSITIVE).build().find();
    }

    public void putStudy(Study study) {
        studyBox.put(study);
    }

    // The names the DataManager's callers use for the queries above.

    public Question getQuestion(int id, String questionCode) {
        // Test downloads pass a test id, practice downloads a practice id: the test's question is
        // looked for first, then the practice's.
        Question question = findQuestionByTestIdAndCode(id, questionCode);
        // For example, getQuestion(42, code) returns the question with testId 42 and that code if
        // there is one, and otherwise the one with practiceId 42. When a test and a practice share
        // the number 42, the test's question wins.
        return question != null ? question : findQuestionByPracticeIdAndCode(id, questionCode);
    }

    public Question findQuestion(int id, String questionCode) { return getQuestion(id, questionCode); }

    public Question getTestQuestion(int testId, String questionCode) { return findQuestionByTestIdAndCode(testId, questionCode); }

    public Question getPracticeQuestion(int practiceId, String questionCode) { return findQuestionByPracticeIdAndCode(practiceId, questionCode); }

    public List<Question> getTestQuestions(int testId) { return findQuestionsByTestId(testId); }

    public List<Question> getQuestionsByTestId(int testId) { return findQuestionsByTestId(testId); }

    public List<Question> getPracticeQuestions(int practiceId) { return findQuestionsByPracticeId(practiceId); }

    public List<Question> getQuestions(int testId, int practiceId) { return findQuestionsByTestIdAndPracticeId(testId, practiceId); }

    public long getQuestionCount(int practiceId) { return countQuestionsByPracticeId(practiceId); }

    public long countQuestions(int practiceId) { return countQuestionsByPracticeId(practiceId); }

    /**
     * The highest sequence number stored for the practice's questions, 0 when it has none.
     */
    public long getLastSequenceNumber(int practiceId) {
        // Starts at null rather than 0, so a practice whose sequence numbers are all negative
        // returns its true maximum, for example -3, instead of 0.
        Integer max = null;
        // Loads all of the practice's questions and scans them in memory, skipping any whose
        // sequenceNumber is null.
        for (Question question : findQuestionsByPracticeId(practiceId)) {
            if (question.sequenceNumber != null && (max == null || question.sequenceNumber > max)) {
                max = question.sequenceNumber;
            }
        }
        // For example, sequence numbers 3, null and 7 give 7, while no questions, or only null
        // numbers, give 0. The int result is widened to long.
        return max != null ? max : 0;
    }

    /**
     * saveQuestion, insertQuestion and updateQuestion all perform the same put.
     */
    public void saveQuestion(Question question) { putQuestion(question); }

    public void insertQuestion(Question question) { putQuestion(question); }

    public void updateQuestion(Question question) { putQuestion(question); }

    public void deleteQuestion(Question question) { removeQuestion(question); }

    public Concept getConcept(String questionCode) { return findConceptByQuestionCode(questionCode); }

    public Concept findConcept(String questionCode) { return findConceptByQuestionCode(questionCode); }

    public List<Concept> getConcepts(String[] questionCodes) { return findConceptsByQuestionCodes(questionCodes); }

    public void saveConcept(Concept concept) { putConcept(concept); }

    public void insertConcept(Concept concept) { putConcept(concept); }

    public void deleteConcept(Concept concept) { removeConcept(concept); }

    public Section getSection(int sectionId) { return findSectionById(sectionId); }

    public Section findSection(int sectionId) { return findSectionById(sectionId); }

    public List<Section> getSections(int formatId) { return findSectionsByFormatIdSorted(formatId); }

    public List<Section> getFormatSections(int formatId) { return findSectionsByFormatId(formatId); }

    public List<Section> getSectionsByFormatId(int formatId) { return findSectionsByFormatId(formatId); }

    public void saveSection(Section section) { putSection(section); }

    public void insertSection(Section section) { putSection(section); }

    public Format getFormat(Integer formatId) { return findFormatById(formatId); }

    public Format findFormat(Integer formatId) { return findFormatById(formatId); }

    public void saveFormat(Format format) { putFormat(format); }

    public void insertFormat(Format format) { putFormat(format); }

    public PDF getPdf(String path) { return findPdfByPath(path); }

    public List<PDF> getPdfs(String chapter, String topic) { return findPdfsByChapterAndTopic(chapter, topic); }

    public void insertPdf(PDF pdf) { putPdf(pdf); }

    public Video getVideo(String path) { return findVideoByPath(path); }

    public List<Video> getVideos(String chapter, String topic) { return findVideosByChapterAndTopic(chapter, topic); }

    public void insertVideo(Video video) { putVideo(video); }

    public void insertStudy(Study study) { putStudy(study); }

    public List<Study> getUnits(String goal, String exam, String subject) { return findStudiesByGoalExamSubject(goal, exam, subject); }

    public List<Study> getStudies(String goal, String exam, String subject, String unit) { return findStudiesByGoalExamSubjectUnit(goal, exam, subject, unit); }

    public List<Study> getTopics(String goal, String exam, String subject, String unit, String chapter) {
        return findStudiesByGoalExamSubjectUnitChapter(goal, exam, subject, unit, chapter);
    }

    public Pack getPack(int packId) { return findPackById(packId); }

    public List<Pack> getPacks(Boolean isOpen) { return findOpenPacks(isOpen); }

    public List<Pack> getAllPacks() { return findAllPacks(); }

    public void savePack(Pack pack) { putPack(pack); }

    public PushNotification findPushNotification(int id) { return findPushNotificationById(id); }

    public List<PushNotification> getPushNotifications(Boolean isProcessed, Boolean isSilent) { return findPushNotifications(isProcessed, isSilent); }

    public void savePushNotification(PushNotification notification) { putPushNotification(notification); }

    public void updatePushNotification(PushNotification notification) { putPushNotification(notification); }

    public Event getEvent(Integer testId, String type) { return findEventByTestIdAndType(testId, type); }

    public Event findEvent(Integer testId, String type) { return findEventByTestIdAndType(testId, type); }

    /**
     * Forwards to the unordered lookup, as getEvent and findEvent do; getLastTestEvent is the
     * newest-first counterpart.
     */
    public Event getFirstTestEvent(Integer testId, String type) { return findEventByTestIdAndType(testId, type); }

    public Event getLastEvent(Integer testId, String type) { return findLatestEventByTestIdAndType(testId, type); }

    public Event getLastTestEvent(Integer testId, String type) { return findLatestEventByTestIdAndType(testId, type); }

    public Event getLatestTestEvent(Integer testId) { return findLatestEventByTestId(testId); }

    /**
     * Uses the newest-first query for the practice and type.
     */
    public Event getLastPracticeEvent(Integer practiceId, String type) { return findEventByPracticeIdAndType(practiceId, type); }

    public Event getLatestPracticeEvent(Integer practiceId) { return findLatestEventByPracticeId(practiceId); }

    /**
     * Returns an Event: the first one found for the practice, with no ordering. getOpenAttempt
     * makes the same call.
     */
    public Event findPracticeAttempt(Integer practiceId) { return findEventByPracticeId(practiceId); }

    public Event getOpenAttempt(Integer practiceId) { return findEventByPracticeId(practiceId); }

    public List<Event> getTestEvents(Integer testId) { return findEventsByTestIdSorted(testId); }

    public List<Event> getEventsByTestId(int testId) { return findEventsByTestId(testId); }

    public List<Event> getQuestionEvents(Integer testId, String questionCode) { return findEventsByTestIdAndQuestionCode(testId, questionCode); }

    public List<Event> getEventsByPracticeId(int practiceId, boolean synced) { return findSyncedEventsByPracticeId(practiceId, synced); }

    /**
     * Passes synced through unchanged, so a caller passes false to get the records whose synced
     * flag is false.
     */
    public List<Event> getUnsyncedRecords(int practiceId, boolean synced) { return findSyncedEventsByPracticeId(practiceId, synced); }

    public List<Event> getEvents(String eventType, Boolean synced) { return findSyncedEventsByType(eventType, synced); }

    public void saveEvent(Event event) { putEvent(event); }

    public void updateEvent(Event event) { putEvent(event); }

    public Attempt getTestAttempt(int testId, String questionCode) { return findAttemptByTestIdAndCode(testId, questionCode); }

    public Attempt getPracticeAttempt(int practiceId, String questionCode) { return findAttemptByPracticeIdAndQuestionCode(practiceId, questionCode); }

    public Attempt getCorrectAttempt(int testId, String questionCode) { return findCorrectAnsweredAttempt(testId, questionCode); }

    public Attempt getIncorrectAttempt(int testId, String questionCode) { return findIncorrectAnsweredAttempt(testId, questionCode); }

    public Attempt getNotAnsweredAttempt(int testId, String questionCode) { return findNotAnsweredAttempt(testId, questionCode); }

    public Attempt getNotVisitedAttempt(int testId, String questionCode) { return findNotVisitedAttempt(testId, questionCode); }

    /**
     * Maps to the not-answered-and-marked query; getMarkedForReviewAnsweredAttempt is the answered
     * counterpart.
     */
    public Attempt getMarkedForReviewAttempt(int testId, String questionCode) { return findMarkedNotAnsweredAttempt(testId, questionCode); }

    public Attempt getMarkedForReviewAnsweredAttempt(int testId, String questionCode) { return findAnsweredMarkedAttempt(testId, questionCode); }

    public Attempt getLastAttempt(String type, Integer practiceId) { return findAttemptByTypePracticeId(type, practiceId); }

    /**
     * sessionId is matched against the attempt's sectionId.
     */
    public Attempt findAttempt(String questionCode, Long sessionId) { return findAttemptByQuestionCodeAndSectionId(questionCode, sessionId); }

    public Attempt findByQuestionCode(String questionCode) { return findAttemptByQuestionCode(questionCode); }

    public List<Attempt> getTestAttempts(int testId) { return findAttemptsByTestId(testId); }

    public List<Attempt> getAttemptsByTestId(int testId) { return findAttemptsByTestId(testId); }

    public List<Attempt> getAttemptsByCorrectness(int testId, int sectionId, int correctness) { return findAttemptsByTestSectionCorrectness(testId, sectionId, correctness); }

    public List<Attempt> findAttemptsByPractice(Integer practiceId) { return findAttemptsByPracticeId(practiceId); }

    public List<Attempt> getAttemptedQuestions(Integer practiceId) { return findAttemptsByPracticeId(practiceId); }

    public List<Attempt> getAttempts(Integer practiceId, String[] statuses) { return findAttemptsByPracticeIdAndStatuses(practiceId, statuses); }

    /**
     * countQuestionsWithStatus and getQuestionCountByStates both count attempts, not questions,
     * whose status is one of the given strings.
     */
    public long countQuestionsWithStatus(int practiceId, String[] statuses) { return countAttemptsByPracticeIdAndStatuses(practiceId, statuses); }

    public long getQuestionCountByStates(int practiceId, String[] statuses) { return countAttemptsByPracticeIdAndStatuses(practiceId, statuses); }

    public Integer countByCorrectness(int practiceId, int correctness) { return countAttemptsByPracticeIdAndCorrectness(practiceId, correctness); }

    public Integer countByBadge(int practiceId, String badge) { return countAttemptsByPracticeIdAndBadge(practiceId, badge); }

    public Integer countByCorrectnessAndBadge(int practiceId, int correctness, String badge) { return countAttemptsByPracticeIdCorrectnessBadge(practiceId, correctness, badge); }

    public void saveAttempt(Attempt attempt) { putAttempt(attempt); }

    public void insert(Attempt attempt) { putAttempt(attempt); }

    public void deleteByPracticeId(int practiceId) { deleteAttemptsByPracticeId(practiceId); }

    /**
     * The test feedback is the attempts downloaded for tests: those are removed, practice
     * attempts stay.
     */
    public void clearFeedbacks() { deleteTestAttempts(); }

    /**
     * Practice lookup by name, through the practice repository on the same store.
     */
    public Practice findPractice(String practiceName) {
        // Builds a second repository on the same store on each call. initBoxes must run before its
        // query, or its practice box is still null.
        PracticeRepository practices = new PracticeRepository(store);
        practices.initBoxes();
        // Returns null when no practice has exactly this name.
        return practices.findPracticeByName(practiceName);
    }

    /**
     * Clears what a signed-in user leaves behind: the same boxes the sign-in screens clear.
     */
    public void clearAll() {
        // Each clear method empties its whole box. Videos, PDFs, studies, push notifications and
        // EventV2 records are not touched here.
        clearQuestions();
        clearConcepts();
        clearPacks();
        clearAttempts();
        clearSections();
        clearEvents();
        clearFormats();
        // These four boxes have no field in this class, so they are fetched from the store
        // directly. A DbException from any removeAll other than the concepts' propagates and
        // leaves the boxes after it uncleared.
        store.boxFor(Test.class).removeAll();
        store.boxFor(Instructions.class).removeAll();
        store.boxFor(Practice.class).removeAll();
        store.boxFor(Chapter.class).removeAll();
    }
}

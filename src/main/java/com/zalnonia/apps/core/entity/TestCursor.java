/*
 * Writes Test objects into an ObjectBox store through a native cursor handle. put reads each
 * nullable field of the entity and pairs it with its property id from Test_. It then streams those
 * pairs to the store in a fixed run of eight collect calls: the first call opens the write with
 * PUT_FLAG_FIRST and the last closes it with PUT_FLAG_COMPLETE. The id returned by that last call
 * is written back into the entity. The nested Factory is what Test_ hands to ObjectBox so the
 * store can create these cursors for a transaction handle.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox specific code.
 */

public final class TestCursor extends Cursor<Test> {
    /**
     * Shares the id getter held by Test_, so getId here and Test_.getIdGetter read an object's id
     * the same way.
     */
    private final static Test_.TestIdGetter ID_GETTER = Test_.__ID_GETTER;
    /**
     * Property ids copied from the second number given to each Property in Test_; put sends one of
     * these with every value so the store knows which property the value belongs to.
     */
    private final static int __ID_testId = Test_.testId.id;
    private final static int __ID_xPath = Test_.xPath.id;
    private final static int __ID_testName = Test_.testName.id;
    private final static int __ID_testVersion = Test_.testVersion.id;
    private final static int __ID_goal = Test_.goal.id;
    private final static int __ID_formatId = Test_.formatId.id;
    private final static int __ID_locale = Test_.locale.id;
    private final static int __ID_category = Test_.category.id;
    private final static int __ID_subject = Test_.subject.id;
    private final static int __ID_questions = Test_.questions.id;
    private final static int __ID_time = Test_.time.id;
    private final static int __ID_positiveMarks = Test_.positiveMarks.id;
    private final static int __ID_negativeMarks = Test_.negativeMarks.id;
    private final static int __ID_maxMarks = Test_.maxMarks.id;
    private final static int __ID_instructionId = Test_.instructionId.id;
    private final static int __ID_sessionId = Test_.sessionId.id;
    private final static int __ID_finished = Test_.finished.id;
    private final static int __ID_synced = Test_.synced.id;
    private final static int __ID_readyToOpen = Test_.readyToOpen.id;
    private final static int __ID_sequence = Test_.sequence.id;
    private final static int __ID_dataAvailable = Test_.dataAvailable.id;
    private final static int __ID_relativePath = Test_.relativePath.id;
    private final static int __ID_chapters = Test_.chapters.id;
    private final static int __ID_exam = Test_.exam.id;
    private final static int __ID_isLocked = Test_.isLocked.id;
    private final static int __ID_startsAt = Test_.startsAt.id;
    private final static int __ID_stopsAt = Test_.stopsAt.id;
    private final static int __ID_locksAt = Test_.locksAt.id;
    private final static int __ID_isLiveTest = Test_.isLiveTest.id;
    private final static int __ID_isTestHidden = Test_.isTestHidden.id;
    private final static int __ID_downloadsAt = Test_.downloadsAt.id;
    private final static int __ID_solutionPublicAt = Test_.solutionPublicAt.id;
    private final static int __ID_passwordHash = Test_.passwordHash.id;
    private final static int __ID_testStatus = Test_.testStatus.id;
    private final static int __ID_scheduleSourceType = Test_.scheduleSourceType.id;
    private final static int __ID_scheduleSourceId = Test_.scheduleSourceId.id;
    private final static int __ID_partialMarking = Test_.partialMarking.id;
    private final static int __ID_signature = Test_.signature.id;
    /**
     * Like the others this is read from Test_, so it holds 55 rather than continuing the 2 to 39
     * run of the ids above; the local name __id40 in put does not reflect the real id.
     */
    private final static int __ID_isAdmissionTest = Test_.isAdmissionTest.id;


    /**
     * Binds the native cursor handle for this transaction to the shared Test_ metadata instance,
     * which gives the base class the entity's property list.
     */
    public TestCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Test_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Test entity) {
        // Returns the entity's id field as it stands, with no lookup in the store.
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(Test entity) {
        // A value is paired with its real property id only when it is non-null; an id of 0 marks
        // the pair as empty, so a null field is left unwritten rather than stored as an empty
        // string or a zero.
        String xPath = entity.xPath;
        int __id3 = xPath != null ? __ID_xPath : 0;
        String testName = entity.testName;
        int __id4 = testName != null ? __ID_testName : 0;
        String goal = entity.goal;
        int __id6 = goal != null ? __ID_goal : 0;
        String locale = entity.locale;
        int __id8 = locale != null ? __ID_locale : 0;

        // First chunk of the put (flag 1).
        Cursor.collect400000(cursor, 0, PUT_FLAG_FIRST, __id3, xPath,
                __id4, testName, __id6, goal, __id8, locale);

        // Strings travel four to a call because collect400000 takes exactly four string pairs; the
        // twelve String fields fill three such calls before the numeric ones start.
        String category = entity.category;
        int __id9 = category != null ? __ID_category : 0;
        String subject = entity.subject;
        int __id10 = subject != null ? __ID_subject : 0;
        String relativePath = entity.relativePath;
        int __id23 = relativePath != null ? __ID_relativePath : 0;
        String chapters = entity.chapters;
        int __id24 = chapters != null ? __ID_chapters : 0;
        // Flag 0 marks a middle chunk, and the key argument is 0 because only the completing call
        // supplies the entity id.
        collect400000(cursor, 0, 0, __id9, category, __id10, subject, __id23, relativePath, __id24, chapters);
        String exam = entity.exam;
        int __id25 = exam != null ? __ID_exam : 0;
        String passwordHash = entity.passwordHash;
        int __id35 = passwordHash != null ? __ID_passwordHash : 0;
        String scheduleSourceType = entity.scheduleSourceType;
        int __id36 = scheduleSourceType != null ? __ID_scheduleSourceType : 0;
        String scheduleSourceId = entity.scheduleSourceId;
        int __id37 = scheduleSourceId != null ? __ID_scheduleSourceId : 0;
        collect400000(cursor, 0, 0, __id25, exam, __id35, passwordHash, __id36, scheduleSourceType, __id37, scheduleSourceId);
        // From here collect313311 is used. Its argument pairs run four object pairs, six integral
        // pairs, one float pair and one double pair, as the padding in each call shows. signature
        // takes the first object pair and the rest are left empty.
        String signature = entity.signature;
        int __id39 = signature != null ? __ID_signature : 0;
        Long sessionId = entity.sessionId;
        int __id17 = sessionId != null ? __ID_sessionId : 0;
        Long startsAt = entity.startsAt;
        int __id27 = startsAt != null ? __ID_startsAt : 0;
        Long stopsAt = entity.stopsAt;
        int __id28 = stopsAt != null ? __ID_stopsAt : 0;
        Integer testId = entity.testId;
        int __id2 = testId != null ? __ID_testId : 0;
        Integer testVersion = entity.testVersion;
        int __id5 = testVersion != null ? __ID_testVersion : 0;
        Integer formatId = entity.formatId;
        int __id7 = formatId != null ? __ID_formatId : 0;
        // maxMarks is the only Double field, so it goes in the double pair at the end of this call
        // while the float pair stays empty.
        Double maxMarks = entity.maxMarks;
        int __id15 = maxMarks != null ? __ID_maxMarks : 0;
        // An expression such as __id17 != 0 ? sessionId : 0 unboxes the wrapper only when its id
        // is non-zero, so a null Long or Integer never reaches unboxing and cannot throw
        // NullPointerException. For example, a null sessionId gives id 0 and value 0, and the pair
        // is skipped.
        collect313311(cursor, 0, 0,
                __id39, signature, 0, null, 0, null, 0, null,
                __id17, __id17 != 0 ? sessionId : 0,
                __id27, __id27 != 0 ? startsAt : 0,
                __id28, __id28 != 0 ? stopsAt : 0,
                __id2, __id2 != 0 ? testId : 0,
                __id5, __id5 != 0 ? testVersion : 0,
                __id7, __id7 != 0 ? formatId : 0,
                0, 0.0f, __id15, __id15 != 0 ? maxMarks : 0);
        // finished is read here but is only sent in the third collect313311 call, where it fills
        // the sixth integral pair.
        Boolean finished = entity.finished;
        int __id18 = finished != null ? __ID_finished : 0;
        Long locksAt = entity.locksAt;
        int __id30 = locksAt != null ? __ID_locksAt : 0;
        Long downloadsAt = entity.downloadsAt;
        int __id32 = downloadsAt != null ? __ID_downloadsAt : 0;
        Long solutionPublicAt = entity.solutionPublicAt;
        int __id33 = solutionPublicAt != null ? __ID_solutionPublicAt : 0;
        Integer questions = entity.questions;
        int __id11 = questions != null ? __ID_questions : 0;
        Integer time = entity.time;
        int __id12 = time != null ? __ID_time : 0;
        Integer positiveMarks = entity.positiveMarks;
        int __id13 = positiveMarks != null ? __ID_positiveMarks : 0;

        // This chunk carries numbers only. locksAt, downloadsAt and solutionPublicAt fill the
        // first three integral pairs, and questions, time and positiveMarks fill the next three.
        // Every object, float and double pair is padded with zeros.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __id30, __id30 != 0 ? locksAt : 0,
                __id32, __id32 != 0 ? downloadsAt : 0,
                __id33, __id33 != 0 ? solutionPublicAt : 0,
                __id11, __id11 != 0 ? questions : 0,
                __id12, __id12 != 0 ? time : 0,
                __id13, __id13 != 0 ? positiveMarks : 0,
                0, 0.0f, 0, 0.0);
        Integer negativeMarks = entity.negativeMarks;
        int __id14 = negativeMarks != null ? __ID_negativeMarks : 0;
        Integer instructionId = entity.instructionId;
        int __id16 = instructionId != null ? __ID_instructionId : 0;
        Integer sequence = entity.sequence;
        int __id21 = sequence != null ? __ID_sequence : 0;
        Integer testStatus = entity.testStatus;
        int __id34 = testStatus != null ? __ID_testStatus : 0;
        Integer partialMarking = entity.partialMarking;
        int __id38 = partialMarking != null ? __ID_partialMarking : 0;

        // Here Integer values sit in the first three integral pairs, which held Long values in the
        // previous calls, so they are widened. finished is sent as 1 or 0, and the &&
        // short-circuits so a null finished is never unboxed.
        collect313311(cursor, 0, 0,
                0, null,
                0, null,
                0, null,
                0, null,
                __id14, __id14 != 0 ? negativeMarks : 0,
                __id16, __id16 != 0 ? instructionId : 0,
                __id21, __id21 != 0 ? sequence : 0,
                __id34, __id34 != 0 ? testStatus : 0,
                __id38, __id38 != 0 ? partialMarking : 0,
                __id18, __id18 != 0 && finished ? 1 : 0,
                0, 0.0f, 0, 0.0);
        // Seven Boolean fields remain and go through collect004000, four id and value pairs per
        // call, as 1 for true and 0 for false; a null Boolean gets id 0 and is not written.
        Boolean synced = entity.synced;
        int __id19 = synced != null ? __ID_synced : 0;
        Boolean readyToOpen = entity.readyToOpen;
        int __id20 = readyToOpen != null ? __ID_readyToOpen : 0;
        Boolean dataAvailable = entity.dataAvailable;
        int __id22 = dataAvailable != null ? __ID_dataAvailable : 0;
        Boolean isLocked = entity.isLocked;
        int __id26 = isLocked != null ? __ID_isLocked : 0;
        collect004000(cursor, 0, 0,
                __id19, __id19 != 0 && synced ? 1 : 0,
                __id20, __id20 != 0 && readyToOpen ? 1 : 0,
                __id22, __id22 != 0 && dataAvailable ? 1 : 0,
                __id26, __id26 != 0 && isLocked ? 1 : 0);
        // Only three booleans are left for the final call, so its fourth pair is padded with 0, 0.
        Boolean isLiveTest = entity.isLiveTest;
        int __id29 = isLiveTest != null ? __ID_isLiveTest : 0;
        Boolean isTestHidden = entity.isTestHidden;
        int __id31 = isTestHidden != null ? __ID_isTestHidden : 0;
        Boolean isAdmissionTest = entity.isAdmissionTest;
        int __id40 = isAdmissionTest != null ? __ID_isAdmissionTest : 0;
        // Last chunk of the put (flag 2) returns the stored id.
        long id = collect004000(cursor, entity.id, PUT_FLAG_COMPLETE,
                __id29, __id29 != 0 && isLiveTest ? 1 : 0,
                __id31, __id31 != 0 && isTestHidden ? 1 : 0,
                __id40, __id40 != 0 && isAdmissionTest ? 1 : 0,
                0, 0);

        // In ObjectBox an entity id of 0 asks the store for a new id. Writing the returned id back
        // means a later put of the same object targets the record just stored instead of adding
        // another.
        entity.id = id;
        return id;
    }

    /**
     * Creates cursors for Test entities.
     */
    static final class Factory implements CursorFactory<Test> {

        @Override
        public Cursor<Test> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            // Each call wraps the given native handle in a new TestCursor; the factory keeps no
            // state of its own.
            return new TestCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Writes Attempt objects into the ObjectBox native store. Property ids are read once from Attempt_
 * into static constants. put walks the entity's public fields and hands them to the native cursor
 * in a fixed series of collect calls, which must open with the first-put flag and close with the
 * complete flag. A null field is passed with id 0 and ends up absent, not zero. The nested Factory
 * lets the store build an AttemptCursor from a transaction and a native cursor handle.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AttemptCursor extends Cursor<Attempt> {
    /**
     * Reads an entity's id through Attempt_ rather than the field directly; getId relies on it.
     */
    private final static Attempt_.AttemptIdGetter ID_GETTER = Attempt_.__ID_GETTER;

    /**
     * Each constant holds the store's property id for the matching Attempt field and is resolved
     * once at class load. put swaps in 0 when the value is null, and the native call takes 0 to
     * mean no property.
     */
    private final static int __ID_type = Attempt_.type.id;
    private final static int __ID_xPath = Attempt_.xPath.id;
    private final static int __ID_testId = Attempt_.testId.id;
    private final static int __ID_practiceId = Attempt_.practiceId.id;
    private final static int __ID_testPracticeVersion = Attempt_.testPracticeVersion.id;
    private final static int __ID_questionCode = Attempt_.questionCode.id;
    private final static int __ID_questionVersion = Attempt_.questionVersion.id;
    private final static int __ID_locale = Attempt_.locale.id;
    private final static int __ID_sectionId = Attempt_.sectionId.id;
    private final static int __ID_sectionName = Attempt_.sectionName.id;
    private final static int __ID_questionSequence = Attempt_.questionSequence.id;
    private final static int __ID_sectionSequence = Attempt_.sectionSequence.id;
    private final static int __ID_status = Attempt_.status.id;
    private final static int __ID_answer = Attempt_.answer.id;
    private final static int __ID_markedForReview = Attempt_.markedForReview.id;
    private final static int __ID_correctness = Attempt_.correctness.id;
    private final static int __ID_marks = Attempt_.marks.id;
    private final static int __ID_timeSpent = Attempt_.timeSpent.id;
    private final static int __ID_idealTime = Attempt_.idealTime.id;
    private final static int __ID_fastness = Attempt_.fastness.id;
    private final static int __ID_timeliness = Attempt_.timeliness.id;
    private final static int __ID_badge = Attempt_.badge.id;
    private final static int __ID_difficultyLevel = Attempt_.difficultyLevel.id;
    private final static int __ID_skillType = Attempt_.skillType.id;
    private final static int __ID_sessionId = Attempt_.sessionId.id;
    private final static int __ID_sessionSequence = Attempt_.sessionSequence.id;
    private final static int __ID_visitCount = Attempt_.visitCount.id;
    private final static int __ID_answeredIn = Attempt_.answeredIn.id;
    private final static int __ID_fLook = Attempt_.fLook.id;
    private final static int __ID_lLook = Attempt_.lLook.id;
    private final static int __ID_fSave = Attempt_.fSave.id;
    private final static int __ID_lSave = Attempt_.lSave.id;
    private final static int __ID_createAt = Attempt_.createAt.id;
    private final static int __ID_updatedAt = Attempt_.updatedAt.id;


    /**
     * Wraps a native cursor handle opened within tx; Attempt_.__INSTANCE gives the base class the
     * entity's metadata.
     */
    public AttemptCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Attempt_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Attempt entity) {
        // Yields 0 for an object that has never been put.
        return ID_GETTER.getId(entity);
    }

    // Writes the properties in several native collect calls; the first one starts the put
    // (flag 1) and the last one completes it (flag 2) and returns the assigned id.
    @Override
    public long put(Attempt entity) {
        // Each field is read once into a local, so the null check and the value passed come from
        // the same read.
        String type = entity.type;
        int __id1 = type != null ? __ID_type : 0;
        String xPath = entity.xPath;
        int __id2 = xPath != null ? __ID_xPath : 0;
        String questionCode = entity.questionCode;
        int __id3 = questionCode != null ? __ID_questionCode : 0;
        String locale = entity.locale;
        int __id4 = locale != null ? __ID_locale : 0;

        // Opens the sequence with key 0; only the final call passes entity.id.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, type, __id2, xPath, __id3, questionCode, __id4, locale);

        String sectionName = entity.sectionName;
        int __id5 = sectionName != null ? __ID_sectionName : 0;
        String status = entity.status;
        int __id6 = status != null ? __ID_status : 0;
        String answer = entity.answer;
        int __id7 = answer != null ? __ID_answer : 0;
        String badge = entity.badge;
        int __id8 = badge != null ? __ID_badge : 0;

        // Middle calls pass flag 0 and only add properties to the put already begun.
        collect400000(cursor, 0, 0,
                __id5, sectionName, __id6, status, __id7, answer, __id8, badge);

        String skillType = entity.skillType;
        int __id9 = skillType != null ? __ID_skillType : 0;
        String createAt = entity.createAt;
        int __id10 = createAt != null ? __ID_createAt : 0;
        String updatedAt = entity.updatedAt;
        int __id11 = updatedAt != null ? __ID_updatedAt : 0;
        Long sessionId = entity.sessionId;
        int __id12 = sessionId != null ? __ID_sessionId : 0;
        Integer testId = entity.testId;
        int __id13 = testId != null ? __ID_testId : 0;
        Integer practiceId = entity.practiceId;
        int __id14 = practiceId != null ? __ID_practiceId : 0;
        Integer testPracticeVersion = entity.testPracticeVersion;
        int __id15 = testPracticeVersion != null ? __ID_testPracticeVersion : 0;
        Integer questionVersion = entity.questionVersion;
        int __id16 = questionVersion != null ? __ID_questionVersion : 0;
        Integer sectionId = entity.sectionId;
        int __id17 = sectionId != null ? __ID_sectionId : 0;
        Double marks = entity.marks;
        int __id18 = marks != null ? __ID_marks : 0;

        // Pairs with id 0 fill slots that Attempt has no property for. The ternaries pass 0 for
        // null values, so a null boxed number is never unboxed. Example: with testId null, __id13
        // is 0 and the pair becomes (0, 0), leaving testId absent in the record.
        collect313311(cursor, 0, 0,
                __id9, skillType, __id10, createAt, __id11, updatedAt, 0, null,
                __id12, __id12 != 0 ? sessionId : 0,
                __id13, __id13 != 0 ? testId : 0,
                __id14, __id14 != 0 ? practiceId : 0,
                __id15, __id15 != 0 ? testPracticeVersion : 0,
                __id16, __id16 != 0 ? questionVersion : 0,
                __id17, __id17 != 0 ? sectionId : 0,
                0, 0,
                __id18, __id18 != 0 ? marks : 0);

        Integer questionSequence = entity.questionSequence;
        int __id19 = questionSequence != null ? __ID_questionSequence : 0;
        Integer sectionSequence = entity.sectionSequence;
        int __id20 = sectionSequence != null ? __ID_sectionSequence : 0;
        Integer correctness = entity.correctness;
        int __id21 = correctness != null ? __ID_correctness : 0;
        Integer idealTime = entity.idealTime;
        int __id22 = idealTime != null ? __ID_idealTime : 0;
        Integer fastness = entity.fastness;
        int __id23 = fastness != null ? __ID_fastness : 0;
        Integer timeliness = entity.timeliness;
        int __id24 = timeliness != null ? __ID_timeliness : 0;
        Double timeSpent = entity.timeSpent;
        int __id25 = timeSpent != null ? __ID_timeSpent : 0;

        // Numbers are grouped by the slot kinds each collect variant offers, so a property moved
        // to another call must land in a slot of the same kind.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null,
                __id19, __id19 != 0 ? questionSequence : 0,
                __id20, __id20 != 0 ? sectionSequence : 0,
                __id21, __id21 != 0 ? correctness : 0,
                __id22, __id22 != 0 ? idealTime : 0,
                __id23, __id23 != 0 ? fastness : 0,
                __id24, __id24 != 0 ? timeliness : 0,
                0, 0,
                __id25, __id25 != 0 ? timeSpent : 0);

        Integer difficultyLevel = entity.difficultyLevel;
        int __id26 = difficultyLevel != null ? __ID_difficultyLevel : 0;
        Integer sessionSequence = entity.sessionSequence;
        int __id27 = sessionSequence != null ? __ID_sessionSequence : 0;
        Double fLook = entity.fLook;
        int __id28 = fLook != null ? __ID_fLook : 0;
        Double lLook = entity.lLook;
        int __id29 = lLook != null ? __ID_lLook : 0;
        Double fSave = entity.fSave;
        int __id30 = fSave != null ? __ID_fSave : 0;

        // fLook, lLook and fSave are written here and lSave in the last call; all four still go
        // into the same record.
        collect002033(cursor, 0, 0,
                __id26, __id26 != 0 ? difficultyLevel : 0,
                __id27, __id27 != 0 ? sessionSequence : 0,
                0, 0,
                0, 0,
                0, 0,
                __id28, __id28 != 0 ? fLook : 0,
                __id29, __id29 != 0 ? lLook : 0,
                __id30, __id30 != 0 ? fSave : 0);

        Integer visitCount = entity.visitCount;
        int __id31 = visitCount != null ? __ID_visitCount : 0;
        Integer answeredIn = entity.answeredIn;
        int __id32 = answeredIn != null ? __ID_answeredIn : 0;
        Boolean markedForReview = entity.markedForReview;
        int __id33 = markedForReview != null ? __ID_markedForReview : 0;
        Double lSave = entity.lSave;
        int __id34 = lSave != null ? __ID_lSave : 0;

        // Closes the put and returns the id the store used: entity.id 0 inserts a new record, and
        // a nonzero id replaces the stored one. markedForReview becomes 1 or 0, and because &&
        // tests __id33 first, a null Boolean is never unboxed.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null,
                __id31, __id31 != 0 ? visitCount : 0,
                __id32, __id32 != 0 ? answeredIn : 0,
                __id33, __id33 != 0 && markedForReview ? 1 : 0,
                0, 0,
                0, 0,
                0, 0,
                0, 0,
                __id34, __id34 != 0 ? lSave : 0);

        // Writing the id back means a later put of the same object updates its record instead of
        // inserting a copy.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Lets the store create an AttemptCursor for each transaction and native cursor handle it
     * opens.
     */
    static final class Factory implements CursorFactory<Attempt> {
        @Override
        public Cursor<Attempt> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AttemptCursor(tx, cursor, boxStore);
        }
    }
}

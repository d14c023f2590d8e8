/*
 * Writes Summary objects into the ObjectBox store in three native collect calls, because the
 * entity has more strings and numbers than one call holds. The first call, flagged FIRST, carries
 * the four strings. The second, with no flags and id 0, carries six Integers and marks. The last,
 * flagged COMPLETE, carries the remaining three Integers and outOf together with entity.id, and
 * returns the id the store assigned. The calls must stay in this order within one put.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class SummaryCursor extends Cursor<Summary> {
    private final static Summary_.SummaryIdGetter ID_GETTER = Summary_.__ID_GETTER;

    private final static int __ID_testId = Summary_.testId.id;
    private final static int __ID_xPath = Summary_.xPath.id;
    private final static int __ID_sectionName = Summary_.sectionName.id;
    private final static int __ID_questions = Summary_.questions.id;
    private final static int __ID_answered = Summary_.answered.id;
    private final static int __ID_marks = Summary_.marks.id;
    private final static int __ID_outOf = Summary_.outOf.id;
    private final static int __ID_markedForReview = Summary_.markedForReview.id;
    private final static int __ID_answeredAndMarkedForReview = Summary_.answeredAndMarkedForReview.id;
    private final static int __ID_notAnswered = Summary_.notAnswered.id;
    private final static int __ID_notVisited = Summary_.notVisited.id;
    private final static int __ID_correct = Summary_.correct.id;
    private final static int __ID_airStatus = Summary_.airStatus.id;
    private final static int __ID_airRank = Summary_.airRank.id;
    private final static int __ID_medal = Summary_.medal.id;

    public SummaryCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, Summary_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Summary entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return {@link io.objectbox.Cursor#put(Object)}
     */
    @Override
    public long put(Summary entity) {
        String xPath = entity.xPath;
        // A property id of 0 marks an unused slot, so any null field is left out of the write.
        int __id2 = xPath != null ? __ID_xPath : 0;

        String sectionName = entity.sectionName;
        int __id3 = sectionName != null ? __ID_sectionName : 0;

        String airStatus = entity.airStatus;
        int __id13 = airStatus != null ? __ID_airStatus : 0;

        String medal = entity.medal;
        int __id15 = medal != null ? __ID_medal : 0;

        // The four string slots take xPath, sectionName, airStatus and medal. Id 0 is passed
        // because only the final call carries the entity's id.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, xPath, __id3, sectionName, __id13, airStatus, __id15, medal);

        Integer testId = entity.testId;
        int __id1 = testId != null ? __ID_testId : 0;

        Integer questions = entity.questions;
        int __id4 = questions != null ? __ID_questions : 0;

        Integer answered = entity.answered;
        int __id5 = answered != null ? __ID_answered : 0;

        Integer markedForReview = entity.markedForReview;
        int __id7 = markedForReview != null ? __ID_markedForReview : 0;

        Integer answeredAndMarkedForReview = entity.answeredAndMarkedForReview;
        int __id8 = answeredAndMarkedForReview != null ? __ID_answeredAndMarkedForReview : 0;

        Integer notAnswered = entity.notAnswered;
        int __id9 = notAnswered != null ? __ID_notAnswered : 0;

        Double marks = entity.marks;
        int __id6 = marks != null ? __ID_marks : 0;

        // After the empty string and byte-array pairs come three long slots (testId, questions,
        // answered), three int slots (markedForReview, answeredAndMarkedForReview, notAnswered),
        // an unused float slot, and the double slot for marks. The '- 0' unboxes only when the id
        // is non-zero, so a null wrapper is not unboxed.
        collect313311(cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, __id1, __id1 != 0 ? testId - 0 : 0, __id4, __id4 != 0 ? questions - 0 : 0, __id5, __id5 != 0 ? answered - 0 : 0, __id7, __id7 != 0 ? markedForReview - 0 : 0, __id8, __id8 != 0 ? answeredAndMarkedForReview - 0 : 0, __id9, __id9 != 0 ? notAnswered - 0 : 0, 0, 0.0F, __id6, __id6 != 0 ? marks - 0 : 0);

        Integer notVisited = entity.notVisited;
        int __id10 = notVisited != null ? __ID_notVisited : 0;

        Integer correct = entity.correct;
        int __id11 = correct != null ? __ID_correct : 0;

        Integer airRank = entity.airRank;
        int __id14 = airRank != null ? __ID_airRank : 0;

        Double outOf = entity.outOf;
        int __id12 = outOf != null ? __ID_outOf : 0;

        // Uses the same layout: notVisited, correct and airRank go in the long slots, the int and
        // float slots stay empty, and outOf goes in the double slot. Passing entity.id with
        // COMPLETE ends the put, and an id of 0 gets a fresh id from the store.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __id10, __id10 != 0 ? notVisited - 0 : 0, __id11, __id11 != 0 ? correct - 0 : 0, __id14, __id14 != 0 ? airRank - 0 : 0, 0, 0, 0, 0, 0, 0, 0, 0.0F, __id12, __id12 != 0 ? outOf - 0 : 0);
        // Writing the id back makes a later put of the same object update it rather than insert a
        // new one.
        entity.id = __assignedId;

        return __assignedId;
    }

    static final class Factory implements CursorFactory<Summary> {
        @Override
        public Cursor<Summary> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStoreForEntities) {
            return new SummaryCursor(transaction, cursorHandle, boxStoreForEntities);
        }
    }
}

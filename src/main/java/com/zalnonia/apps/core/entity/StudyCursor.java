/*
 * Writes Study objects into the ObjectBox store using two native collect calls, because the six
 * strings exceed the string slots of one call. The first call, flagged FIRST, carries goal, exam,
 * subject and unit. The second, flagged COMPLETE, carries chapterName and topicName together with
 * the id and returns the assigned id. The two calls must stay in that order within one put.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class StudyCursor extends Cursor<Study> {
    private final static Study_.StudyIdGetter ID_GETTER = Study_.__ID_GETTER;

    private final static int __ID_goal = Study_.goal.id;
    private final static int __ID_exam = Study_.exam.id;
    private final static int __ID_subject = Study_.subject.id;
    private final static int __ID_unit = Study_.unit.id;
    private final static int __ID_chapterName = Study_.chapterName.id;
    private final static int __ID_topicName = Study_.topicName.id;

    public StudyCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, Study_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Study entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return {@link io.objectbox.Cursor#put(Object)}
     */
    @SuppressWarnings("Duplicates")
    @Override
    public long put(Study entity) {
        String goal = entity.goal;
        // A slot id of 0 marks the slot as empty, so null strings are skipped.
        int __id1 = goal != null ? __ID_goal : 0;

        String exam = entity.exam;
        int __id2 = exam != null ? __ID_exam : 0;

        String subject = entity.subject;
        int __id3 = subject != null ? __ID_subject : 0;

        String unit = entity.unit;
        int __id4 = unit != null ? __ID_unit : 0;

        // Passes id 0 here because only the closing call carries entity.id.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, goal, __id2, exam, __id3, subject, __id4, unit);

        String chapterName = entity.chapterName;
        int __id5 = chapterName != null ? __ID_chapterName : 0;

        String topicName = entity.topicName;
        int __id6 = topicName != null ? __ID_topicName : 0;

        // Only the first two string slots are used; every numeric slot is zeroed because Study has
        // no numeric field besides id.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, __id5, chapterName, __id6, topicName, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        entity.id = __assignedId;

        return __assignedId;
    }

    static final class Factory implements CursorFactory<Study> {
        @Override
        public Cursor<Study> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new StudyCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}

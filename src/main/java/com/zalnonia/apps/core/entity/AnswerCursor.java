/*
 * Writes Answer objects into the ObjectBox store. It uses the property ids taken from Answer_ and
 * sends all fields in one native collect call. The row id the store returns is written back into
 * the entity, so later puts update that row.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AnswerCursor extends Cursor<Answer> {
    private static final Answer_.AnswerIdGetter ID_GETTER = Answer_.__ID_GETTER;
    private static final int __ID_body = Answer_.body.id;
    private static final int __ID_code = Answer_.code.id;
    private static final int __ID_correct = Answer_.correct.id;
    private static final int __ID_explanation = Answer_.explanation.id;
    private static final int __ID_position = Answer_.position.id;

    static final class Factory implements CursorFactory<Answer> {
        public Cursor<Answer> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AnswerCursor(tx, cursor, boxStore);
        }
    }

    public AnswerCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Answer_.__INSTANCE, boxStore);
    }

    public long getId(Answer answer) {
        return ID_GETTER.getId(answer);
    }

    public long put(Answer entity) {
        String code = entity.getCode();
        // A property id of 0 marks the slot as absent, so a null field is left unset in the store.
        // The same check is repeated below for body, explanation, position and correct.
        int codeId = code != null ? __ID_code : 0;
        String body = entity.getBody();
        int bodyId = body != null ? __ID_body : 0;
        String explanation = entity.getExplanation();
        int explanationId = explanation != null ? __ID_explanation : 0;
        Integer position = entity.getPosition();
        int positionId = position != null ? __ID_position : 0;
        Boolean correct = entity.getCorrect();
        int correctId = correct != null ? __ID_correct : 0;
        // A null correct gives correctId 0 and false here, so the stored flag is skipped rather
        // than written as false.
        boolean correctValue = correctId != 0 && correct.booleanValue();
        // The three strings fill the first string slots and the fourth is passed empty. Position
        // and correct go in as ints, with correct as 1 or 0. For example, position null sends id 0
        // and value 0. The remaining zero arguments are unused slots.
        long newId = Cursor.collect313311(this.cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, codeId, code, bodyId, body, explanationId, explanation, 0, null, positionId, positionId != 0 ? position.intValue() : 0, correctId, correctValue ? 1 : 0, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        // Copies the assigned id back so a new Answer (id 0) becomes an existing row for later
        // puts.
        entity.id = newId;
        return newId;
    }
}

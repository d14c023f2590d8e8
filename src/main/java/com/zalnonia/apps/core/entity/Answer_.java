/*
 * Describes the Answer entity to ObjectBox: its class, table name, entity id, property list,
 * cursor factory and id accessor. AnswerCursor reads the property ids defined here, so the ids,
 * ordinals and types must stay in step with Answer's fields and the stored schema.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Answer_ implements EntityInfo<Answer> {
    public static final Property<Answer>[] __ALL_PROPERTIES;
    public static final Class<Answer> __ENTITY_CLASS = Answer.class;
    public static final CursorFactory<Answer> __CURSOR_FACTORY = new AnswerCursor.Factory();
    static final AnswerIdGetter __ID_GETTER = new AnswerIdGetter();
    /**
     * Created before the Property fields below, because each Property constructor is passed this
     * instance; static initialisers run in textual order.
     */
    public static final Answer_ __INSTANCE = new Answer_();
    public static final Property<Answer> __ID_PROPERTY;
    public static final String __DB_NAME = "Answer";
    public static final int __ENTITY_ID = 5;
    public static final String __ENTITY_NAME = "Answer";
    /**
     * Arguments are the owning entity info, ordinal, property id, Java type and name. For example,
     * body has ordinal 4 and id 5, and AnswerCursor reads that 5 as __ID_body.
     */
    public static final Property<Answer> body = new Property<>(__INSTANCE, 4, 5, String.class, "body");
    public static final Property<Answer> code = new Property<>(__INSTANCE, 1, 2, String.class, "code");
    public static final Property<Answer> correct = new Property<>(__INSTANCE, 2, 3, Boolean.class, "correct");
    public static final Property<Answer> explanation = new Property<>(__INSTANCE, 5, 6, String.class, "explanation");
    /**
     * The trailing true marks this as the id property, with database name "id".
     */
    public static final Property<Answer> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public static final Property<Answer> position = new Property<>(__INSTANCE, 3, 4, Integer.class, "position");

    /**
     * Reads the id field directly so ObjectBox can tell new entities (id 0) from stored ones.
     */
    static final class AnswerIdGetter implements IdGetter<Answer> {
        AnswerIdGetter() {
        }

        public long getId(Answer answer) {
            return answer.id;
        }
    }

    static {
        // Listed in ordinal order 0 to 5 rather than field order. The static block runs after all
        // field initialisers, so every property here is already built.
        Property[] properties = {id, code, correct, position, body, explanation};
        __ALL_PROPERTIES = properties;
        __ID_PROPERTY = id;
    }

    public Property<Answer>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public CursorFactory<Answer> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public Class<Answer> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public IdGetter<Answer> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<Answer> getIdProperty() {
        return __ID_PROPERTY;
    }

    public String getDbName() {
        return __DB_NAME;
    }

    public int getEntityId() {
        return __ENTITY_ID;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }
}

/*
 * Describes the Practice entity to ObjectBox: its name, numeric entity id, class, id getter,
 * cursor factory and one Property per stored field. Cursors read each Property's id to address
 * fields in put, and the same Property objects serve as query keys. Static fields are initialised
 * in textual order. So __INSTANCE must exist before any Property that refers to it, and
 * __ALL_PROPERTIES must come after all of them. The accessor methods only return these constants.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Practice". Can be used for QueryBuilder and JoinBuilder.
 */
public final class Practice_ implements EntityInfo<Practice> {

    public final static String __DB_NAME = "Practice";
    public final static int __ENTITY_ID = 20;
    public final static String __ENTITY_NAME = "Practice";
    public final static Class<Practice> __ENTITY_CLASS = Practice.class;
    /**
     * Shared by all callers; its nested Factory makes a new PracticeCursor on each call.
     */
    public final static CursorFactory<Practice> __CURSOR_FACTORY = new PracticeCursor.Factory();
    /**
     * PracticeCursor copies this into its own static field, so it must be set by the time this
     * class finishes loading.
     */
    final static PracticeIdGetter __ID_GETTER = new PracticeIdGetter();
    /**
     * Built before the Property fields below, which pass it as their owner. If declared after
     * them, it would still be null while they are built.
     */
    public final static Practice_ __INSTANCE = new Practice_();

    /**
     * The arguments are owner, ordinal, property id, type, field name, id flag and stored name.
     * This is the only property flagged as the id, and its type is a primitive long.
     */
    public final static Property<Practice> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Without the last two arguments, no separate stored name is given. Here and in every Property
     * below, the ordinal is one less than the property id and matches the property's position in
     * __ALL_PROPERTIES.
     */
    public final static Property<Practice> practiceId =
            new Property<>(__INSTANCE, 1, 2, Integer.class, "practiceId");

    public final static Property<Practice> xPath =
            new Property<>(__INSTANCE, 2, 3, String.class, "xPath", false, "xpath");

    /**
     * Stored under the name "name" although the field is practiceName. Queries go through this
     * Property, not the string.
     */
    public final static Property<Practice> practiceName =
            new Property<>(__INSTANCE, 3, 4, String.class, "practiceName", false, "name");

    public final static Property<Practice> practiceVersion =
            new Property<>(__INSTANCE, 4, 5, Integer.class, "practiceVersion", false, "version");

    public final static Property<Practice> formatId =
            new Property<>(__INSTANCE, 5, 6, Integer.class, "formatId", false, "format_id");

    public final static Property<Practice> locale =
            new Property<>(__INSTANCE, 6, 7, String.class, "locale");

    public final static Property<Practice> goal =
            new Property<>(__INSTANCE, 7, 8, String.class, "goal");

    public final static Property<Practice> exam =
            new Property<>(__INSTANCE, 8, 9, String.class, "exam");

    public final static Property<Practice> sequence =
            new Property<>(__INSTANCE, 9, 10, Integer.class, "sequence");

    public final static Property<Practice> questionCount =
            new Property<>(__INSTANCE, 10, 11, Integer.class, "questionCount", false, "question_count");

    /**
     * Wrapper types let a field be absent; PracticeCursor skips a null value instead of storing
     * false.
     */
    public final static Property<Practice> finished =
            new Property<>(__INSTANCE, 11, 12, Boolean.class, "finished");

    public final static Property<Practice> sessionId =
            new Property<>(__INSTANCE, 12, 13, Long.class, "sessionId", false, "session_id");

    public final static Property<Practice> synced =
            new Property<>(__INSTANCE, 13, 14, Boolean.class, "synced");

    public final static Property<Practice> readyToOpen =
            new Property<>(__INSTANCE, 14, 15, Boolean.class, "readyToOpen", false, "ready_to_open");

    public final static Property<Practice> dataAvailable =
            new Property<>(__INSTANCE, 15, 16, Boolean.class, "dataAvailable", false, "data_available");

    public final static Property<Practice> questionSetAvailable =
            new Property<>(__INSTANCE, 16, 17, Boolean.class, "questionSetAvailable", false, "question_set_available");

    public final static Property<Practice> questionsAvailable =
            new Property<>(__INSTANCE, 17, 18, Boolean.class, "questionsAvailable", false, "questions_available");

    public final static Property<Practice> conceptsAvailable =
            new Property<>(__INSTANCE, 18, 19, Boolean.class, "conceptsAvailable", false, "concepts_available");

    public final static Property<Practice> imagesAvailable =
            new Property<>(__INSTANCE, 19, 20, Boolean.class, "imagesAvailable", false, "images_available");

    /**
     * Stored as is_hidden although the field is isPracticeHidden.
     */
    public final static Property<Practice> isPracticeHidden =
            new Property<>(__INSTANCE, 20, 21, Boolean.class, "isPracticeHidden", false, "is_hidden");

    /**
     * Listed in ordinal order from 0 to 20. It must stay after the declarations above, or the
     * array would hold nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Practice>[] __ALL_PROPERTIES = new Property[]{
            id,
            practiceId,
            xPath,
            practiceName,
            practiceVersion,
            formatId,
            locale,
            goal,
            exam,
            sequence,
            questionCount,
            finished,
            sessionId,
            synced,
            readyToOpen,
            dataAvailable,
            questionSetAvailable,
            questionsAvailable,
            conceptsAvailable,
            imagesAvailable,
            isPracticeHidden
    };

    /**
     * The same object as id, returned by getIdProperty.
     */
    public final static Property<Practice> __ID_PROPERTY = id;

    @Override
    public Property<Practice>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Practice> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<Practice> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Practice> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Practice> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    static final class PracticeIdGetter implements IdGetter<Practice> {
        @Override
        public long getId(Practice object) {
            // Reads the entity's id field directly.
            return object.id;
        }
    }

}

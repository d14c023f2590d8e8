/*
 * Gives ObjectBox the Study entity's names, entity id, class, cursor factory, id getter and
 * Property list, and StudyCursor reads its property ids from here for its collect calls.
 * __INSTANCE is declared before the Property constants because each of them is built with it, and
 * the textual order of static initialization decides what they receive.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Study_ implements EntityInfo<Study> {
    public static final String __DB_NAME = "Study";

    public static final int __ENTITY_ID = 19;

    public static final String __ENTITY_NAME = "Study";

    public static final Class<Study> __ENTITY_CLASS = Study.class;

    /**
     * This factory is how the store obtains a StudyCursor for each transaction.
     */
    public static final CursorFactory<Study> __CURSOR_FACTORY = new StudyCursor.Factory();

    static final StudyIdGetter __ID_GETTER = new StudyIdGetter();

    public final static Study_ __INSTANCE = new Study_();

    /**
     * Only id is flagged as the id property, and __ID_PROPERTY points at it.
     */
    public final static Property<Study> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Study> goal = new Property<>(__INSTANCE, 1, 2, String.class, "goal");

    public final static Property<Study> exam = new Property<>(__INSTANCE, 2, 3, String.class, "exam");

    public final static Property<Study> subject = new Property<>(__INSTANCE, 3, 4, String.class, "subject");

    public final static Property<Study> unit = new Property<>(__INSTANCE, 4, 5, String.class, "unit");

    /**
     * chapterName and topicName are stored as 'chapter_name' and 'topic_name'; the other fields
     * keep their Java names.
     */
    public final static Property<Study> chapterName = new Property<>(__INSTANCE, 5, 6, String.class, "chapterName", false, "chapter_name");

    public final static Property<Study> topicName = new Property<>(__INSTANCE, 6, 7, String.class, "topicName", false, "topic_name");

    /**
     * Listed in ordinal order 0 to 6, matching the second constructor argument of each Property.
     */
    public final static Property<Study>[] __ALL_PROPERTIES = new Property[]{
            id,
            goal,
            exam,
            subject,
            unit,
            chapterName,
            topicName
    };

    public final static Property<Study> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Study> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<Study> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Study> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<Study> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<Study>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Reads the public id field; StudyCursor.getId delegates here.
     */
    static final class StudyIdGetter implements IdGetter<Study> {
        @Override
        public long getId(Study object) {
            return object.id;
        }
    }

}

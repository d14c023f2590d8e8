/*
 * Describes the PDF entity to the object store: its name, entity ID and Java class, five
 * properties with ordinals, IDs and stored names, the factory that builds PDFCursor, and the
 * getter that reads the id field. PDFCursor takes its property IDs from here, so these values and
 * the cursor's writes must stay in step.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Property and cursor metadata for {@link PDF}.
 */
public final class PDF_ implements EntityInfo<PDF> {

    public final static String __ENTITY_NAME = "PDF";
    public final static String __DB_NAME = "PDF";
    public final static int __ENTITY_ID = 15;
    public final static Class<PDF> __ENTITY_CLASS = PDF.class;
    public final static CursorFactory<PDF> __CURSOR_FACTORY = new PDFCursor.Factory();
    final static PDFIdGetter __ID_GETTER = new PDFIdGetter();

    /**
     * Must stay above the Property fields, because each of them is built with it. Java runs static
     * initializers in order, so moving it below them would hand them null.
     */
    public final static PDF_ __INSTANCE = new PDF_();

    /**
     * Arguments are the entity info, ordinal, property ID, type, field name, whether it is the ID
     * property, and the stored name. Only id is flagged as the ID, and chapterName and topicName
     * use snake_case stored names.
     */
    public final static Property<PDF> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<PDF> chapterName = new Property<>(__INSTANCE, 1, 2, String.class, "chapterName", false, "chapter_name");
    public final static Property<PDF> topicName = new Property<>(__INSTANCE, 2, 3, String.class, "topicName", false, "topic_name");
    public final static Property<PDF> name = new Property<>(__INSTANCE, 3, 4, String.class, "name");
    public final static Property<PDF> path = new Property<>(__INSTANCE, 4, 5, String.class, "path");

    /**
     * Listed in ordinal order, 0 to 4.
     */
    public final static Property<PDF>[] __ALL_PROPERTIES = new Property[]{
            id,
            chapterName,
            topicName,
            name,
            path
    };

    public final static Property<PDF> __ID_PROPERTY = id;

    @Override
    public Property<PDF>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<PDF> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<PDF> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<PDF> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<PDF> getEntityClass() {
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

    /**
     * Reads the public id field directly, so a PDF that has never been put reports 0.
     */
    static final class PDFIdGetter implements IdGetter<PDF> {
        @Override
        public long getId(PDF object) {
            return object.id;
        }
    }

}

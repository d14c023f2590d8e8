/*
 * Describes the Video entity to ObjectBox: its names, its numeric entity id, the class, the cursor
 * factory, how to read an object's id, and one Property per field. VideoCursor takes the property
 * ids from here when writing. The EntityInfo methods only return these static fields.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox generated ORM base class for entity properties
 */
public final class Video_ implements EntityInfo<Video> {

    public final static String __DB_NAME = "Video";
    
    public final static int __ENTITY_ID = 9;
    
    public final static String __ENTITY_NAME = "Video";

    public final static Class<Video> __ENTITY_CLASS = Video.class;

    public final static CursorFactory<Video> __CURSOR_FACTORY = new VideoCursor.Factory();
    
    static final VideoIdGetter __ID_GETTER = new VideoIdGetter();

    /**
     * Declared before the Property fields because each of them is built with __INSTANCE. Static
     * fields initialise in source order, so moving this below them would hand them null.
     */
    public final static Video_ __INSTANCE = new Video_();

    /**
     * Arguments are ordinal, property id, type, field name, id flag and stored name; the property
     * id is what VideoCursor pairs with each value.
     */
    public final static Property<Video> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

    /**
     * Stored under chapter_name rather than the field name, and topicName below uses topic_name;
     * name and path keep their field names.
     */
    public final static Property<Video> chapterName = new Property<>(__INSTANCE, 1, 2, String.class,
            "chapterName", false, "chapter_name");

    public final static Property<Video> topicName = new Property<>(__INSTANCE, 2, 3, String.class,
            "topicName", false, "topic_name");

    public final static Property<Video> name = new Property<>(__INSTANCE, 3, 4, String.class, "name");

    public final static Property<Video> path = new Property<>(__INSTANCE, 4, 5, String.class, "path");

    /**
     * Listed in ordinal order, from 0 for id through 4 for path.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Video>[] __ALL_PROPERTIES = new Property[]{
            id,
            chapterName,
            topicName,
            name,
            path
    };

    public final static Property<Video> __ID_PROPERTY = id;
    
    @Override
    public Property<Video>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<Video> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Video> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<Video> getIdProperty() {
        return __ID_PROPERTY;
    }
    
    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Video> getEntityClass() {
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
    
    static final class VideoIdGetter implements IdGetter<Video> {
        @Override
        public long getId(Video object) {
            return object.id;
        }
    }

}

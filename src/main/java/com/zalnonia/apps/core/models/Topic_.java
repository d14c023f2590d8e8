/*
 * Describes the Topic entity to ObjectBox: its database name, entity id, the id and name
 * properties, and the pdfs and videos relations. Each relation reads its list through a
 * ToManyGetter that calls the matching Topic getter. The id getter and cursor factory link this
 * metadata to Topic's id field and to TopicCursor.
 */
package com.zalnonia.apps.core.models;

import com.zalnonia.apps.core.entity.PDF;
import com.zalnonia.apps.core.entity.PDF_;
import com.zalnonia.apps.core.entity.Video_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "Topic".
 */
public final class Topic_ implements EntityInfo<Topic> {

    public static final Class<Topic> __ENTITY_CLASS = Topic.class;

    /**
     * The database name equals the entity name "Topic"; getDbName and getEntityName return these
     * two constants.
     */
    public static final String __DB_NAME = "Topic";

    public static final int __ENTITY_ID = 24;

    public static final String __ENTITY_NAME = "Topic";

    public static final CursorFactory<Topic> __CURSOR_FACTORY = new TopicCursor.Factory();

    static final TopicIdGetter __ID_GETTER = new TopicIdGetter();
    /**
     * Must be declared before the Property and RelationInfo fields. Static fields initialise in
     * order, and those fields pass __INSTANCE to their constructors, so moving it below them would
     * give them null.
     */
    public final static Topic_ __INSTANCE = new Topic_();

    /**
     * id has index 0 and property id 1 and is the id property. name below has index 1 and property
     * id 2, the value TopicCursor reads as __ID_name.
     */
    public final static Property<Topic> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Topic> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    /**
     * Must follow id and name, because it copies their values when the class initialises; placed
     * earlier, it would hold nulls.
     */
    public final static Property<Topic>[] __ALL_PROPERTIES = new Property[]{
            id,
            name
    };

    public final static Property<Topic> __ID_PROPERTY = id;

    /**
     * Links Topic to the PDF entity; the getter returns the list that Topic's constructors wrap in
     * a ToMany bound to this RelationInfo.
     */
    public static final RelationInfo<Topic, PDF> pdfs
            = new RelationInfo<>(__INSTANCE, PDF_.__INSTANCE,
            new ToManyGetter<Topic, PDF>() {
                @Override
                public List<PDF> getToMany(Topic entity) {
                    return entity.getPdfs();
                }
            }, 7);

    /**
     * Links Topic to the Video entity in the same way as pdfs, reading the list through getVideos.
     */
    public static final RelationInfo<Topic, com.zalnonia.apps.core.entity.Video> videos
            = new RelationInfo<>(__INSTANCE, Video_.__INSTANCE,
            new ToManyGetter<Topic, com.zalnonia.apps.core.entity.Video>() {
                @Override
                public List<com.zalnonia.apps.core.entity.Video> getToMany(Topic entity) {
                    return entity.getVideos();
                }
            }, 8);



    /**
     * The unchecked warning comes from building __ALL_PROPERTIES as a raw Property array.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Property<Topic>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Topic> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Topic> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Topic> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Topic> getEntityClass() {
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
     * Reads the public id field directly, the same field TopicCursor.put writes the assigned id
     * into.
     */
    static final class TopicIdGetter implements IdGetter<Topic> {
        @Override
        public long getId(Topic object) {
            return object.id;
        }
    }

}

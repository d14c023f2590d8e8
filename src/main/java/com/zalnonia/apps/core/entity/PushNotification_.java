/*
 * Describes the PushNotification entity to ObjectBox: its database name, entity id, seven
 * persisted properties with their ids and column names, the cursor factory that writes its rows,
 * how to read an object's id, and its to-many link to PushNotificationData. Queries use the static
 * Property constants, and the store reads the same data through the EntityInfo getters. Java runs
 * static initialisers in text order, so __INSTANCE must stay above the Property and RelationInfo
 * fields that pass it in; otherwise they would receive null.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;

import java.util.List;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;

import io.objectbox.relation.RelationInfo;

/**
 * Properties for entity "PushNotification". Can be used for QueryBuilder and for referencing DB names.
 */
public final class PushNotification_ implements EntityInfo<PushNotification> {

    public static final String __DB_NAME = "PushNotification";
    /**
     * getEntityId returns the literal 17 rather than this field, so changing one value means
     * changing the other.
     */
    public static final int __ENTITY_ID = 17;
    public static final String __ENTITY_NAME = "PushNotification";
    public static final Class<PushNotification> __ENTITY_CLASS = PushNotification.class;
    /**
     * getCursorFactory hands out this factory whenever a cursor for PushNotification is needed.
     */
    public static final CursorFactory<PushNotification> __CURSOR_FACTORY = new PushNotificationCursor.Factory();
    static final PushNotificationIdGetter __ID_GETTER = new PushNotificationIdGetter();
    public static final PushNotification_ __INSTANCE = new PushNotification_();

    /** Used in QueryBuilder for typesafe property access. */
    public static final io.objectbox.Property<PushNotification> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    /**
     * The arguments are the entity info, the ordinal in __ALL_PROPERTIES, the property id, the
     * Java type, the field name, the id flag and the column name; for example, messageId has
     * ordinal 1, id 2 and is stored in column "message_id".
     */
    public static final io.objectbox.Property<PushNotification> messageId = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "messageId", false, "message_id");
    /**
     * Unlike the others, title and message use the overload with no id flag and no column name.
     */
    public static final io.objectbox.Property<PushNotification> title = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "title");
    public static final io.objectbox.Property<PushNotification> message = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "message");
    /**
     * The boxed types Long and Boolean let these three properties hold null.
     */
    public static final io.objectbox.Property<PushNotification> timeStamp = new io.objectbox.Property<>(__INSTANCE, 4, 5, Long.class, "timeStamp", false, "time_stamp");
    public static final io.objectbox.Property<PushNotification> isSilent = new io.objectbox.Property<>(__INSTANCE, 5, 6, Boolean.class, "isSilent", false, "is_silent");
    public static final io.objectbox.Property<PushNotification> isProcessed = new io.objectbox.Property<>(__INSTANCE, 6, 7, Boolean.class, "isProcessed", false, "is_processed");

    /**
     * Java cannot create an array of a generic type directly, so a raw Property array is assigned
     * here and the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<PushNotification>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        messageId,
        title,
        message,
        timeStamp,
        isSilent,
        isProcessed
    };

    /**
     * The id field is the key, and it is the only property whose id flag is true.
     */
    public static final io.objectbox.Property<PushNotification> __ID_PROPERTY = id;

    /** To-many relation from PushNotification to its {@link PushNotificationData} entries. */
    public final static RelationInfo<PushNotification, PushNotificationData> data = new RelationInfo<>(__INSTANCE,
    PushNotificationData_.__INSTANCE,
    new ToManyGetter<PushNotification, PushNotificationData>() {
        // The relation reads the list straight from the entity's data field, so the list the store
        // sees is the same one the entity holds.
        @Override
        public List<PushNotificationData> getToMany(PushNotification entity) {
                return entity.data;
        }
    }, 5);

    @Override
    public io.objectbox.Property<PushNotification>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public io.objectbox.Property<PushNotification> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<PushNotification> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<PushNotification> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Class<PushNotification> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        // This returns the same literal as __DB_NAME.
        return "PushNotification";
    }

    @Override
    public int getEntityId() {
        return 17;
    }

    @Override
    public String getEntityName() {
        return "PushNotification";
    }

    static final class PushNotificationIdGetter implements IdGetter<PushNotification> {
        @Override
        public long getId(PushNotification object) {
            // This reads the public id field directly, with no accessor.
            return object.id;
        }
    }
}

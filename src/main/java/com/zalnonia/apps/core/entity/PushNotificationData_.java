/*
 * Describes the PushNotificationData entity to ObjectBox: its name, entity id 16, class, id
 * getter, cursor factory and three properties (id, key and value). PushNotificationDataCursor
 * reads the key and value property ids to address fields. Static fields initialise in textual
 * order. So __INSTANCE is built before the Property fields that take it as owner, and
 * __ALL_PROPERTIES comes after them.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class PushNotificationData_ implements EntityInfo<PushNotificationData> {

    public final static String __DB_NAME = "PushNotificationData";
    public final static int __ENTITY_ID = 16;
    public final static String __ENTITY_NAME = "PushNotificationData";
    public final static Class<PushNotificationData> __ENTITY_CLASS = PushNotificationData.class;
    public final static CursorFactory<PushNotificationData> __CURSOR_FACTORY = new PushNotificationDataCursor.Factory();
    final static PushNotificationDataIdGetter __ID_GETTER = new PushNotificationDataIdGetter();
    public final static PushNotificationData_ __INSTANCE = new PushNotificationData_();

    /**
     * The only property flagged as the id, with ordinal 0, property id 1 and stored name id.
     */
    public final static Property<PushNotificationData> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1 and property id 2. Neither key nor value is given a separate stored name.
     */
    public final static Property<PushNotificationData> key =
            new Property<>(__INSTANCE, 1, 2, String.class, "key");

    public final static Property<PushNotificationData> value =
            new Property<>(__INSTANCE, 2, 3, String.class, "value");

    /**
     * Order matches the ordinals 0, 1 and 2, and this must stay below the declarations or the
     * array would hold nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<PushNotificationData>[] __ALL_PROPERTIES = new Property[]{
            id,
            key,
            value
    };

    public final static Property<PushNotificationData> __ID_PROPERTY = id;

    @Override
    public Property<PushNotificationData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<PushNotificationData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<PushNotificationData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<PushNotificationData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<PushNotificationData> getEntityClass() {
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

    static final class PushNotificationDataIdGetter implements IdGetter<PushNotificationData> {
        @Override
        public long getId(PushNotificationData object) {
            // Reads the entity's id field directly.
            return object.id;
        }
    }

}

/*
 * Describes the Tips entity to ObjectBox: entity id 7, a long id property, one String property
 * tips, and the cursor factory and id getter that go with them. TipsCursor reads __ID_GETTER and
 * tips.id from here, so the property id it sends comes from this class.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Metadata for Tips class
 */
public final class Tips_ implements EntityInfo<Tips> {

    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "Tips";
    public static final String __DB_NAME = "Tips";
    public static final Class<Tips> __ENTITY_CLASS = Tips.class;
    public static final CursorFactory<Tips> __CURSOR_FACTORY = new TipsCursor.Factory();
    static final TipsIdGetter __ID_GETTER = new TipsIdGetter();
    public static final Tips_ __INSTANCE = new Tips_();

    /**
     * __INSTANCE must be initialised before these Property fields, since each receives it as its
     * owning entity. Ordinals 0 and 1 match the positions in __ALL_PROPERTIES, and the property
     * ids are 1 and 2.
     */
    public static final Property<Tips> id = new Property<>(
            __INSTANCE, 0, 1,
            long.class, "id", true, "id");

    public static final Property<Tips> tips = new Property<>(
            __INSTANCE, 1, 2,
            String.class, "tips");

    /**
     * The comma after tips is allowed in a Java array initialiser and adds no element, so the
     * array holds exactly two entries.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Tips>[] __ALL_PROPERTIES = new Property[]{
            id,
            tips,
    };

    public static final Property<Tips> __ID_PROPERTY = id;


    @Override
    public Property<Tips>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Tips> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<Tips> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Tips> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Tips> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Gets the id for ObjectBox
     */

    static final class TipsIdGetter implements IdGetter<Tips> {
        /**
         * Reads the id field directly; TipsCursor.put overwrites it with the id the store returns.
         */
        @Override
        public long getId(Tips object) {
            return object.id;
        }
    }
}

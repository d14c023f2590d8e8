/*
 * Describes the ConceptData entity to ObjectBox: its stored name, entity id 12, its five
 * properties, and how to get cursors and object ids. __INSTANCE is declared before the Property
 * constants because each Property is built with a reference to it. Static fields initialize in
 * source order, so moving it below them would give every property a null owner. The overridden
 * getters hand out these shared static constants, so queries and the store all use the same
 * Property objects.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ConceptData_ implements EntityInfo<ConceptData> {

    public final static String __DB_NAME = "ConceptData";

    public final static int __ENTITY_ID = 12;

    public final static String __ENTITY_NAME = "ConceptData";

    public final static Class<ConceptData> __ENTITY_CLASS = ConceptData.class;

    public final static CursorFactory<ConceptData> __CURSOR_FACTORY = new ConceptDataCursor.Factory();

    final static ConceptDataIdGetter __ID_GETTER = new ConceptDataIdGetter();

    public final static ConceptData_ __INSTANCE = new ConceptData_();

    /**
     * Arguments are the owning info, position 0 in the property list, property id 1, Java type,
     * field name, the flag marking this as the id property, and the stored column name.
     */
    public final static Property<ConceptData> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<ConceptData> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public final static Property<ConceptData> description = new Property<>(__INSTANCE, 2, 3, String.class, "description");

    /**
     * order and keyConcept are declared with boxed types (Integer, Boolean), unlike the primitive
     * long id, so these two can be null.
     */
    public final static Property<ConceptData> order = new Property<>(__INSTANCE, 3, 4, Integer.class, "order");

    public final static Property<ConceptData> keyConcept = new Property<>(__INSTANCE, 4, 5, Boolean.class, "keyConcept");

    /**
     * Entries follow the ordinal passed to each Property, so a property's index in this array
     * equals its second constructor argument.
     */
    public final static Property<ConceptData>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            description,
            order,
            keyConcept
    };

    public final static Property<ConceptData> __ID_PROPERTY = id;

    @Override
    public Property<ConceptData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<ConceptData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ConceptData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ConceptData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<ConceptData> getEntityClass() {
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
     * Reads the public id field directly; an object not yet stored still has the long default of
     * 0.
     */
    static final class ConceptDataIdGetter implements IdGetter<ConceptData> {
        @Override
        public long getId(ConceptData object) {
            return object.id;
        }
    }
}

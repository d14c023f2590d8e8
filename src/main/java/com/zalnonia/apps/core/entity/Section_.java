/*
 * Gives ObjectBox the Section entity's names, entity id, class, cursor factory, id getter and one
 * Property per field, and SectionCursor reads its property ids from here. __INSTANCE is declared
 * before the Property constants because each of them is built with it, and the textual order of
 * static initialization decides what they receive.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Section_ implements EntityInfo<Section> {
    public static final String __DB_NAME = "Section";

    public static final int __ENTITY_ID = 18;

    public static final String __ENTITY_NAME = "Section";

    public static final Class<Section> __ENTITY_CLASS = Section.class;

    public static final CursorFactory<Section> __CURSOR_FACTORY = new SectionCursor.Factory();

    static final SectionIdGetter __ID_GETTER = new SectionIdGetter();

    public final static Section_ __INSTANCE = new Section_();

    /**
     * Arguments are the entity info, ordinal, property id, type and name, then whether this is the
     * id property and its stored name.
     */
    public final static Property<Section> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Section> sectionId = new Property<>(__INSTANCE, 1, 2, Integer.class, "sectionId");

    /**
     * sectionName is stored under the database name 'name' and formatId, next, under 'format_id';
     * sectionId and sequence keep their Java names.
     */
    public final static Property<Section> sectionName = new Property<>(__INSTANCE, 2, 3, String.class, "sectionName", false, "name");

    public final static Property<Section> formatId = new Property<>(__INSTANCE, 3, 4, Integer.class, "formatId", false, "format_id");

    public final static Property<Section> sequence = new Property<>(__INSTANCE, 4, 5, Integer.class, "sequence");

    /**
     * Listed in ordinal order 0 to 4, matching the second constructor argument of each Property.
     */
    public final static Property<Section>[] __ALL_PROPERTIES = new Property[]{
            id,
            sectionId,
            sectionName,
            formatId,
            sequence
    };

    public final static Property<Section> __ID_PROPERTY = id;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Section> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public CursorFactory<Section> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Section> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<Section> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<Section>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Reads the box id straight from the public field; SectionCursor.getId delegates here.
     */
    static final class SectionIdGetter implements IdGetter<Section> {
        @Override
        public long getId(Section object) {
            return object.id;
        }
    }

}

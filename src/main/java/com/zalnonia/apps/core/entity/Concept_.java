/*
 * Describes the Concept entity to ObjectBox: entity id 10, four properties, and the cursor factory
 * and id getter it uses. As with the other entity-info classes, __INSTANCE must be initialized
 * before the Property constants that reference it. The getters only return these static values.
 * The list-valued conceptsData property goes through a converter, so the store sees a String
 * column while Java code sees a List.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

public final class Concept_ implements EntityInfo<Concept> {

    public final static String __DB_NAME = "Concept";

    public final static int __ENTITY_ID = 10;

    public final static String __ENTITY_NAME = "Concept";

    public final static Class<Concept> __ENTITY_CLASS = Concept.class;

    public final static CursorFactory<Concept> __CURSOR_FACTORY = new ConceptCursor.Factory();

    final static ConceptIdGetter __ID_GETTER = new ConceptIdGetter();

    public final static Concept_ __INSTANCE = new Concept_();

    public final static Property<Concept> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The Java field is questionCode but the stored column name is question_code, so queries by
     * column name must use the underscored form.
     */
    public final static Property<Concept> questionCode = new Property<>(__INSTANCE, 1, 2, String.class, "questionCode", false, "question_code");

    public final static Property<Concept> concept = new Property<>(__INSTANCE, 2, 3, String.class, "concept");

    /**
     * Property id is 5 while its position is 3. The field is a List in Concept, and
     * Concept.ConceptDataConverter turns it into the String form that is actually stored, and back
     * again on load.
     */
    public final static Property<Concept> conceptsData = new Property<>(__INSTANCE, 3, 5, String.class, "conceptsData", false, "concepts_data", Concept.ConceptDataConverter.class, List.class);

    /**
     * Order matches the ordinals 0 to 3 given above.
     */
    public final static Property<Concept>[] __ALL_PROPERTIES = new Property[]{
            id,
            questionCode,
            concept,
            conceptsData
    };

    public final static Property<Concept> __ID_PROPERTY = id;

    @Override
    public Property<Concept>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<Concept> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Concept> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Concept> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Concept> getEntityClass() {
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
     * Returns the public id field, which stays 0 until the object is first put.
     */
    static final class ConceptIdGetter implements IdGetter<Concept> {
        @Override
        public long getId(Concept object) {
            return object.id;
        }
    }
}

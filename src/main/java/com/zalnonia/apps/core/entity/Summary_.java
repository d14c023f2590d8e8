/*
 * Describes the Summary entity to ObjectBox: its database and entity names, entity id 2, the
 * cursor factory, how to read an object's id, and one Property descriptor per stored field.
 * Queries name the static Property fields, and the store reaches the rest through the EntityInfo
 * getters, which return these constants. __INSTANCE is declared before the Property fields because
 * each one passes it as its owning entity, and static fields initialise in text order.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Summary".
 */
public final class Summary_ implements EntityInfo<Summary> {

    public static final String __DB_NAME = "Summary";

    /**
     * Must agree with the literal returned by getEntityId below; both are 2.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "Summary";

    public static final Class<Summary> __ENTITY_CLASS = Summary.class;

    public static final CursorFactory<Summary> __CURSOR_FACTORY = new SummaryCursor.Factory();

    /**
     * Package-private; the store reaches it through getIdGetter.
     */
    static final SummaryIdGetter __ID_GETTER = new SummaryIdGetter();

    public final static Summary_ __INSTANCE = new Summary_();

    /**
     * Arguments are owning entity, ordinal, property id, Java type, field name, id flag and
     * database column name; for every field here the ordinal is one less than the property id, and
     * id is the only property flagged true.
     */
    public final static Property<Summary> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Summary> testId = new Property<>(__INSTANCE, 1, 2, Integer.class, "testId", false, "test_id");

    public final static Property<Summary> xPath = new Property<>(__INSTANCE, 2, 3, String.class, "xPath", false, "xpath");

    public final static Property<Summary> sectionName = new Property<>(__INSTANCE, 3, 4, String.class, "sectionName", false, "section_name");

    /**
     * This shorter form gives no id flag or column name, as with answered, marks, correct and
     * medal, so those columns go by the field name.
     */
    public final static Property<Summary> questions = new Property<>(__INSTANCE, 4, 5, Integer.class, "questions");

    public final static Property<Summary> answered = new Property<>(__INSTANCE, 5, 6, Integer.class, "answered");

    public final static Property<Summary> marks = new Property<>(__INSTANCE, 6, 7, Double.class, "marks");

    public final static Property<Summary> outOf = new Property<>(__INSTANCE, 7, 8, Double.class, "outOf", false, "out_of");

    public final static Property<Summary> markedForReview = new Property<>(__INSTANCE, 8, 9, Integer.class, "markedForReview", false, "marked_for_review");

    public final static Property<Summary> answeredAndMarkedForReview = new Property<>(__INSTANCE, 9, 10, Integer.class, "answeredAndMarkedForReview", false, "answered_and_marked_for_review");

    public final static Property<Summary> notAnswered = new Property<>(__INSTANCE, 10, 11, Integer.class, "notAnswered", false, "not_answered");

    public final static Property<Summary> notVisited = new Property<>(__INSTANCE, 11, 12, Integer.class, "notVisited", false, "not_visited");

    public final static Property<Summary> correct = new Property<>(__INSTANCE, 12, 13, Integer.class, "correct");

    public final static Property<Summary> airStatus = new Property<>(__INSTANCE, 13, 14, String.class, "airStatus", false, "air_status");

    public final static Property<Summary> airRank = new Property<>(__INSTANCE, 14, 15, Integer.class, "airRank", false, "air_rank");

    public final static Property<Summary> medal = new Property<>(__INSTANCE, 15, 16, String.class, "medal");

    /**
     * Entries follow ordinals 0 to 15, so each entry's position equals the ordinal passed to its
     * Property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Summary>[] __ALL_PROPERTIES = new Property[]{
            id,
            testId,
            xPath,
            sectionName,
            questions,
            answered,
            marks,
            outOf,
            markedForReview,
            answeredAndMarkedForReview,
            notAnswered,
            notVisited,
            correct,
            airStatus,
            airRank,
            medal
    };

    public final static Property<Summary> __ID_PROPERTY = id;

    @Override
    public Property<Summary>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<Summary> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<Summary> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<Summary> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<Summary> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        // Returns the same literal as __DB_NAME rather than reading it, so a rename must change
        // both.
        return "Summary";
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    @Override
    public String getEntityName() {
        return "Summary";
    }

    static final class SummaryIdGetter implements IdGetter<Summary> {
        @Override
        public long getId(Summary object) {
            // Reads the public id field directly; a null object throws NullPointerException.
            return object.id;
        }
    }
}

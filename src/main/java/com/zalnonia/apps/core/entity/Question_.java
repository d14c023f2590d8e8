/*
 * Describes the Question entity to ObjectBox: its entity id and name, the cursor factory that
 * reads and writes records, the id getter, and one Property per stored field. Queries name fields
 * through the static Property constants, such as Question_.testId. The box reaches the same data
 * through the EntityInfo getters, each of which returns one of those constants. All state is
 * static and is built once when the class loads, top to bottom.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * Metadata for Question class: entity id 4 and the property ids of MyObjectBox's Question.
 */
public final class Question_ implements EntityInfo<Question> {

    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = "Question";
    public static final String __DB_NAME = "Question";
    public static final Class<Question> __ENTITY_CLASS = Question.class;
    /**
     * The factory the box asks for a cursor whenever it reads or writes Question records;
     * getCursorFactory hands out this single instance.
     */
    public static final CursorFactory<Question> __CURSOR_FACTORY = new QuestionCursor.Factory();
    static final QuestionIdGetter __ID_GETTER = new QuestionIdGetter();
    /**
     * Must stay above the Property fields: static fields initialise in textual order, so each
     * Property constructor below would otherwise be passed a null __INSTANCE.
     */
    public static final Question_ __INSTANCE = new Question_();

    /**
     * Arguments are owner, ordinal, property id, Java type, field name, is-id flag and stored
     * name; id is the only property flagged true, which makes it the entity's key.
     */
    public static final Property<Question> id = new Property<>(
            __INSTANCE, 0, 1,
            long.class, "id", true, "id");

    /**
     * Here the stored name is snake_case (question_id) while the field is camelCase, so the two
     * names differ for this property.
     */
    public static final Property<Question> questionId = new Property<>(
            __INSTANCE, 1, 2,
            Integer.class, "questionId", false, "question_id");

    public static final Property<Question> testId = new Property<>(
            __INSTANCE, 2, 3,
            Integer.class, "testId", false, "test_id");

    public static final Property<Question> practiceId = new Property<>(
            __INSTANCE, 3, 4,
            Integer.class, "practiceId", false, "practice_id");

    public static final Property<Question> questionCode = new Property<>(
            __INSTANCE, 4, 5,
            String.class, "questionCode", false, "question_code");

    public static final Property<Question> locale = new Property<>(
            __INSTANCE, 5, 6,
            String.class, "locale");

    public static final Property<Question> version = new Property<>(
            __INSTANCE, 6, 7,
            Integer.class, "version");

    public static final Property<Question> category = new Property<>(
            __INSTANCE, 7, 8,
            String.class, "category");

    public static final Property<Question> purpose = new Property<>(
            __INSTANCE, 8, 9,
            String.class, "purpose");

    public static final Property<Question> difficulty = new Property<>(
            __INSTANCE, 9, 10,
            Integer.class, "difficulty");

    public static final Property<Question> idealTime = new Property<>(
            __INSTANCE, 10, 11,
            Integer.class, "idealTime", false, "ideal_time");

    /**
     * The ordinal follows the field's place in __ALL_PROPERTIES, but the property id does not:
     * sectionId is ordinal 11 with id 22, and body below is ordinal 15 with id 12. Keep each id as
     * it is, since the store matches stored data by property id.
     */
    public static final Property<Question> sectionId = new Property<>(
            __INSTANCE, 11, 22,
            Integer.class, "sectionId", false, "section_id");

    public static final Property<Question> sequenceNumber = new Property<>(
            __INSTANCE, 12, 23,
            Integer.class, "sequenceNumber", false, "sequence_number");

    public static final Property<Question> skillType = new Property<>(
            __INSTANCE, 13, 24,
            String.class, "skillType", false, "skill_type");

    public static final Property<Question> jumbledSequence = new Property<>(
            __INSTANCE, 14, 25,
            Integer.class, "jumbledSequence", false, "jumbled_sequence");

    public static final Property<Question> body = new Property<>(
            __INSTANCE, 15, 12,
            String.class, "body");

    /**
     * In Question this field is a List, but it is stored as one String; Question.AnswerConverter
     * converts between the two on each put and get, and the last argument names List as the
     * entity-side type.
     */
    public static final Property<Question> answers = new Property<>(
            __INSTANCE, 16, 19,
            String.class, "answers", false, "answers", Question.AnswerConverter.class, List.class);

    /**
     * Same pattern as answers, using Question.HintConverter; ordinal 17 carries id 26.
     */
    public static final Property<Question> hints = new Property<>(
            __INSTANCE, 17, 26,
            String.class, "hints", false, "hints", Question.HintConverter.class, List.class);

    /**
     * Question.TipsConverter stores the List of Tips as a JSON list of strings, because each Tips
     * is written as its text alone.
     */
    public static final Property<Question> tips = new Property<>(
            __INSTANCE, 18, 21,
            String.class, "tips", false, "tips", Question.TipsConverter.class, List.class);

    public static final Property<Question> explanation = new Property<>(
            __INSTANCE, 19, 13,
            String.class, "explanation");

    public static final Property<Question> videoURL = new Property<>(
            __INSTANCE, 20, 14,
            String.class, "videoURL", false, "video_url");

    public static final Property<Question> pmarks = new Property<>(
            __INSTANCE, 21, 15,
            Double.class, "pmarks");

    public static final Property<Question> nmarks = new Property<>(
            __INSTANCE, 22, 16,
            Double.class, "nmarks");

    public static final Property<Question> chapter = new Property<>(
            __INSTANCE, 23, 17,
            String.class, "chapter");

    /**
     * Lists every Property in ordinal order, index 0 to 23, so each entry's position equals its
     * ordinal. It must come after the fields it lists, or static initialisation would fill it with
     * nulls.
     */
    @SuppressWarnings("unchecked")
    public static final Property<Question>[] __ALL_PROPERTIES = new Property[]{
            id,
            questionId,
            testId,
            practiceId,
            questionCode,
            locale,
            version,
            category,
            purpose,
            difficulty,
            idealTime,
            sectionId,
            sequenceNumber,
            skillType,
            jumbledSequence,
            body,
            answers,
            hints,
            tips,
            explanation,
            videoURL,
            pmarks,
            nmarks,
            chapter
    };

    /**
     * Points the EntityInfo id lookup at the id property, the one constructed with the is-id flag
     * set.
     */
    public static final Property<Question> __ID_PROPERTY = id;

    @Override
    public Property<Question>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Question> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<Question> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<Question> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Question> getEntityClass() {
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
     * Lets the box read an object's key without reflection.
     */
    static final class QuestionIdGetter implements IdGetter<Question> {
        @Override
        public long getId(Question object) {
            // Reads the public id field directly; a null object throws NullPointerException.
            return object.id;
        }
    }
}

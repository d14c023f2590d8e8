package com.zalnonia.apps.core.entity;

import io.objectbox.d_2;
import io.objectbox.i_2;

import m9.b_2;
import m9.c_2;

/**
 * Metadata for Test class
 */

public final class Test_ implements d_2<Test> {

    /**
     * Each entity type has its own number here; Tips_ uses 7.
     */
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "Test";
    public static final String __DB_NAME = "Test";
    public static final Class<Test> __ENTITY_CLASS = Test.class;
    public static final b_2<Test> __CURSOR_FACTORY = new TestCursor.Factory();
    static final TestIdGetter __ID_GETTER = new TestIdGetter();
    /**
     * __INSTANCE must stay above the property fields. Static fields initialise in textual order,
     * and every property is built with __INSTANCE, which would still be null if declared later.
     */
    public static final Test_ __INSTANCE = new Test_();

    /**
     * In each property the first number equals its index in __ALL_PROPERTIES, 0 to 39. true
     * appears only here, on the property also returned as __ID_PROPERTY.
     */
    public static final i_2<Test> id = new i_2<>(
            __INSTANCE, 0, 1,
            long.class, "id", true, "id");

    /**
     * Where a trailing name is given, it is written separately from the field name and need not
     * match it.
     */
    public static final i_2<Test> testId = new i_2<>(
            __INSTANCE, 1, 2,
            Integer.class, "testId", false, "test_id");

    public static final i_2<Test> xPath = new i_2<>(
            __INSTANCE, 2, 3,
            String.class, "xPath", false, "xpath");

    /**
     * Properties without the two extra arguments, like this one, give only the field name.
     */
    public static final i_2<Test> testName = new i_2<>(
            __INSTANCE, 3, 4,
            String.class, "testName");

    public static final i_2<Test> testVersion = new i_2<>(
            __INSTANCE, 4, 5,
            Integer.class, "testVersion");

    public static final i_2<Test> goal = new i_2<>(
            __INSTANCE, 5, 6,
            String.class, "goal");

    public static final i_2<Test> formatId = new i_2<>(
            __INSTANCE, 6, 7,
            Integer.class, "formatId");

    public static final i_2<Test> locale = new i_2<>(
            __INSTANCE, 7, 8,
            String.class, "locale");

    public static final i_2<Test> category = new i_2<>(
            __INSTANCE, 8, 9,
            String.class, "category");

    public static final i_2<Test> subject = new i_2<>(
            __INSTANCE, 9, 10,
            String.class, "subject");

    public static final i_2<Test> questions = new i_2<>(
            __INSTANCE, 10, 11,
            Integer.class, "questions");

    public static final i_2<Test> time = new i_2<>(
            __INSTANCE, 11, 12,
            Integer.class, "time");

    public static final i_2<Test> positiveMarks = new i_2<>(
            __INSTANCE, 12, 13,
            Integer.class, "positiveMarks", false, "positive_marks");

    public static final i_2<Test> negativeMarks = new i_2<>(
            __INSTANCE, 13, 14,
            Integer.class, "negativeMarks", false, "negative_marks");

    public static final i_2<Test> maxMarks = new i_2<>(
            __INSTANCE, 14, 15,
            Double.class, "maxMarks", false, "max_marks");

    public static final i_2<Test> instructionId = new i_2<>(
            __INSTANCE, 15, 16,
            Integer.class, "instructionId");

    public static final i_2<Test> sessionId = new i_2<>(
            __INSTANCE, 16, 17,
            Long.class, "sessionId", false, "session_id");

    public static final i_2<Test> finished = new i_2<>(
            __INSTANCE, 17, 18,
            Boolean.class, "finished");

    public static final i_2<Test> synced = new i_2<>(
            __INSTANCE, 18, 19,
            Boolean.class, "synced");

    public static final i_2<Test> readyToOpen = new i_2<>(
            __INSTANCE, 19, 20,
            Boolean.class, "readyToOpen", false, "ready_to_open");

    public static final i_2<Test> sequence = new i_2<>(
            __INSTANCE, 20, 21,
            Integer.class, "sequence");

    public static final i_2<Test> dataAvailable = new i_2<>(
            __INSTANCE, 21, 22,
            Boolean.class, "dataAvailable", false, "data_available");

    public static final i_2<Test> relativePath = new i_2<>(
            __INSTANCE, 22, 23,
            String.class, "relativePath");

    public static final i_2<Test> chapters = new i_2<>(
            __INSTANCE, 23, 24,
            String.class, "chapters");

    public static final i_2<Test> exam = new i_2<>(
            __INSTANCE, 24, 25,
            String.class, "exam");

    public static final i_2<Test> isLocked = new i_2<>(
            __INSTANCE, 25, 26,
            Boolean.class, "isLocked", false, "is_locked");

    public static final i_2<Test> startsAt = new i_2<>(
            __INSTANCE, 26, 27,
            Long.class, "startsAt", false, "starts_at");

    public static final i_2<Test> stopsAt = new i_2<>(
            __INSTANCE, 27, 28,
            Long.class, "stopsAt", false, "stops_at");

    public static final i_2<Test> locksAt = new i_2<>(
            __INSTANCE, 28, 29,
            Long.class, "locksAt", false, "locks_at");

    public static final i_2<Test> isLiveTest = new i_2<>(
            __INSTANCE, 29, 30,
            Boolean.class, "isLiveTest", false, "is_live_test");

    /**
     * The trailing name does not follow the field name here: isTestHidden goes with is_hidden,
     * just as partialMarking goes with enabled_partial_marking.
     */
    public static final i_2<Test> isTestHidden = new i_2<>(
            __INSTANCE, 30, 31,
            Boolean.class, "isTestHidden", false, "is_hidden");

    public static final i_2<Test> downloadsAt = new i_2<>(
            __INSTANCE, 31, 32,
            Long.class, "downloadsAt", false, "downloads_at");

    public static final i_2<Test> solutionPublicAt = new i_2<>(
            __INSTANCE, 32, 33,
            Long.class, "solutionPublicAt", false, "solutions_public_at");

    public static final i_2<Test> passwordHash = new i_2<>(
            __INSTANCE, 33, 34,
            String.class, "passwordHash", false, "password_hash");

    public static final i_2<Test> testStatus = new i_2<>(
            __INSTANCE, 34, 35,
            Integer.class, "testStatus", false, "test_status");

    public static final i_2<Test> scheduleSourceType = new i_2<>(
            __INSTANCE, 35, 36,
            String.class, "scheduleSourceType", false, "schedule_source_type");

    public static final i_2<Test> scheduleSourceId = new i_2<>(
            __INSTANCE, 36, 37,
            String.class, "scheduleSourceId", false, "schedule_source_id");

    public static final i_2<Test> partialMarking = new i_2<>(
            __INSTANCE, 37, 38,
            Integer.class, "partialMarking", false, "enabled_partial_marking");

    public static final i_2<Test> signature = new i_2<>(
            __INSTANCE, 38, 39,
            String.class, "signature");

    /**
     * The second number runs 1 to 39 in order and then jumps to 55 here. It cannot be computed
     * from the first number, so copy it as written when adding a property.
     */
    public static final i_2<Test> isAdmissionTest = new i_2<>(
            __INSTANCE, 39, 55,
            Boolean.class, "isAdmissionTest", false, "is_admission");

    /**
     * Entries follow each property's first number in order. getAllProperties hands out this same
     * array, so every caller shares one instance.
     */
    @SuppressWarnings("unchecked")
    public static final i_2<Test>[] __ALL_PROPERTIES = new i_2[]{
            id,
            testId,
            xPath,
            testName,
            testVersion,
            goal,
            formatId,
            locale,
            category,
            subject,
            questions,
            time,
            positiveMarks,
            negativeMarks,
            maxMarks,
            instructionId,
            sessionId,
            finished,
            synced,
            readyToOpen,
            sequence,
            dataAvailable,
            relativePath,
            chapters,
            exam,
            isLocked,
            startsAt,
            stopsAt,
            locksAt,
            isLiveTest,
            isTestHidden,
            downloadsAt,
            solutionPublicAt,
            passwordHash,
            testStatus,
            scheduleSourceType,
            scheduleSourceId,
            partialMarking,
            signature,
            isAdmissionTest
    };

    /**
     * id is both the first entry in __ALL_PROPERTIES and the id property.
     */
    public static final i_2<Test> __ID_PROPERTY = id;

    @Override
    public i_2<Test>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public i_2<Test> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public b_2<Test> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public c_2<Test> getIdGetter() {
        // One shared getter, which TestCursor also reads through __ID_GETTER.
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<Test> getEntityClass() {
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

    static final class TestIdGetter implements c_2<Test> {
        @Override
        public long getId(Test object) {
            // Reads the id field directly; put writes the assigned id back into it.
            return object.id;
        }
    }
}

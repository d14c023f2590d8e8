/*
 * Describes the schema of an ObjectBox store and returns a store builder set up with it. getModel
 * writes 24 entities into one binary model. Each entity has an id/uid pair, a last-property marker
 * and typed properties, and three to-many relations link PushNotification to PushNotificationData
 * and Topic to PDF and Video. builder() passes those bytes to a BoxStoreBuilder and then registers
 * one entity-info object per entity, in the same order the model declares them. The store is not
 * built here, so the caller can add settings and build it. The id/uid pairs are what tie stored
 * data to these definitions, so existing ones stay as written.
 */
package com.zalnonia.apps.core;

import com.zalnonia.apps.core.entity.Answer_;
import com.zalnonia.apps.core.entity.Assignment_;
import com.zalnonia.apps.core.entity.Attempt_;
import com.zalnonia.apps.core.entity.Chapter_;
import com.zalnonia.apps.core.entity.ConceptData_;
import com.zalnonia.apps.core.entity.Concept_;
import com.zalnonia.apps.core.entity.EventV2_;
import com.zalnonia.apps.core.entity.Event_;
import com.zalnonia.apps.core.entity.Format_;
import com.zalnonia.apps.core.entity.Hint_;
import com.zalnonia.apps.core.entity.Instructions_;
import com.zalnonia.apps.core.entity.PDF_;
import com.zalnonia.apps.core.entity.Pack_;
import com.zalnonia.apps.core.entity.Practice_;
import com.zalnonia.apps.core.entity.PushNotificationData_;
import com.zalnonia.apps.core.entity.PushNotification_;
import com.zalnonia.apps.core.entity.Question_;
import com.zalnonia.apps.core.entity.Section_;
import com.zalnonia.apps.core.entity.Study_;
import com.zalnonia.apps.core.entity.Summary_;
import com.zalnonia.apps.core.entity.Test_;
import com.zalnonia.apps.core.entity.Tips_;
import com.zalnonia.apps.core.entity.Video_;
import com.zalnonia.apps.core.models.Topic_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Holder of two static methods and no state. The two methods depend on each other: the entity-info
 * objects registered in builder must cover the same entities that getModel declares, 24 in each
 * list here.
 */
public class MyObjectBox {

    /**
     * Creates the store builder from freshly built model bytes, then registers one entity-info
     * object per entity so the store can map each class to its stored entity. getModel runs again
     * on every call, so each builder gets its own byte array. The builder comes back unbuilt:
     * settings can still be added and build is left to the caller.
     */
    public static BoxStoreBuilder builder() {
        // The model bytes go into the constructor, so getModel has to finish before any entity can
        // be registered on the builder.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // The registration order, Answer first and Topic last, matches the order in which getModel
        // declares the entities. A new entity needs both a declaration in getModel and a line in
        // this list.
        builder.entity(Answer_.__INSTANCE);
        builder.entity(PushNotificationData_.__INSTANCE);
        builder.entity(Format_.__INSTANCE);
        builder.entity(Video_.__INSTANCE);
        builder.entity(Attempt_.__INSTANCE);
        builder.entity(PDF_.__INSTANCE);
        builder.entity(Event_.__INSTANCE);
        builder.entity(Question_.__INSTANCE);
        builder.entity(Test_.__INSTANCE);
        builder.entity(ConceptData_.__INSTANCE);
        builder.entity(Practice_.__INSTANCE);
        builder.entity(Instructions_.__INSTANCE);
        builder.entity(Hint_.__INSTANCE);
        builder.entity(Assignment_.__INSTANCE);
        builder.entity(Tips_.__INSTANCE);
        builder.entity(Section_.__INSTANCE);
        builder.entity(Chapter_.__INSTANCE);
        builder.entity(PushNotification_.__INSTANCE);
        builder.entity(EventV2_.__INSTANCE);
        builder.entity(Study_.__INSTANCE);
        builder.entity(Summary_.__INSTANCE);
        builder.entity(Pack_.__INSTANCE);
        builder.entity(Concept_.__INSTANCE);
        // Topic's info class is imported from the models package, while the other 23 come from the
        // entity package; registration works the same for all of them.
        builder.entity(Topic_.__INSTANCE);
        return builder;
    }

    /**
     * Builds the schema in one pass on a single ModelBuilder. The three last-id calls come first.
     * Each entity then runs from entity() to entityDone(), and that call closes it before the next
     * one opens. Finally build() turns the whole description into the byte array that builder
     * hands to the store.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id is 25, paired with the same uid that Assignment uses below. Entity
        // ids 2 to 25 are all taken and id 1 is not, so a new entity would be numbered 26 and this
        // call raised to match it.
        modelBuilder.lastEntityId(25, 195501959866083299L);
        // No property in this model carries an index flag, so no index id has been handed out and
        // both the id and the uid are zero.
        modelBuilder.lastIndexId(0, 0L);
        // The relations declared below use ids 5 (pushnotificationData), 7 (pdfs) and 8 (videos),
        // yet 10 is recorded as the last. A new relation would therefore be numbered 11 and not
        // take one of the free numbers below it.
        modelBuilder.lastRelationId(10, 4003229752211417130L);

        // ANSWER
        ModelBuilder.EntityBuilder Answer = modelBuilder.entity("Answer");
        // Each entity pairs a small local id, 5 here, with a long uid, and the uid is what
        // identifies the entity across a rename. lastPropertyId names the highest property id and
        // its uid, here 6, held by explanation. USE_NO_ARG_CONSTRUCTOR makes ObjectBox create
        // objects with the no-argument constructor and then fill the fields; every entity in this
        // model carries it.
        Answer.id(5, 5788785940384226232L).lastPropertyId(6, 5097520892848499699L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // The property builder is kept in a variable so that its flags can be set on the next
        // line; properties that need nothing beyond an id chain straight off property().
        ModelBuilder.PropertyBuilder Answer_id = Answer.property("id", PropertyType.Long);
            // Type 6 is Long. Flags 129 are 128 + 1: the id may be set by the app, and it is the
            // primary key (an id is never null; ObjectBox refuses the not-null flag 4 on it). Other
            // entities copy this pattern, except Topic.
            Answer_id.id(1, 2680609394580495591L).flags(
                            PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        Answer.property("code", PropertyType.String).id(2, 5908176442970437843L);
        // NON_PRIMITIVE_TYPE marks the field as a boxed type, Boolean here, so a missing value
        // reads back as null and not as false. Apart from the ids, every property in this model
        // without this flag is a String, with one exception: Hint's displayOrder.
        ModelBuilder.PropertyBuilder Answer_correct = Answer.property("correct", PropertyType.Bool);
            Answer_correct.id(3, 1484198949798052737L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        // position is a boxed Integer, so a row with no position keeps null and does not turn into
        // 0.
        ModelBuilder.PropertyBuilder Answer_position = Answer.property("position", PropertyType.Int);
            Answer_position.id(4, 1170143125649169504L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        // String properties are nullable without any flag, which is why body and explanation, like
        // every String property here, set only an id.
        Answer.property("body", PropertyType.String).id(5, 4259951224049078493L);
        Answer.property("explanation", PropertyType.String).id(6, 5097520892848499699L);
        Answer.entityDone();

        // PushNotificationData
        ModelBuilder.EntityBuilder PushNotificationData = modelBuilder.entity("PushNotificationData");
        // PushNotificationData is entity 16 with uid 8676878251587853666. The pushnotificationData
        // relation on PushNotification names exactly this pair as its target, so the two places
        // must keep the same numbers.
        PushNotificationData.id(16, 8676878251587853666L).lastPropertyId(3, 7169144756760314861L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder PushNotificationData_id = PushNotificationData.property("id", PropertyType.Long);
            PushNotificationData_id.id(1, 8899352980001245494L).flags(
                            PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        // key and value are both Strings, so each row holds one pair of strings. A push
        // notification reaches many of these rows through its relation, and this entity has no
        // column pointing back.
        PushNotificationData.property("key", PropertyType.String).id(2, 6290731426030199560L);
        PushNotificationData.property("value", PropertyType.String).id(3, 7169144756760314861L);
        PushNotificationData.entityDone();

        // FORMAT
        ModelBuilder.EntityBuilder Format = modelBuilder.entity("Format");
        // The primary key here has property id 3, the value lastPropertyId names, while format_id
        // and format_name hold 1 and 2. Property ids do not follow the order in which properties
        // are declared.
        Format.id(21, 2627712351119502785L).lastPropertyId(3, 6705699214354933720L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Format_id = Format.property("id", PropertyType.Long);
            Format_id.id(3, 6705699214354933720L).flags(
                            PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        ModelBuilder.PropertyBuilder Format_formatId = Format.property("format_id", PropertyType.Int);
            // The first string, format_id, is the name kept in the database, and secondaryName
            // gives formatId, the field's name. This lets the stored and field names differ while
            // staying bound to one property uid.
            Format_formatId.secondaryName("formatId").id(1, 4275035581378360023L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Format_formatName = Format.property("format_name", PropertyType.String);
            Format_formatName.secondaryName("formatName").id(2, 5687747381496243536L);
        Format.entityDone();

        // VIDEO
        ModelBuilder.EntityBuilder Video = modelBuilder.entity("Video");
        // Video (entity 9) and PDF (entity 15) declare the same five properties, id, chapter_name,
        // topic_name, name and path, but under separate ids and uids. Their rows are therefore
        // stored apart, and Topic reaches each of them through its own relation.
        Video.id(9, 6312119280176531266L).lastPropertyId(5, 7741677101863017948L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Video_id = Video.property("id", PropertyType.Long);
        Video_id.id(1, 3934232610794176655L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        ModelBuilder.PropertyBuilder Video_chapterName = Video.property("chapter_name", PropertyType.String);
            Video_chapterName.secondaryName("chapterName").id(2, 7574294178688552252L);
        ModelBuilder.PropertyBuilder Video_topicName = Video.property("topic_name", PropertyType.String);
            Video_topicName.secondaryName("topicName").id(3, 6709934354427714766L);
        Video.property("name", PropertyType.String).id(4, 5408823871784891299L);
        Video.property("path", PropertyType.String).id(5, 7741677101863017948L);
        Video.entityDone();

        // ATTEMPT
        ModelBuilder.EntityBuilder Attempt = modelBuilder.entity("Attempt");
        // lastPropertyId is 37, held by updated_at. The properties below use ids 1 to 6 and 9 to
        // 37, so 7 and 8 are unused in this entity, and a new property would be numbered 38.
        Attempt.id(13, 5996891759917331597L).lastPropertyId(37, 8013600925508985293L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Attempt_id = Attempt.property("id", PropertyType.Long);
        Attempt_id.id(1, 1807243942401972033L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        Attempt.property("type", PropertyType.String).id(2, 211754635395577933L);
        ModelBuilder.PropertyBuilder Attempt_xPath = Attempt.property("xpath", PropertyType.String);
            Attempt_xPath.secondaryName("xPath").id(3, 1578475943939002727L);
        // test_id and practice_id are both boxed Integers, so an attempt can leave either one
        // null.
        ModelBuilder.PropertyBuilder Attempt_testId = Attempt.property("test_id", PropertyType.Int);
            Attempt_testId.secondaryName("testId").id(4, 2488163991958988801L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Attempt_practiceId = Attempt.property("practice_id", PropertyType.Int);
            Attempt_practiceId.secondaryName("practiceId").id(5, 9038831678103207551L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Attempt_testPracticeVersion = Attempt.property("test_practice_version", PropertyType.Int);
            Attempt_testPracticeVersion.secondaryName("testPracticeVersion").id(6, 4342296063817597386L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        // question_code takes id 9 straight after test_practice_version's 6; this is where the
        // unused ids 7 and 8 fall.
        ModelBuilder.PropertyBuilder Attempt_questionCode = Attempt.property("question_code", PropertyType.String);
            Attempt_questionCode.secondaryName("questionCode").id(9, 1579772222070403023L);
        ModelBuilder.PropertyBuilder Attempt_questionVersion = Attempt.property("question_version", PropertyType.Int);
            Attempt_questionVersion.secondaryName("questionVersion").id(10, 7159140481609357938L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        Attempt.property("locale", PropertyType.String).id(11, 4473107489943554860L);
        ModelBuilder.PropertyBuilder Attempt_sectionId = Attempt.property("section_id", PropertyType.Int);
            Attempt_sectionId.secondaryName("sectionId").id(12, 351756476312531836L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Attempt_sectionName = Attempt.property("section_name", PropertyType.String);
            Attempt_sectionName.secondaryName("sectionName").id(13, 5614290097676341634L);
        ModelBuilder.PropertyBuilder Attempt_questionSequence = Attempt.property("question_sequence", PropertyType.Int);
            Attempt_questionSequence.secondaryName("questionSequence").id(14, 6913297414121128811L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Attempt_sectionSequence = Attempt.property("section_sequence", PropertyType.Int);
            Attempt_sectionSequence.secondaryName("sectionSequence").id(15, 5382663428523982302L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        Attempt.property("status", PropertyType.String).id(16, 6635239986054702910L);
        // answer is a single String column, so whatever shape an answer has in memory, it is kept
        // as one string per attempt row.
        Attempt.property("answer", PropertyType.String).id(17, 3956378067953681053L);
        ModelBuilder.PropertyBuilder Attempt_markedForReview = Attempt.property("marked_for_review", PropertyType.Bool);
            Attempt_markedForReview.secondaryName("markedForReview").id(18, 4454819361789865145L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        // correctness, fastness and timeliness are boxed Integers and marks a boxed Double, so
        // each of these values can be absent (null) rather than read as zero.
        Attempt.property("correctness", PropertyType.Int).id(19, 3122412899305247312L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        Attempt.property("marks", PropertyType.Double).id(20, 1893715457706623704L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        // time_spent is a Double while ideal_time is an Int, so one holds fractional values and
        // the other whole numbers.
        ModelBuilder.PropertyBuilder Attempt_timeSpent = Attempt.property("time_spent", PropertyType.Double);
            Attempt_timeSpent.secondaryName("timeSpent").id(21, 2166812069010880244L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Attempt_idealTime = Attempt.property("ideal_time", PropertyType.Int);
            Attempt_idealTime.secondaryName("idealTime").id(22, 1411840564983349278L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        Attempt.property("fastness", PropertyType.Int).id(23, 5902694313571401937L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        Attempt.property("timeliness", PropertyType.Int).id(24, 6448527740154011813L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        Attempt.property("badge", PropertyType.String).id(25, 7259845487493032494L);
        ModelBuilder.PropertyBuilder Attempt_difficultyLevel = Attempt.property("difficulty_level", PropertyType.Int);
            Attempt_difficultyLevel.secondaryName("difficultyLevel").id(26, 2742207008511954142L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Attempt_skillType = Attempt.property("skill_type", PropertyType.String);
            Attempt_skillType.secondaryName("skillType").id(27, 4631970397940220112L);
        // session_id is a Long rather than an Int, the same type used for session_id in Event,
        // Test and Practice.
        ModelBuilder.PropertyBuilder Attempt_sessionId = Attempt.property("session_id", PropertyType.Long);
            Attempt_sessionId.secondaryName("sessionId").id(28, 227552134854396751L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Attempt_sessionSequence = Attempt.property("session_sequence", PropertyType.Int);
            Attempt_sessionSequence.secondaryName("sessionSequence").id(29, 5757474260878498186L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Attempt_visitCount = Attempt.property("visit_count", PropertyType.Int);
            Attempt_visitCount.secondaryName("visitCount").id(30, 8631162876883285187L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Attempt_answeredIn = Attempt.property("answered_in", PropertyType.Int);
            Attempt_answeredIn.secondaryName("answeredIn").id(31, 3819873746814533180L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        // f_look, l_look, f_save and l_save are four boxed Doubles with consecutive ids 32 to 35,
        // each paired with a camelCase field name.
        ModelBuilder.PropertyBuilder Attempt_fLook = Attempt.property("f_look", PropertyType.Double);
            Attempt_fLook.secondaryName("fLook").id(32, 1483495228704911947L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Attempt_lLook = Attempt.property("l_look", PropertyType.Double);
            Attempt_lLook.secondaryName("lLook").id(33, 5094174132887199L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Attempt_fSave = Attempt.property("f_save", PropertyType.Double);
            Attempt_fSave.secondaryName("fSave").id(34, 4591506417931961782L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Attempt_lSave = Attempt.property("l_save", PropertyType.Double);
            Attempt_lSave.secondaryName("lSave").id(35, 8639778028638228795L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        // created_at and updated_at are stored as Strings, not as Long time values, so a query
        // that sorts or compares on them works on text. created_at is paired with the field name
        // createAt exactly as spelled here.
        ModelBuilder.PropertyBuilder Attempt_createdAt = Attempt.property("created_at", PropertyType.String);
            Attempt_createdAt.secondaryName("createAt").id(36, 4344833613997796144L);
        ModelBuilder.PropertyBuilder Attempt_updateAt = Attempt.property("updated_at", PropertyType.String);
            Attempt_updateAt.secondaryName("updatedAt").id(37, 8013600925508985293L);
        Attempt.entityDone();

        // PDF ---------
        ModelBuilder.EntityBuilder PDF = modelBuilder.entity("PDF");
        // PDF is entity 15, and its uid is the one the Topic pdfs relation names as its target.
        PDF.id(15, 8437168201624175968L).lastPropertyId(5, 2376406544180459438L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder PDF_id = PDF.property("id", PropertyType.Long);
        PDF_id.id(1, 3981692305351460216L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        ModelBuilder.PropertyBuilder PDF_chapterName = PDF.property("chapter_name", PropertyType.String);
            PDF_chapterName.secondaryName("chapterName").id(2, 4327710422763504153L);
        ModelBuilder.PropertyBuilder PDF_topicName = PDF.property("topic_name", PropertyType.String);
            PDF_topicName.secondaryName("topicName").id(3, 8086143495409288726L);
        PDF.property("name", PropertyType.String).id(4, 5054746692621908679L);
        PDF.property("path", PropertyType.String).id(5, 2376406544180459438L);
        PDF.entityDone();

        // EVENT -----------
        ModelBuilder.EntityBuilder Event = modelBuilder.entity("Event");
        // Event (entity 22) and EventV2 (entity 8) are separate entities with their own ids, uids
        // and sets of properties; each keeps a boxed synced column.
        Event.id(22, 2796718218433473552L).lastPropertyId(20, 5620587629106730015L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Event_id = Event.property("id", PropertyType.Long);
            Event_id.id(1, 3809897051918618463L).flags(
                            PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        ModelBuilder.PropertyBuilder Event_eventType = Event.property("event_type", PropertyType.String);
            Event_eventType.secondaryName("eventType").id(2, 2937786330141220226L);
        ModelBuilder.PropertyBuilder Event_xPath = Event.property("xpath", PropertyType.String);
            Event_xPath.secondaryName("xPath").id(3, 1905371656487319373L);
        // The columns from test_id through question_sequence repeat Attempt's context columns
        // under fresh uids. A uid belongs to one property in one entity, so a property copied into
        // another entity gets a new uid.
        ModelBuilder.PropertyBuilder Event_testId = Event.property("test_id", PropertyType.Int);
            Event_testId.secondaryName("testId").id(4, 5232096301747866846L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Event_practiceId = Event.property("practice_id", PropertyType.Int);
            Event_practiceId.secondaryName("practiceId").id(5, 4971851467726715608L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Event_testPracticeVersion = Event.property("test_practice_version", PropertyType.Int);
            Event_testPracticeVersion.secondaryName("testPracticeVersion").id(6, 2230773441692519001L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        // As in Attempt, Event has no properties 7 and 8: question_code follows
        // test_practice_version's 6 with 9.
        ModelBuilder.PropertyBuilder Event_questionCode = Event.property("question_code", PropertyType.String);
            Event_questionCode.secondaryName("questionCode").id(9, 2909618458219895522L);
        ModelBuilder.PropertyBuilder Event_questionVersion = Event.property("question_version", PropertyType.Int);
            Event_questionVersion.secondaryName("questionVersion").id(10, 8915010300371159376L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Event_sectionId = Event.property("section_id", PropertyType.Int);
            Event_sectionId.secondaryName("sectionId").id(11, 1608322585645703856L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Event_sectionName = Event.property("section_name", PropertyType.String);
            Event_sectionName.secondaryName("sectionName").id(12, 15636985952463234L);
        ModelBuilder.PropertyBuilder Event_questionSequence = Event.property("question_sequence", PropertyType.Int);
            Event_questionSequence.secondaryName("questionSequence").id(13, 6111905575391900457L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        Event.property("locale", PropertyType.String).id(14, 6369507520677993317L);
        ModelBuilder.PropertyBuilder Event_eventInfo = Event.property("event_info", PropertyType.String);
            Event_eventInfo.secondaryName("eventInfo").id(15, 874353256022809236L);
        ModelBuilder.PropertyBuilder Event_eventDetailInfo = Event.property("event_detail_info", PropertyType.String);
            Event_eventDetailInfo.secondaryName("eventDetailInfo").id(16, 5616533736011560758L);
        ModelBuilder.PropertyBuilder Event_sessionId = Event.property("session_id", PropertyType.Long);
        Event_sessionId.secondaryName("sessionId").id(17, 7151992539673789589L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Event_sequenceNumber = Event.property("sequence_number", PropertyType.Int);
            Event_sequenceNumber.secondaryName("sequenceNumber").id(18, 7671981792919840587L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Event_happenedAt = Event.property("happened_at", PropertyType.String);
            Event_happenedAt.secondaryName("happenedAt").id(19, 8686822395745948788L);
        ModelBuilder.PropertyBuilder Event_synced = Event.property("synced", PropertyType.Bool);
        // synced has no secondaryName, so the stored name and the field name are the same string.
        // The same holds for every other property declared without one.
        Event_synced.id(20, 5620587629106730015L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        Event.entityDone();

        // QUESTION ---------
        ModelBuilder.EntityBuilder Question = modelBuilder.entity("Question");
        // Question is entity 4 and records 26, held by hints, as its last property id. Ids 18 and
        // 20 appear nowhere in the list. The declaration order is not the id order either: 22 to
        // 25 come before 12, and 19, 26 and 21 follow it.
        Question.id(4, 4734594116877264398L).lastPropertyId(26, 4124823387087134423L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Question_id = Question.property("id", PropertyType.Long);
            Question_id.id(1, 8610829356341907508L).flags(
                            PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        // question_id (Int) and question_code (String) are plain columns on the row, separate from
        // the Long primary key declared above them.
        ModelBuilder.PropertyBuilder Question_questionId = Question.property("question_id", PropertyType.Int);
            Question_questionId.secondaryName("questionId").id(2, 5169513458715861010L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Question_testId = Question.property("test_id", PropertyType.Int);
            Question_testId.secondaryName("testId").id(3, 5726689110448401026L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Question_practiceId = Question.property("practice_id", PropertyType.Int);
            Question_practiceId.secondaryName("practiceId").id(4, 3100728131760850437L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Question_questionCode = Question.property("question_code", PropertyType.String);
            Question_questionCode.secondaryName("questionCode").id(5, 26563928899835250L);
        Question.property("locale", PropertyType.String).id(6, 3473779012698910292L);
        ModelBuilder.PropertyBuilder Question_version = Question.property("version", PropertyType.Int);
            Question_version.id(7, 2411021530758132766L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        Question.property("category", PropertyType.String).id(8, 4029882782890031440L);
        Question.property("purpose", PropertyType.String).id(9, 1274595187628234940L);
        Question.property("difficulty", PropertyType.Int).id(10, 4479759554351498903L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Question_idealTime = Question.property("ideal_time", PropertyType.Int);
            Question_idealTime.secondaryName("idealTime").id(11, 4535208898424098557L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Question_sectionId = Question.property("section_id", PropertyType.Int);
            Question_sectionId.secondaryName("sectionId").id(22, 6547870482799246877L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Question_sequenceNumber = Question.property("sequence_number", PropertyType.Int);
            Question_sequenceNumber.secondaryName("sequenceNumber").id(23, 1525413084274380289L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Question_skillType = Question.property("skill_type", PropertyType.String);
            Question_skillType.secondaryName("skillType").id(24, 7266274654031416076L);
        ModelBuilder.PropertyBuilder Question_jumbledSequence = Question.property("jumbled_sequence", PropertyType.Int);
            Question_jumbledSequence.secondaryName("jumbledSequence").id(25, 1667489024275860526L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        // body, answers, hints, tips and explanation are each one String column. Answers, hints
        // and tips are kept as text on the question row; no relation in this model links Question
        // to the Answer, Hint or Tips entities.
        Question.property("body", PropertyType.String).id(12, 8721624676757393538L);
        Question.property("answers", PropertyType.String).id(19, 3314898584670857491L);
        Question.property("hints", PropertyType.String).id(26, 4124823387087134423L);
        Question.property("tips", PropertyType.String).id(21, 396257946074782708L);
        Question.property("explanation", PropertyType.String).id(13, 956424176283298528L);
        ModelBuilder.PropertyBuilder Question_videoURL = Question.property("video_url", PropertyType.String);
            Question_videoURL.secondaryName("videoURL").id(14, 8772471227992764695L);
        // pmarks and nmarks are boxed Doubles, so per-question marks can be fractional or null.
        // Test's positive_marks and negative_marks are Ints instead.
        Question.property("pmarks", PropertyType.Double).id(15, 1664287568798183769L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        Question.property("nmarks", PropertyType.Double).id(16, 9091689812678609498L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        Question.property("chapter", PropertyType.String).id(17, 8613719995615394069L);
        Question.entityDone();

        // TEST -----
        ModelBuilder.EntityBuilder Test = modelBuilder.entity("Test");
        // lastPropertyId is 55, held by is_admission. No property below uses ids 40 to 54, so a
        // new property would be numbered 56.
        Test.id(3, 7770960464339933440L).lastPropertyId(55, 6506187578498836391L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Test_id = Test.property("id", PropertyType.Long);
            Test_id.id(1, 4302940994775927777L).flags(
                            PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        ModelBuilder.PropertyBuilder Test_testId = Test.property("test_id", PropertyType.Int);
            Test_testId.secondaryName("testId").id(2, 2547202302906258551L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Test_xPath = Test.property("xpath", PropertyType.String);
            Test_xPath.secondaryName("xPath").id(3, 5506822244175390076L);
        // Stored names here mix camelCase (testName, testVersion, formatId, instructionId,
        // relativePath) with snake_case. Each string is the name actually in the database, and
        // changing it while keeping the uid renames the stored property.
        Test.property("testName", PropertyType.String).id(4, 7182819163607676316L);
        Test.property("testVersion", PropertyType.Int).id(5, 943736285485888181L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        Test.property("goal", PropertyType.String).id(6, 3726081488726737699L);
        Test.property("formatId", PropertyType.Int).id(7, 2209017948390982806L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        Test.property("locale", PropertyType.String).id(8, 69988361759943272L);
        Test.property("category", PropertyType.String).id(9, 4480405664997760772L);
        Test.property("subject", PropertyType.String).id(10, 6711804297131612434L);
        // questions is a boxed Int column on the test row, not a relation to Question rows.
        Test.property("questions", PropertyType.Int).id(11, 7655111295211095512L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        Test.property("time", PropertyType.Int).id(12, 4702669121071829940L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Test_positiveMarks = Test.property("positive_marks", PropertyType.Int);
            Test_positiveMarks.secondaryName("positiveMarks").id(13, 2108318700885022784L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Test_negativeMarks = Test.property("negative_marks", PropertyType.Int);
            Test_negativeMarks.secondaryName("negativeMarks").id(14, 3160865577854591704L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        // max_marks is a Double while positive_marks and negative_marks above are Ints.
        ModelBuilder.PropertyBuilder Test_maxMarks = Test.property("max_marks", PropertyType.Double);
            Test_maxMarks.secondaryName("maxMarks").id(15, 4152388704113415106L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        Test.property("instructionId", PropertyType.Int).id(16, 4440147691389939792L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Test_sessionId = Test.property("session_id", PropertyType.Long);
            Test_sessionId.secondaryName("sessionId").id(17, 2507841893773679868L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        Test.property("finished", PropertyType.Bool).id(18, 5877979555578303360L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        Test.property("synced", PropertyType.Bool).id(19, 5294138903605308435L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Test_readyToOpen = Test.property("ready_to_open", PropertyType.Bool);
            Test_readyToOpen.secondaryName("readyToOpen").id(20, 292976644900127296L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        Test.property("sequence", PropertyType.Int).id(21, 6187496322436164444L).flags(
                        PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Test_dataAvailable = Test.property("data_available", PropertyType.Bool);
            Test_dataAvailable.secondaryName("dataAvailable").id(22, 8232636372319516659L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        Test.property("relativePath", PropertyType.String).id(23, 277043743893257005L);
        Test.property("chapters", PropertyType.String).id(24, 6969661504839417947L);
        Test.property("exam", PropertyType.String).id(25, 2467317746684001599L);
        ModelBuilder.PropertyBuilder Test_isLocked = Test.property("is_locked", PropertyType.Bool);
            Test_isLocked.secondaryName("isLocked").id(26, 8283049426762606268L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        // starts_at, stops_at, locks_at, downloads_at and solutions_public_at are boxed Longs,
        // unlike the String timestamps in Attempt and Event; each can be null.
        ModelBuilder.PropertyBuilder Test_startsAt = Test.property("starts_at", PropertyType.Long);
            Test_startsAt.secondaryName("startsAt").id(27, 3745554740441302725L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Test_stopsAt = Test.property("stops_at", PropertyType.Long);
            Test_stopsAt.secondaryName("stopsAt").id(28, 766001287077132605L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Test_locksAt = Test.property("locks_at", PropertyType.Long);
            Test_locksAt.secondaryName("locksAt").id(29, 6944632612498563153L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Test_isLiveTest = Test.property("is_live_test", PropertyType.Bool);
            Test_isLiveTest.secondaryName("isLiveTest").id(30, 760672278522810609L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        // is_hidden is paired with isTestHidden, and solutions_public_at below with
        // solutionPublicAt. The secondary name is the field side and the first string the stored
        // side, and the two need not share wording.
        ModelBuilder.PropertyBuilder Test_isHidden = Test.property("is_hidden", PropertyType.Bool);
            Test_isHidden.secondaryName("isTestHidden").id(31, 3941764836063745433L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Test_downloadsAt = Test.property("downloads_at", PropertyType.Long);
            Test_downloadsAt.secondaryName("downloadsAt").id(32, 6484108520811670171L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Test_solutionsPublicAt = Test.property("solutions_public_at", PropertyType.Long);
            Test_solutionsPublicAt.secondaryName("solutionPublicAt").id(33, 7303302937129481996L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Test_passwordHash = Test.property("password_hash", PropertyType.String);
            Test_passwordHash.secondaryName("passwordHash").id(34, 1252247973245169326L);
        ModelBuilder.PropertyBuilder Test_testStatus = Test.property("test_status", PropertyType.Int);
            Test_testStatus.secondaryName("testStatus").id(35, 1213750302294576063L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Test_scheduleSourceType = Test.property("schedule_source_type", PropertyType.String);
            Test_scheduleSourceType.secondaryName("scheduleSourceType").id(36, 8110200450652236889L);
        ModelBuilder.PropertyBuilder Test_scheduleSourceId = Test.property("schedule_source_id", PropertyType.String);
            Test_scheduleSourceId.secondaryName("scheduleSourceId").id(37, 81764384300125810L);
        // The stored name enabled_partial_marking is an Int, not a Bool, and it is paired with the
        // field partialMarking.
        ModelBuilder.PropertyBuilder Test_partialMarking = Test.property("enabled_partial_marking", PropertyType.Int);
            Test_partialMarking.secondaryName("partialMarking").id(38, 1340225502076879847L).flags(
                            PropertyFlags.NON_PRIMITIVE_TYPE);
        Test.property("signature", PropertyType.String).id(39, 506550203832989942L);
        ModelBuilder.PropertyBuilder Test_isAdmissionTest = Test.property("is_admission", PropertyType.Bool);
        // is_admission takes property id 55 with the same uid that lastPropertyId names above, so
        // the entity's last-property marker points at this property.
        Test_isAdmissionTest.secondaryName("isAdmissionTest").id(55, 6506187578498836391L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        Test.entityDone();

        //Concept Data
        ModelBuilder.EntityBuilder ConceptDataEntity = modelBuilder.entity("ConceptData");
        // ConceptData (entity 12) is separate from Concept (entity 10). No relation links the two
        // here; Concept keeps a concepts_data String of its own instead.
        ConceptDataEntity.id(12, 4500318310967227492L).lastPropertyId(5, 8174644074207119502L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder ConceptData_id = ConceptDataEntity.property("id", PropertyType.Long);
        ConceptData_id.id(1, 6555545983858609830L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        ConceptDataEntity.property("name", PropertyType.String).id(2, 4311399436565417179L);
        ConceptDataEntity.property("description", PropertyType.String).id(3, 5339987166044582119L);
        // order and keyConcept are stored under exactly these names with no secondary name; order
        // is a boxed Integer and keyConcept a boxed Boolean.
        ConceptDataEntity.property("order", PropertyType.Int).id(4, 7853620338618657454L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ConceptDataEntity.property("keyConcept", PropertyType.Bool).id(5, 8174644074207119502L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ConceptDataEntity.entityDone();

        //Practice
        ModelBuilder.EntityBuilder Practice = modelBuilder.entity("Practice");
        // Practice is entity 20 and uses property ids 1 to 21 with no gaps. Its stored names name
        // and version are paired with the fields practiceName and practiceVersion.
        Practice.id(20, 1742022892466625334L).lastPropertyId(21, 3131560564684762893L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Practice_id = Practice.property("id", PropertyType.Long);
        Practice_id.id(1, 8175833497147625110L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        Practice.property("practiceId", PropertyType.Int).id(2, 1006828768700182729L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Practice_xPath = Practice.property("xpath", PropertyType.String);
        Practice_xPath.secondaryName("xPath").id(3, 7625596792529077672L);
        ModelBuilder.PropertyBuilder Practice_practiceName = Practice.property("name", PropertyType.String);
        Practice_practiceName.secondaryName("practiceName").id(4, 7395845302461265275L);
        ModelBuilder.PropertyBuilder Practice_practiceVersion = Practice.property("version", PropertyType.Int);
        Practice_practiceVersion.secondaryName("practiceVersion").id(5, 4068994338397230188L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Practice_formatId = Practice.property("format_id", PropertyType.Int);
        Practice_formatId.secondaryName("formatId").id(6, 6903913936946938035L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        Practice.property("locale", PropertyType.String).id(7, 5647900192850102091L);
        Practice.property("goal", PropertyType.String).id(8, 2687506482949567070L);
        Practice.property("exam", PropertyType.String).id(9, 5004519480838411076L);
        Practice.property("sequence", PropertyType.Int).id(10, 7383003829742736599L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Practice_questionCount = Practice.property("question_count", PropertyType.Int);
        Practice_questionCount.secondaryName("questionCount").id(11, 8703789254231276296L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        Practice.property("finished", PropertyType.Bool).id(12, 2273161445794331129L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Practice_sessionId = Practice.property("session_id", PropertyType.Long);
        Practice_sessionId.secondaryName("sessionId").id(13, 8443689297206429085L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        Practice.property("synced", PropertyType.Bool).id(14, 2531838864877746975L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Practice_readyToOpen = Practice.property("ready_to_open", PropertyType.Bool);
        Practice_readyToOpen.secondaryName("readyToOpen").id(15, 3342003549297475862L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        // data_available, question_set_available, questions_available, concepts_available and
        // images_available are five boxed Booleans, so each can be null as well as true or false.
        ModelBuilder.PropertyBuilder Practice_dataAvailable = Practice.property("data_available", PropertyType.Bool);
        Practice_dataAvailable.secondaryName("dataAvailable").id(16, 5415896038482010383L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Practice_questionSetAvailable = Practice.property("question_set_available", PropertyType.Bool);
        Practice_questionSetAvailable.secondaryName("questionSetAvailable").id(17, 9218828894872826413L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Practice_questionsAvailable = Practice.property("questions_available", PropertyType.Bool);
        Practice_questionsAvailable.secondaryName("questionsAvailable").id(18, 5709078348334130781L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Practice_conceptsAvailable = Practice.property("concepts_available", PropertyType.Bool);
        Practice_conceptsAvailable.secondaryName("conceptsAvailable").id(19, 2052954498565418484L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Practice_imagesAvailable = Practice.property("images_available", PropertyType.Bool);
        Practice_imagesAvailable.secondaryName("imagesAvailable").id(20, 4711412559339797296L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        // Test also stores an is_hidden column. Stored names only have to be unique within one
        // entity, and each entity pairs this one with its own field name.
        ModelBuilder.PropertyBuilder Practice_isPracticeHidden = Practice.property("is_hidden", PropertyType.Bool);
        Practice_isPracticeHidden.secondaryName("isPracticeHidden").id(21, 3131560564684762893L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        Practice.entityDone();

        //Instructions
        ModelBuilder.EntityBuilder InstructionsEntity = modelBuilder.entity("Instructions");
        // Instructions is entity 14. Its stored name instructions_id is paired with the field
        // instructionId. Test also keeps an Int named instructionId, but no relation joins the two
        // entities in this model.
        InstructionsEntity.id(14, 6892617170015028812L).lastPropertyId(4, 5872283065808195141L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Instructions_id = InstructionsEntity.property("id", PropertyType.Long);
        Instructions_id.id(1, 2118566173021152681L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        ModelBuilder.PropertyBuilder Instructions_instructionId = InstructionsEntity.property("instructions_id", PropertyType.Int);
        Instructions_instructionId.secondaryName("instructionId").id(2, 3230013162823151145L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        InstructionsEntity.property("name", PropertyType.String).id(3, 2274231319736282830L);
        InstructionsEntity.property("instructions", PropertyType.String).id(4, 5872283065808195141L);
        InstructionsEntity.entityDone();

        //HINT
        ModelBuilder.EntityBuilder HintEntity = modelBuilder.entity("Hint");
        HintEntity.id(6, 8041234686015977171L).lastPropertyId(3, 1445507495627028725L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Hint_id = HintEntity.property("id", PropertyType.Long);
        Hint_id.id(1, 1732210248053233908L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        // displayOrder carries NOT_NULL instead of NON_PRIMITIVE_TYPE, the only property in the
        // model flagged this way. The flag goes with a primitive int field, so reading a row
        // yields a number, never null.
        HintEntity.property("displayOrder", PropertyType.Int).id(2, 7461731600896766778L).flags(
                PropertyFlags.NOT_NULL);
        HintEntity.property("body", PropertyType.String).id(3, 1445507495627028725L);
        HintEntity.entityDone();

        //Assignment
        ModelBuilder.EntityBuilder AssignmentEntity = modelBuilder.entity("Assignment");
        // Assignment has entity id 25 and uid 195501959866083299, the pair passed to lastEntityId
        // at the top. It is the highest-numbered entity even though it sits in the middle of the
        // declarations.
        AssignmentEntity.id(25, 195501959866083299L).lastPropertyId(5, 8269935900558563606L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Assignment_id = AssignmentEntity.property("id", PropertyType.Long);
        Assignment_id.id(1, 6290646113868549878L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        ModelBuilder.PropertyBuilder Assignment_assignmentId = AssignmentEntity.property("assignment_id", PropertyType.Int);
        Assignment_assignmentId.secondaryName("assignmentId").id(2, 1093932652624443042L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        // type is a String and type_id a boxed Int; both live on the assignment row with no
        // relation to another entity.
        AssignmentEntity.property("type", PropertyType.String).id(3, 3778919962425175878L);
        ModelBuilder.PropertyBuilder Assignment_typeId = AssignmentEntity.property("type_id", PropertyType.Int);
        Assignment_typeId.secondaryName("typeId").id(4, 4543789041301598381L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Assignment_xPath = AssignmentEntity.property("xpath", PropertyType.String);
        Assignment_xPath.secondaryName("xPath").id(5, 8269935900558563606L);
        AssignmentEntity.entityDone();

        //TIPS
        ModelBuilder.EntityBuilder TipsEntity = modelBuilder.entity("Tips");
        // Tips is entity 7, with a single String column besides the id, also named tips.
        TipsEntity.id(7, 4492697544576461821L).lastPropertyId(2, 7812851368020917036L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Tips_id = TipsEntity.property("id", PropertyType.Long);
        Tips_id.id(1, 4329974318000662282L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        TipsEntity.property("tips", PropertyType.String).id(2, 7812851368020917036L);
        TipsEntity.entityDone();

        //Section Data
        ModelBuilder.EntityBuilder Section = modelBuilder.entity("Section");
        // Section is entity 18. sectionId is stored under its camelCase name with no secondary
        // name, while the stored name name is paired with the field sectionName.
        Section.id(18, 7724988040692316110L).lastPropertyId(5, 8032853707466913104L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Section_id = Section.property("id", PropertyType.Long);
        Section_id.id(1, 8624774635432523306L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        Section.property("sectionId", PropertyType.Int).id(2, 7735091113941248171L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Section_sectionName = Section.property("name", PropertyType.String);
        Section_sectionName.secondaryName("sectionName").id(3, 7596315381340396294L);
        ModelBuilder.PropertyBuilder Section_formatId = Section.property("format_id", PropertyType.Int);
        Section_formatId.secondaryName("formatId").id(4, 2943145682877516655L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        Section.property("sequence", PropertyType.Int).id(5, 8032853707466913104L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        Section.entityDone();

        //ChapterEntity
        ModelBuilder.EntityBuilder Chapter = modelBuilder.entity("Chapter");
        // The primary key has property id 18, the highest, which is why lastPropertyId names it.
        // The other properties use 6, 10 to 13, 16 and 17, so ids 1 to 5, 7 to 9, 14 and 15 are
        // not in use.
        Chapter.id(23, 4501200322440442791L).lastPropertyId(18, 709594907025580457L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Chapter_id = Chapter.property("id", PropertyType.Long);
        Chapter_id.id(18, 709594907025580457L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        Chapter.property("goal", PropertyType.String).id(10, 571415857960697556L);
        Chapter.property("exam", PropertyType.String).id(11, 3372255616633624389L);
        Chapter.property("subject", PropertyType.String).id(12, 554361585084433517L);
        Chapter.property("unit", PropertyType.String).id(13, 5097806338708566697L);
        // chapter_id is a boxed Long, wider than the Int ids such as test_id elsewhere, and it is
        // a column of its own, separate from the entity's Long primary key.
        ModelBuilder.PropertyBuilder Chapter_chapterId = Chapter.property("chapter_id", PropertyType.Long);
        Chapter_chapterId.secondaryName("chapterId").id(6, 1970929334994948136L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Chapter_chapterName = Chapter.property("chapter_name", PropertyType.String);
        Chapter_chapterName.secondaryName("chapterName").id(16, 3597004205241645934L);
        ModelBuilder.PropertyBuilder Chapter_chapterXPath = Chapter.property("chapter_xpath", PropertyType.String);
        Chapter_chapterXPath.secondaryName("chapterXPath").id(17, 4476934641065911844L);
        Chapter.entityDone();

        //PushNotificationEntity
        ModelBuilder.EntityBuilder PushNotification = modelBuilder.entity("PushNotification");
        // Properties 1 to 7 are all in use. The relation declared after them takes no property id,
        // because standalone relations are numbered in the relation id range.
        PushNotification.id(17, 3026711299573791863L).lastPropertyId(7, 2726425844910601177L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder PushNotification_id = PushNotification.property("id", PropertyType.Long);
        PushNotification_id.id(1, 6213584648648065405L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        ModelBuilder.PropertyBuilder PushNotification_messageId = PushNotification.property("message_id", PropertyType.String);
        PushNotification_messageId.secondaryName("messageId").id(2, 2331285242175100724L);
        PushNotification.property("title", PropertyType.String).id(3, 5035337032336265927L);
        PushNotification.property("message", PropertyType.String).id(4, 3122835518062062240L);
        // time_stamp is a boxed Long, while message_id above is a String.
        ModelBuilder.PropertyBuilder PushNotification_timeStamp = PushNotification.property("time_stamp", PropertyType.Long);
        PushNotification_timeStamp.secondaryName("timeStamp").id(5, 3706858339056415055L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder PushNotification_isSilent = PushNotification.property("is_silent", PropertyType.Bool);
        PushNotification_isSilent.secondaryName("isSilent").id(6, 4877762420203891349L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder PushNotification_isProcessed = PushNotification.property("is_processed", PropertyType.Bool);
        PushNotification_isProcessed.secondaryName("isProcessed").id(7, 2726425844910601177L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        // Declares a to-many relation named pushnotificationData with relation id 5 and its uid,
        // pointing at entity 16 with PushNotificationData's uid. A standalone relation like this
        // keeps its links outside both entities' rows, so neither entity gets a column for it.
        PushNotification.relation("pushnotificationData", 5, 8509864860603624848L, 16, 8676878251587853666L);
        PushNotification.entityDone();

        //Event V2
        ModelBuilder.EntityBuilder EventV2 = modelBuilder.entity("EventV2");
        // EventV2 is entity 8 and keeps user_id, app_id, app_version, event_type, event_info,
        // client_id and happened_at as Strings; besides the id, its only non-String column is
        // synced.
        EventV2.id(8, 1872780568399364855L).lastPropertyId(9, 3046240634421088449L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder EventV2_id = EventV2.property("id", PropertyType.Long);
        EventV2_id.id(1, 6301391638125212337L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        ModelBuilder.PropertyBuilder EventV2_userId = EventV2.property("user_id", PropertyType.String);
        EventV2_userId.secondaryName("userId").id(2, 9126322057305555394L);
        ModelBuilder.PropertyBuilder EventV2_appId = EventV2.property("app_id", PropertyType.String);
        EventV2_appId.secondaryName("appId").id(3, 4992798354315365065L);
        ModelBuilder.PropertyBuilder EventV2_appVersion = EventV2.property("app_version", PropertyType.String);
        EventV2_appVersion.secondaryName("appVersion").id(4, 202688832902157566L);
        ModelBuilder.PropertyBuilder EventV2_eventType = EventV2.property("event_type", PropertyType.String);
        EventV2_eventType.secondaryName("eventType").id(5, 6232346173397859023L);
        ModelBuilder.PropertyBuilder EventV2_eventInfo = EventV2.property("event_info", PropertyType.String);
        EventV2_eventInfo.secondaryName("eventInfo").id(6, 372239991044690510L);
        ModelBuilder.PropertyBuilder EventV2_clientId = EventV2.property("client_id", PropertyType.String);
        EventV2_clientId.secondaryName("clientId").id(7, 4249762023229052055L);
        ModelBuilder.PropertyBuilder EventV2_happenedAt = EventV2.property("happened_at", PropertyType.String);
        EventV2_happenedAt.secondaryName("happenedAt").id(8, 3584358531775775567L);
        EventV2.property("synced", PropertyType.Bool).id(9, 3046240634421088449L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        EventV2.entityDone();

        //Study
        ModelBuilder.EntityBuilder Study = modelBuilder.entity("Study");
        // Study has the same goal, exam, subject and unit String columns as Chapter, then
        // chapter_name and topic_name. No relation connects Study to Chapter or Topic in this
        // model.
        Study.id(19, 4644583792132396055L).lastPropertyId(7, 3453887615720532728L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Study_id = Study.property("id", PropertyType.Long);
        Study_id.id(1, 8677998722707218196L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        Study.property("goal", PropertyType.String).id(2, 2185408119492993761L);
        Study.property("exam", PropertyType.String).id(3, 2427114846537356345L);
        Study.property("subject", PropertyType.String).id(4, 9173847744013838521L);
        Study.property("unit", PropertyType.String).id(5, 5747920950244946686L);
        ModelBuilder.PropertyBuilder Study_chapterName = Study.property("chapter_name", PropertyType.String);
        Study_chapterName.secondaryName("chapterName").id(6, 4014981519304179872L);
        ModelBuilder.PropertyBuilder Study_topicName = Study.property("topic_name", PropertyType.String);
        Study_topicName.secondaryName("topicName").id(7, 3453887615720532728L);
        Study.entityDone();

        //Summary
        ModelBuilder.EntityBuilder Summary = modelBuilder.entity("Summary");
        // lastPropertyId names 17 and its uid, while the highest property declared below is medal
        // at 16. A new property would therefore be numbered 18.
        Summary.id(2, 3667316414846250853L).lastPropertyId(17, 5792740135039783131L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Summary_id = Summary.property("id", PropertyType.Long);
        Summary_id.id(1, 2585135634049574520L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        ModelBuilder.PropertyBuilder Summary_testId = Summary.property("test_id", PropertyType.Int);
        Summary_testId.secondaryName("testId").id(2, 677280420752646481L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Summary_xPath = Summary.property("xpath", PropertyType.String);
        Summary_xPath.secondaryName("xPath").id(3, 3379163390484731433L);
        ModelBuilder.PropertyBuilder Summary_sectionName = Summary.property("section_name", PropertyType.String);
        Summary_sectionName.secondaryName("sectionName").id(4, 5228667451914163367L);
        // questions, answered and correct have no secondary names; the other count columns pair
        // snake_case stored names with camelCase fields.
        ModelBuilder.PropertyBuilder Summary_questions = Summary.property("questions", PropertyType.Int);
        Summary_questions.id(5, 822881578779807517L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Summary_answered = Summary.property("answered", PropertyType.Int);
        Summary_answered.id(6, 8605504626445178419L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        Summary.property("marks", PropertyType.Double).id(7, 2730698675764933910L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Summary_outOf = Summary.property("out_of", PropertyType.Double);
        Summary_outOf.secondaryName("outOf").id(8, 3161350143858614901L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Summary_markedForReview = Summary.property("marked_for_review", PropertyType.Int);
        Summary_markedForReview.secondaryName("markedForReview").id(9, 7802889127907111807L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        // Only the strings reach the model: this property is stored as
        // answered_and_marked_for_review and bound to the field answeredAndMarkedForReview,
        // whatever the local variable is called.
        ModelBuilder.PropertyBuilder Summary_andMarkedForReview = Summary.property("answered_and_marked_for_review", PropertyType.Int);
        Summary_andMarkedForReview.secondaryName("answeredAndMarkedForReview").id(10, 1843622623626712800L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Summary_notAnswered = Summary.property("not_answered", PropertyType.Int);
        Summary_notAnswered.secondaryName("notAnswered").id(11, 4028000156919444852L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Summary_notVisited = Summary.property("not_visited", PropertyType.Int);
        Summary_notVisited.secondaryName("notVisited").id(12, 4182034957765503377L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        Summary.property("correct", PropertyType.Int).id(13, 4722557569194246886L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        // air_status is a String and air_rank a boxed Integer, so a row can hold a status with a
        // null rank.
        ModelBuilder.PropertyBuilder Summary_airStatus = Summary.property("air_status", PropertyType.String);
        Summary_airStatus.secondaryName("airStatus").id(14, 7248919268987338986L);
        ModelBuilder.PropertyBuilder Summary_airRank = Summary.property("air_rank", PropertyType.Int);
        Summary_airRank.secondaryName("airRank").id(15, 6928304642456946282L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        Summary.property("medal", PropertyType.String).id(16, 8999024270209817397L);
        Summary.entityDone();

        //Pack
        ModelBuilder.EntityBuilder PackEntity = modelBuilder.entity("Pack");
        // Pack is entity 11. amount is stored as a String, so it is kept as text, not as a number.
        PackEntity.id(11, 1331436981273389953L).lastPropertyId(7, 4534433670737591105L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Pack_id = PackEntity.property("id", PropertyType.Long);
        Pack_id.id(1, 628862329975770865L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        PackEntity.property("packId", PropertyType.Int).id(2, 5293844632977154462L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        ModelBuilder.PropertyBuilder Pack_isOpen = PackEntity.property("is_open", PropertyType.Bool);
        Pack_isOpen.secondaryName("isOpen").id(3, 8765394836037367658L).flags(
                PropertyFlags.NON_PRIMITIVE_TYPE);
        PackEntity.property("amount", PropertyType.String).id(4, 9083327628651768990L);
        ModelBuilder.PropertyBuilder Pack_packType = PackEntity.property("pack_type", PropertyType.String);
        Pack_packType.secondaryName("packType").id(5, 7910657001055355124L);
        ModelBuilder.PropertyBuilder Pack_goalCode = PackEntity.property("goal_code", PropertyType.String);
        Pack_goalCode.secondaryName("goalCode").id(6, 2655786849431897074L);
        PackEntity.property("exam", PropertyType.String).id(7, 4534433670737591105L);
        PackEntity.entityDone();

        //ConceptEntity
        ModelBuilder.EntityBuilder Concept = modelBuilder.entity("Concept");
        // lastPropertyId is 5, held by concepts_data. Id 4 is not used, so the entity has four
        // properties: id, question_code, concept and concepts_data.
        Concept.id(10, 6744726217562344314L).lastPropertyId(5, 1661771594954252514L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Concept_id = Concept.property("id", PropertyType.Long);
        Concept_id.id(1, 8809662292641885066L).flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        ModelBuilder.PropertyBuilder Concept_questionCode = Concept.property("question_code", PropertyType.String);
        Concept_questionCode.secondaryName("questionCode").id(2, 8364574107248546207L);
        Concept.property("concept", PropertyType.String).id(3, 1276386143909469045L);
        ModelBuilder.PropertyBuilder Concept_conceptsData = Concept.property("concepts_data", PropertyType.String);
        Concept_conceptsData.secondaryName("conceptsData").id(5, 1661771594954252514L);
        Concept.entityDone();

        //Topic -------
        ModelBuilder.EntityBuilder Topic = modelBuilder.entity("Topic");
        // Topic is entity 24 and has only id and name as properties. Its links to PDF and Video
        // rows come from the two relations below, not from columns.
        Topic.id(24, 970579512753514780L).lastPropertyId(2, 899200815746094391L)
                .flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        ModelBuilder.PropertyBuilder Topic_id = Topic.property("id", PropertyType.Long);
            // Flag 1 is the primary key alone, without the 128 "self-assignable" bit used by
            // every other entity. Topic ids are left to the store to hand out, rather than taken
            // from the app.
            Topic_id.id(1, 6359049250307227616L).flags(
                            PropertyFlags.ID);
        Topic.property("name", PropertyType.String).id(2, 899200815746094391L);
        // pdfs is relation id 7 and points at entity 15 with PDF's uid, which is declared earlier
        // in this method.
        Topic.relation("pdfs", 7, 8422788415431664781L, 15, 8437168201624175968L);
        // videos is relation id 8 and points at entity 9 with Video's uid. Relation 8 is the
        // highest relation id used in this model, below the recorded last of 10.
        Topic.relation("videos", 8, 4867153217307119664L, 9, 6312119280176531266L);
        Topic.entityDone();

        // Turns the accumulated entities, properties, relations and last ids into the byte array
        // that builder passes to the BoxStoreBuilder constructor.
        return modelBuilder.build();
    }
}

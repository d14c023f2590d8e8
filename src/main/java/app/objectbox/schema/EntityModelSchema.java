/*
 * Describes the schema of an ObjectBox store holding 24 entity types and hands it to a
 * BoxStoreBuilder. buildModel is the entry point: it calls buildModelBytes, which creates one
 * ModelBuilder, records the highest entity, index and relation ids, then runs one private define
 * method per entity. Each define method adds that entity's id pair, flags, properties and
 * relations to the shared builder and closes it with entityDone. The resulting byte array seeds
 * the BoxStoreBuilder, which then registers each entity's info object. Because every define method
 * writes into the same builder, each must finish its entity with entityDone before the next one
 * calls entity.
 */
package app.objectbox.schema;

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

import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Holds no state; every member is static and the only public member is buildModel. Each private
 * define method takes the shared ModelBuilder and leaves it ready for the next entity. Across all
 * entities, every id is a pair of a small local number and a long unique id. The store matches
 * entities and properties by these pairs, so a pair that is already used must not be changed or
 * given to another property.
 */
public class EntityModelSchema {
    /**
     * Adds the Concept entity, whose four properties are the id, two plain strings and one flagged
     * string. It writes only into the builder it is given and returns nothing.
     */
    private static void defineConcept(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Concept");
        // The entity id pair comes first, and lastPropertyId names the highest property id ever
        // given out here. Concept declares ids 1, 2, 3 and 5, so id 4 is not used. Because the
        // last id is 5, a new property would get 6, and 4 is never handed out again.
        entity.id(10, 6744726217562344314L)
                .lastPropertyId(5, 1661771594954252514L);
        // Tells the store to create Concept objects through their no-argument constructor and then
        // set their fields. Every entity in this schema carries the same flag, so each entity
        // class needs such a constructor.
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // ID marks this Long as the key. ID_SELF_ASSIGNABLE lets the object supply its own id on
        // put instead of leaving the choice to the store. Every entity here except Topic carries
        // both flags.
        entity.property("id", PropertyType.Long)
                .id(1, 8809662292641885066L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        // The stored name is question_code, and secondaryName adds the camel-case name
        // questionCode as its pair. The same pattern repeats for every snake_case property in the
        // file that has a camel-case partner.
        entity.property("question_code", PropertyType.String)
                .secondaryName("questionCode")
                .id(2, 8364574107248546207L);
        entity.property("concept", PropertyType.String)
                .id(3, 1276386143909469045L);
        // This string property carries NON_PRIMITIVE_TYPE, which the plain strings concept and
        // question_code above do not. Its id is 5, which matches the lastPropertyId pair given on
        // the entity.
        entity.property("concepts_data", PropertyType.String)
                .secondaryName("conceptsData")
                .id(5, 1661771594954252514L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // Closes the Concept entity on the shared builder. The next define method can only open
        // its entity after this call.
        entity.entityDone();
    }

    /**
     * Adds Answer, which has six properties with ids 1 to 6 and no gaps, so its lastPropertyId of
     * 6 equals its highest declared id.
     */
    private static void defineAnswer(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Answer");
        entity.id(5, 5788785940384226232L)
                .lastPropertyId(6, 5097520892848499699L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 2680609394580495591L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("code", PropertyType.String)
                .id(2, 5908176442970437843L);
        // NON_PRIMITIVE_TYPE on a Bool marks a boxed Boolean, so correct can be true, false or
        // null. A null value is read back as null rather than false. The same reasoning applies to
        // position below, which is a boxed Integer.
        entity.property("correct", PropertyType.Bool)
                .id(3, 1484198949798052737L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("position", PropertyType.Int)
                .id(4, 1170143125649169504L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // Text properties such as body and explanation carry no flag. They need none, because a
        // String field in Java is already a reference type.
        entity.property("body", PropertyType.String)
                .id(5, 4259951224049078493L);
        entity.property("explanation", PropertyType.String)
                .id(6, 5097520892848499699L);
        entity.entityDone();
    }

    /**
     * Adds Attempt, the widest entity after Test and Question. It stores ids that refer to a test,
     * practice, question, section and session, together with per-answer timing and scoring values.
     */
    private static void defineAttempt(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Attempt");
        // Property ids run 1 to 6 and then 9 to 37, so 7 and 8 are not declared. With
        // lastPropertyId at 37, the next new property gets 38 and the numbers 7 and 8 stay unused.
        entity.id(13, 5996891759917331597L)
                .lastPropertyId(37, 8013600925508985293L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 1807243942401972033L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("type", PropertyType.String)
                .id(2, 211754635395577933L);
        // The stored name is xpath and its partner is xPath. Note that this partner does not
        // follow the simple snake_case-to-camelCase rule used by most other properties.
        entity.property("xpath", PropertyType.String)
                .secondaryName("xPath")
                .id(3, 1578475943939002727L);
        // test_id and practice_id are boxed Integers (Int with NON_PRIMITIVE_TYPE), so either one
        // can be null on an Attempt.
        entity.property("test_id", PropertyType.Int)
                .secondaryName("testId")
                .id(4, 2488163991958988801L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("practice_id", PropertyType.Int)
                .secondaryName("practiceId")
                .id(5, 9038831678103207551L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("test_practice_version", PropertyType.Int)
                .secondaryName("testPracticeVersion")
                .id(6, 4342296063817597386L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // question_code takes id 9 even though it is declared right after id 6. Declaration order
        // does not have to follow id order, and the store matches each property by its id pair.
        entity.property("question_code", PropertyType.String)
                .secondaryName("questionCode")
                .id(9, 1579772222070403023L);
        entity.property("question_version", PropertyType.Int)
                .secondaryName("questionVersion")
                .id(10, 7159140481609357938L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("locale", PropertyType.String)
                .id(11, 4473107489943554860L);
        entity.property("section_id", PropertyType.Int)
                .secondaryName("sectionId")
                .id(12, 351756476312531836L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("section_name", PropertyType.String)
                .secondaryName("sectionName")
                .id(13, 5614290097676341634L);
        entity.property("question_sequence", PropertyType.Int)
                .secondaryName("questionSequence")
                .id(14, 6913297414121128811L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("section_sequence", PropertyType.Int)
                .secondaryName("sectionSequence")
                .id(15, 5382663428523982302L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("status", PropertyType.String)
                .id(16, 6635239986054702910L);
        // answer is kept as a plain string. The numeric result of an attempt lives in the separate
        // correctness Int and marks Double below.
        entity.property("answer", PropertyType.String)
                .id(17, 3956378067953681053L);
        entity.property("marked_for_review", PropertyType.Bool)
                .secondaryName("markedForReview")
                .id(18, 4454819361789865145L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("correctness", PropertyType.Int)
                .id(19, 3122412899305247312L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // marks and time_spent are Doubles, so fractional values survive storage. ideal_time,
        // fastness and timeliness are Ints. All of these are boxed and can be null.
        entity.property("marks", PropertyType.Double)
                .id(20, 1893715457706623704L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("time_spent", PropertyType.Double)
                .secondaryName("timeSpent")
                .id(21, 2166812069010880244L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("ideal_time", PropertyType.Int)
                .secondaryName("idealTime")
                .id(22, 1411840564983349278L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("fastness", PropertyType.Int)
                .id(23, 5902694313571401937L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("timeliness", PropertyType.Int)
                .id(24, 6448527740154011813L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("badge", PropertyType.String)
                .id(25, 7259845487493032494L);
        entity.property("difficulty_level", PropertyType.Int)
                .secondaryName("difficultyLevel")
                .id(26, 2742207008511954142L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("skill_type", PropertyType.String)
                .secondaryName("skillType")
                .id(27, 4631970397940220112L);
        // session_id is a Long, whereas test_id and section_id are Ints. An Int would not hold a
        // session value beyond the 32-bit range.
        entity.property("session_id", PropertyType.Long)
                .secondaryName("sessionId")
                .id(28, 227552134854396751L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("session_sequence", PropertyType.Int)
                .secondaryName("sessionSequence")
                .id(29, 5757474260878498186L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("visit_count", PropertyType.Int)
                .secondaryName("visitCount")
                .id(30, 8631162876883285187L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("answered_in", PropertyType.Int)
                .secondaryName("answeredIn")
                .id(31, 3819873746814533180L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // f_look, l_look, f_save and l_save are four boxed Doubles, each with its own camel-case
        // partner: fLook, lLook, fSave and lSave.
        entity.property("f_look", PropertyType.Double)
                .secondaryName("fLook")
                .id(32, 1483495228704911947L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("l_look", PropertyType.Double)
                .secondaryName("lLook")
                .id(33, 5094174132887199L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("f_save", PropertyType.Double)
                .secondaryName("fSave")
                .id(34, 4591506417931961782L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("l_save", PropertyType.Double)
                .secondaryName("lSave")
                .id(35, 8639778028638228795L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // created_at and updated_at are stored as strings, not as numeric Long times. The store
        // therefore neither parses nor compares them as dates. The partner of created_at is
        // written exactly as createAt.
        entity.property("created_at", PropertyType.String)
                .secondaryName("createAt")
                .id(36, 4344833613997796144L);
        entity.property("updated_at", PropertyType.String)
                .secondaryName("updatedAt")
                .id(37, 8013600925508985293L);
        // Closes Attempt. updated_at, id 37, is the property whose pair the entity declared as its
        // lastPropertyId.
        entity.entityDone();
    }

    /**
     * Adds Chapter, whose property ids are scattered rather than sequential: 18, 10, 11, 12, 13,
     * 6, 16 and 17.
     */
    private static void defineChapter(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Chapter");
        // lastPropertyId is 18, which is the id property itself rather than the last property in
        // the list. Ids 1 to 5, 7 to 9, 14 and 15 are not declared, and new properties would start
        // at 19.
        entity.id(23, 4501200322440442791L)
                .lastPropertyId(18, 709594907025580457L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // The key here has property id 18, not 1. What identifies a property is its id pair, not
        // its position or a fixed number.
        entity.property("id", PropertyType.Long)
                .id(18, 709594907025580457L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("goal", PropertyType.String)
                .id(10, 571415857960697556L);
        entity.property("exam", PropertyType.String)
                .id(11, 3372255616633624389L);
        entity.property("subject", PropertyType.String)
                .id(12, 554361585084433517L);
        entity.property("unit", PropertyType.String)
                .id(13, 5097806338708566697L);
        // chapter_id is a boxed Long kept apart from the key. A Chapter row therefore has its own
        // primary id plus a separate nullable chapter number.
        entity.property("chapter_id", PropertyType.Long)
                .secondaryName("chapterId")
                .id(6, 1970929334994948136L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("chapter_name", PropertyType.String)
                .secondaryName("chapterName")
                .id(16, 3597004205241645934L);
        // The partner name chapterXPath keeps the capital P pattern that xPath uses elsewhere in
        // this file.
        entity.property("chapter_xpath", PropertyType.String)
                .secondaryName("chapterXPath")
                .id(17, 4476934641065911844L);
        // Closes Chapter on the shared builder.
        entity.entityDone();
    }

    /**
     * Adds ConceptData, which has a name, a description, a boxed Int order and a boxed Bool flag,
     * all with ids 1 to 5.
     */
    private static void defineConceptData(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("ConceptData");
        entity.id(12, 4500318310967227492L)
                .lastPropertyId(5, 8174644074207119502L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 6555545983858609830L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("name", PropertyType.String)
                .id(2, 4311399436565417179L);
        entity.property("description", PropertyType.String)
                .id(3, 5339987166044582119L);
        // The property is stored under the plain name order, with no secondaryName. It is a boxed
        // Integer, so it may be null.
        entity.property("order", PropertyType.Int)
                .id(4, 7853620338618657454L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // keyConcept is already written in camel case, so it gets no secondaryName. Its pair
        // matches the entity's lastPropertyId.
        entity.property("keyConcept", PropertyType.Bool)
                .id(5, 8174644074207119502L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.entityDone();
    }

    /**
     * Adds Event, which shares many fields with Attempt (the test, practice, question, section and
     * session references) but records event type and info strings in place of scoring values.
     */
    private static void defineEvent(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Event");
        // Property ids run 1 to 6 and then 9 to 20, so 7 and 8 are not declared here, just as in
        // Attempt. New properties would start at 21.
        entity.id(22, 2796718218433473552L)
                .lastPropertyId(20, 5620587629106730015L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 3809897051918618463L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("event_type", PropertyType.String)
                .secondaryName("eventType")
                .id(2, 2937786330141220226L);
        entity.property("xpath", PropertyType.String)
                .secondaryName("xPath")
                .id(3, 1905371656487319373L);
        entity.property("test_id", PropertyType.Int)
                .secondaryName("testId")
                .id(4, 5232096301747866846L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("practice_id", PropertyType.Int)
                .secondaryName("practiceId")
                .id(5, 4971851467726715608L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("test_practice_version", PropertyType.Int)
                .secondaryName("testPracticeVersion")
                .id(6, 2230773441692519001L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("question_code", PropertyType.String)
                .secondaryName("questionCode")
                .id(9, 2909618458219895522L);
        entity.property("question_version", PropertyType.Int)
                .secondaryName("questionVersion")
                .id(10, 8915010300371159376L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("section_id", PropertyType.Int)
                .secondaryName("sectionId")
                .id(11, 1608322585645703856L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("section_name", PropertyType.String)
                .secondaryName("sectionName")
                .id(12, 15636985952463234L);
        entity.property("question_sequence", PropertyType.Int)
                .secondaryName("questionSequence")
                .id(13, 6111905575391900457L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("locale", PropertyType.String)
                .id(14, 6369507520677993317L);
        // event_info and event_detail_info are plain strings, so whatever structure they hold is
        // opaque to the store and cannot be queried field by field.
        entity.property("event_info", PropertyType.String)
                .secondaryName("eventInfo")
                .id(15, 874353256022809236L);
        entity.property("event_detail_info", PropertyType.String)
                .secondaryName("eventDetailInfo")
                .id(16, 5616533736011560758L);
        entity.property("session_id", PropertyType.Long)
                .secondaryName("sessionId")
                .id(17, 7151992539673789589L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("sequence_number", PropertyType.Int)
                .secondaryName("sequenceNumber")
                .id(18, 7671981792919840587L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // happened_at is a string, like the created_at and updated_at properties of Attempt.
        entity.property("happened_at", PropertyType.String)
                .secondaryName("happenedAt")
                .id(19, 8686822395745948788L);
        // synced is a boxed Boolean, so it has three states: true, false and null. Code that reads
        // it must handle null as well as false.
        entity.property("synced", PropertyType.Bool)
                .id(20, 5620587629106730015L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.entityDone();
    }

    /**
     * Adds EventV2, which shares no property ids with Event. It has its own entity id 8 and
     * property ids 1 to 9, and it carries user, app and client identifiers that Event does not.
     */
    private static void defineEventV2(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("EventV2");
        entity.id(8, 1872780568399364855L)
                .lastPropertyId(9, 3046240634421088449L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 6301391638125212337L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        // user_id, app_id, app_version and client_id are all strings, unlike the numeric id
        // references used in Event.
        entity.property("user_id", PropertyType.String)
                .secondaryName("userId")
                .id(2, 9126322057305555394L);
        entity.property("app_id", PropertyType.String)
                .secondaryName("appId")
                .id(3, 4992798354315365065L);
        entity.property("app_version", PropertyType.String)
                .secondaryName("appVersion")
                .id(4, 202688832902157566L);
        entity.property("event_type", PropertyType.String)
                .secondaryName("eventType")
                .id(5, 6232346173397859023L);
        entity.property("event_info", PropertyType.String)
                .secondaryName("eventInfo")
                .id(6, 372239991044690510L);
        entity.property("client_id", PropertyType.String)
                .secondaryName("clientId")
                .id(7, 4249762023229052055L);
        entity.property("happened_at", PropertyType.String)
                .secondaryName("happenedAt")
                .id(8, 3584358531775775567L);
        // synced is a boxed Boolean with id 9, which closes the entity's id range and matches its
        // lastPropertyId.
        entity.property("synced", PropertyType.Bool)
                .id(9, 3046240634421088449L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.entityDone();
    }

    /**
     * Adds Format, which has only a key, a boxed format number and a name.
     */
    private static void defineFormat(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Format");
        entity.id(21, 2627712351119502785L)
                .lastPropertyId(3, 6705699214354933720L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // The key has property id 3 and is declared first, while format_id and format_name hold 1
        // and 2. lastPropertyId is therefore 3, the key's pair, and a new property would get 4.
        entity.property("id", PropertyType.Long)
                .id(3, 6705699214354933720L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("format_id", PropertyType.Int)
                .secondaryName("formatId")
                .id(1, 4275035581378360023L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("format_name", PropertyType.String)
                .secondaryName("formatName")
                .id(2, 5687747381496243536L);
        entity.entityDone();
    }

    /**
     * Adds Hint, with a key, an order number and a body string.
     */
    private static void defineHint(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Hint");
        entity.id(6, 8041234686015977171L)
                .lastPropertyId(3, 1445507495627028725L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 1732210248053233908L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        // displayOrder is the only Int in the file without NON_PRIMITIVE_TYPE. It maps to a
        // primitive int, so it can never be null and defaults to 0.
        entity.property("displayOrder", PropertyType.Int)
                .id(2, 7461731600896766778L);
        entity.property("body", PropertyType.String)
                .id(3, 1445507495627028725L);
        entity.entityDone();
    }

    /**
     * Adds Instructions, whose boxed Int identifier is separate from the Long key.
     */
    private static void defineInstructions(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Instructions");
        entity.id(14, 6892617170015028812L)
                .lastPropertyId(4, 5872283065808195141L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 2118566173021152681L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        // The stored name instructions_id is paired with instructionId, which has no s after
        // instruction, so the two names differ by more than case.
        entity.property("instructions_id", PropertyType.Int)
                .secondaryName("instructionId")
                .id(2, 3230013162823151145L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("name", PropertyType.String)
                .id(3, 2274231319736282830L);
        // instructions holds the text body. Its id 4 matches the entity's lastPropertyId.
        entity.property("instructions", PropertyType.String)
                .id(4, 5872283065808195141L);
        entity.entityDone();
    }

    /**
     * Adds Assignment, whose entity id 25 and long id are the same pair that buildModelBytes
     * passes to lastEntityId.
     */
    private static void defineAssignment(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Assignment");
        entity.id(25, 195501959866083299L)
                .lastPropertyId(5, 8269935900558563606L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 6290646113868549878L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        // assignment_id and type_id are boxed Integers that can be null. The string type sits
        // between them with id 3.
        entity.property("assignment_id", PropertyType.Int)
                .secondaryName("assignmentId")
                .id(2, 1093932652624443042L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("type", PropertyType.String)
                .id(3, 3778919962425175878L);
        entity.property("type_id", PropertyType.Int)
                .secondaryName("typeId")
                .id(4, 4543789041301598381L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("xpath", PropertyType.String)
                .secondaryName("xPath")
                .id(5, 8269935900558563606L);
        entity.entityDone();
    }

    /**
     * Adds PDF under the stored entity name "PDF". Its entity id pair, 15 with its long id, is the
     * target named by the pdfs relation on Topic.
     */
    private static void definePdf(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("PDF");
        entity.id(15, 8437168201624175968L)
                .lastPropertyId(5, 2376406544180459438L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 3981692305351460216L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        // chapter_name and topic_name are copied onto each PDF as plain strings. The link from
        // Topic goes through the relation, not through these names.
        entity.property("chapter_name", PropertyType.String)
                .secondaryName("chapterName")
                .id(2, 4327710422763504153L);
        entity.property("topic_name", PropertyType.String)
                .secondaryName("topicName")
                .id(3, 8086143495409288726L);
        entity.property("name", PropertyType.String)
                .id(4, 5054746692621908679L);
        entity.property("path", PropertyType.String)
                .id(5, 2376406544180459438L);
        entity.entityDone();
    }

    /**
     * Adds Pack, which has a boxed number, an open flag and string fields for amount, pack type,
     * goal code and exam.
     */
    private static void definePack(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Pack");
        entity.id(11, 1331436981273389953L)
                .lastPropertyId(7, 4534433670737591105L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 628862329975770865L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        // packId is already camel case, so it gets no secondaryName. It is a boxed Integer.
        entity.property("packId", PropertyType.Int)
                .id(2, 5293844632977154462L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("is_open", PropertyType.Bool)
                .secondaryName("isOpen")
                .id(3, 8765394836037367658L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // amount is stored as a string, not as a number type, so numeric sorting or sums over it
        // are not available in store queries.
        entity.property("amount", PropertyType.String)
                .id(4, 9083327628651768990L);
        entity.property("pack_type", PropertyType.String)
                .secondaryName("packType")
                .id(5, 7910657001055355124L);
        entity.property("goal_code", PropertyType.String)
                .secondaryName("goalCode")
                .id(6, 2655786849431897074L);
        entity.property("exam", PropertyType.String)
                .id(7, 4534433670737591105L);
        entity.entityDone();
    }

    /**
     * Adds Practice, whose property ids run 1 to 21 with no gaps. Many of its flags are boxed
     * Booleans that track readiness and availability.
     */
    private static void definePractice(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Practice");
        entity.id(20, 1742022892466625334L)
                .lastPropertyId(21, 3131560564684762893L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 8175833497147625110L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("practiceId", PropertyType.Int)
                .id(2, 1006828768700182729L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("xpath", PropertyType.String)
                .secondaryName("xPath")
                .id(3, 7625596792529077672L);
        // The stored name name is paired with practiceName, and version below is paired with
        // practiceVersion. The partner does not have to derive from the stored name.
        entity.property("name", PropertyType.String)
                .secondaryName("practiceName")
                .id(4, 7395845302461265275L);
        entity.property("version", PropertyType.Int)
                .secondaryName("practiceVersion")
                .id(5, 4068994338397230188L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("format_id", PropertyType.Int)
                .secondaryName("formatId")
                .id(6, 6903913936946938035L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("locale", PropertyType.String)
                .id(7, 5647900192850102091L);
        entity.property("goal", PropertyType.String)
                .id(8, 2687506482949567070L);
        entity.property("exam", PropertyType.String)
                .id(9, 5004519480838411076L);
        // sequence and question_count are boxed Integers and may be null for a Practice that has
        // not been filled in.
        entity.property("sequence", PropertyType.Int)
                .id(10, 7383003829742736599L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("question_count", PropertyType.Int)
                .secondaryName("questionCount")
                .id(11, 8703789254231276296L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("finished", PropertyType.Bool)
                .id(12, 2273161445794331129L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("session_id", PropertyType.Long)
                .secondaryName("sessionId")
                .id(13, 8443689297206429085L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("synced", PropertyType.Bool)
                .id(14, 2531838864877746975L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // ready_to_open and the five availability flags after it are all boxed Booleans. Each can
        // be true, false or null independently.
        entity.property("ready_to_open", PropertyType.Bool)
                .secondaryName("readyToOpen")
                .id(15, 3342003549297475862L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("data_available", PropertyType.Bool)
                .secondaryName("dataAvailable")
                .id(16, 5415896038482010383L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("question_set_available", PropertyType.Bool)
                .secondaryName("questionSetAvailable")
                .id(17, 9218828894872826413L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("questions_available", PropertyType.Bool)
                .secondaryName("questionsAvailable")
                .id(18, 5709078348334130781L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("concepts_available", PropertyType.Bool)
                .secondaryName("conceptsAvailable")
                .id(19, 2052954498565418484L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("images_available", PropertyType.Bool)
                .secondaryName("imagesAvailable")
                .id(20, 4711412559339797296L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // is_hidden is paired with isPracticeHidden. Test uses the same stored name is_hidden but
        // pairs it with isTestHidden, because each entity keeps its own names.
        entity.property("is_hidden", PropertyType.Bool)
                .secondaryName("isPracticeHidden")
                .id(21, 3131560564684762893L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // Closes Practice. Its last property, is_hidden with id 21, matches the entity's
        // lastPropertyId.
        entity.entityDone();
    }

    /**
     * Adds PushNotification, which has message fields plus a standalone relation to
     * PushNotificationData.
     */
    private static void definePushNotification(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("PushNotification");
        entity.id(17, 3026711299573791863L)
                .lastPropertyId(7, 2726425844910601177L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 6213584648648065405L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("message_id", PropertyType.String)
                .secondaryName("messageId")
                .id(2, 2331285242175100724L);
        entity.property("title", PropertyType.String)
                .id(3, 5035337032336265927L);
        entity.property("message", PropertyType.String)
                .id(4, 3122835518062062240L);
        // time_stamp is a boxed Long, stored as a number, unlike the string times of Event and
        // Attempt.
        entity.property("time_stamp", PropertyType.Long)
                .secondaryName("timeStamp")
                .id(5, 3706858339056415055L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // is_silent and is_processed are boxed Booleans that may be null.
        entity.property("is_silent", PropertyType.Bool)
                .secondaryName("isSilent")
                .id(6, 4877762420203891349L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("is_processed", PropertyType.Bool)
                .secondaryName("isProcessed")
                .id(7, 2726425844910601177L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // Declares relation id 5 with its long id, pointing at entity 16 with its long id. That
        // target is PushNotificationData, as defined below. The relation must be added before
        // entityDone so that it belongs to this entity.
        entity.relation("pushnotificationData", 5, 8509864860603624848L, 16, 8676878251587853666L);
        entity.entityDone();
    }

    /**
     * Adds PushNotificationData, which holds a key and a value string. It is the target of the
     * relation declared on PushNotification.
     */
    private static void definePushNotificationData(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("PushNotificationData");
        entity.id(16, 8676878251587853666L)
                .lastPropertyId(3, 7169144756760314861L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 8899352980001245494L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        // key and value are plain strings, so each row holds a single string pair.
        entity.property("key", PropertyType.String)
                .id(2, 6290731426030199560L);
        entity.property("value", PropertyType.String)
                .id(3, 7169144756760314861L);
        entity.entityDone();
    }

    /**
     * Adds Question, which holds references to a test, practice and section, scoring values, and
     * several text blocks.
     */
    private static void defineQuestion(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Question");
        // Declared property ids are 1 to 17, 19 and 21 to 26, so 18 and 20 are not used.
        // lastPropertyId is 26, which is hints, so the next new property would get 27.
        entity.id(4, 4734594116877264398L)
                .lastPropertyId(26, 4124823387087134423L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 8610829356341907508L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("question_id", PropertyType.Int)
                .secondaryName("questionId")
                .id(2, 5169513458715861010L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("test_id", PropertyType.Int)
                .secondaryName("testId")
                .id(3, 5726689110448401026L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("practice_id", PropertyType.Int)
                .secondaryName("practiceId")
                .id(4, 3100728131760850437L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("question_code", PropertyType.String)
                .secondaryName("questionCode")
                .id(5, 26563928899835250L);
        entity.property("locale", PropertyType.String)
                .id(6, 3473779012698910292L);
        entity.property("version", PropertyType.Int)
                .id(7, 2411021530758132766L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("category", PropertyType.String)
                .id(8, 4029882782890031440L);
        entity.property("purpose", PropertyType.String)
                .id(9, 1274595187628234940L);
        entity.property("difficulty", PropertyType.Int)
                .id(10, 4479759554351498903L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("ideal_time", PropertyType.Int)
                .secondaryName("idealTime")
                .id(11, 4535208898424098557L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // section_id has id 22 but comes before body with id 12. Properties are grouped by meaning
        // here, not by id.
        entity.property("section_id", PropertyType.Int)
                .secondaryName("sectionId")
                .id(22, 6547870482799246877L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("sequence_number", PropertyType.Int)
                .secondaryName("sequenceNumber")
                .id(23, 1525413084274380289L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("skill_type", PropertyType.String)
                .secondaryName("skillType")
                .id(24, 7266274654031416076L);
        // jumbled_sequence is a boxed Integer with id 25, placed between skill_type with id 24 and
        // body with id 12.
        entity.property("jumbled_sequence", PropertyType.Int)
                .secondaryName("jumbledSequence")
                .id(25, 1667489024275860526L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("body", PropertyType.String)
                .id(12, 8721624676757393538L);
        // answers, hints and tips are string properties flagged NON_PRIMITIVE_TYPE, like
        // concepts_data on Concept. Plain strings such as body and explanation carry no flag.
        entity.property("answers", PropertyType.String)
                .id(19, 3314898584670857491L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("hints", PropertyType.String)
                .id(26, 4124823387087134423L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("tips", PropertyType.String)
                .id(21, 396257946074782708L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("explanation", PropertyType.String)
                .id(13, 956424176283298528L);
        // video_url is paired with videoURL, where the whole URL part is capitalized.
        entity.property("video_url", PropertyType.String)
                .secondaryName("videoURL")
                .id(14, 8772471227992764695L);
        // pmarks and nmarks are boxed Doubles and can be null. Test keeps its positive_marks and
        // negative_marks as Ints instead.
        entity.property("pmarks", PropertyType.Double)
                .id(15, 1664287568798183769L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("nmarks", PropertyType.Double)
                .id(16, 9091689812678609498L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("chapter", PropertyType.String)
                .id(17, 8613719995615394069L);
        // Closes Question. The last property declared is chapter with id 17, not the highest id,
        // which is 26.
        entity.entityDone();
    }

    /**
     * Adds Section, which has ids 1 to 5 and links to a format only through the boxed format_id
     * number.
     */
    private static void defineSection(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Section");
        entity.id(18, 7724988040692316110L)
                .lastPropertyId(5, 8032853707466913104L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 8624774635432523306L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("sectionId", PropertyType.Int)
                .id(2, 7735091113941248171L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // The stored name name is paired with sectionName, just as name in Practice is paired with
        // practiceName.
        entity.property("name", PropertyType.String)
                .secondaryName("sectionName")
                .id(3, 7596315381340396294L);
        entity.property("format_id", PropertyType.Int)
                .secondaryName("formatId")
                .id(4, 2943145682877516655L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("sequence", PropertyType.Int)
                .id(5, 8032853707466913104L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.entityDone();
    }

    /**
     * Adds Study, which holds seven properties: the key plus six strings describing where an item
     * sits (goal, exam, subject, unit, chapter name and topic name).
     */
    private static void defineStudy(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Study");
        entity.id(19, 4644583792132396055L)
                .lastPropertyId(7, 3453887615720532728L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 8677998722707218196L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("goal", PropertyType.String)
                .id(2, 2185408119492993761L);
        entity.property("exam", PropertyType.String)
                .id(3, 2427114846537356345L);
        entity.property("subject", PropertyType.String)
                .id(4, 9173847744013838521L);
        entity.property("unit", PropertyType.String)
                .id(5, 5747920950244946686L);
        entity.property("chapter_name", PropertyType.String)
                .secondaryName("chapterName")
                .id(6, 4014981519304179872L);
        entity.property("topic_name", PropertyType.String)
                .secondaryName("topicName")
                .id(7, 3453887615720532728L);
        entity.entityDone();
    }

    /**
     * Adds Summary, which holds per-section counts and totals for a test attempt, plus rank and
     * medal strings.
     */
    private static void defineSummary(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Summary");
        // lastPropertyId is 17, but the highest declared property is medal with id 16, so id 17 is
        // not used. A new property would get 18, not 17.
        entity.id(2, 3667316414846250853L)
                .lastPropertyId(17, 5792740135039783131L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 2585135634049574520L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("test_id", PropertyType.Int)
                .secondaryName("testId")
                .id(2, 677280420752646481L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("xpath", PropertyType.String)
                .secondaryName("xPath")
                .id(3, 3379163390484731433L);
        entity.property("section_name", PropertyType.String)
                .secondaryName("sectionName")
                .id(4, 5228667451914163367L);
        // questions, answered and the review and visit counts below are boxed Integers. For
        // example, a section with 10 questions might store questions 10 and answered 7, and any of
        // them can be null.
        entity.property("questions", PropertyType.Int)
                .id(5, 822881578779807517L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("answered", PropertyType.Int)
                .id(6, 8605504626445178419L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // marks and out_of are boxed Doubles, so fractional scores such as 12.5 out of 20.0 are
        // stored as they are.
        entity.property("marks", PropertyType.Double)
                .id(7, 2730698675764933910L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("out_of", PropertyType.Double)
                .secondaryName("outOf")
                .id(8, 3161350143858614901L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // In Summary marked_for_review is a count stored as an Int. In Attempt the same stored
        // name is a Bool, and the two do not conflict because each entity has its own properties.
        entity.property("marked_for_review", PropertyType.Int)
                .secondaryName("markedForReview")
                .id(9, 7802889127907111807L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("answered_and_marked_for_review", PropertyType.Int)
                .secondaryName("answeredAndMarkedForReview")
                .id(10, 1843622623626712800L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("not_answered", PropertyType.Int)
                .secondaryName("notAnswered")
                .id(11, 4028000156919444852L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("not_visited", PropertyType.Int)
                .secondaryName("notVisited")
                .id(12, 4182034957765503377L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("correct", PropertyType.Int)
                .id(13, 4722557569194246886L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("air_status", PropertyType.String)
                .secondaryName("airStatus")
                .id(14, 7248919268987338986L);
        // air_rank is a boxed Integer and air_status a string, so a rank can be absent while the
        // status is present.
        entity.property("air_rank", PropertyType.Int)
                .secondaryName("airRank")
                .id(15, 6928304642456946282L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("medal", PropertyType.String)
                .id(16, 8999024270209817397L);
        // Closes Summary with 16 declared properties, one fewer than its lastPropertyId suggests.
        entity.entityDone();
    }

    /**
     * Adds Test, the entity with the most properties. It covers naming, scoring, scheduling times,
     * lock and visibility flags, and source identifiers.
     */
    private static void defineTest(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Test");
        // Property ids run 1 to 39 and then jump to 55, so 40 to 54 are not declared. With
        // lastPropertyId at 55, a new property would get 56.
        entity.id(3, 7770960464339933440L)
                .lastPropertyId(55, 6506187578498836391L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 4302940994775927777L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("test_id", PropertyType.Int)
                .secondaryName("testId")
                .id(2, 2547202302906258551L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("xpath", PropertyType.String)
                .secondaryName("xPath")
                .id(3, 5506822244175390076L);
        // testName, testVersion, formatId and instructionId are stored under camel-case names and
        // so need no secondaryName.
        entity.property("testName", PropertyType.String)
                .id(4, 7182819163607676316L);
        entity.property("testVersion", PropertyType.Int)
                .id(5, 943736285485888181L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("goal", PropertyType.String)
                .id(6, 3726081488726737699L);
        entity.property("formatId", PropertyType.Int)
                .id(7, 2209017948390982806L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("locale", PropertyType.String)
                .id(8, 69988361759943272L);
        entity.property("category", PropertyType.String)
                .id(9, 4480405664997760772L);
        entity.property("subject", PropertyType.String)
                .id(10, 6711804297131612434L);
        entity.property("questions", PropertyType.Int)
                .id(11, 7655111295211095512L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("time", PropertyType.Int)
                .id(12, 4702669121071829940L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // positive_marks and negative_marks are boxed Integers, while max_marks is a boxed Double.
        // A max of 90.0 with +4/-1 per question fits these types.
        entity.property("positive_marks", PropertyType.Int)
                .secondaryName("positiveMarks")
                .id(13, 2108318700885022784L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("negative_marks", PropertyType.Int)
                .secondaryName("negativeMarks")
                .id(14, 3160865577854591704L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("max_marks", PropertyType.Double)
                .secondaryName("maxMarks")
                .id(15, 4152388704113415106L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("instructionId", PropertyType.Int)
                .id(16, 4440147691389939792L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("session_id", PropertyType.Long)
                .secondaryName("sessionId")
                .id(17, 2507841893773679868L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("finished", PropertyType.Bool)
                .id(18, 5877979555578303360L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("synced", PropertyType.Bool)
                .id(19, 5294138903605308435L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("ready_to_open", PropertyType.Bool)
                .secondaryName("readyToOpen")
                .id(20, 292976644900127296L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("sequence", PropertyType.Int)
                .id(21, 6187496322436164444L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("data_available", PropertyType.Bool)
                .secondaryName("dataAvailable")
                .id(22, 8232636372319516659L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("relativePath", PropertyType.String)
                .id(23, 277043743893257005L);
        // chapters is a single string property, so any list it holds is opaque to the store.
        entity.property("chapters", PropertyType.String)
                .id(24, 6969661504839417947L);
        entity.property("exam", PropertyType.String)
                .id(25, 2467317746684001599L);
        entity.property("is_locked", PropertyType.Bool)
                .secondaryName("isLocked")
                .id(26, 8283049426762606268L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // starts_at, stops_at, locks_at, downloads_at and solutions_public_at are boxed Longs, so
        // each time is numeric and can be null on its own.
        entity.property("starts_at", PropertyType.Long)
                .secondaryName("startsAt")
                .id(27, 3745554740441302725L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("stops_at", PropertyType.Long)
                .secondaryName("stopsAt")
                .id(28, 766001287077132605L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("locks_at", PropertyType.Long)
                .secondaryName("locksAt")
                .id(29, 6944632612498563153L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("is_live_test", PropertyType.Bool)
                .secondaryName("isLiveTest")
                .id(30, 760672278522810609L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("is_hidden", PropertyType.Bool)
                .secondaryName("isTestHidden")
                .id(31, 3941764836063745433L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("downloads_at", PropertyType.Long)
                .secondaryName("downloadsAt")
                .id(32, 6484108520811670171L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // The partner name solutionPublicAt has no s after solution, unlike the stored name
        // solutions_public_at.
        entity.property("solutions_public_at", PropertyType.Long)
                .secondaryName("solutionPublicAt")
                .id(33, 7303302937129481996L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // password_hash and signature are plain strings. The store keeps them as given and does no
        // hashing or checking itself.
        entity.property("password_hash", PropertyType.String)
                .secondaryName("passwordHash")
                .id(34, 1252247973245169326L);
        // test_status is a boxed Integer, and the codes it holds are not described in this file.
        entity.property("test_status", PropertyType.Int)
                .secondaryName("testStatus")
                .id(35, 1213750302294576063L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("schedule_source_type", PropertyType.String)
                .secondaryName("scheduleSourceType")
                .id(36, 8110200450652236889L);
        entity.property("schedule_source_id", PropertyType.String)
                .secondaryName("scheduleSourceId")
                .id(37, 81764384300125810L);
        // The stored name enabled_partial_marking is paired with partialMarking. It is a boxed
        // Int, not a Bool, so it can hold values other than 0 and 1.
        entity.property("enabled_partial_marking", PropertyType.Int)
                .secondaryName("partialMarking")
                .id(38, 1340225502076879847L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        entity.property("signature", PropertyType.String)
                .id(39, 506550203832989942L);
        // is_admission has id 55, the entity's lastPropertyId pair, and sits directly after
        // signature with id 39.
        entity.property("is_admission", PropertyType.Bool)
                .secondaryName("isAdmissionTest")
                .id(55, 6506187578498836391L)
                .flags(PropertyFlags.NON_PRIMITIVE_TYPE);
        // Closes Test on the shared builder.
        entity.entityDone();
    }

    /**
     * Adds Tips, which has a key and a single text property. Its id 2 is the entity's
     * lastPropertyId.
     */
    private static void defineTips(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Tips");
        entity.id(7, 4492697544576461821L)
                .lastPropertyId(2, 7812851368020917036L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 4329974318000662282L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("tips", PropertyType.String)
                .id(2, 7812851368020917036L);
        entity.entityDone();
    }

    /**
     * Adds Topic, which has a name and two standalone relations, one to PDF and one to Video.
     */
    private static void defineTopic(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Topic");
        entity.id(24, 970579512753514780L)
                .lastPropertyId(2, 899200815746094391L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // Topic is the only entity whose key has ID without ID_SELF_ASSIGNABLE, so the store
        // rather than the caller chooses a Topic's id when it is put.
        entity.property("id", PropertyType.Long)
                .id(1, 6359049250307227616L)
                .flags(PropertyFlags.ID);
        entity.property("name", PropertyType.String)
                .id(2, 899200815746094391L);
        // Relation 7 targets entity 15, which is PDF, and relation 8 targets entity 9, which is
        // Video. Each target's long id matches the id pair set in definePdf and defineVideo. These
        // relation ids must stay at or below the lastRelationId passed in buildModelBytes.
        entity.relation("pdfs", 7, 8422788415431664781L, 15, 8437168201624175968L);
        entity.relation("videos", 8, 4867153217307119664L, 9, 6312119280176531266L);
        entity.entityDone();
    }

    /**
     * Adds Video, which has the same five property names and types as PDF (chapter name, topic
     * name, name and path) but its own id pairs.
     */
    private static void defineVideo(io.objectbox.ModelBuilder modelBuilder) {
        io.objectbox.ModelBuilder.EntityBuilder entity = modelBuilder.entity("Video");
        entity.id(9, 6312119280176531266L)
                .lastPropertyId(5, 7741677101863017948L);
        entity.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entity.property("id", PropertyType.Long)
                .id(1, 3934232610794176655L)
                .flags(PropertyFlags.ID | PropertyFlags.ID_SELF_ASSIGNABLE);
        entity.property("chapter_name", PropertyType.String)
                .secondaryName("chapterName")
                .id(2, 7574294178688552252L);
        entity.property("topic_name", PropertyType.String)
                .secondaryName("topicName")
                .id(3, 6709934354427714766L);
        entity.property("name", PropertyType.String)
                .id(4, 5408823871784891299L);
        entity.property("path", PropertyType.String)
                .id(5, 7741677101863017948L);
        // Closes Video, the last entity added to the shared builder.
        entity.entityDone();
    }

    /**
     * Creates a store builder for the schema below and registers every entity with it.
     */
    public static io.objectbox.BoxStoreBuilder buildModel() {
        // buildModelBytes runs first and its byte array becomes the model the store opens with.
        // Each entity class is then matched to that model through its info object.
        io.objectbox.BoxStoreBuilder model = new io.objectbox.BoxStoreBuilder(buildModelBytes());
        // One registration per entity defined in buildModelBytes, 24 in total and in the same
        // alphabetical order. An entity must be both defined there and registered here; adding
        // only one of the two leaves the model and the registered classes out of step.
        model.entity(Answer_.__INSTANCE);
        model.entity(Assignment_.__INSTANCE);
        model.entity(Attempt_.__INSTANCE);
        model.entity(Chapter_.__INSTANCE);
        model.entity(Concept_.__INSTANCE);
        model.entity(ConceptData_.__INSTANCE);
        model.entity(Event_.__INSTANCE);
        model.entity(EventV2_.__INSTANCE);
        model.entity(Format_.__INSTANCE);
        model.entity(Hint_.__INSTANCE);
        model.entity(Instructions_.__INSTANCE);
        model.entity(PDF_.__INSTANCE);
        model.entity(Pack_.__INSTANCE);
        model.entity(Practice_.__INSTANCE);
        model.entity(PushNotification_.__INSTANCE);
        model.entity(PushNotificationData_.__INSTANCE);
        model.entity(Question_.__INSTANCE);
        model.entity(Section_.__INSTANCE);
        model.entity(Study_.__INSTANCE);
        model.entity(Summary_.__INSTANCE);
        model.entity(Test_.__INSTANCE);
        model.entity(Tips_.__INSTANCE);
        model.entity(Topic_.__INSTANCE);
        model.entity(Video_.__INSTANCE);
        // Returns the builder without building the store, so the caller can still set options on
        // it before building.
        return model;
    }

    /**
     * Builds the schema as a byte array using a fresh ModelBuilder on each call, so repeated calls
     * do not share state.
     */
    private static byte[] buildModelBytes() {
        io.objectbox.ModelBuilder modelBuilder = new io.objectbox.ModelBuilder();
        // Declares 25 as the highest entity id given out, paired with Assignment's long id. Entity
        // ids 2 to 25 are defined below and id 1 is not, so a new entity would get 26.
        modelBuilder.lastEntityId(25, 195501959866083299L);
        // None of the properties above carries an index flag, and this call sets the index counter
        // in keeping with that.
        modelBuilder.lastIndexId(0, 0L);
        // The highest relation id given out is 10, while the relations declared above use 5, 7 and
        // 8. A new relation would therefore get 11.
        modelBuilder.lastRelationId(10, 4003229752211417130L);
        // Each define call opens and closes one entity in turn on the shared builder. The order
        // here is alphabetical, and each entity is found by its id pair, not by its position.
        defineAnswer(modelBuilder);
        defineAssignment(modelBuilder);
        defineAttempt(modelBuilder);
        defineChapter(modelBuilder);
        defineConcept(modelBuilder);
        defineConceptData(modelBuilder);
        defineEvent(modelBuilder);
        defineEventV2(modelBuilder);
        defineFormat(modelBuilder);
        defineHint(modelBuilder);
        defineInstructions(modelBuilder);
        definePdf(modelBuilder);
        definePack(modelBuilder);
        definePractice(modelBuilder);
        definePushNotification(modelBuilder);
        definePushNotificationData(modelBuilder);
        defineQuestion(modelBuilder);
        defineSection(modelBuilder);
        defineStudy(modelBuilder);
        defineSummary(modelBuilder);
        defineTest(modelBuilder);
        defineTips(modelBuilder);
        defineTopic(modelBuilder);
        defineVideo(modelBuilder);
        // Serializes everything added above into the byte array that buildModel passes to
        // BoxStoreBuilder. It must be called only after the last entity has reached entityDone.
        return modelBuilder.build();
    }
}

/*
 * Describes the Event entity to ObjectBox: its name, model entity id 22, the cursor factory used
 * for reads and writes, how to get an object's id, and eighteen Property constants. Each constant
 * gives an ordinal, which is its position in __ALL_PROPERTIES, and a separate model property id,
 * which is what the store uses to name the column. Most of them also map a camelCase field to a
 * snake_case column. All values are static, fixed at class initialisation, and returned unchanged
 * by the instance methods.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Event", including their DB names.
 */
public final class Event_ implements EntityInfo<Event> {

  public static final String __DB_NAME = "Event";

  public static final int __ENTITY_ID = 22;

  public static final String __ENTITY_NAME = "Event";

  public static final Class<Event> __ENTITY_CLASS = Event.class;

  public static final CursorFactory<Event> __CURSOR_FACTORY = new EventCursor.Factory();
  static final EventIdGetter __ID_GETTER = new EventIdGetter();

  /**
   * Must stay above the property fields: static initialisers run top to bottom, and each Property
   * keeps this instance, so a later declaration would hand them null.
   */
  public static final Event_ __INSTANCE = new Event_();

  /**
   * Arguments are ordinal, model property id, type, Java name, id flag and column name; only this
   * property has the id flag set.
   */
  public static final Property<Event> id =
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<Event> eventType =
      new Property<>(__INSTANCE, 1, 2, String.class, "eventType", false, "event_type");

  public static final Property<Event> xPath =
      new Property<>(__INSTANCE, 2, 3, String.class, "xPath", false, "xpath");

  public static final Property<Event> testId =
      new Property<>(__INSTANCE, 3, 4, Integer.class, "testId", false, "test_id");

  public static final Property<Event> practiceId =
      new Property<>(__INSTANCE, 4, 5, Integer.class, "practiceId", false, "practice_id");

  public static final Property<Event> testPracticeVersion =
      new Property<>(__INSTANCE, 5, 6, Integer.class, "testPracticeVersion", false, "test_practice_version");

  /**
   * From here on the model ids skip 7 and 8, so ordinal and id differ (ordinal 6, id 9, up to
   * ordinal 17, id 20). Code that addresses a column has to use a property's id, as the cursor
   * classes do with .id, and not its position.
   */
  public static final Property<Event> questionCode =
      new Property<>(__INSTANCE, 6, 9, String.class, "questionCode", false, "question_code");

  public static final Property<Event> questionVersion =
      new Property<>(__INSTANCE, 7, 10, Integer.class, "questionVersion", false, "question_version");

  public static final Property<Event> sectionId =
      new Property<>(__INSTANCE, 8, 11, Integer.class, "sectionId", false, "section_id");

  public static final Property<Event> sectionName =
      new Property<>(__INSTANCE, 9, 12, String.class, "sectionName", false, "section_name");

  public static final Property<Event> questionSequence =
      new Property<>(__INSTANCE, 10, 13, Integer.class, "questionSequence", false, "question_sequence");

  /**
   * Short constructor, so no snake_case column name is passed here, unlike event_type or
   * session_id.
   */
  public static final Property<Event> locale =
      new Property<>(__INSTANCE, 11, 14, String.class, "locale");

  public static final Property<Event> eventInfo =
      new Property<>(__INSTANCE, 12, 15, String.class, "eventInfo", false, "event_info");

  public static final Property<Event> eventDetailInfo =
      new Property<>(__INSTANCE, 13, 16, String.class, "eventDetailInfo", false, "event_detail_info");

  /**
   * The only Long among the numeric properties; the others are Integer.
   */
  public static final Property<Event> sessionId =
      new Property<>(__INSTANCE, 14, 17, Long.class, "sessionId", false, "session_id");

  public static final Property<Event> sequenceNumber =
      new Property<>(__INSTANCE, 15, 18, Integer.class, "sequenceNumber", false, "sequence_number");

  /**
   * Held as a String, not a date type, so sorting or range conditions on it compare text.
   */
  public static final Property<Event> happenedAt =
      new Property<>(__INSTANCE, 16, 19, String.class, "happenedAt", false, "happened_at");

  public static final Property<Event> synced =
      new Property<>(__INSTANCE, 17, 20, Boolean.class, "synced");

  /**
   * Must follow all property fields so that none is still null when the array is built; its order
   * is the ordinal order 0 to 17.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Event>[] __ALL_PROPERTIES = new Property[]{
      id,
      eventType,
      xPath,
      testId,
      practiceId,
      testPracticeVersion,
      questionCode,
      questionVersion,
      sectionId,
      sectionName,
      questionSequence,
      locale,
      eventInfo,
      eventDetailInfo,
      sessionId,
      sequenceNumber,
      happenedAt,
      synced
  };

  public static final Property<Event> __ID_PROPERTY = id;

  @Override
  public Property<Event>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  public Property<Event> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public CursorFactory<Event> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<Event> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public String getDbName() {
    return "Event";
  }

  @Override
  public Class<Event> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    // Literal matching __ENTITY_ID; change both together.
    return 22;
  }

  @Override
  public String getEntityName() {
    return "Event";
  }

  static final class EventIdGetter implements IdGetter<Event> {
    @Override
    public long getId(Event object) {
      return object.id;
    }
  }
}

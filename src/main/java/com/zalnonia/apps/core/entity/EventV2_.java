/*
 * Describes the EventV2 entity to ObjectBox: its name, model entity id 8, the cursor factory used
 * to read and write its rows, how to read an object's id, and one Property per stored field. Each
 * Property records an ordinal, a model property id, a Java type, a field name and usually a column
 * name, and these constants can also be used to build queries. __ALL_PROPERTIES lists the
 * properties in ordinal order. All of this is static and fixed once the class is initialised, and
 * the instance methods only hand it back.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "EventV2", including their DB names.
 */
public final class EventV2_ implements EntityInfo<EventV2> {

  public static final String __DB_NAME = "EventV2";

  public static final int __ENTITY_ID = 8;

  public static final String __ENTITY_NAME = "EventV2";

  public static final Class<EventV2> __ENTITY_CLASS = EventV2.class;

  public static final CursorFactory<EventV2> __CURSOR_FACTORY = new EventV2Cursor.Factory();
  static final EventV2IdGetter __ID_GETTER = new EventV2IdGetter();

  /**
   * Declared before the properties because Java runs static initialisers in textual order and each
   * Property stores this instance; moved below them, they would receive null.
   */
  public static final EventV2_ __INSTANCE = new EventV2_();

  /**
   * Arguments are ordinal 0, model property id 1, type, Java name, the id flag set to true, and
   * the column name; across the nine properties the ordinals run 0 to 8 and the ids 1 to 9.
   */
  public static final Property<EventV2> id =
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  public static final Property<EventV2> userId =
      new Property<>(__INSTANCE, 1, 2, String.class, "userId", false, "user_id");

  public static final Property<EventV2> appId =
      new Property<>(__INSTANCE, 2, 3, String.class, "appId", false, "app_id");

  public static final Property<EventV2> appVersion =
      new Property<>(__INSTANCE, 3, 4, String.class, "appVersion", false, "app_version");

  public static final Property<EventV2> eventType =
      new Property<>(__INSTANCE, 4, 5, String.class, "eventType", false, "event_type");

  public static final Property<EventV2> eventInfo =
      new Property<>(__INSTANCE, 5, 6, String.class, "eventInfo", false, "event_info");

  public static final Property<EventV2> clientId =
      new Property<>(__INSTANCE, 6, 7, String.class, "clientId", false, "client_id");

  public static final Property<EventV2> happenedAt =
      new Property<>(__INSTANCE, 7, 8, String.class, "happenedAt", false, "happened_at");

  /**
   * Uses the short constructor, so unlike its neighbours no snake_case column name is passed and
   * the id flag is not given.
   */
  public static final Property<EventV2> synced =
      new Property<>(__INSTANCE, 8, 9, Boolean.class, "synced");

  /**
   * Must come after every property field, or it would capture nulls; the element order matches the
   * ordinals.
   */
  @SuppressWarnings("unchecked")
  public static final Property<EventV2>[] __ALL_PROPERTIES = new Property[]{
      id,
      userId,
      appId,
      appVersion,
      eventType,
      eventInfo,
      clientId,
      happenedAt,
      synced
  };

  public static final Property<EventV2> __ID_PROPERTY = id;

  @Override
  public Property<EventV2>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  public Property<EventV2> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public CursorFactory<EventV2> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<EventV2> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public String getDbName() {
    // Returns a literal equal to __DB_NAME, and getEntityId below returns the literal 8 rather
    // than __ENTITY_ID, so a change has to be made in both places.
    return "EventV2";
  }

  @Override
  public Class<EventV2> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    return 8;
  }

  @Override
  public String getEntityName() {
    return "EventV2";
  }

  /**
   * Reads the public id field directly rather than through a getter.
   */
  static final class EventV2IdGetter implements IdGetter<EventV2> {
    @Override
    public long getId(EventV2 object) {
      return object.id;
    }
  }
}

/*
 * Describes the Format entity to ObjectBox: name, model entity id 21, the FormatCursor factory, an
 * id getter, and three Property constants. FormatCursor reads its property ids and id getter from
 * here. All values are static and fixed at class initialisation.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Format", including their DB names.
 */
public final class Format_ implements EntityInfo<Format> {

  public static final String __DB_NAME = "Format";

  public static final int __ENTITY_ID = 21;

  public static final String __ENTITY_NAME = "Format";

  public static final Class<Format> __ENTITY_CLASS = Format.class;

  public static final CursorFactory<Format> __CURSOR_FACTORY = new FormatCursor.Factory();
  static final FormatIdGetter __ID_GETTER = new FormatIdGetter();

  /**
   * Must precede the properties, which store it; static initialisers run in textual order, so a
   * later declaration would leave them holding null.
   */
  public static final Format_ __INSTANCE = new Format_();

  /**
   * The id property has ordinal 0 but model id 3, while formatId and formatName have ids 1 and 2,
   * which match their ordinals. Columns must therefore be looked up by id and not by position.
   */
  public static final Property<Format> id =
      new Property<>(__INSTANCE, 0, 3, long.class, "id", true, "id");

  public static final Property<Format> formatId =
      new Property<>(__INSTANCE, 1, 1, Integer.class, "formatId", false, "format_id");

  public static final Property<Format> formatName =
      new Property<>(__INSTANCE, 2, 2, String.class, "formatName", false, "format_name");

  /**
   * Built after the three properties so that no element is null; the order follows the ordinals.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Format>[] __ALL_PROPERTIES = new Property[]{
      id,
      formatId,
      formatName
  };

  public static final Property<Format> __ID_PROPERTY = id;

  @Override
  public Property<Format>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  public Property<Format> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public CursorFactory<Format> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<Format> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public String getDbName() {
    return "Format";
  }

  @Override
  public Class<Format> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    // Literal matching __ENTITY_ID 21; a change must touch both.
    return 21;
  }

  @Override
  public String getEntityName() {
    return "Format";
  }

  /**
   * Reads the public id field directly.
   */
  static final class FormatIdGetter implements IdGetter<Format> {
    @Override
    public long getId(Format object) {
      return object.id;
    }
  }
}

/*
 * Describes the Hint entity to ObjectBox: name, model entity id 6, the HintCursor factory, an id
 * getter, and three Property constants whose ordinals 0 to 2 match ids 1 to 3. HintCursor takes
 * the displayOrder and body ids from here. Everything is static and fixed at class initialisation,
 * and the instance methods return it unchanged.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Hint", including their DB names.
 */
public final class Hint_ implements EntityInfo<Hint> {

  public static final String __DB_NAME = "Hint";

  public static final int __ENTITY_ID = 6;

  public static final String __ENTITY_NAME = "Hint";

  public static final Class<Hint> __ENTITY_CLASS = Hint.class;

  public static final CursorFactory<Hint> __CURSOR_FACTORY = new HintCursor.Factory();
  static final HintIdGetter __ID_GETTER = new HintIdGetter();

  /**
   * Declared before the properties because each one stores this instance and static fields
   * initialise top to bottom.
   */
  public static final Hint_ __INSTANCE = new Hint_();

  public static final Property<Hint> id =
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * int.class matches the primitive field. The short constructor passes no separate column name,
   * so the Gson key display_order plays no part here.
   */
  public static final Property<Hint> displayOrder =
      new Property<>(__INSTANCE, 1, 2, int.class, "displayOrder");

  public static final Property<Hint> body =
      new Property<>(__INSTANCE, 2, 3, String.class, "body");

  /**
   * Must follow the property fields, or it would hold nulls; order equals the ordinals.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Hint>[] __ALL_PROPERTIES = new Property[]{
      id,
      displayOrder,
      body
  };

  public static final Property<Hint> __ID_PROPERTY = id;

  @Override
  public Property<Hint>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  public Property<Hint> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public CursorFactory<Hint> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<Hint> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public String getDbName() {
    return "Hint";
  }

  @Override
  public Class<Hint> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    // Literal matching __ENTITY_ID; keep the two in step.
    return 6;
  }

  @Override
  public String getEntityName() {
    return "Hint";
  }

  static final class HintIdGetter implements IdGetter<Hint> {
    @Override
    public long getId(Hint object) {
      return object.id;
    }
  }
}

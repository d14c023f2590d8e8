/*
 * Describes the Instructions entity to ObjectBox: name, model entity id 14, the InstructionsCursor
 * factory, an id getter, and four Property constants with ordinals 0 to 3 and ids 1 to 4.
 * InstructionsCursor reads its property ids and id getter from here. All values are static, set
 * once at class initialisation, and the instance methods only return them.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Instructions", including their DB names.
 */
public final class Instructions_ implements EntityInfo<Instructions> {

  public static final String __DB_NAME = "Instructions";

  public static final int __ENTITY_ID = 14;

  public static final String __ENTITY_NAME = "Instructions";

  public static final Class<Instructions> __ENTITY_CLASS = Instructions.class;

  public static final CursorFactory<Instructions> __CURSOR_FACTORY = new InstructionsCursor.Factory();
  static final InstructionsIdGetter __ID_GETTER = new InstructionsIdGetter();

  /**
   * Must come before the properties, which each keep a reference to it; Java initialises static
   * fields in textual order, so a later declaration would leave them with null.
   */
  public static final Instructions_ __INSTANCE = new Instructions_();

  public static final Property<Instructions> id =
      new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * Apart from id, the only property with an explicit column name; it is instructions_id, matching
   * the Gson key on Instructions.
   */
  public static final Property<Instructions> instructionId =
      new Property<>(__INSTANCE, 1, 2, Integer.class, "instructionId", false, "instructions_id");

  /**
   * Short constructor: no separate column name or id flag is passed.
   */
  public static final Property<Instructions> name =
      new Property<>(__INSTANCE, 2, 3, String.class, "name");

  public static final Property<Instructions> instructions =
      new Property<>(__INSTANCE, 3, 4, String.class, "instructions");

  /**
   * Built after all four properties so that none is null; the element order is the ordinal order.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Instructions>[] __ALL_PROPERTIES = new Property[]{
      id,
      instructionId,
      name,
      instructions
  };

  public static final Property<Instructions> __ID_PROPERTY = id;

  @Override
  public Property<Instructions>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  public Property<Instructions> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public CursorFactory<Instructions> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<Instructions> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public String getDbName() {
    return "Instructions";
  }

  @Override
  public Class<Instructions> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    // Literal matching __ENTITY_ID 14; change both together.
    return 14;
  }

  @Override
  public String getEntityName() {
    return "Instructions";
  }

  /**
   * Reads the public id field directly.
   */
  static final class InstructionsIdGetter implements IdGetter<Instructions> {
    @Override
    public long getId(Instructions object) {
      return object.id;
    }
  }
}

/*
 * Writes Instructions objects into an ObjectBox store. put sends the two strings and the integer
 * id to one native collect call as pairs of property id and value, dropping nulls by giving them
 * id 0, and writes the returned id back to the object. Instructions_ supplies the property ids and
 * the id getter, and the nested Factory creates a cursor per transaction.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "Instructions".
 */
public final class InstructionsCursor extends Cursor<Instructions> {
  private static final Instructions_.InstructionsIdGetter ID_GETTER = Instructions_.__ID_GETTER;

  private static final int __ID_instructionId = Instructions_.instructionId.id;
  private static final int __ID_name = Instructions_.name.id;
  private static final int __ID_instructions = Instructions_.instructions.id;

  public InstructionsCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Instructions_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(Instructions entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of this object within its box.
   */
  @Override
  public final long put(Instructions entity) {
    String name = entity.name;
    // Each string gets its property id only when it is non-null; id 0 tells the native call to
    // ignore that slot.
    int __id2 = name != null ? __ID_name : 0;
    String instructions = entity.instructions;
    int __id3 = instructions != null ? __ID_instructions : 0;

    Integer instructionId = entity.instructionId;
    int __id1 = instructionId != null ? __ID_instructionId : 0;

    // The strings fill the first two string slots and instructionId the first long slot. For
    // example, name null, text "x" and instructionId 3 send (0, null), (__ID_instructions, "x")
    // and (__ID_instructionId, 3L). The ternary avoids unboxing a null instructionId, and the
    // returned id is stored in entity.id.
    return entity.id = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
            __id2, name, __id3, instructions, 0, null, 0, null,
            __id1, __id1 != 0 ? instructionId.intValue() : 0L, 0, 0L,
            0, 0L, 0, 0,
            0, 0, 0, 0,
            0, 0.0F, 0, 0.0);
  }

  static final class Factory implements CursorFactory<Instructions> {
    @Override
    public Cursor<Instructions> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new InstructionsCursor(tx, cursor, boxStore);
    }
  }
}

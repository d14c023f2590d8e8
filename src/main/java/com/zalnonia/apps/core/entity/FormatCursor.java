/*
 * Writes Format objects into an ObjectBox store within a transaction. put passes each non-null
 * field to one native collect call as a pair of property id and value, then stores the returned id
 * on the object. Format_ supplies the id getter and the property ids, and the nested Factory is
 * what Format_ registers so that the store can create a cursor per transaction.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "Format".
 */
public final class FormatCursor extends Cursor<Format> {
  private static final Format_.FormatIdGetter ID_GETTER = Format_.__ID_GETTER;

  private static final int __ID_formatId = Format_.formatId.id;
  private static final int __ID_formatName = Format_.formatName.id;

  public FormatCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Format_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(Format entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of this object within its box.
   */
  @Override
  public final long put(Format entity) {
    String formatName = entity.formatName;
    // A property id of 0 marks a slot as unused, so a null formatName is left out of the write
    // rather than stored.
    int __id1 = formatName != null ? __ID_formatName : 0;

    Integer formatId = entity.formatId;
    int __id2 = formatId != null ? __ID_formatId : 0;

    // formatId goes into a long slot. The ternary skips intValue() when formatId is null, which
    // would otherwise throw NullPointerException, and sends 0 under id 0 instead. Assigning the
    // result to entity.id gives a new object its assigned id.
    return entity.id = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
            __id1, formatName, 0, null, 0, null, 0, null,
            __id2, __id2 != 0 ? formatId.intValue() : 0L, 0, 0L,
            0, 0L, 0, 0,
            0, 0, 0, 0,
            0, 0.0F, 0, 0.0);
  }

  static final class Factory implements CursorFactory<Format> {
    @Override
    public Cursor<Format> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new FormatCursor(tx, cursor, boxStore);
    }
  }
}

/*
 * Writes Hint objects into an ObjectBox store: put passes the body and the display order to one
 * native collect call as pairs of property id and value, and stores the returned id on the object.
 * Hint_ supplies the property ids and the id getter, and Factory builds a cursor per transaction.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "Hint".
 */
public final class HintCursor extends Cursor<Hint> {
  private static final Hint_.HintIdGetter ID_GETTER = Hint_.__ID_GETTER;

  private static final int __ID_displayOrder = Hint_.displayOrder.id;
  private static final int __ID_body = Hint_.body.id;

  public HintCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Hint_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(Hint entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of this object within its box.
   */
  @Override
  public final long put(Hint entity) {
    // body is private, so the getter is used; a null body gets property id 0 and is skipped by the
    // write.
    String body = entity.getBody();
    int __id2 = body != null ? __ID_body : 0;

    // displayOrder is a primitive int, so it is always sent with its real property id, and a value
    // of 0 is stored instead of skipped. It travels in a long slot. The returned id is assigned to
    // entity.id.
    return entity.id = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
            __id2, body, 0, null, 0, null, 0, null,
            __ID_displayOrder, entity.getDisplayOrder(), 0, 0L,
            0, 0L, 0, 0,
            0, 0, 0, 0,
            0, 0.0F, 0, 0.0);
  }

  static final class Factory implements CursorFactory<Hint> {
    @Override
    public Cursor<Hint> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new HintCursor(tx, cursor, boxStore);
    }
  }
}

/*
 * Writes Chapter objects into ObjectBox. put reads each stored field, pairs it with its property
 * id from Chapter_, and sends the values to the native cursor in two collect calls, then stores
 * the id the store returns on the entity. A null field gets id 0, which makes the collect call
 * skip that slot, so nothing is stored for it. Factory builds a cursor for a given transaction and
 * raw native cursor.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

@SuppressWarnings("unused")
public final class ChapterCursor extends Cursor<Chapter> {
  private static final Chapter_.ChapterIdGetter ID_GETTER = Chapter_.__ID_GETTER;

  private static final int __ID_goal = Chapter_.goal.id;

  private static final int __ID_exam = Chapter_.exam.id;

  private static final int __ID_subject = Chapter_.subject.id;

  private static final int __ID_unit = Chapter_.unit.id;

  private static final int __ID_chapterId = Chapter_.chapterId.id;

  private static final int __ID_chapterName = Chapter_.chapterName.id;

  private static final int __ID_chapterXPath = Chapter_.chapterXPath.id;

  public ChapterCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
    super(tx, rawCursor, Chapter_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(Chapter entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(Chapter entity) {
    String goal = entity.goal;
    int __id1 = goal != null ? __ID_goal : 0;
    String exam = entity.exam;
    int __id2 = exam != null ? __ID_exam : 0;
    String subject = entity.subject;
    int __id3 = subject != null ? __ID_subject : 0;
    String unit = entity.unit;
    int __id4 = unit != null ? __ID_unit : 0;
    // The first four strings are collected ahead; the second call finishes the put and yields the id.
    collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, goal, __id2, exam, __id3, subject, __id4, unit);
    String chapterName = entity.chapterName;
    int __id5 = chapterName != null ? __ID_chapterName : 0;
    String chapterXPath = entity.chapterXPath;
    int __id6 = chapterXPath != null ? __ID_chapterXPath : 0;
    Long chapterId = entity.chapterId;
    int __id7 = chapterId != null ? __ID_chapterId : 0;
    // The first call passed 0 as the key because only the completing call takes the key, which is
    // entity.id. Unused slots are padded with id 0 and zero values. chapterId goes into the first
    // long slot and is unboxed only when non-null, so a null Long never throws.
    return entity.id = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, __id5, chapterName, __id6, chapterXPath, 0, null, 0, null, __id7, __id7 != 0 ? chapterId : 0, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
  }

  static final class Factory implements CursorFactory<Chapter> {
    @Override
    public Cursor<Chapter> createCursor(Transaction tx, long rawCursor, BoxStore boxStore) {
      return new ChapterCursor(tx, rawCursor, boxStore);
    }
  }
}

/*
 * Gives ObjectBox the metadata for Chapter: store and entity name, entity id 23, the class, the
 * cursor factory that ChapterCursor comes from, an id getter, and one Property per stored field.
 * ChapterCursor reads the .id of these Property constants to label each value it writes, so a
 * model id here is the label that value carries on every put. The interface methods return the
 * shared static constants.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Chapter_ implements EntityInfo<Chapter> {
  public static final String __DB_NAME = "Chapter";

  public static final int __ENTITY_ID = 23;

  public static final String __ENTITY_NAME = "Chapter";

  public static final Class<Chapter> __ENTITY_CLASS = Chapter.class;

  public static final CursorFactory<Chapter> __CURSOR_FACTORY = new ChapterCursor.Factory();

  static final ChapterIdGetter __ID_GETTER = new ChapterIdGetter();

  /**
   * Built before the Property fields, which take it as their entity. Static fields initialize in
   * textual order, so placed later it would be null for them.
   */
  public static final Chapter_ __INSTANCE = new Chapter_();

  /**
   * Ordinal 0 with model id 18. Ordinals follow array order, while the model ids here are 18, 10
   * to 13, 6, 16 and 17, so the cursor must use .id and not the ordinal.
   */
  public static final Property<Chapter> id = new Property<Chapter>(__INSTANCE, 0, 18, long.class, "id", true, "id");

  public static final Property<Chapter> goal = new Property<Chapter>(__INSTANCE, 1, 10, String.class, "goal");

  public static final Property<Chapter> exam = new Property<Chapter>(__INSTANCE, 2, 11, String.class, "exam");

  public static final Property<Chapter> subject = new Property<Chapter>(__INSTANCE, 3, 12, String.class, "subject");

  public static final Property<Chapter> unit = new Property<Chapter>(__INSTANCE, 4, 13, String.class, "unit");

  /**
   * Long rather than long, so a null chapterId can be skipped on write; the column name is
   * chapter_id.
   */
  public static final Property<Chapter> chapterId = new Property<Chapter>(__INSTANCE, 5, 6, Long.class, "chapterId", false, "chapter_id");

  public static final Property<Chapter> chapterName = new Property<Chapter>(__INSTANCE, 6, 16, String.class, "chapterName", false, "chapter_name");

  public static final Property<Chapter> chapterXPath = new Property<Chapter>(__INSTANCE, 7, 17, String.class, "chapterXPath", false, "chapter_xpath");

  /**
   * Lists the eight properties in ordinal order. It has to follow them in the file, or the entries
   * would be null.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Chapter>[] __ALL_PROPERTIES = new Property[] {
      id,
      goal,
      exam,
      subject,
      unit,
      chapterId,
      chapterName,
      chapterXPath
  };

  public static final Property<Chapter> __ID_PROPERTY = id;

  @Override
  public Property<Chapter>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public CursorFactory<Chapter> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<Chapter> getIdGetter() {
    return __ID_GETTER;
  }

  public Property<Chapter> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<Chapter> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  static final class ChapterIdGetter implements IdGetter<Chapter> {
    @Override
    public long getId(Chapter object) {
      return object.id;
    }
  }
}

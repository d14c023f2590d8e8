/*
 * Describes the Attempt entity to ObjectBox: its store name, entity id, entity class, the cursor
 * factory used for writes, how to read an object's id, and one Property per stored field. Each
 * Property carries an ordinal (its position in __ALL_PROPERTIES), a model id, a Java type, a field
 * name and, where given, a stored column name, so queries built from these constants address the
 * right column. The interface getters hand back the static constants, so all callers share one set
 * of metadata.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class Attempt_ implements EntityInfo<Attempt> {
  public static final String __DB_NAME = "Attempt";

  /**
   * Entity id that pairs this class with its entry in the store's model.
   */
  public static final int __ENTITY_ID = 13;

  public static final String __ENTITY_NAME = "Attempt";

  public static final Class<Attempt> __ENTITY_CLASS = Attempt.class;

  public static final CursorFactory<Attempt> __CURSOR_FACTORY = new AttemptCursor.Factory();

  static final AttemptIdGetter __ID_GETTER = new AttemptIdGetter();

  /**
   * Created before any Property below because each Property takes __INSTANCE as its entity. Java
   * runs static initializers in textual order, so moving this line below them would hand every
   * Property a null entity.
   */
  public static final Attempt_ __INSTANCE = new Attempt_();

  /**
   * Ordinal 0, model id 1, primitive long. The true flag marks it as the object id, and the
   * seven-argument form also names the stored column, here "id".
   */
  public static final Property<Attempt> id = new Property<Attempt>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * The five-argument form gives no id flag and no separate column name.
   */
  public static final Property<Attempt> type = new Property<Attempt>(__INSTANCE, 1, 2, String.class, "type");

  /**
   * Field xPath is stored under the column name xpath. The camel-case fields that follow likewise
   * map to snake_case column names, so the field name and the column name differ.
   */
  public static final Property<Attempt> xPath = new Property<Attempt>(__INSTANCE, 2, 3, String.class, "xPath", false, "xpath");

  public static final Property<Attempt> testId = new Property<Attempt>(__INSTANCE, 3, 4, Integer.class, "testId", false, "test_id");

  public static final Property<Attempt> practiceId = new Property<Attempt>(__INSTANCE, 4, 5, Integer.class, "practiceId", false, "practice_id");

  public static final Property<Attempt> testPracticeVersion = new Property<Attempt>(__INSTANCE, 5, 6, Integer.class, "testPracticeVersion", false, "test_practice_version");

  /**
   * Ordinal 6 pairs with model id 9. Ordinals run without gaps to match array positions, while
   * model ids here skip 7 and 8, so the two numbers are not interchangeable.
   */
  public static final Property<Attempt> questionCode = new Property<Attempt>(__INSTANCE, 6, 9, String.class, "questionCode", false, "question_code");

  public static final Property<Attempt> questionVersion = new Property<Attempt>(__INSTANCE, 7, 10, Integer.class, "questionVersion", false, "question_version");

  public static final Property<Attempt> locale = new Property<Attempt>(__INSTANCE, 8, 11, String.class, "locale");

  public static final Property<Attempt> sectionId = new Property<Attempt>(__INSTANCE, 9, 12, Integer.class, "sectionId", false, "section_id");

  public static final Property<Attempt> sectionName = new Property<Attempt>(__INSTANCE, 10, 13, String.class, "sectionName", false, "section_name");

  public static final Property<Attempt> questionSequence = new Property<Attempt>(__INSTANCE, 11, 14, Integer.class, "questionSequence", false, "question_sequence");

  public static final Property<Attempt> sectionSequence = new Property<Attempt>(__INSTANCE, 12, 15, Integer.class, "sectionSequence", false, "section_sequence");

  public static final Property<Attempt> status = new Property<Attempt>(__INSTANCE, 13, 16, String.class, "status");

  public static final Property<Attempt> answer = new Property<Attempt>(__INSTANCE, 14, 17, String.class, "answer");

  public static final Property<Attempt> markedForReview = new Property<Attempt>(__INSTANCE, 15, 18, Boolean.class, "markedForReview", false, "marked_for_review");

  public static final Property<Attempt> correctness = new Property<Attempt>(__INSTANCE, 16, 19, Integer.class, "correctness");

  public static final Property<Attempt> marks = new Property<Attempt>(__INSTANCE, 17, 20, Double.class, "marks");

  public static final Property<Attempt> timeSpent = new Property<Attempt>(__INSTANCE, 18, 21, Double.class, "timeSpent", false, "time_spent");

  public static final Property<Attempt> idealTime = new Property<Attempt>(__INSTANCE, 19, 22, Integer.class, "idealTime", false, "ideal_time");

  public static final Property<Attempt> fastness = new Property<Attempt>(__INSTANCE, 20, 23, Integer.class, "fastness");

  public static final Property<Attempt> timeliness = new Property<Attempt>(__INSTANCE, 21, 24, Integer.class, "timeliness");

  public static final Property<Attempt> badge = new Property<Attempt>(__INSTANCE, 22, 25, String.class, "badge");

  public static final Property<Attempt> difficultyLevel = new Property<Attempt>(__INSTANCE, 23, 26, Integer.class, "difficultyLevel", false, "difficulty_level");

  public static final Property<Attempt> skillType = new Property<Attempt>(__INSTANCE, 24, 27, String.class, "skillType", false, "skill_type");

  /**
   * Boxed types such as Long here let the field hold null, unlike the primitive long id.
   */
  public static final Property<Attempt> sessionId = new Property<Attempt>(__INSTANCE, 25, 28, Long.class, "sessionId", false, "session_id");

  public static final Property<Attempt> sessionSequence = new Property<Attempt>(__INSTANCE, 26, 29, Integer.class, "sessionSequence", false, "session_sequence");

  public static final Property<Attempt> visitCount = new Property<Attempt>(__INSTANCE, 27, 30, Integer.class, "visitCount", false, "visit_count");

  public static final Property<Attempt> answeredIn = new Property<Attempt>(__INSTANCE, 28, 31, Integer.class, "answeredIn", false, "answered_in");

  public static final Property<Attempt> fLook = new Property<Attempt>(__INSTANCE, 29, 32, Double.class, "fLook", false, "f_look");

  public static final Property<Attempt> lLook = new Property<Attempt>(__INSTANCE, 30, 33, Double.class, "lLook", false, "l_look");

  public static final Property<Attempt> fSave = new Property<Attempt>(__INSTANCE, 31, 34, Double.class, "fSave", false, "f_save");

  public static final Property<Attempt> lSave = new Property<Attempt>(__INSTANCE, 32, 35, Double.class, "lSave", false, "l_save");

  /**
   * Field createAt maps to the column created_at, which differs from the field name by more than
   * the snake_case change.
   */
  public static final Property<Attempt> createAt = new Property<Attempt>(__INSTANCE, 33, 36, String.class, "createAt", false, "created_at");

  public static final Property<Attempt> updatedAt = new Property<Attempt>(__INSTANCE, 34, 37, String.class, "updatedAt", false, "updated_at");

  /**
   * Lists all 35 properties in ordinal order, from id at ordinal 0 to updatedAt at ordinal 34. It
   * has to come after the fields it lists, or it would hold nulls. A generic array cannot be
   * created with its type argument, so a raw array is used and the unchecked warning is silenced.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Attempt>[] __ALL_PROPERTIES = new Property[] {
      id,
      type,
      xPath,
      testId,
      practiceId,
      testPracticeVersion,
      questionCode,
      questionVersion,
      locale,
      sectionId,
      sectionName,
      questionSequence,
      sectionSequence,
      status,
      answer,
      markedForReview,
      correctness,
      marks,
      timeSpent,
      idealTime,
      fastness,
      timeliness,
      badge,
      difficultyLevel,
      skillType,
      sessionId,
      sessionSequence,
      visitCount,
      answeredIn,
      fLook,
      lLook,
      fSave,
      lSave,
      createAt,
      updatedAt
  };

  /**
   * Same object as id, exposed under the name the id lookups use.
   */
  public static final Property<Attempt> __ID_PROPERTY = id;

  @Override
  public Property<Attempt>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public CursorFactory<Attempt> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public IdGetter<Attempt> getIdGetter() {
    return __ID_GETTER;
  }

  public Property<Attempt> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Class<Attempt> getEntityClass() {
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

  /**
   * Reads the id straight from the field. It is 0 for an object not yet stored, and a null object
   * throws NullPointerException.
   */
  static final class AttemptIdGetter implements IdGetter<Attempt> {
    @Override
    public long getId(Attempt object) {
      return object.id;
    }
  }
}

/*
 * Assigns the given DataManager straight to QuestionsFragment's questionRepository field,
 * replacing whatever was there before.
 */
package com.zalnonia.apps.core.fragments;

import app.testdata.DataManager;

public final class QuestionsFragmentSetter {
  public static void setQuestionsData(QuestionsFragment target,
      DataManager questionRepository) {
    target.questionRepository = questionRepository;
  }
}

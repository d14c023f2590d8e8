/*
 * Assigns the given DataManager straight to SolutionFragment's questionRepository field, replacing
 * whatever was there before.
 */
package com.zalnonia.apps.core.fragments;

import app.testdata.DataManager;

public final class SolutionFragmentSetter {
  public static void setSolutionData(SolutionFragment target,
      DataManager questionRepository) {
    target.questionRepository = questionRepository;
  }
}

/*
 * Assigns the given DataManager straight to ChapterWiseAnalysisFragment's dataManager field,
 * replacing any earlier value.
 */
package com.zalnonia.apps.core.fragments;

import app.testdata.DataManager;

public final class ChapterWiseAnalysisFragmentSetter {
  public static void setAnalysisData(ChapterWiseAnalysisFragment target, DataManager dataManager) {
    target.dataManager = dataManager;
  }
}

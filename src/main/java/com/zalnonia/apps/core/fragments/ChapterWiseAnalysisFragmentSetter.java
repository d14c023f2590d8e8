package com.zalnonia.apps.core.fragments;

import app.testdata.DataManager;

public final class ChapterWiseAnalysisFragmentSetter {
  /**
   * Sets the fragment's tracker field; a null target throws.
   */
  public static void setAnalysisData(ChapterWiseAnalysisFragment target, DataManager tracker) {
    target.tracker = tracker;
  }
}

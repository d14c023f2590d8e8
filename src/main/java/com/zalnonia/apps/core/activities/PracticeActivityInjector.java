package com.zalnonia.apps.core.activities;

import app.testdata.DataManager;

public final class PracticeActivityInjector {
  /**
   * Stores dataManager as is, with no null check.
   */
  public static void inject(PracticeActivity instance, DataManager dataManager) {
    instance.practiceRepository = dataManager;
  }
}

package com.zalnonia.apps.core.activities;

import app.testdata.DataManager;

public final class FeedbackActivityInjector {
  /**
   * Stores dataManager as is, with no null check.
   */
  public static void inject(FeedbackActivity instance, DataManager dataManager) {
    instance.dataRepository = dataManager;
  }
}

package com.zalnonia.apps.core.activities;

import app.testdata.DataManager;

public final class FeedbackDashboardActivityInjector {
  /**
   * Stores dataManager as is, with no null check.
   */
  public static void inject(FeedbackDashboardActivity instance, DataManager dataManager) {
    instance.dataRepository = dataManager;
  }
}

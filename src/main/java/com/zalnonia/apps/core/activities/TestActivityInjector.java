package com.zalnonia.apps.core.activities;

import app.testdata.DataManager;

public final class TestActivityInjector {
  /**
   * Stores dataManager as is, with no null check.
   */
  public static void inject(TestActivity instance, DataManager dataManager) {
    instance.testRepository = dataManager;
  }
}

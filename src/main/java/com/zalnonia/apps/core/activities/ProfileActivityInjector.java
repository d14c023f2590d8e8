package com.zalnonia.apps.core.activities;

import app.testdata.DataManager;

public final class ProfileActivityInjector {
  /**
   * Stores dataManager as is, with no null check.
   */
  public static void inject(ProfileActivity instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }
}

package com.zalnonia.apps.core.activities;

import app.testdata.DataManager;

public final class ProfileActivityNtaInjector {
  /**
   * Stores dataManager as is, with no null check.
   */
  public static void inject(ProfileActivityNTA instance, DataManager dataManager) {
    instance.dataStore = dataManager;
  }
}

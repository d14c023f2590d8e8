package com.zalnonia.apps.core.activities;

import app.testdata.DataManager;

public final class NotificationsActivityInjector {
  /**
   * Stores dataManager as is, with no null check.
   */
  public static void inject(NotificationsActivity instance, DataManager dataManager) {
    instance.notificationStore = dataManager;
  }
}

/*
 * Assigns the given DataManager to a NotificationService's dataManager field, overwriting any
 * earlier value.
 */
package com.zalnonia.apps.core.services;

import app.testdata.DataManager;

public final class NotificationServiceInjector {
  public static void injectDataManager(NotificationService instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }
}

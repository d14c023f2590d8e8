/*
 * Assigns the given DataManager to a NotificationWorker's repository field, overwriting any
 * earlier value.
 */
package com.zalnonia.apps.core.services;

import app.testdata.DataManager;

public final class NotificationWorkerInjector {
  public static void injectDataManager(NotificationWorker instance, DataManager dataManager) {
    instance.repository = dataManager;
  }
}

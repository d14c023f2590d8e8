/*
 * Assigns the given DataManager to a DownloadTestService's dataStore field, overwriting any
 * earlier value.
 */
package com.zalnonia.apps.core.services;

import app.testdata.DataManager;

public final class DownloadTestServiceInjector {
  public static void injectDataManager(DownloadTestService instance, DataManager dataManager) {
    instance.dataStore = dataManager;
  }
}

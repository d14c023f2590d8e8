/*
 * Assigns the given DataManager to a DownloadPracticeJob's dataStore field, overwriting any
 * earlier value.
 */
package com.zalnonia.apps.core.services;

import app.testdata.DataManager;

public final class DownloadPracticeJobInjector {
  public static void injectDataManager(DownloadPracticeJob instance, DataManager dataManager) {
    instance.dataStore = dataManager;
  }
}

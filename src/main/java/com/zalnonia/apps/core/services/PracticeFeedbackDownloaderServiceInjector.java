/*
 * Assigns the given DataManager to a PracticeFeedbackDownloaderService's database field,
 * overwriting any earlier value.
 */
package com.zalnonia.apps.core.services;

import app.testdata.DataManager;

public final class PracticeFeedbackDownloaderServiceInjector {
  public static void injectDataManager(PracticeFeedbackDownloaderService instance,
      DataManager dataManager) {
    instance.database = dataManager;
  }
}

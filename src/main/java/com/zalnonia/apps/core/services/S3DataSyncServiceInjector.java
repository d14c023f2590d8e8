/*
 * Assigns the given DataManager to an S3DataSyncService's database field, overwriting any earlier
 * value.
 */
package com.zalnonia.apps.core.services;

import app.testdata.DataManager;

public final class S3DataSyncServiceInjector {
  public static void injectDataManager(S3DataSyncService instance, DataManager dataManager) {
    instance.database = dataManager;
  }
}

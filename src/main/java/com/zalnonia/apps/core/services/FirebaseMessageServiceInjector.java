/*
 * Assigns the given DataManager to a FirebaseMessageService's database field, overwriting any
 * earlier value.
 */
package com.zalnonia.apps.core.services;

import app.testdata.DataManager;

public final class FirebaseMessageServiceInjector {
  public static void injectDataManager(FirebaseMessageService instance, DataManager dataManager) {
    instance.database = dataManager;
  }
}

/*
 * Assigns the given DataManager to a GetPackDataService's repository field, overwriting any
 * earlier value.
 */
package com.zalnonia.apps.core.services;

import app.testdata.DataManager;

public final class GetPackDataServiceInjector {
  public static void injectDataManager(GetPackDataService instance, DataManager dataManager) {
    instance.repository = dataManager;
  }
}

/*
 * Assigns the given DataManager to a MigrationService's database field, overwriting any earlier
 * value.
 */
package com.zalnonia.apps.core.services;

import app.testdata.DataManager;

public final class MigrationServiceInjector {
  public static void injectDataManager(MigrationService instance, DataManager database) {
    instance.database = database;
  }
}

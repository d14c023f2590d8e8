/*
 * Assigns the given DataManager to a MigrationActivity's dataManager field from outside the
 * activity itself.
 */
package com.zalnonia.app.activities;

import app.testdata.DataManager;

public final class MigrationActivityInjector {
  public static void setDependency(MigrationActivity migrationActivity,
      DataManager dataManager) {
    migrationActivity.dataManager = dataManager;
  }
}

/*
 * Assigns the given DataManager to a LoginActivity's dataManager field from outside the activity.
 */
package com.zalnonia.app.activities;

import app.testdata.DataManager;

public final class LoginActivityInjector {
  public static void setDependency(LoginActivity loginActivity, DataManager dataManager) {
    loginActivity.dataManager = dataManager;
  }
}

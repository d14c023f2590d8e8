/*
 * Assigns the given DataManager to a SplashActivity's dataManager field from outside the activity.
 */
package com.zalnonia.app.activities;

import app.testdata.DataManager;

public final class SplashActivityInjector {
  public static void setDependency(SplashActivity splashActivity, DataManager dataManager) {
    splashActivity.dataManager = dataManager;
  }
}

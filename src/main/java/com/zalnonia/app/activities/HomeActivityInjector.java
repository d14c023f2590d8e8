/*
 * Assigns the given DataManager to a HomeActivity's dataRepository field from outside the
 * activity.
 */
package com.zalnonia.app.activities;

import app.testdata.DataManager;

public final class HomeActivityInjector {
  public static void setDependency(HomeActivity homeActivity, DataManager dataRepository) {
    homeActivity.dataRepository = dataRepository;
  }
}

/*
 * Assigns the given DataManager straight to FeedbackDashboardFragment's database field, replacing
 * any earlier value.
 */
package com.zalnonia.apps.core.fragments;

import app.testdata.DataManager;

public final class FeedbackDashboardFragmentSetter {
  public static void setFeedbackData(FeedbackDashboardFragment target, DataManager database) {
    target.database = database;
  }
}

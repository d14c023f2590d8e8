/*
 * Assigns the given DataManager straight to PracticeSummaryFragment's dataManager field, replacing
 * any earlier value.
 */
package com.zalnonia.apps.core.fragments;

import app.testdata.DataManager;

public final class PracticeSummaryFragmentSetter {
  public static void setSummaryData(PracticeSummaryFragment target, DataManager dataManager) {
    target.dataManager = dataManager;
  }
}

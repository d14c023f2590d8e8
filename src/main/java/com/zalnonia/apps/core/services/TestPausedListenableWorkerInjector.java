package com.zalnonia.apps.core.services;

import app.testdata.DataManager;

public final class TestPausedListenableWorkerInjector {
  /**
   * Sets the worker's dataManager, which startWork() uses to look up the test.
   */
  public static void injectDataManager(TestPausedListenableWorker instance,
      DataManager dataManager) {
    instance.dataManager = dataManager;
  }
}

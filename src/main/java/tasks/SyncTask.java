package tasks;

import app.testdata.DataManager;

/**
 * Injected by the app component, which hands it the DataManager; nothing else in the app uses it
 * yet.
 */
public class SyncTask {

    DataManager dataManager;
}

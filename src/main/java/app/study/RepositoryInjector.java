/*
 * Lets code outside UnitsFragment set its package-visible studyRepository field to a given
 * DataManager.
 */
package app.study;

import app.testdata.DataManager;

public final class RepositoryInjector {
    public static void setRepository(UnitsFragment fragment, DataManager repository) {
        fragment.studyRepository = repository;
    }
}

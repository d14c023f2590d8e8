/*
 * Sets the package-visible repository field of a StudyUnitsFragment to a given DataManager.
 */
package app.study;

import app.testdata.DataManager;

public final class StudyRepositoryInjector {
    public static void setRepository(StudyUnitsFragment fragment, DataManager repository) {
        fragment.repository = repository;
    }
}

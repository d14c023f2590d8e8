package app.study;

import app.testdata.DataManager;

/**
 * App data injector
 */
public final class SectionRepositoryInjector {

    /**
     * Inject data repository class
     *
     * @param sectionsFragment instance to inject
     * @param repository    {@link DataManager} repository
     */
    public static void injectRepository(final GovernmentSignUpFragment sectionsFragment,
                                        final DataManager repository) {
        // Writes dataManager of the given fragment directly, so that field must be visible within
        // app.study.
        sectionsFragment.dataManager = repository;
    }

}

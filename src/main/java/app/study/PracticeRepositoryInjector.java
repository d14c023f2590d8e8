package app.study;

import app.testdata.DataManager;

/**
 * App data injector
 */
public final class PracticeRepositoryInjector {

    /**
     * Inject data repository class
     *
     * @param signUpFragment2 instance to inject
     * @param repository    {@link DataManager} repository
     */
    public static void injectRepository(final SignUpFragment2 signUpFragment2,
                                        final DataManager repository) {
        // Writes dataManager of the given fragment directly, so that field must be visible within
        // app.study.
        signUpFragment2.dataManager = repository;
    }

}

package app.study;

import app.testdata.DataManager;

/**
 * App data injector
 */
public final class LoaderRepositoryInjector {

    /**
     * Inject data repository class
     *
     * @param signUpFragment instance to inject
     * @param repository    {@link DataManager} repository
     */
    public static void injectRepository(final SignUpFragment signUpFragment,
                                        final DataManager repository) {
        // Writes dataManager of the given fragment directly, so that field must be visible within
        // app.study.
        signUpFragment.dataManager = repository;
    }

}

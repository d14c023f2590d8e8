package app.study;

import app.testdata.DataManager;

/**
 * App data injector
 */
public final class PracticeHomeInjector {

    /**
     * Inject data repository class
     *
     * @param practiceHomeFragment2 instance to inject
     * @param repository    {@link DataManager} repository
     */
    public static void injectRepository(final PracticeHomeFragment2 practiceHomeFragment2,
                                        final DataManager repository) {
        // Sets the package-visible repository field directly, before the fragment loads practices.
        practiceHomeFragment2.repository = repository;
    }

}

/*
 * Sets the DataManager field that PracticeHomeFragment reads its assignment practices from.
 */
package app.study;

import app.testdata.DataManager;

public final class PracticeHomeFragmentInjector {
    public static void setPracticeRepository(PracticeHomeFragment instance,
                                             DataManager practiceRepository) {
        instance.practiceRepository = practiceRepository;
    }

}

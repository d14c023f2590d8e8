/*
 * Lets code outside the app component set the fragment's DataManager.
 */
package app.practice;

import app.testdata.DataManager;

public final class PracticeFragmentUtil {
    public static void setService(PracticeFragment2 instance, DataManager service) {
        instance.service = service;
    }
}

/*
 * Lets package code give a PracticeAdapter2 its package-private controller from outside.
 */
package app.practice.ui;

import app.testdata.DataManager;

public final class PracticeAdapterBinder2 {
    public static void attachController(PracticeAdapter2 inst,
                                        DataManager controller) {
        inst.controller = controller;
    }
}

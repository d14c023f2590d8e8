/*
 * Assigns a DataManager to a fragment's package-visible analysisData field.
 */
package app.practice;

import app.testdata.DataManager;

public final class AnalysisDataSetter {
    public static void setAnalysisData(TestAnalysisFragment fragment, DataManager data) {
        fragment.analysisData = data;
    }
}

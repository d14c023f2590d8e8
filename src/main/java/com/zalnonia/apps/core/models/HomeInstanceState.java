/*
 * Stores the home screen's tab, test-section and practice-section indexes, fixed at construction
 * with no setters and no range checks.
 */
package com.zalnonia.apps.core.models;

public class HomeInstanceState {
    private int tabIndex;
    private int testSectionIndex;
    private int practiceSectionIndex;

    public HomeInstanceState(int tabIndex, int testSectionIndex, int practiceSectionIndex) {
        this.tabIndex = tabIndex;
        this.testSectionIndex = testSectionIndex;
        this.practiceSectionIndex = practiceSectionIndex;
    }

    public int getPracticeSectionIndex() {
        return practiceSectionIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getTestSectionIndex() {
        return testSectionIndex;
    }
}

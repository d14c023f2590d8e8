/*
 * Defines the five home tabs, each with a value, a display label and a priority. getList returns
 * them ordered by that priority.
 */
package com.zalnonia.apps.core.enums;

import java.util.ArrayList;
import java.util.List;

public enum TabConstants {
    TEST_ENABLED("test_enabled", "TEST", "TEST", 1),
    PRACTICE_ENABLED("practice_enabled", "PRACTICE", "PRACTICE", 2),
    VIDEOS_ENABLED("videos_enabled", "VIDEOS", "VIDEOS", 3),
    STUDY_ENABLED("study_enabled", "STUDY", "STUDY", 4),
    /**
     * Shares tab value STUDY with STUDY_ENABLED but shows the label LEARN.
     */
    LEARN_ENABLED("learn_enabled", "STUDY", "LEARN", 5);

    private String tabValue;
    private String tabDisplayValue;
    private int priority;

    /**
     * Constructor
     *
     * @param key
     * @param value
     */
    TabConstants(String key, String value, String tabDisplayValue, int position) {
        this.tabValue = value;
        this.tabDisplayValue = tabDisplayValue;
        this.priority = position;
    }

    /**
     * Get values for ordered tabs
     *
     * @return tabs ordered by priority
     */
    public static List<TabConstants> getList() {
        List<TabConstants> values = new ArrayList<>();
        for (TabConstants tabConstants : TabConstants.values()) {
            // Inserting at priority minus one works only because declaration order already matches
            // priorities 1 to 5, so each index equals the list's current size. A gap in the
            // priorities would make add throw IndexOutOfBoundsException.
            values.add(tabConstants.getPriority() - 1, tabConstants);
        }
        return values;
    }

    public int getPriority() {
        return priority;
    }

    public String getTabDisplayValue() {
        return tabDisplayValue;
    }

    public String getTabValue() {
        return tabValue;
    }

}

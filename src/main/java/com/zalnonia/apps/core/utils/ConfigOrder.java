/*
 * Wraps an ordered list of section names and a map from section name to its ordered sub-items, and
 * flattens them into page lists. The pager methods walk configList in order, expand each known
 * section through getSubConfigList, and keep only sub-items whose Configuration boolean property
 * is true; other sections are dropped. getConfigList and getSubConfigList return null instead of
 * an empty list.
 */
package com.zalnonia.apps.core.utils;

import com.zalnonia.apps.core.context.Configuration;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigOrder {
    private ArrayList<String> configList;
    private HashMap<String, ArrayList<String>> subSequenceOrder;

    /**
     * Keeps the given references without copying; the raw map is expected to hold string lists.
     */
    ConfigOrder(ArrayList<String> orderedConfigList, HashMap subSequenceOrderTable) {
        configList = orderedConfigList;
        subSequenceOrder = subSequenceOrderTable;
    }

    public ArrayList<String> getConfigList() {
        if (configList == null || configList.isEmpty()) {
            return null;
        } else {
            return configList;
        }

    }

    /**
     * Example: configList [test_strategy, score_time_analyze] with test_strategy→[a, b] and
     * score_time_analyze→[c], where a and c are enabled, gives [a, c]. Each listed known section
     * must have a non-empty sub-list, since the result of getSubConfigList is iterated without a
     * null check.
     */
    public ArrayList<String> getConfigListForPager() {
        if (configList == null || configList.isEmpty()) {
            return null;
        } else {
            ArrayList<String> configListUpdated = new ArrayList<>();
            for (String item : configList) {
                switch (item) {
                    case "score_time_analyze":
                        for (String subSequence : getSubConfigList("score_time_analyze")) {
                            if (Configuration.getPropertyBoolean(subSequence)) {
                                configListUpdated.add(subSequence);
                            }
                        }
                        break;
                    case "test_strategy":
                        for (String subSequence : getSubConfigList("test_strategy")) {
                            if (Configuration.getPropertyBoolean(subSequence)) {
                                configListUpdated.add(subSequence);
                            }
                        }
                        break;
                }
            }
            return configListUpdated;
        }
    }

    /**
     * Same as getConfigListForPager, and also expands solution_wise into its enabled sub-items.
     */
    public ArrayList<String> getConfigListForPagerWithQFA() {
        if (configList == null || configList.isEmpty()) {
            return null;
        } else {
            ArrayList<String> configListUpdated = new ArrayList<>();
            for (String item : configList) {
                switch (item) {
                    case "score_time_analyze":
                        for (String subSequence : getSubConfigList("score_time_analyze")) {
                            if (Configuration.getPropertyBoolean(subSequence)) {
                                configListUpdated.add(subSequence);
                            }
                        }
                        break;
                    case "test_strategy":
                        for (String subSequence : getSubConfigList("test_strategy")) {
                            if (Configuration.getPropertyBoolean(subSequence)) {
                                configListUpdated.add(subSequence);
                            }
                        }
                        break;
                    case "solution_wise":
                        for (String subSequence : getSubConfigList("solution_wise")) {
                            if (Configuration.getPropertyBoolean(subSequence)) {
                                configListUpdated.add(subSequence);
                            }
                        }
                        break;
                }
            }
            return configListUpdated;
        }
    }

    public ArrayList<String> getSubConfigList(String configName) {
        // A missing key and an empty list both give null.
        ArrayList<String> subSequenceList = subSequenceOrder.get(configName);
        if (subSequenceList == null || subSequenceList.isEmpty()) {
            return null;
        } else {
            return subSequenceList;
        }
    }
}

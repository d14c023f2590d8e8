/*
 * Holds one ordered list of result-screen keys plus named sub-lists, and expands that list into
 * the keys to show. Group keys in the main list are replaced by the entries of their sub-list that
 * AppConfig.isFeatureEnabled accepts, and all other keys are dropped from the expanded lists. A
 * null or empty main list or sub-list is reported as null.
 */
package app.api;

import com.zalnonia.apps.core.context.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class SequenceList {
    private ArrayList<String> items;
    private HashMap<String, ArrayList<String>> subSequences;

    /**
     * Keeps the given list and map as they are, without copying; the raw HashMap is expected to
     * map keys to string lists.
     */
    SequenceList(ArrayList<String> items, HashMap subSequences) {
        this.items = items;
        this.subSequences = subSequences;
    }

    public ArrayList<String> getItems() {
        if (items != null && !items.isEmpty())
            return items;

        return null;
    }

    /**
     * Only "test_strategy" and "score_time_analyze" expand; other keys, "solution_wise" included,
     * add nothing. Example: items ["summary", "test_strategy"] with test_strategy mapped to ["a",
     * "b"] and only "a" enabled gives ["a"]. The result can be empty even when items is not.
     */
    public ArrayList<String> getFilteredItems() {
        if (items != null && !items.isEmpty()) {
            ArrayList<String> tempItems = new ArrayList<String>();
            for (String item : items) {
                switch (item) {
                    case "test_strategy":
                        ArrayList<String> strategyItems = getSubSequence("test_strategy");
                        if (strategyItems == null) break;
                        for (String subItem : strategyItems) {
                            if (AppConfig.isFeatureEnabled(subItem)) {
                                tempItems.add(subItem);
                            }
                        }
                        break;
                    case "score_time_analyze":
                        ArrayList<String> scoreTimeItems = getSubSequence("score_time_analyze");
                        if (scoreTimeItems == null) break;
                        for (String subItem : scoreTimeItems) {
                            if (AppConfig.isFeatureEnabled(subItem)) {
                                tempItems.add(subItem);
                            }
                        }
                        break;
                }
            }
            return tempItems;
        }

        return null;
    }


    /**
     * Like getFilteredItems, but also expands "solution_wise". A group key listed twice in items
     * is expanded twice, so its entries repeat.
     */
    public ArrayList<String> getAllowedItems() {
        if (items != null && !items.isEmpty()) {
            ArrayList<String> tempItems = new ArrayList<String>();
            for (String item : items) {
                switch (item) {
                    case "solution_wise":
                        ArrayList<String> solutionItems = getSubSequence("solution_wise");
                        if (solutionItems == null) break;
                        for (String subItem : solutionItems) {
                            if (AppConfig.isFeatureEnabled(subItem)) {
                                tempItems.add(subItem);
                            }
                        }
                        break;
                    case "test_strategy":
                        ArrayList<String> strategyItems = getSubSequence("test_strategy");
                        if (strategyItems == null) break;
                        for (String subItem : strategyItems) {
                            if (AppConfig.isFeatureEnabled(subItem)) {
                                tempItems.add(subItem);
                            }
                        }
                        break;
                    case "score_time_analyze":
                        ArrayList<String> scoreTimeItems = getSubSequence("score_time_analyze");
                        if (scoreTimeItems == null) break;
                        for (String subItem : scoreTimeItems) {
                            if (AppConfig.isFeatureEnabled(subItem)) {
                                tempItems.add(subItem);
                            }
                        }
                        break;
                }
            }
            return tempItems;
        }

        return null;
    }

    /**
     * subSequences must not be null; a missing or empty sub-list gives null.
     */
    public ArrayList<String> getSubSequence(String key) {
        ArrayList<String> subSequence = subSequences.get(key);
        if (subSequence != null && !subSequence.isEmpty())
            return subSequence;

        return null;
    }
    /** The feedback pages: the same list as getFilteredItems. */
    public ArrayList<String> getSectionKeys() {
        return getFilteredItems();
    }

    /** The whole navigation order: the same list as getAllowedItems. */
    public ArrayList<String> getFallbackKeys() {
        return getAllowedItems();
    }

    /** The tabs that open in the feedback pager: the same list as getFilteredItems. */
    public ArrayList<String> getAllowedTabs() {
        return getFilteredItems();
    }

    /** The whole tab order: the same list as getAllowedItems. */
    public ArrayList<String> getTabs() {
        return getAllowedItems();
    }
}

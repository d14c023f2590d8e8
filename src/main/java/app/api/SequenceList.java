package app.api;

import com.zalnonia.apps.core.context.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class SequenceList {
    private ArrayList<String> items;
    private HashMap<String, ArrayList<String>> subSequences;

    /**
     * The raw HashMap is accepted unchecked; its values are read as ArrayList<String>.
     */
    SequenceList(ArrayList<String> items, HashMap subSequences) {
        this.items = items;
        this.subSequences = subSequences;
    }

    public ArrayList<String> getItems() {
        // Empty and null both come back as null, never as an empty list.
        if (items != null && !items.isEmpty())
            return items;

        return null;
    }

    /**
     * Expands only test_strategy and score_time_analyze entries into their enabled sub-items, in
     * sequence order. Other items are dropped. Returns null when items is null or empty.
     */
    public ArrayList<String> getFilteredItems() {
        if (items != null && !items.isEmpty()) {
            ArrayList<String> tempItems = new ArrayList<String>();
            for (String item : items) {
                switch (item) {
                    case "test_strategy":
                        ArrayList<String> tempArrList = getSubSequence("test_strategy");
                        if (tempArrList == null) break;
                        for (String subItem : tempArrList) {
                            // A sub-item is kept only when AppConfig reports its feature enabled.
                            if (AppConfig.isFeatureEnabled(subItem)) {
                                tempItems.add(subItem);
                            }
                        }
                        break;
                    case "score_time_analyze":
                        ArrayList<String> tempArrList2 = getSubSequence("score_time_analyze");
                        if (tempArrList2 == null) break;
                        for (String subItem : tempArrList2) {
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
     * Like getFilteredItems, but also expands solution_wise. Duplicates across sub-sequences are
     * kept.
     */
    public ArrayList<String> getAllowedItems() {
        if (items != null && !items.isEmpty()) {
            ArrayList<String> tempItems = new ArrayList<String>();
            for (String item : items) {
                switch (item) {
                    case "solution_wise":
                        ArrayList<String> tempArrList = getSubSequence("solution_wise");
                        if (tempArrList == null) break;
                        for (String subItem : tempArrList) {
                            if (AppConfig.isFeatureEnabled(subItem)) {
                                tempItems.add(subItem);
                            }
                        }
                        break;
                    case "test_strategy":
                        ArrayList<String> tempArrList1 = getSubSequence("test_strategy");
                        if (tempArrList1 == null) break;
                        for (String subItem : tempArrList1) {
                            if (AppConfig.isFeatureEnabled(subItem)) {
                                tempItems.add(subItem);
                            }
                        }
                        break;
                    case "score_time_analyze":
                        ArrayList<String> tempArrList2 = getSubSequence("score_time_analyze");
                        if (tempArrList2 == null) break;
                        for (String subItem : tempArrList2) {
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

    public ArrayList<String> getSubSequence(String key) {
        // subSequences must be non-null. An absent or empty list gives null.
        ArrayList<String> mList = subSequences.get(key);
        if (mList != null && !mList.isEmpty())
            return mList;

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

/*
 * Holds one ConfigOrder per result type parsed from a JSON config, as a process-wide singleton.
 * updateConfiguration calls setIndividualType for four fixed keys; each parses that key's sequence
 * array and sub_sequence objects into a list and a map, then setAllTypes stores them in the
 * matching field. A key that is missing or malformed is skipped and its field keeps its earlier
 * value.
 */
package com.zalnonia.apps.core.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    private static volatile ConfigManager instance = null;
    public ConfigOrder noRankWithNoSolution;
    public ConfigOrder currentOrder;
    public ConfigOrder noRankWithSolution;
    public ConfigOrder rankWithNoSolution;
    public ConfigOrder rankWithSolution;

    private static Gson gson;

    /**
     * Double-checked locking on a volatile field; gson is created inside the lock before instance
     * is set, so jsonToArrayList has it once any instance exists.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    gson = new Gson();
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private static ArrayList<String> jsonToArrayList(final JSONArray ja) {
        // Turns the JSONArray back into text and lets Gson read it as a list of strings.
        return gson.fromJson(String.valueOf(ja), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public void setAllTypes(ArrayList<String> sequence, HashMap subSequence, String type) {
        // An unknown type leaves every field unchanged.
        switch (type) {
            case "air_norank_nosolution":
                noRankWithNoSolution = new ConfigOrder(sequence, subSequence);
                break;
            case "air_norank_solution":
                noRankWithSolution = new ConfigOrder(sequence, subSequence);
                break;
            case "air_rank_nosolution":
                rankWithNoSolution = new ConfigOrder(sequence, subSequence);
                break;
            case "air_rank_solution":
                rankWithSolution = new ConfigOrder(sequence, subSequence);
                break;
        }

    }

    public void setIndividualType(JSONObject jsonObject, String type) {
        try {
            JSONObject typeConfig = jsonObject.getJSONObject(type);
            ArrayList<String> sequence = jsonToArrayList(typeConfig.getJSONArray("sequence"));

            JSONArray subSeq = typeConfig.getJSONArray("sub_sequence");
            HashMap<String, ArrayList<String>> subSequence = new HashMap<>();
            // Each sub_sequence entry maps its value string to its own sequence list; a repeated
            // value keeps the later list.
            for (int i = 0; i < subSeq.length(); i++) {
                subSequence.put(subSeq.getJSONObject(i).getString("value"), jsonToArrayList(subSeq.getJSONObject(i).getJSONArray("sequence")));
            }
            // Stores into the singleton, not into this.
            ConfigManager.getInstance().setAllTypes(sequence, subSequence, type);
        } catch (JSONException e) {

        }
    }

    public void updateConfiguration(JSONObject jsonObject) {
        setIndividualType(jsonObject, "air_norank_nosolution");
        setIndividualType(jsonObject, "air_norank_solution");
        setIndividualType(jsonObject, "air_rank_nosolution");
        setIndividualType(jsonObject, "air_rank_solution");
    }
}

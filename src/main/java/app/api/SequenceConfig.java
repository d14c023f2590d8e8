/*
 * Lazily builds one shared set of result-screen orders from the "Full_config" JSON that LibApp
 * supplies. getInstance creates the object and runs parseAll on it. parseAll reads four named
 * sections, and each one becomes a SequenceList on the field for that key. The config is read only
 * once; later calls return the cached instance.
 */
package app.api;

import com.google.gson.Gson;
import com.zalnonia.apps.core.context.LibApp;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SequenceConfig {
    /**
     * Created inside getInstance before parsing, so toStringList works only after getInstance has
     * run at least once.
     */
    private static Gson gson;
    /**
     * Volatile, so a thread that sees a non-null instance also sees its parsed fields.
     */
    private static volatile SequenceConfig instance;
    // Instance being built inside getInstance; read and written only under the class lock.
    private static SequenceConfig pending;
    public SequenceList airNoRankNoSolution;
    public SequenceList airNoRankSolution;
    public SequenceList airRankNoSolution;
    public SequenceList airRankSolution;
    public SequenceList fallback;
    /**
     * Default pin string, replaced through setCertificatePin.
     */
    public String certificatePin = "sha1/OWX8AVJpVWA5wLm+ODpx6DH/uso=";

    /**
     * Double-checked locking: the unlocked null check keeps later calls lock-free, and the second
     * check under the lock stops two threads from both building.
     */
    public static SequenceConfig getInstance() {
        if (instance == null) {
            synchronized (SequenceConfig.class) {
                if (instance == null) {
                    // parseSection calls getInstance again while the build is still running on
                    // this thread. The lock is reentrant and instance is still null, so that call
                    // reaches this point and gets pending. Without this return, it would start a
                    // fresh build and recurse.
                    if (pending != null) {
                        return pending;
                    }
                    pending = new SequenceConfig();
                    gson = new Gson();
                    new LinkedBlockingQueue<Runnable>();
                    // The result screens' orders come with the settings (Full_config).
                    JSONObject config = LibApp.getConfigJson("Full_config");
                    // A missing config leaves all four orders null.
                    if (config != null) {
                        pending.parseAll(config);
                    }
                    // Published only after parsing, so no thread sees a half-filled instance
                    // through the fast path.
                    instance = pending;
                    pending = null;
                }
            }
        }
        return instance;
    }

    /**
     * Converts the JSONArray to its JSON text and parses that into an ArrayList<String> with Gson.
     */
    private static ArrayList<String> toStringList(JSONArray sequence) {
        return gson.fromJson(String.valueOf(sequence), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    /**
     * Stores a new SequenceList on the field named by testType; an unknown key is ignored and
     * every field stays unchanged.
     */
    public void setSequence(ArrayList<String> sequence, HashMap<String, ArrayList<String>> subSequence, String testType) {
        switch (testType) {

            case "air_norank_nosolution":
                airNoRankNoSolution = new SequenceList(sequence, subSequence);
                break;


            case "air_norank_solution":
                airNoRankSolution = new SequenceList(sequence, subSequence);
                break;


            case "air_rank_nosolution":
                airRankNoSolution = new SequenceList(sequence, subSequence);
                break;


            case "air_rank_solution":
                airRankSolution = new SequenceList(sequence, subSequence);
                break;

        }
    }

    /**
     * Expects jObj[key] shaped like {"sequence": [...], "sub_sequence": [{"value":
     * "test_strategy", "sequence": [...]}]} and maps each value to its list, where a repeated
     * value replaces the earlier one. A missing or mistyped part throws JSONException, which is
     * swallowed. That section then keeps its previous value, which is null on a first build.
     */
    public void parseSection(JSONObject jObj, String key) {
        try {
            JSONObject sections = jObj.getJSONObject(key);
            ArrayList<String> sequence = toStringList(sections.getJSONArray("sequence"));
            JSONArray subSequence = sections.getJSONArray("sub_sequence");
            HashMap<String, ArrayList<String>> subSequenceMap = new HashMap<String, ArrayList<String>>();
            for (int i = 0; i < subSequence.length(); i++) {
                subSequenceMap.put(subSequence.getJSONObject(i).getString("value")
                        , toStringList(
                                subSequence.getJSONObject(i).getJSONArray("sequence")));
            }
            // Goes through getInstance so that, during the first build, the result lands on the
            // pending object.
            getInstance().setSequence(sequence, subSequenceMap, key);
        } catch (JSONException je) {
        }
    }


    public void parseAll(JSONObject jObj) {
        parseSection(jObj, "air_norank_nosolution");
        parseSection(jObj, "air_norank_solution");
        parseSection(jObj, "air_rank_nosolution");
        parseSection(jObj, "air_rank_solution");
    }

    public void setCertificatePin(String certificatePin) {
        this.certificatePin = certificatePin;
    }
}

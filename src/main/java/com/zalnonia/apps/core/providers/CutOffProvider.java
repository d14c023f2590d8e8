/*
 * Turns a test path into a cutoff percentage string. getCutOff takes the second "/" segment and
 * maps it to a known key by substring checks in a fixed order. It then looks the key up first in
 * the cutoffs returned by ApiUtil.getCutOff and then in the static defaults. If neither has the
 * key, it falls back to "55%".
 */
package com.zalnonia.apps.core.providers;

import com.zalnonia.apps.core.utils.ApiUtil;

import java.util.HashMap;
import java.util.Map;

public class CutOffProvider {

    /**
     * Default cutoffs, filled once when the class loads. Keys are the normalized names produced by
     * getCutOff, and values are whole percentages.
     */
    private static Map<String, Integer> cutoffs = new HashMap<>();
    static {
        cutoffs.put("jee-main", 40);cutoffs.put("jee-advanced", 42);cutoffs.put("bitsat", 60);
        cutoffs.put("IBPSPO-MAINS",37);cutoffs.put("IBPSPO-INTERVIEW",60);
        cutoffs.put("SBIPO-MAINS",37);cutoffs.put("SBIPO-INTERVIEW",60);
        cutoffs.put("IBPSC-MAINS",45);cutoffs.put("IBPSC-INTERVIEW",60);
        cutoffs.put("SBIC-MAINS",45);cutoffs.put("SBIC-INTERVIEW",65);
        cutoffs.put("AIIMS",73);cutoffs.put("AIPMT",70);
        cutoffs.put("MHCET",70);cutoffs.put("FDTN9",70);
        cutoffs.put("FDTN8",70);cutoffs.put("FDTN10",70);
        cutoffs.put("FDTN10NTSE",70);cutoffs.put("ap-eamcet",70);
        cutoffs.put("MHTCETM",50);cutoffs.put("MHTCET",50);
        cutoffs.put("IBPSPO-PRELIMS",43);cutoffs.put("SBIPO-PRELIMS",57);
        cutoffs.put("IBPSC-PRELIMS",70);cutoffs.put("SBIC-PRELIMS",68);
        cutoffs.put("JIPMER",75);cutoffs.put("TS-EAMCET",65);
        cutoffs.put("kcet",45);cutoffs.put("upsee",45);
    }

    // Maps the exam segment of the path to a cutoff key; server values win over the defaults
    public static String getCutOff (String path) {
        // Index 1 is the segment after the first "/". For "x/sbi-po-prelims/y" it is
        // "sbi-po-prelims". A path with no "/" yields a one-element array, and this line throws.
        String key = path.split("/")[1];
        // Order matters: the ibps-clerical check runs before the sbi-po branch. A segment holding
        // both "ibps-clerical" and "bank-po-prelims" therefore maps to IBPSC-PRELIMS, not
        // SBIPO-PRELIMS.
        if (key.contains("ibps-clerical")) {
            if (key.contains("bank-po-prelims")) {
                key = "IBPSC-PRELIMS";
            } else {
                key = "IBPSC-MAINS";
            }
        } else if (key.contains("sbi-po") || key.contains("bank-po-prelims")) {
            if (key.contains("prelims")) {
                key = "SBIPO-PRELIMS";
            } else {
                key = "SBIPO-MAINS";
            }
        } else if (key.contains("sbi-clerical") || key.contains("bank-clerk")) {
            if (key.contains("prelims")) {
                key = "SBIC-PRELIMS";
            } else {
                key = "SBIC-MAINS";
            }
        } else if (key.contains("bank-ibps")) {
            if (key.contains("prelims")) {
                key = "IBPSPO-PRELIMS";
            } else {
                key = "IBPSPO-MAINS";
            }
        } else if (key.contains("aiims")) {
            key = "AIIMS";
        } else if (key.contains("aipmt")) {
            key = "AIPMT";
        } else if (key.contains("mh-cet")) {
            key = "MHCET";
        } else if (key.contains("foundation-09")) {
            key = "FDTN9";
        } else if (key.contains("foundation-08")) {
            key = "FDTN8";
        } else if (key.contains("foundation-10-ntse")) {
            key = "FDTN10NTSE";
        } else if (key.contains("foundation-10")) {
            key = "FDTN10";
        } else if (key.contains("ap-eamcet")) {
            key = "ap-eamcet";
        } else if (key.contains("mht-cet-m")) {
            key = "MHTCETM";
        } else if (key.contains("mht-cet")) {
            key = "MHTCET";
        } else if (key.contains("jee-main")) {
            key = "jee-main";
        } else if (key.contains("jee-advanced")) {
            key = "jee-advanced";
        } else if (key.contains("bitsat")) {
            key = "bitsat";
        } else if (key.contains("jipmer")) {
            key = "JIPMER";
        } else if (key.contains("ts-eamcet")) {
            key = "TS-EAMCET";
        }

        // An unmatched segment is looked up unchanged. So keys with no branch above, such as
        // "kcet" or "upsee", match only when the segment equals them exactly.
        HashMap apiCutoffs = ApiUtil.getCutOff();
        if(apiCutoffs != null && apiCutoffs.containsKey(key)) {
            // Server values take precedence over the defaults. The value is concatenated as-is, so
            // a server value of 50 gives "50%".
            return apiCutoffs.get(key) + "%";
        }

        if(cutoffs != null && cutoffs.containsKey(key)) {
            // Example: "x/sbi-po-prelims/y" becomes key SBIPO-PRELIMS. If the server lacks that
            // key, this returns "57%".
            return String.valueOf(cutoffs.get(key)) + "%";
        }

        return "55%";
    }
}

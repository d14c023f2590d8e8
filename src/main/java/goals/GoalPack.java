package goals;

import com.google.gson.annotations.SerializedName;

import com.zalnonia.apps.core.db.Pack;

/**
 * A pack as the pack-details reply lists it, with the name of its goal.
 */
public class GoalPack extends Pack {

    @SerializedName("name")
    public String name;
}

package com.zalnonia.apps.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * A goal of the sign-up config's goals list as the goal spinner reads it: the label shown and the
 * goal code (the entry's "value", or "id"). The spinner's ArrayAdapter shows toString(), the label.
 */
public class Gaols {
    @SerializedName(value = "id", alternate = {"value"})
    public String id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}

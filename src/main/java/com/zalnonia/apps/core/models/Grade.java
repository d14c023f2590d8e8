package com.zalnonia.apps.core.models;

/**
 * One entry of the sign-up config's spinner list, read by Gson: the label shown and the value
 * sent. The spinner's ArrayAdapter shows toString(), the label.
 */
public class Grade {
    public String name;
    public String value;

    @Override
    public String toString() {
        return name;
    }
}

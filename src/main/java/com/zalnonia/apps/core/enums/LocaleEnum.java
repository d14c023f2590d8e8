/*
 * Lists display-name locales with their language codes and offers a reverse lookup from a code to
 * a constant name.
 */
package com.zalnonia.apps.core.enums;

import java.util.HashMap;
import java.util.Map;

public enum LocaleEnum {
    English("en"),
    हिंदी("hi"),
    Hindi("hi");
    private final String text;
    private static final Map<String, String> LOCALE_MAP = new HashMap<>();

    static {
        // Runs in declaration order, so both हिंदी and Hindi write key "hi" and the later one
        // wins: getByValue("hi") returns "Hindi". A code not listed returns null.
        for (LocaleEnum e : values()) {
            LOCALE_MAP.put(e.getValue(), e.name());
        }
    }

    public static String getByValue(String value) {
        return LOCALE_MAP.get(value);
    }

    /**
     * getByValue under the name the app copy calls.
     */
    public static String fromValue(String value) {
        return getByValue(value);
    }

    LocaleEnum(String text) {
        this.text = text;
    }

    public String getValue() {
        return text;
    }

    public String getCode() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}

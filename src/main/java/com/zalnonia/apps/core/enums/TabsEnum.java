/*
 * Names five tabs as plain enum constants; the name argument is not stored.
 */
package com.zalnonia.apps.core.enums;

public enum TabsEnum {
    TEST("TEST"),
    PRACTICE("PRACTICE"),
    STUDY("STUDY"),
    VIDEOS("VIDEOS"),
    LEARN("LEARN");

    TabsEnum(String tabName) {

    }

}

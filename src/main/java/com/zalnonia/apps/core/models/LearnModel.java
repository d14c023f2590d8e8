/*
 * Holds one Learn page search suggestion as six strings, all set in the constructor and read
 * through getters. With no setters, a suggestion cannot change after it is created. Nothing checks
 * for null, so any field can be null if the caller passes null.
 */
package com.zalnonia.apps.core.models;

/**
 * One search suggestion of the Learn page: the fields of an entry of the "suggestions" array.
 */
public class LearnModel {
    private String code;
    private String oldId;
    private String index;
    private String name;
    private String seoSubjectName;
    private String url;

    /**
     * The parameters follow the field order and all six are Strings, so two swapped arguments
     * still compile but put the values in the wrong fields.
     */
    public LearnModel(String code, String oldId, String index, String name, String seoSubjectName, String url) {
        this.code = code;
        this.oldId = oldId;
        this.index = index;
        this.name = name;
        this.seoSubjectName = seoSubjectName;
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public String getOldId() {
        return oldId;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getSeoSubjectName() {
        return seoSubjectName;
    }

    public String getUrl() {
        return url;
    }
}

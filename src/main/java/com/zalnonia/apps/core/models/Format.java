package com.zalnonia.apps.core.models;

import db.ModelBase;

/**
 * Both fields are nullable wrappers. The no-argument constructor leaves them null.
 */
public class Format extends ModelBase {
    public Integer formatId;
    public String formatName;

    public Format() {
    }

    public Integer getFormatId() {
        return this.formatId;
    }

    public String getFormatName() {
        return this.formatName;
    }

    public void setFormatId(Integer formatId) {
        this.formatId = formatId;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public Format(Integer formatId, String formatName) {
        this.formatId = formatId;
        this.formatName = formatName;
    }
}

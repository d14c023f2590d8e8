/*
 * ObjectBox entity holding a format's numeric id and name, plus the store's own long id. It can be
 * built empty, from the two values, or by copying from models.Format.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.annotation.Entity;

@Entity
public class Format {
    public long id;

    public Integer formatId;

    public String formatName;

    public Format() {
    }

    public Format(Integer formatId, String formatName) {
        this.formatId = formatId;
        this.formatName = formatName;
    }

    public Integer getFormatId() {
        return formatId;
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatId(Integer formatId) {
        this.formatId = formatId;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    /**
     * Copies both fields by direct access, so a null argument throws NullPointerException; id
     * stays unset until FormatCursor.put writes the assigned id back.
     */
    public Format(com.zalnonia.apps.core.models.Format format) {
        this.formatId = format.formatId;
        this.formatName = format.formatName;
    }
}

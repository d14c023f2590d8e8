/*
 * Maps a numeric format id to its name, stored in the formats table through Ollie.
 */
package com.zalnonia.apps.core.models;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("formats")
public class Format extends Model {
    @Column("format_id")
    public Integer formatId;
    @Column("format_name")
    public String formatName;

    /**
     * Leaves both fields null.
     */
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

    /**
     * Stores both values as given, nulls included.
     */
    public Format(Integer formatId, String formatName) {
        this.formatId = formatId;
        this.formatName = formatName;
    }
}

/*
 * ObjectBox entity for a hint with a display order and body text, plus the store's own id. Gson
 * maps the two private fields from the JSON keys display_order and body, and other code reaches
 * them through the getters and setters.
 */
package com.zalnonia.apps.core.entity;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;

@Entity
public class Hint {

    public long id;

    @SerializedName("display_order")
    private int displayOrder;

    @SerializedName("body")
    private String body;

    public Hint() {
    }

    public String getBody() {
        return body;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Hint(int displayOrder, String body) {
        this.displayOrder = displayOrder;
        this.body = body;
    }
}

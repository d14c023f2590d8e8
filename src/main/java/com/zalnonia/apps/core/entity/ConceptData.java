/*
 * ObjectBox entity for one concept, with plain fields and direct getters and setters; Gson maps
 * the JSON keys name, description and order onto the fields of those names.
 */
package com.zalnonia.apps.core.entity;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;

/**
 * One concept of a question's concept list. Concept keeps the list as one JSON string through
 * ConceptDataConverter.
 */
@Entity
public class ConceptData {

    /**
     * Not transient, unlike Question's store key, so Gson also writes this field under "id" and
     * fills it from an "id" key.
     */
    public long id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("order")
    public Integer order;

    public Boolean keyConcept;

    public ConceptData() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Boolean getKeyConcept() {
        return keyConcept;
    }

    public void setKeyConcept(Boolean keyConcept) {
        this.keyConcept = keyConcept;
    }
}

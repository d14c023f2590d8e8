/*
 * ObjectBox entity for one assignment; each public field has a getter and setter that read and
 * write it directly, so callers may use either.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.annotation.Entity;

/**
 * An assignment given to the user: for a practice, typeId is the practice id and xPath the
 * practice's xPath.
 */
@Entity
public class Assignment {

    /**
     * A primitive long, so it reads 0 until set and is never null.
     */
    public long id;

    /**
     * Integer rather than int: a missing value stays null, and unboxing it throws
     * NullPointerException.
     */
    public Integer assignmentId;

    public String type;

    public Integer typeId;

    public String xPath;

    public Assignment() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Integer getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(Integer assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    public String getxPath() {
        return xPath;
    }

    public void setxPath(String xPath) {
        this.xPath = xPath;
    }
}

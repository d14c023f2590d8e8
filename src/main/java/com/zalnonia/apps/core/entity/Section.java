/*
 * Holds one section record as an ObjectBox entity: the store assigns id, while sectionId,
 * sectionName, formatId and sequence come from callers or from a models.Section copy. Equality and
 * hashing go by sectionId alone, so objects with different box ids but the same sectionId count as
 * equal in sets and maps.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.annotation.Entity;

@Entity
public class Section {
    /**
     * Box id; it stays 0 until a put stores the object, and SectionCursor then writes the assigned
     * value back here.
     */
    public long id;

    public Integer sectionId;
    public String sectionName;
    public Integer formatId;
    public Integer sequence;

    public Section() {
    }

    public Integer getFormatId() {
        return formatId;
    }

    public Integer getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setFormatId(Integer formatId) {
        this.formatId = formatId;
    }

    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Section) {
            return sectionId.equals(((Section) other).sectionId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null sectionId hashes to 0.
        return sectionId == null ? 0 : sectionId.hashCode();
    }

    public Section(int sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * Copies the four data fields but not id, so the result keeps id 0 and a put stores it as a
     * new object.
     */
    public Section(com.zalnonia.apps.core.models.Section section) {
        sectionId = section.sectionId;
        sectionName = section.sectionName;
        formatId = section.formatId;
        sequence = section.sequence;
    }

    public Section(int sectionId, String sectionName, int formatId, int sequence) {
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.formatId = formatId;
        this.sequence = sequence;
    }
}

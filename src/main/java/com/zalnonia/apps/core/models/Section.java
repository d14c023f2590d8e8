/*
 * Maps one row of the sections table through Ollie, giving a section's id, name, format id and
 * sequence. Identity rests on sectionId: equals and hashCode both use it, so sections with the
 * same id collapse to one entry in a HashSet whatever their names.
 */
package com.zalnonia.apps.core.models;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("sections")
public class Section extends Model {

    @Column("section_id")
    public Integer sectionId;
    @Column("section_name")
    public String sectionName;
    @Column("format_id")
    public Integer formatId;
    @Column("sequence")
    public Integer sequence;

    public Section() {}

    public Section(int sectionId) {
        super();
        this.sectionId = sectionId;
    }

    public Section(int sectionId, String sectionName, int formatId, int sequence) {
        super();
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.formatId = formatId;
        this.sequence = sequence;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Section) {
            // Requires this section's id to be non-null, or the call throws NullPointerException;
            // a null id on the argument gives false.
            return sectionId.equals(((Section) o).sectionId);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; otherwise this is the Integer's own hash, which for id 7 is 7.
        return sectionId == null ? 0 : sectionId.hashCode();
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
}

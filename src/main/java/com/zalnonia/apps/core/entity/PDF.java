/*
 * ObjectBox entity for a PDF document with a chapter name, topic name, file name and path, plus
 * the store's own id. It can be built from the four strings, copied from models.PDF, or built
 * empty. Equality and hashing depend on name alone.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.annotation.Entity;

@Entity
public class PDF {

    public long id;

    public String chapterName;

    public String topicName;

    public String name;

    public String path;

    public PDF(String chapterName, String topicName, String name, String path) {
        this.chapterName = chapterName;
        this.topicName = topicName;
        this.name = name;
        this.path = path;
    }

    /**
     * Compares only name, and accepts a models.PDF as well as this class: an entity named "a.pdf"
     * equals a models.PDF named "a.pdf" whatever their paths. Two null names count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        String otherName;
        if (obj instanceof PDF) otherName = ((PDF) obj).name;
        else if (obj instanceof com.zalnonia.apps.core.models.PDF) otherName = ((com.zalnonia.apps.core.models.PDF) obj).name;
        else return false;
        return this.name == null ? otherName == null : this.name.equals(otherName);
    }

    @Override
    public int hashCode() {
        // Hashes name alone, giving 0 for null, so any two objects that equals treats as equal get
        // the same hash.
        return name == null ? 0 : name.hashCode();
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    /**
     * Copies the four strings by direct field access; a null argument throws NullPointerException,
     * and id is left unset.
     */
    public PDF(com.zalnonia.apps.core.models.PDF pdf) {
        this.chapterName = pdf.chapterName;
        this.topicName = pdf.topicName;
        this.name = pdf.name;
        this.path = pdf.path;
    }

    public PDF() {
    }
}

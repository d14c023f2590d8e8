package com.zalnonia.apps.core.models;

import db.ModelBase;
import ollie.annotation.Column;
import ollie.annotation.Table;

/**
 * Equality is by name only. Two PDFs with the same name but different paths are equal.
 */
@Table("pdfs")
public class PDF extends ModelBase {
    @Column("chapter_name")
    public String chapterName;
    @Column("name")
    public String name;
    @Column("path")
    public String path;
    @Column("topic_name")
    public String topicName;

    public PDF() {
    }

    @Override
    public boolean equals(Object other) {
        // A null name on this object throws NullPointerException. Non-PDF arguments and null give
        // false.
        return other instanceof PDF ? this.name.equals(((PDF) other).name) : false;
    }

    @Override
    public int hashCode() {
        return this.name == null ? super.hashCode() : this.name.hashCode();
    }

    public String getChapterName() {
        return this.chapterName;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public String getTopicName() {
        return this.topicName;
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
}

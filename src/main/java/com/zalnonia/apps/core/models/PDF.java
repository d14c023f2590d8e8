/*
 * Records a stored PDF with its chapter, topic, name and file path in the pdfs table. Equality and
 * hashing use only the name.
 */
package com.zalnonia.apps.core.models;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("pdfs")
public class PDF extends Model {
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

    /**
     * Two PDFs named "a" with different paths are equal, so a HashSet keeps only one of them.
     */
    @Override
    public boolean equals(Object other) {
        // Two null names are equal. Non-PDF arguments and null give false.
        if (!(other instanceof PDF)) return false;
        return this.name == null ? ((PDF) other).name == null : this.name.equals(((PDF) other).name);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null name hashes to 0 and any other name uses the String hash.
        return this.name == null ? 0 : this.name.hashCode();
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

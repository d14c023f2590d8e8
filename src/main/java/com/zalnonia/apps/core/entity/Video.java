/*
 * Holds one video record stored through ObjectBox: chapter, topic, display name and file path,
 * keyed by a numeric id that the store fills in on put. VideoCursor reads the four text fields
 * through the getters when writing.
 */
package com.zalnonia.apps.core.entity;

import io.objectbox.annotation.Entity;

@Entity
public class Video {
    /**
     * Zero marks an object the store has not saved yet.
     */
    public long id;
    public String chapterName;
    public String topicName;
    public String name;
    public String path;

    public Video() {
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

    public Video(String chapterName, String topicName, String name, String path) {
        this.chapterName = chapterName;
        this.topicName = topicName;
        this.name = name;
        this.path = path;
    }

    /**
     * Copies only the four text fields, so id stays 0 and a put stores this as a new object; a
     * null argument throws NullPointerException.
     */
    public Video(com.zalnonia.apps.core.models.Video video) {
        this.chapterName = video.chapterName;
        this.topicName = video.topicName;
        this.name = video.name;
        this.path = video.path;
    }
}

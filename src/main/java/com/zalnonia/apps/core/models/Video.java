/*
 * Stores a video's name, path, topic name and chapter name as an Ollie model in the "videos"
 * table. Identity is by name: equals compares names and hashCode hashes the name, so two rows with
 * the same name count as the same video in sets and maps.
 */
package com.zalnonia.apps.core.models;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

/**
 * A video with its path, topic and chapter; equal by name.
 * */
@Table("videos")
public class Video extends Model {

  @Column("name")
  public String name;

  @Column("path")
  public String path;

  @Column("topic_name")
  public String topicName;

  @Column("chapter_name")
  public String chapterName;

  /**
   * Calls equals on this object's name, so this side needs a non-null name. Any other object that
   * is not a Video gives false.
   */
  @Override public boolean equals(Object obj) {
    if (obj instanceof Video) {
      return this.name.equals(((Video) obj).name);
    }
    return false;
  }

  /**
   * A null name hashes to 0, and otherwise hashing matches the name-only equals; for example, two
   * videos named "intro" share a hash whatever their paths are.
   */
  @Override public int hashCode() {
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
}

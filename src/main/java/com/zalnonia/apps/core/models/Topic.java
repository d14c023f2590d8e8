/*
 * Stores a named topic as an ObjectBox entity with to-many relations to PDF and Video entities.
 * Both constructors wrap the relation lists in ToMany objects bound to this Topic and the
 * RelationInfo in Topic_. TopicCursor writes the name, assigns id and __boxStore on put, and then
 * applies pending changes in those lists.
 */
package com.zalnonia.apps.core.models;

import com.zalnonia.apps.core.entity.PDF;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import java.util.List;

/**
 * A named topic with its {@link com.zalnonia.apps.core.entity.PDF}s
 * and {@link com.zalnonia.apps.core.entity.Video}s.
 * */
@Entity
public class Topic {
  /**
   * Transient, so it is not saved as a property; TopicCursor.attachEntity fills it on each put.
   */
  transient BoxStore __boxStore;

  public long id;

  private String name;

  private List<PDF> pdfs;

  private List<com.zalnonia.apps.core.entity.Video> videos;

  /**
   * Copies the given lists into ToMany relations bound to this Topic, as the no-arg constructor uses.
   */
  public Topic(String name, List<PDF> pdfs,
      List<com.zalnonia.apps.core.entity.Video> videos) {
    this.name = name;
    this.pdfs = new ToMany<>(this, Topic_.pdfs);
    if (pdfs != null) this.pdfs.addAll(pdfs);
    this.videos = new ToMany<>(this, Topic_.videos);
    if (videos != null) this.videos.addAll(videos);
  }

  /**
   * Starts with empty ToMany relations, so getPdfs and getVideos never return null until a setter
   * replaces them.
   */
  public Topic(){
    videos = new ToMany<>(this, Topic_.videos);
    pdfs = new ToMany<>(this, Topic_.pdfs);
  }

  public String getName() {
    return name;
  }

  public List<PDF> getPdfs() {
    return pdfs;
  }

  public List<com.zalnonia.apps.core.entity.Video> getVideos() {
    return videos;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Stores the given list as it is, replacing the ToMany that the constructors created.
   */
  public void setPdfs(List<PDF> pdfs) {
    this.pdfs = pdfs;
  }

  public void setVideos(List<com.zalnonia.apps.core.entity.Video> videos) {
    this.videos = videos;
  }
}

/*
 * Groups chapter entities under a name. The chapter list starts as an empty ArrayList, so
 * getChapters returns a non-null list until setChapters replaces it, possibly with null.
 */
package com.zalnonia.apps.core.models;

import com.zalnonia.apps.core.entity.Chapter;

import java.util.ArrayList;
import java.util.List;

public class Unit {
  private String name;

  private List<Chapter> chapters = new ArrayList<>();

  public List<Chapter> getChapters() {
    return chapters;
  }

  public String getName() {
    return name;
  }

  public void setChapters(List<Chapter> chapters) {
    this.chapters = chapters;
  }

  public void setName(String name) {
    this.name = name;
  }
}

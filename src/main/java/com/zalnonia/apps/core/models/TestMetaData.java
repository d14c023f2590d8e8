/*
 * Groups test metadata into four lookups keyed by Integer id: entity tests, formats, sections and
 * instructions. Callers can start from empty maps with the no-arg constructor or hand in all four
 * maps at once. The getters return the live maps, so callers fill and read them directly.
 */
package com.zalnonia.apps.core.models;

import com.zalnonia.apps.core.entity.Format;
import com.zalnonia.apps.core.entity.Instructions;
import com.zalnonia.apps.core.entity.Section;

import java.util.HashMap;
import java.util.Map;

/** Tests, formats, sections and instructions, each keyed by id. */
public class TestMetaData {

  /**
   * The entity Test is fully qualified because the simple name Test in this package means the
   * models Test. All four maps start as empty HashMaps, but the four-argument constructor replaces
   * them with the given references, which may be null.
   */
  private Map<Integer, com.zalnonia.apps.core.entity.Test> tests = new HashMap<>();
  private Map<Integer, Format> formats = new HashMap<>();
  private Map<Integer, Section> sections = new HashMap<>();
  private Map<Integer, Instructions> instructions = new HashMap<>();

  public TestMetaData(
      Map<Integer, com.zalnonia.apps.core.entity.Test> tests,
      Map<Integer, Format> formats,
      Map<Integer, Section> sections,
      Map<Integer, Instructions> instructions) {
    this.tests = tests;
    this.formats = formats;
    this.sections = sections;
    this.instructions = instructions;
  }

  /**
   * Keeps the four empty HashMaps from the field initialisers, so every getter returns a non-null,
   * mutable map.
   */
  public TestMetaData() {

  }

  public Map<Integer, Format> getFormats() {
    return formats;
  }

  public Map<Integer, Instructions> getInstructions() {
    return instructions;
  }

  public Map<Integer, Section> getSections() {
    return sections;
  }

  public Map<Integer, com.zalnonia.apps.core.entity.Test> getTests() {
    return tests;
  }

  public void setFormats(Map<Integer, Format> formats) {
    this.formats = formats;
  }

  public void setInstructions(Map<Integer, Instructions> instructions) {
    this.instructions = instructions;
  }

  public void setSections(Map<Integer, Section> sections) {
    this.sections = sections;
  }

  public void setTests(Map<Integer, com.zalnonia.apps.core.entity.Test> tests) {
    this.tests = tests;
  }
}

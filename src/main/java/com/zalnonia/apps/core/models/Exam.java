/*
 * Holds an exam's name and its subjects from the sitemap JSON. Because subjects starts as an empty
 * list, it stays empty rather than null when the JSON has no subjects key.
 */
package com.zalnonia.apps.core.models;

import java.util.ArrayList;
import java.util.List;

/** An exam of a sitemap goal, with its subjects. */
public class Exam {
    private String name;
    private List<Subject> subjects = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }
}

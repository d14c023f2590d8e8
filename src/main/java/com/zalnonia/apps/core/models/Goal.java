/*
 * Holds a goal's name and its exams. exams starts as an empty list, so a goal read without an
 * exams key still yields a non-null list.
 */
package com.zalnonia.apps.core.models;

import java.util.ArrayList;
import java.util.List;

/** A goal of the sitemap, with its exams. */
public class Goal {
    private String name;
    private List<Exam> exams = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<Exam> getExams() {
        return exams;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExams(List<Exam> exams) {
        this.exams = exams;
    }
}

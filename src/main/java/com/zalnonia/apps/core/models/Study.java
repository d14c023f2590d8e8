package com.zalnonia.apps.core.models;

import base.ModelBase;

/**
 * Holds six names, from goal down to topicName. The no-arg constructor leaves all of them null.
 */
public class Study extends ModelBase {

    public String goal;
    public String exam;
    public String subject;
    public String unit;
    public String chapterName;
    public String topicName;

    public Study() {}

    /**
     * The arguments are six Strings in field order. A swapped pair still compiles and is stored
     * silently in the wrong fields.
     */
    public Study(String goal, String exam, String subject, String unit, String chapterName,
            String topicName) {
        super();
        this.goal = goal;
        this.exam = exam;
        this.subject = subject;
        this.unit = unit;
        this.chapterName = chapterName;
        this.topicName = topicName;

    }
}

/*
 * Maps one row of the study table through Ollie, holding six text columns from goal down to topic
 * name.
 */
package com.zalnonia.apps.core.models;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("study")
public class Study extends Model {

    @Column("goal")
    public String goal;
    @Column("exam")
    public String exam;
    @Column("subject")
    public String subject;
    @Column("unit")
    public String unit;
    @Column("chapter_name")
    public String chapterName;
    @Column("topic_name")
    public String topicName;

    /**
     * The no-argument constructor leaves every column null; the full one sets all six in
     * declaration order.
     */
    public Study() {}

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

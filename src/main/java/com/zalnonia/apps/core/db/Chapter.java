/*
 * Maps one row of the chapters table through Ollie's Model base class, with each public field
 * bound to the column named in its annotation.
 */
package com.zalnonia.apps.core.db;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("chapters")
public class Chapter extends Model {
    @Column("subject")
    public String subject;
    @Column("goal")
    public String goal;
    @Column("exam")
    public String exam;
    @Column("unit")
    public String unit;
    @Column("chapter_id")
    public Long chapterId;
    @Column("chapter_name")
    public String chapterName;
    @Column("chapter_xpath")
    public String chapterXPath;
}

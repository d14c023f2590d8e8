package com.zalnonia.apps.core.db;

import ollie.Model;

/**
 * This stored chapter row has boxed chapterId, so the id can be null.
 */
public class Chapter extends Model {
    public String subject;
    public String goal;
    public String exam;
    public String unit;
    public Long chapterId;
    public String chapterName;
    public String chapterXPath;
}

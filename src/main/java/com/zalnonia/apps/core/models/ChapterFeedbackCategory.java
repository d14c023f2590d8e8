/*
 * Groups ChapterFeedback items for an expandable list under a title, with an extra colour and
 * content value. The SHOW_ constants reuse the numbers 0, -1 and 1 that Attempt uses for no
 * answer, incorrect and correct. Equality and hashing depend only on the title.
 */
package com.zalnonia.apps.core.models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class ChapterFeedbackCategory extends ExpandableGroup<ChapterFeedback> {
    public static final int SHOW_NOT_ATTEMPTED = 0;
    public static final int SHOW_WRONG = -1;
    public static final int SHOW_RIGHT = 1;
    private String title;
    private int color;
    private int content;

    /**
     * The title goes both to ExpandableGroup and to the private field that equals and hashCode
     * read.
     */
    public ChapterFeedbackCategory(String title, int color, int content, List<ChapterFeedback> items) {
        super(title, items);
        this.title = title;
        this.color = color;
        this.content = content;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ChapterFeedbackCategory)) return false;
        // Requires a non-null title. Items, colour and content play no part in equality.
        return ((ChapterFeedbackCategory) obj).title.equals(this.title);
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }

    public int getColor() {
        return color;
    }

    public int getContent() {
        return content;
    }
}

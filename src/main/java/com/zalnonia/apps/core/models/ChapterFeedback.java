/*
 * Holds one chapter's tally of correct, wrong, not-attempted and total answers, and can travel in
 * an Android Parcel. Equality and hashing use only the chapter name. Parceling writes and reads
 * only chapterName, so after a round trip through a Parcel the counts come back as 0. A copy with
 * counts 4, 2, 1, 7 returns as 0, 0, 0, 0.
 */
package com.zalnonia.apps.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ChapterFeedback implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel. It hands each one to the protected
     * Parcel constructor.
     */
    public static final Creator<ChapterFeedback> CREATOR = new Creator<ChapterFeedback>() {
        @Override
        public ChapterFeedback createFromParcel(Parcel in) {
            return new ChapterFeedback(in);
        }

        @Override
        public ChapterFeedback[] newArray(int size) {
            return new ChapterFeedback[size];
        }
    };
    private String chapterName;
    private int correct;
    private int wrong;
    private int notAttempted;
    private int total;

    public ChapterFeedback(String chapterName) {
        this.chapterName = chapterName;
    }

    protected ChapterFeedback(Parcel in) {
        // Must read fields in the order writeToParcel writes them, which here is the single
        // chapter name string.
        chapterName = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ChapterFeedback) {
            // Calls equals on the other object's chapterName, so that name must be non-null.
            return ((ChapterFeedback) obj).chapterName.equals(this.chapterName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Gives 31 times the name's hash, or 0 when the name is null. Two items with equal names
        // therefore always hash alike.
        return 31 * (getChapterName() != null ? getChapterName().hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chapterName);
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getWrong() {
        return wrong;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public int getNotAttempted() {
        return notAttempted;
    }

    public void setNotAttempted(int notAttempted) {
        this.notAttempted = notAttempted;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}

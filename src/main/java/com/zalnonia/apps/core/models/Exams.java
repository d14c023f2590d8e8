/*
 * Models an exam offer with a name, goal, price string and an open flag. Its natural ordering puts
 * open exams first.
 */
package com.zalnonia.apps.core.models;

public class Exams implements Comparable<Exams> {
    private String examName;
    private String goal;
    private Boolean isOpen;
    private String amount;

    /**
     * Argument order is name, open flag, amount, goal, which differs from the field order.
     */
    public Exams(String examName, Boolean isOpen, String amount, String goal) {
        this.examName = examName;
        this.isOpen = isOpen;
        this.amount = amount;
        this.goal = goal;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getExamName() {
        return this.examName;
    }

    public String getGoal() {
        return this.goal;
    }

    /**
     * Returns the boxed flag and may be null; sorting a list that holds such an item throws.
     */
    public Boolean getOpen() {
        return this.isOpen;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    // Open exams sort before closed ones
    @Override
    public int compareTo(Exams exams) {
        // Both objects' flags are compared; equal flags compare as 0. A null isOpen throws
        // NullPointerException when unboxed.
        return Boolean.compare(exams.isOpen, isOpen);
    }
}

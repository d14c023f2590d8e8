/*
 * Holds six public int counters, all 0 after the no-argument constructor. The other constructor
 * sets them by position, so argument order must match the field order.
 */
package com.zalnonia.apps.core.models;

public class PracticeSummary {

    public int correct;
    public int incorrect;
    public int perfect;
    public int wasted;
    public int overtimeCorrect;
    public int overtimeIncorrect;

    public PracticeSummary() {
    }

    public PracticeSummary(int correct, int incorrect, int perfect, int wasted, int overtimeCorrect, int
            overtimeIncorrect) {

        this.correct = correct;
        this.incorrect = incorrect;
        this.perfect = perfect;
        this.wasted = wasted;
        this.overtimeCorrect = overtimeCorrect;
        this.overtimeIncorrect = overtimeIncorrect;
    }
}

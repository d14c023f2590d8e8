/*
 * Bundles four lists so they travel as one object: questions, concepts, question-set items and
 * image strings. The constructor and setters store the given lists by reference without copying,
 * and the getters return those same lists, so a change made by any holder is seen by all.
 */
package com.zalnonia.apps.core.models;

import com.zalnonia.apps.core.entity.Concept;
import com.zalnonia.apps.core.entity.Question;

import java.util.List;

public class PracticeData {
    private List<Question> questions;
    private List<Concept> concepts;
    private List<QuestionSetItem> questionset;
    private List<String> images;

    /**
     * Leaves all four lists null until they are set, so readers must check before iterating.
     */
    public PracticeData() {
    }

    public PracticeData(List<Question> questions, List<Concept> concepts, List<QuestionSetItem> questionset, List<String> images) {
        this.questions = questions;
        this.concepts = concepts;
        this.questionset = questionset;
        this.images = images;
    }

    public List<Concept> getConcepts() {
        return concepts;
    }

    public List<String> getImages() {
        return images;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public List<QuestionSetItem> getQuestionset() {
        return questionset;
    }

    public void setConcepts(List<Concept> concepts) {
        this.concepts = concepts;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public void setQuestionset(List<QuestionSetItem> questionset) {
        this.questionset = questionset;
    }
}

/*
 * Bundles a test's question-set items with their questions and concepts into one object. It only
 * holds the three list references that are passed in or set, with plain getters and setters.
 */
package com.zalnonia.apps.core.models;

import com.zalnonia.apps.core.entity.Concept;
import com.zalnonia.apps.core.entity.Question;

import java.util.List;

/**
 * Question set of a test together with its questions and concepts.
 * */
public class TestData {

  private List<QuestionSetItem> questionSet;

  private List<Question> questions;

  private List<Concept> concepts;

  /**
   * Stores the caller's list references without copying them, so later changes to those lists are
   * visible here.
   */
  public TestData(
      List<QuestionSetItem> questionSet,
      List<Question> questions,
      List<Concept> concepts) {
    this.questionSet = questionSet;
    this.questions = questions;
    this.concepts = concepts;
  }

  public List<Concept> getConcepts() {
    return concepts;
  }

  public List<QuestionSetItem> getQuestionSet() {
    return questionSet;
  }

  public List<Question> getQuestions() {
    return questions;
  }

  public void setConcepts(List<Concept> concepts) {
    this.concepts = concepts;
  }

  public void setQuestionSet(List<QuestionSetItem> questionSet) {
    this.questionSet = questionSet;
  }

  public void setQuestions(List<Question> questions) {
    this.questions = questions;
  }
}

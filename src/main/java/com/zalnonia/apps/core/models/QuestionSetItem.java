/*
 * Maps one row of the questionSet table through Ollie, linking a question code and version to a
 * test or practice, its version, a section and a place in the sequence. Each public field is bound
 * to the column named in its annotation, and the getters and setters wrap the same fields. Two
 * items count as equal when their question codes match, and toString renders just the quoted code.
 */
package com.zalnonia.apps.core.models;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("questionSet")
public class QuestionSetItem extends Model {

    @Column("item_id")
    public Long itemId;
    @Column("test_id")
    public Integer testId;
    @Column("practice_id")
    public Integer practiceId;
    @Column("test_practice_version")
    public Integer testPracticeVersion;
    @Column("question_code")
    public String questionCode;
    @Column("question_version")
    public Integer questionVersion;
    @Column("section_id")
    public Integer sectionId;
    @Column("sequence_number")
    public Integer sequenceNumber;
    @Column("jumbled_sequence")
    public Integer jumbledSequence;
    @Column("skill_type")
    public String skillType;
    @Column("difficulty_level")
    public Integer difficultyLevel;

    public QuestionSetItem() {}

    /**
     * Leaves every other field null, so the int-returning getters such as getPracticeId or
     * getSectionId throw NullPointerException on unboxing until those fields are set.
     */
    public QuestionSetItem(String questionCode, Integer testId) {
        this.questionCode = questionCode;
        this.testId = testId;
    }

    /**
     * skillType and difficultyLevel are not set here and stay null.
     */
    public QuestionSetItem(long itemId, int testId, int practiceId,
            int testPracticeVersion, String questionCode, int questionVersion,
            int sectionId, int sequenceNumber, int jumbledSequence) {
        super();
        this.itemId = itemId;
        this.testId = testId;
        this.practiceId = practiceId;
        this.testPracticeVersion = testPracticeVersion;
        this.questionCode = questionCode;
        this.questionVersion = questionVersion;
        this.sectionId = sectionId;
        this.sequenceNumber = sequenceNumber;
        this.jumbledSequence = jumbledSequence;
    }

    @Override
    public boolean equals(Object o) {
        // A null code never matches, so an item without a code is not even equal to itself.
        if (o instanceof QuestionSetItem && questionCode != null) {
            return questionCode.equals(((QuestionSetItem) o).questionCode);
        }

        return false;
    }

    public long getItemId() {
        return itemId;
    }

    /**
     * Unlike the other numeric getters, this returns the Integer itself, so a null jumbled
     * sequence passes through instead of failing on unboxing.
     */
    public Integer getJumbledSequence() {
        return jumbledSequence;
    }

    public int getPracticeId() {
        return practiceId;
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public int getQuestionVersion() {
        return questionVersion;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public String getSkillType() {
        return skillType;
    }

    public int getTestId() {
        return testId;
    }

    public int getTestPracticeVersion() {
        return testPracticeVersion;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setJumbledSequence(Integer jumbledSequence) {
        this.jumbledSequence = jumbledSequence;
    }

    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }

    public void setQuestionCode(String questionCode) {
        this.questionCode = questionCode;
    }

    public void setQuestionVersion(int questionVersion) {
        this.questionVersion = questionVersion;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setSkillType(String skillType) {
        this.skillType = skillType;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public void setTestPracticeVersion(int testPracticeVersion) {
        this.testPracticeVersion = testPracticeVersion;
    }

    @Override
    public String toString() {
        // For code ABC the result is 'ABC'; a null code gives 'null'.
        return "'" + questionCode + "'";
    }
}

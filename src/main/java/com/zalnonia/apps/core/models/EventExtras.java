/*
 * Holds the optional detail fields attached to an analytics event, such as content, question,
 * device, session and payment identifiers. It is a plain bean with no constructor logic, so every
 * field starts as null and stays null until its setter is called. EventProperties carries one
 * instance in its extra_params field. Each getter returns its stored reference directly and each
 * setter stores the value it receives. No validation or copying happens in either direction.
 */
package com.zalnonia.apps.core.models;

import java.util.List;
import java.util.Map;

public class EventExtras {
    /**
     * Keyed by answer choice, with a Boolean flag per choice. The map is kept by reference, so
     * changes made by the caller after setting show up here.
     */
    private Map<String, Boolean> answer_selected;
    private String category;
    private String chapter;
    private String class_name;
    private String content_id;
    private String content_name;
    private String content_position;
    private String content_type;
    /**
     * Kept by reference like answer_selected; a null list and an empty list are different states.
     */
    private List<String> correct_answer_choice;
    private String device_model;
    private String device_name;
    private String error;
    private String exam;
    private String locale;
    private String payment_id;
    private String query;
    private String question_code;
    /**
     * A boxed Integer so that "not set" can be null; unboxing a null value into an int throws
     * NullPointerException.
     */
    private Integer question_number;
    private String session_id;
    private String subject;
    private String subject_name;
    private String target_content_id;
    private String target_content_name;
    private String target_content_type;
    private String topic;
    private String type;
    private String unit;
    /**
     * Separate from EventProperties.user_id; nothing in these classes copies one value into the
     * other.
     */
    private String user_id;
    /**
     * Separate from EventInfoV2.xpath; the two are set independently.
     */
    private String xpath;

    /**
     * Returns the live map, not a copy, so writes through it change this object.
     */
    public Map<String, Boolean> getAnswer_selected() {
        return this.answer_selected;
    }

    public String getCategory() {
        return this.category;
    }

    public String getChapter() {
        return this.chapter;
    }

    /**
     * The accessor pair for class_name is named getClassName/setClassName, unlike the underscore
     * style of the other pairs. Code that derives accessor names from field names must allow for
     * this.
     */
    public String getClassName() {
        return this.class_name;
    }

    public String getContent_id() {
        return this.content_id;
    }

    public String getContent_name() {
        return this.content_name;
    }

    public String getContent_position() {
        return this.content_position;
    }

    public String getContent_type() {
        return this.content_type;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this object's state.
     */
    public List<String> getCorrect_answer_choice() {
        return this.correct_answer_choice;
    }

    public String getDevice_model() {
        return this.device_model;
    }

    public String getDevice_name() {
        return this.device_name;
    }

    public String getError() {
        return this.error;
    }

    public String getExam() {
        return this.exam;
    }

    public String getLocale() {
        return this.locale;
    }

    public String getPayment_id() {
        return this.payment_id;
    }

    public String getQuery() {
        return this.query;
    }

    public String getQuestion_code() {
        return this.question_code;
    }

    /**
     * May return null; callers that need an int must check before unboxing.
     */
    public Integer getQuestion_number() {
        return this.question_number;
    }

    public String getSession_id() {
        return this.session_id;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getSubject_name() {
        return this.subject_name;
    }

    public String getTarget_content_id() {
        return this.target_content_id;
    }

    public String getTarget_content_name() {
        return this.target_content_name;
    }

    public String getTarget_content_type() {
        return this.target_content_type;
    }

    public String getTopic() {
        return this.topic;
    }

    public String getType() {
        return this.type;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public String getXpath() {
        return this.xpath;
    }

    /**
     * Stores the caller's map without copying; passing null clears the field.
     */
    public void setAnswer_selected(Map<String, Boolean> answer_selected) {
        this.answer_selected = answer_selected;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    /**
     * Writes the class_name field despite the camel-case method name.
     */
    public void setClassName(String class_name) {
        this.class_name = class_name;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setContent_name(String content_name) {
        this.content_name = content_name;
    }

    public void setContent_position(String content_position) {
        this.content_position = content_position;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    /**
     * No defensive copy is made, so the caller keeps shared ownership of the list.
     */
    public void setCorrect_answer_choice(List<String> correct_answer_choice) {
        this.correct_answer_choice = correct_answer_choice;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setQuestion_code(String question_code) {
        this.question_code = question_code;
    }

    /**
     * Accepts null, which marks the question number as unset again.
     */
    public void setQuestion_number(Integer question_number) {
        this.question_number = question_number;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public void setTarget_content_id(String target_content_id) {
        this.target_content_id = target_content_id;
    }

    public void setTarget_content_name(String target_content_name) {
        this.target_content_name = target_content_name;
    }

    public void setTarget_content_type(String target_content_type) {
        this.target_content_type = target_content_type;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setXpath(String xpath) {
        this.xpath = xpath;
    }
}

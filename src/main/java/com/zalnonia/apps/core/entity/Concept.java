/*
 * Concept record stored through ObjectBox and read from JSON via Gson, holding a question code,
 * the concept text and a list of ConceptData. It can be built empty, from its three values, from a
 * ConceptRecord whose concept data arrives as JSON text, or as a copy of another Concept. Equality
 * and hashing both look only at the concept text and ignore letter case, so instances that differ
 * in code or data count as equal in sets and maps. ConceptDataConverter stores the list as JSON
 * text.
 */
package com.zalnonia.apps.core.entity;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;
import io.objectbox.converter.PropertyConverter;

import java.util.Arrays;
import java.util.List;

import data.ConceptRecord;

@Entity
@SuppressWarnings("unused")
public class Concept {

    public long id;

    @SerializedName("question_code")
    public String questionCode;

    @SerializedName("concept")
    public String concept;

    @SerializedName("concepts_data")
    public List<ConceptData> conceptsData;

    public Concept() {
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public void setQuestionCode(String questionCode) {
        this.questionCode = questionCode;
    }

    public String getConcept() {
        return concept;
    }

    public void setConcept(String concept) {
        this.concept = concept;
    }

    public List<ConceptData> getConceptsData() {
        return conceptsData;
    }

    public void setConceptsData(List<ConceptData> conceptsData) {
        this.conceptsData = conceptsData;
    }

    public Concept(String questionCode, String concept, List<ConceptData> conceptsData) {
        this.questionCode = questionCode;
        this.concept = concept;
        this.conceptsData = conceptsData;
    }

    public Concept(ConceptRecord conceptRecord) {
        this.questionCode = conceptRecord.questionCode;
        this.concept = conceptRecord.concept;
        // Parses the JSON as an array and wraps it with Arrays.asList, which gives a fixed-size
        // list: set works, but add or remove throw UnsupportedOperationException. Any failure
        // here, including bad JSON, is printed and leaves conceptsData null.
        try {
            this.conceptsData = Arrays.asList(new Gson().fromJson(conceptRecord.conceptsJson, ConceptData[].class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj instanceof Concept) {
            // Only the concept text counts, so "Algebra" and "ALGEBRA" are equal even when their
            // question codes differ.
            equals = getConcept().equalsIgnoreCase(((Concept) obj).getConcept());
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Uses the case-folding hash so that objects equal under equals share a hash code. For
        // example, "Ab" and "aB" both fold to 97 then 98, giving 31*97+98 = 3105.
        return hashIgnoringCase(concept);
    }

    /**
     * Folds each char as equalsIgnoreCase does, so texts it calls equal hash alike. Null gives 0.
     * The models twin hashes its concept with this too.
     */
    public static int hashIgnoringCase(String text) {
        if (text == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < text.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(text.charAt(i)));
        }
        return h;
    }

    /**
     * Copies the list reference, not its elements, so both Concepts share one list; id stays 0.
     */
    public Concept(Concept concept) {
        this.questionCode = concept.questionCode;
        this.concept = concept.concept;
        this.conceptsData = concept.conceptsData;
    }

    public static class ConceptDataConverter implements PropertyConverter<List<ConceptData>, String> {

        @Override
        public List<ConceptData> convertToEntityProperty(String databaseValue) {
            // A null column maps to a null list, and the TypeToken keeps ConceptData as the
            // element type.
            return databaseValue == null ? null : new Gson().fromJson(databaseValue, new TypeToken<List<ConceptData>>() {
            }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<ConceptData> entityProperty) {
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }
}

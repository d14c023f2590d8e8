/*
 * Maps a question's concept and its concept data from JSON through Gson field names, and converts
 * to and from ConceptRecord for storage. The record constructor parses the stored JSON text back
 * into a list of ConceptData. Equality ignores the case of the concept text, and hashing passes
 * that text to the entity Concept's hashIgnoringCase.
 */
package com.zalnonia.apps.core.models;

import com.zalnonia.apps.core.entity.ConceptData;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import records.ConceptRecord;

public class Concept {
    @SerializedName("question_code")
    public String questionCode;
    @SerializedName("concept")
    public String concept;
    @SerializedName("concepts_data")
    public List<ConceptData> conceptsData;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Concept) {
            return this.concept.equalsIgnoreCase(((Concept) obj).concept);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return com.zalnonia.apps.core.entity.Concept.hashIgnoringCase(concept);
    }

    public void save() {
        // Builds a new ConceptRecord from this object on every call and saves that record.
        new ConceptRecord(this).save();
    }

    public Concept(ConceptRecord conceptRecord) throws Exception {
        Gson gson = new Gson();

        this.questionCode = conceptRecord.questionCode;
        this.concept = conceptRecord.concept;
        // The anonymous TypeToken subclass keeps the List<ConceptData> element type, so Gson
        // builds ConceptData objects instead of generic maps.
        this.conceptsData = gson.fromJson(conceptRecord.conceptsJson, new TypeToken<List<ConceptData>>() {
        }.getType());
    }

    public Concept() {
    }
}

/*
 * Maps a row of the concepts table for Ollie and a JSON object for Gson, with each field carrying
 * both a JSON key and a column name. The second constructor copies a models Concept and turns its
 * concepts data into a single JSON string.
 */
package com.zalnonia.apps.core.db;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import ollie.Model;
import ollie.annotation.Column;
import ollie.annotation.Table;

@Table("concepts")
public class Concept extends Model {

    @SerializedName("question_code")
    @Column("question_code")
    public String questionCode;

    @SerializedName("concept")
    @Column("concept")
    public String concept;

    @SerializedName("concepts_data")
    @Column("concepts_json")
    public String conceptsJson;

    public Concept() {
    }

    /**
     * Equality rests only on the concept text compared ignoring case; question code and JSON are
     * not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Concept) {
            return this.concept.equalsIgnoreCase(((Concept) obj).concept);
        } else {
            return false;
        }

    }

    public Concept(com.zalnonia.apps.core.models.Concept concept) {
        Gson gson = new Gson();
        this.questionCode = concept.questionCode;
        this.concept = concept.concept;
        // Gson writes the concepts data as a JSON string so it fits one column. A null value becomes
        // the text "null".
        this.conceptsJson = gson.toJson(concept.conceptsData);
    }
}

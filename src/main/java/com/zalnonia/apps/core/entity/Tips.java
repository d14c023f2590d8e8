package com.zalnonia.apps.core.entity;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import io.objectbox.annotation.Entity;

import java.io.IOException;

/**
 * One tip of a question. In the question JSON (models.Question) a question's tips are a list of
 * strings, so in JSON a Tips is its text; Question keeps its tips as such a JSON list through
 * TipsConverter.
 */
@Entity
@JsonAdapter(Tips.TextAdapter.class)
public class Tips {

    public long id;

    public String tips;

    public Tips() {
    }

    public Tips(String tips) {
        this.tips = tips;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    static class TextAdapter extends TypeAdapter<Tips> {
        @Override
        public void write(JsonWriter out, Tips value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.tips);
            }
        }

        @Override
        public Tips read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return new Tips(in.nextString());
        }
    }
}

package com.zalnonia.apps.core.models;

import java.util.ArrayList;
import java.util.List;

/** A subject of a sitemap exam, with its units; its name is a section of the practice home. */
public class Subject {
    private String name;
    private List<Unit> units = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<Unit> getUnits() {
        return units;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnits(List<Unit> units) {
        this.units = units;
    }
}

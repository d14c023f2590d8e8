/*
 * Groups practices, formats and sections in maps keyed by Integer, together with one SiteMap. The
 * no-argument constructor starts every map empty and siteMap null. The four-argument one stores
 * whatever references it is given, null included. Getters return the live maps, so entries put
 * through them change this object directly.
 */
package com.zalnonia.apps.core.models;

import com.zalnonia.apps.core.entity.Format;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Section;

import java.util.HashMap;
import java.util.Map;

/**
 * Practice here is com.zalnonia.apps.core.entity.Practice, not the Parcelable model in this package.
 */
public class PracticeMetadata {

    private Map<Integer, Practice> practices = new HashMap<>();
    private Map<Integer, Format> formats;
    private Map<Integer, Section> sections;
    private SiteMap siteMap;

    public PracticeMetadata() {
        this.sections = new HashMap<>();
        this.practices = new HashMap<>();
        this.formats = new HashMap<>();
        this.sections = new HashMap<>();
    }

    /**
     * Keeps the caller's maps rather than copying them. Passing null here makes the matching
     * getter return null instead of an empty map.
     */
    public PracticeMetadata(Map<Integer, Practice> practices, Map<Integer, Format> formats, Map<Integer, Section>
            sections, SiteMap siteMap) {
        this.practices = practices;
        this.formats = formats;
        this.sections = sections;
        this.siteMap = siteMap;
    }

    public Map<Integer, Format> getFormats() {
        return formats;
    }

    public Map<Integer, Practice> getPractices() {
        return practices;
    }

    public Map<Integer, Section> getSections() {
        return sections;
    }

    public SiteMap getSiteMap() {
        return siteMap;
    }

    public void setFormats(Map<Integer, Format> formats) {
        this.formats = formats;
    }

    public void setPractices(Map<Integer, Practice> practices) {
        this.practices = practices;
    }

    public void setSections(Map<Integer, Section> sections) {
        this.sections = sections;
    }

    public void setSiteMap(SiteMap siteMap) {
        this.siteMap = siteMap;
    }
}

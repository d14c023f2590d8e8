/*
 * Root of the parsed sitemap tree. goals starts as an empty list, so a document without a goals
 * key still yields an empty, non-null list.
 */
package com.zalnonia.apps.core.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The practice sitemap (practice/sitemap.json), read with Gson:
 * {"goals":[{"name","exams":[{"name","subjects":[{"name","units":[{"name","chapters":[...]}]}]}]}]}.
 */
public class SiteMap {
    private List<Goal> goals = new ArrayList<>();

    public List<Goal> getGoals() {
        return goals;
    }

    public void setGoals(List<Goal> goals) {
        this.goals = goals;
    }
}

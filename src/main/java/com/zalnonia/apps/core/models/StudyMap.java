package com.zalnonia.apps.core.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The study map (study/studymap.json): the sitemap's tree, whose chapters also carry their topics.
 */
public class StudyMap {
    private List<Goal> goals = new ArrayList<>();

    public List<Goal> getGoals() {
        return goals;
    }

    public void setGoals(List<Goal> goals) {
        this.goals = goals;
    }
}

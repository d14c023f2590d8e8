/*
 * Callbacks opening a chapter by topic id, or a solution at section and question indices in an
 * attempt map.
 */
package com.zalnonia.apps.core.interfaces;

import com.zalnonia.apps.core.entity.Attempt;

import java.util.List;
import java.util.Map;

public interface FeedbackActionListener {
    void viewChapterDetails(String topicId);
    void viewSolution(Map<Integer, List<Attempt>> response, int sectionIndex, int questionIndex);
}

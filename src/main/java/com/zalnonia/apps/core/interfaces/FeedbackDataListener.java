/*
 * Supplies one Test, its Section list and a String-keyed Attempt map to whichever component reads
 * them.
 */
package com.zalnonia.apps.core.interfaces;

import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;

import java.util.List;
import java.util.Map;

public interface FeedbackDataListener {
    Test getTests();
    Map<String, Attempt> getAttempt();
    List<Section> getSection();
}

package callbacks;

import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;

import java.util.List;
import java.util.Map;

/**
 * The activity that hosts the feedback fragments: the test, its attempts keyed by string and its
 * sections. Hosts implement the attempts under one of its two names; each name hands on to the other.
 */
public interface FeedbackDataSource {

    Test getTest();

    default Map<String, Attempt> getAttempts() {
        return getAttemptsByKey();
    }

    default Map<String, Attempt> getAttemptsByKey() {
        return getAttempts();
    }

    List<Section> getSections();
}

package listeners;

import com.zalnonia.apps.core.entity.Attempt;

import java.util.List;
import java.util.Map;

/**
 * The analysis host: shows one question's solution and opens a chapter's concepts. The fragments
 * call these under several names; each hands on to showQuestion or onSectionSelected.
 */
public interface ChapterConceptListener {

    /** A null map keeps the one shown before. */
    void showQuestion(Map<Integer, List<Attempt>> attemptsByPosition, int section, int question);

    default void showAttempts(Map<Integer, List<Attempt>> attemptsByPosition, int section, int question) {
        showQuestion(attemptsByPosition, section, question);
    }

    default void onQuestionSelected(Map<Integer, List<Attempt>> attemptsByPosition, int section, int question) {
        showQuestion(attemptsByPosition, section, question);
    }

    default void onSectionSelected(String chapterName) {
    }

    default void openConcept(String chapterName) {
        onSectionSelected(chapterName);
    }
}

/*
 * Checks test data loaded from the repositories. checkLiveTest scans an in-memory list, while
 * validateTestMetadata reads the format, its sections and the test's questions through the common
 * repository. Missing data and suspicious question values are reported only through log warnings,
 * so callers get no result to act on.
 */
package com.zalnonia.apps.core.utils;

import android.util.Log;

import com.zalnonia.apps.core.entity.Format;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.exceptions.IntegrityViolationException;
import com.zalnonia.apps.core.providers.RepoProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUtils {

    private final static String TAG_CLASS_NAME = DataUtils.class.getName();

    /**
     * The scan stops at the first live test and returns true. An empty list returns false.
     */
    public static Boolean checkLiveTest(List<Test> tests) {
        for (Test test : tests) {
            if (test.isLiveTest) return true;
        }
        return false;
    }

    /**
     * The checks run in order: format, then sections, then questions. A missing piece ends the
     * check at that step with one warning, because IntegrityViolationException is caught below and
     * never reaches the caller. Per-question problems only warn, and the loop continues. Any other
     * exception propagates.
     */
    public static void validateTestMetadata(Test test, RepoProvider repoProvider) {
        try {
            int testId = test.getTestId();
            Log.i(TAG_CLASS_NAME, "Metadata integrity check initiated. TestId: " + testId + ", xpath: " + test.getxPath());
            Format format = repoProvider.getCommonRepo().getFormatByFormatId(test.getFormatId());

            if (format == null) {
                throw new IntegrityViolationException("Format not found. Test ID:" + testId + ", Format ID: " + test.getFormatId());
            }

            List<Section> sections = repoProvider.getCommonRepo().getSectionByFormatId(format.getFormatId());
            if (sections == null || sections.isEmpty()) {
                throw new IntegrityViolationException("Sections not found. Test ID:" + testId + ", Format ID: " + test.getFormatId());
            }

            List<Question> questions = repoProvider.getCommonRepo().getQuestionForTest(testId);
            if (questions == null || questions.isEmpty()) {
                throw new IntegrityViolationException("Questions not found. Test ID:" + testId);
            }

            Map<Object, Section> sectionMap = new HashMap<>();
            for (Section section : sections) sectionMap.put(section.getSectionId(), section);

            Map<Object, Question> questionMap = new HashMap<>();
            for (Question question : questions) {
                // The constant comes first, so a null purpose counts as a mismatch and logs a
                // warning instead of throwing.
                if (!"Test".equals(question.getPurpose())) {
                    Log.w(TAG_CLASS_NAME, "IntegrityViolation: Question purpose is not test. Actual Purpose: "
                            + question.getPurpose() + ", Test ID: " + testId + ", Question ID: " + question.getQuestionId());
                }
                // Negative marks are expected to be zero or below. For example, nmarks 1 logs a
                // warning while -1 passes silently.
                if (question.getNmarks() > 0) {
                    Log.w(TAG_CLASS_NAME, "IntegrityViolation: Question negative marks coming as positive "
                            + question.getNmarks() + ", Test ID: " + testId + ", Question ID: " + question.getQuestionId());
                }
                questionMap.put(question.getQuestionCode(), question);
            }

            Log.i(TAG_CLASS_NAME, "Metadata integrity check successful for TestId = " + testId);
        } catch (IntegrityViolationException e) {
            Log.w(TAG_CLASS_NAME, "IntegrityViolation: " + e.getMessage());
        }
    }
}

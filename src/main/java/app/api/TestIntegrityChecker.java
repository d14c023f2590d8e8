/*
 * Checks that a test's stored metadata is complete and flags suspect questions, reporting results
 * to the log rather than to the caller. checkIntegrity looks up the format, then that format's
 * sections, then the test's questions through the metadata DAO. It stops at the first missing
 * piece. hasLiveTest separately scans a list for any live test.
 */
package app.api;

import android.util.Log;

import app.testdata.DataManager;

import com.zalnonia.apps.core.entity.Format;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.exceptions.IntegrityViolationException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestIntegrityChecker {

    private static final String TAG = "g7.i";

    /**
     * Stops at the first live test found; an empty list gives false.
     */
    public static Boolean hasLiveTest(List<Test> allTests) {
        for (Test test : allTests) {
            if (test.isLiveTest)
                return true;
        }
        return false;
    }

    /**
     * IntegrityViolationException never reaches callers: missing data ends the check with a
     * warning log, and the method returns normally either way. Other exceptions, such as those
     * from the DAO, are not caught.
     */
    public static void checkIntegrity(Test test, DataManager dataManager) {
        try {
            final int testId = test.getTestId();
            Log.i(TAG, "Metadata integrity check initiated. TestId: " + testId + ", xpath: " + test.getxPath());

            Format format = dataManager.getMetadataDao().getFormat(test.getFormatId());
            if(format == null)
                throw new IntegrityViolationException("Format not found. Test ID:"+ testId + ", Format ID: " + test.getFormatId());

            List<Section> allSections = dataManager.getMetadataDao().getSectionsByFormatId(format.getFormatId());

            if(allSections == null || allSections.isEmpty())
                throw new IntegrityViolationException("Sections not found. Test ID:"+ testId + ", Format ID: " + test.getFormatId());

            List<Question> allQuestions = dataManager.getMetadataDao().getQuestionsByTestId(testId);
            if(allQuestions == null  || allQuestions.isEmpty())
                throw new IntegrityViolationException("Questions not found. Test ID:"+ testId);

            Map<Integer, Section> sections = new HashMap<>();
            for (Section section : allSections) {
                sections.put(section.getSectionId(), section);
            }

            Map<String, Question> questions = new HashMap<>();
            for (Question question : allQuestions) {
                // Per-question problems only warn and the scan continues. Purpose must equal
                // "Test" exactly, case included. Negative marks are expected to be zero or below,
                // so nmarks 1 is flagged while -1 passes.
                if (!"Test".equals(question.getPurpose())) {
                    Log.w(TAG, "IntegrityViolation: Question purpose is not test. Actual Purpose: " + question.getPurpose() + ", Test ID: " + testId + ", Question ID: " + question.getQuestionId());
                }
                if (question.getNmarks() > 0) {
                    Log.w(TAG, "IntegrityViolation: Question negative marks coming as positive " + question.getNmarks() + ", Test ID: " + testId + ", Question ID: " + question.getQuestionId());
                }
                questions.put(question.getQuestionCode(), question);
            }
            // Logged even when question warnings were raised above, since those do not stop the
            // check.
            Log.i(TAG, "Metadata integrity check successful for TestId = " + testId);
        } catch (IntegrityViolationException ex) {
            Log.w(TAG, "IntegrityViolation: " + ex.getMessage());
        }
    }
}

package app.testdata;

import app.store.ExamRepository;
import app.store.PracticeRepository;

import com.zalnonia.apps.core.entity.Test;

import repository.TestRepository;

/**
 * What the sign-in screens clear when a user signs out or another signs in. Each of those screens
 * calls eleven of these methods, one after the other, under names of its own; whatever the names,
 * each sequence clears the same eleven boxes that RepoProvider's callers delete one by one
 * (tests, questions, concepts, packs, attempts, instructions, sections, practices, chapters,
 * events, formats). A name that two screens use for different boxes clears both.
 */
public class StoreCleaner {

    private final TestRepository tests;
    private final ExamRepository exams;
    private final PracticeRepository practices;

    StoreCleaner(TestRepository tests, ExamRepository exams, PracticeRepository practices) {
        this.tests = tests;
        this.exams = exams;
        this.practices = practices;
    }

    public Test getTest(int testId) {
        return tests.getTestByTestId(testId);
    }

    public Test getTest(String testName) {
        return tests.getTestByTestName(testName);
    }

    public void clearAll() { tests.deleteAllTest(); }

    public void clearTests() { tests.deleteAllTest(); exams.clearQuestions(); }

    public void clearRecords() { tests.deleteAllTest(); exams.clearEvents(); }

    public void clearPacks() { exams.clearQuestions(); practices.clearPractices(); }

    public void clearCache() { exams.clearQuestions(); tests.deleteAllInstruction(); }

    public void clearFiles() { exams.clearQuestions(); exams.clearFormats(); }

    public void clearPractices() { exams.clearConcepts(); }

    public void clearIndex() { exams.clearConcepts(); }

    public void clearDatabase() { exams.clearConcepts(); }

    public void clearSections() { exams.clearConcepts(); practices.clearPractices(); }

    public void clearChapters() { exams.clearPacks(); }

    public void clearTables() { exams.clearPacks(); }

    public void clearPreferences() { exams.clearPacks(); }

    public void clearQuestions() { exams.clearPacks(); practices.clearChapters(); }

    public void clearBookmarks() { exams.clearAttempts(); }

    public void clearAnswers() { exams.clearAttempts(); }

    public void clearEntries() { exams.clearAttempts(); practices.clearPractices(); }

    public void clearImages() { exams.clearAttempts(); exams.clearEvents(); }

    public void clearTestResults() { tests.deleteAllInstruction(); }

    public void clearRows() { tests.deleteAllInstruction(); practices.clearChapters(); }

    public void clearSummaries() { tests.deleteAllInstruction(); practices.clearChapters(); }

    public void clearAssignments() { exams.clearSections(); }

    public void clearHistory() { exams.clearSections(); }

    public void clearLogs() { exams.clearSections(); }

    public void clearAttempts() { exams.clearSections(); }

    public void clearFeedback() { practices.clearPractices(); }

    public void clearAssets() { practices.clearChapters(); }

    public void clearPracticeResults() { exams.clearEvents(); }

    public void clearSessions() { exams.clearEvents(); }

    public void clearAssignmentResults() { exams.clearFormats(); }

    public void clearTemp() { exams.clearFormats(); }

    public void clearMedia() { exams.clearFormats(); }
}

/*
 * Overwrites a stored test record with the field values of another Test and persists the result
 * through the test DAO. Fields are assigned one by one from the source's getters. The test id is
 * not among them, so the destination keeps its own id when it is updated.
 */
package app.api;

import android.util.Log;

import app.testdata.DataManager;

import com.zalnonia.apps.core.entity.Test;

public class TestCopier {
    private static final String TAG = "g7.h";

    public static void copyTest(Test sourceTest, Test destinationTest, DataManager dataManager) {

        destinationTest.setxPath(sourceTest.getxPath());
        destinationTest.setTestName(sourceTest.getTestName());
        destinationTest.setTestVersion(sourceTest.getTestVersion());
        destinationTest.setGoal(sourceTest.getGoal());
        destinationTest.setFormatId(sourceTest.getFormatId());
        destinationTest.setLocale(sourceTest.getLocale());
        destinationTest.setCategory(sourceTest.getCategory());
        destinationTest.setSubject(sourceTest.getSubject());
        destinationTest.setQuestions(sourceTest.getQuestions());
        destinationTest.setTime(sourceTest.getTime());
        destinationTest.setExam(sourceTest.getExam());
        destinationTest.setPositiveMarks(sourceTest.getPositiveMarks());
        destinationTest.setNegativeMarks(sourceTest.getNegativeMarks());
        destinationTest.setMaxMarks(sourceTest.getMaxMarks());
        destinationTest.setInstructionId(sourceTest.getInstructionId());
        destinationTest.setSequence(sourceTest.getSequence());
        destinationTest.setRelativePath(sourceTest.getRelativePath());
        destinationTest.setChapters(sourceTest.getChapters());
        destinationTest.setLiveTest(sourceTest.getLiveTest());
        destinationTest.setLocked(sourceTest.getLocked());
        destinationTest.setStartsAt(sourceTest.getStartsAt());
        destinationTest.setStopsAt(sourceTest.getStopsAt());
        destinationTest.setLocksAt(sourceTest.getLocksAt());
        destinationTest.setTestHidden(sourceTest.getTestHidden());
        destinationTest.setSignature(sourceTest.getSignature());
        destinationTest.setDownloadsAt(sourceTest.getDownloadsAt());
        destinationTest.setSolutionPublicAt(sourceTest.getSolutionPublicAt());
        destinationTest.setPasswordHash(sourceTest.getPasswordHash());
        destinationTest.setScheduleSourceType(sourceTest.getScheduleSourceType());
        destinationTest.setScheduleSourceId(sourceTest.getScheduleSourceId());

        // A null admission flag is normalised to false. The assignment also writes that value back
        // into sourceTest.isAdmissionTest, so the source object changes too.
        Boolean isAdmissionTest = sourceTest.isAdmissionTest;
        destinationTest.setAdmissionTest(sourceTest.isAdmissionTest = isAdmissionTest == null ? false : isAdmissionTest);

        // Runs only after every field is set, so the stored record reflects the full copy; nothing
        // here catches DAO exceptions, so they reach the caller.
        dataManager.getTestDao().updateTest(destinationTest);
        Log.i(TAG, "Update Test Completed.");
    }
}

/*
 * Copies a fixed list of test fields from one Test onto another, then saves the destination
 * through the test repository that RepoProvider gives. The only method is static and keeps no
 * state, so callers pass the provider on every call.
 */
package com.zalnonia.apps.core.utils;

import android.util.Log;

import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.providers.RepoProvider;

public class DataModifier {

    private final static String TAG_CLASS_NAME = DataModifier.class.getName();

    /**
     * The test id is not in the copy list, so the destination keeps its own identity and the
     * repository update targets that existing record. References such as questions and chapters
     * are handed over through plain setter calls.
     */
    public static void updateTest(Test source, Test destination, RepoProvider repoProvider) {
        destination.setxPath(source.getxPath());
        destination.setTestName(source.getTestName());
        destination.setTestVersion(source.getTestVersion());
        destination.setGoal(source.getGoal());
        destination.setFormatId(source.getFormatId());
        destination.setLocale(source.getLocale());
        destination.setCategory(source.getCategory());
        destination.setSubject(source.getSubject());
        destination.setQuestions(source.getQuestions());
        destination.setTime(source.getTime());
        destination.setExam(source.getExam());
        destination.setPositiveMarks(source.getPositiveMarks());
        destination.setNegativeMarks(source.getNegativeMarks());
        destination.setMaxMarks(source.getMaxMarks());
        destination.setInstructionId(source.getInstructionId());
        destination.setSequence(source.getSequence());
        destination.setRelativePath(source.getRelativePath());
        destination.setChapters(source.getChapters());
        destination.setLiveTest(source.getLiveTest());
        destination.setLocked(source.getLocked());
        destination.setStartsAt(source.getStartsAt());
        destination.setStopsAt(source.getStopsAt());
        destination.setLocksAt(source.getLocksAt());
        destination.setTestHidden(source.getTestHidden());
        destination.setSignature(source.getSignature());
        destination.setDownloadsAt(source.getDownloadsAt());
        destination.setSolutionPublicAt(source.getSolutionPublicAt());
        destination.setPasswordHash(source.getPasswordHash());
        destination.setScheduleSourceType(source.getScheduleSourceType());
        destination.setScheduleSourceId(source.getScheduleSourceId());
        // A null admission flag becomes false before it is copied. The default is written back
        // into the source, so the caller's source object changes as well.
        source.isAdmissionTest = source.isAdmissionTest == null ? false : source.isAdmissionTest;
        destination.setAdmissionTest(source.isAdmissionTest);
        // The save comes after every setter has run, so the stored row holds the complete copy.
        // Any failure from the repository propagates before the completion log.
        repoProvider.getTestRepo().updateTest(destination);
        Log.i(TAG_CLASS_NAME, "Update Test Completed.");
    }
}

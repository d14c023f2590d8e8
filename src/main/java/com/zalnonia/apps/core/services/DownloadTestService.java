/*
 * Downloads test content in the background and stores it in the local database and app storage,
 * one queued intent at a time. An intent with no positive test id syncs the metadata bundle
 * (tests, formats, sections, instructions) when none is stored yet or a reload is forced. A
 * positive id runs the full download for that test: zip, questions, concepts, jumbled sequence,
 * images, then a completion broadcast. Per-stage preference flags, many keyed by test id, stop a
 * finished stage from running again. The static running switch and skip list let other code stop
 * or drop work, and the testId, testName and imageCopyFailed fields carry state between the
 * methods of one job.
 */
package com.zalnonia.apps.core.services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Concept;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.entity.Format;
import com.zalnonia.apps.core.entity.Instructions;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventInfoV2;
import com.zalnonia.apps.core.models.QuestionSetItem;
import com.zalnonia.apps.core.models.TestData;
import com.zalnonia.apps.core.models.TestMetaData;

import app.api.AppApi;
import app.api.AssetUtils;
import app.api.NetworkUtils;
import app.api.TestCopier;

import com.abhyas.nta.com.R;

import app.prefs.PreferenceStore;

import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.testdata.S3ClientFactory;
import app.testdata.TestDownloader;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.callback.ApiCallback;

import androidx.core.app.JobIntentService;
import androidx.work.Data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTestService extends JobIntentService {

    private static final String TAG = DownloadTestService.class.getName();

    /**
     * Ids that callers asked to drop. It is static, so it is shared by every service instance, and
     * synchronized because callers add to it from other threads while the worker thread reads it.
     * onHandleWork removes one occurrence each time it meets a listed id, so adding an id twice
     * drops two jobs for it.
     */
    private static List<Integer> skippedTestIds = Collections.synchronizedList(new ArrayList<>());

    private PreferenceStore prefs;

    /**
     * Filled by the inject(this) call in onCreate; every DAO call in this class goes through it,
     * so it must not be used before onCreate has run.
     */
    DataManager dataStore;

    /** Set by the core component's injector (DownloadTestService_MembersInjector); the service reads DataManager. */

    RepoProvider repoProvider;
    /**
     * Id of the job being handled, overwritten by each intent; downloadImages and onDestroy read
     * it here rather than taking a parameter.
     */
    private int testId;
    private String testName;

    private String s3BucketName;
    private String sdCardBucketName;
    /**
     * Read once per service instance; when false, fetchJumbledSequence returns at once and
     * questions keep their plain sequence numbers.
     */
    private boolean jumbledSequenceEnabled;
    private TestDownloader downloader;
    private AmazonS3 s3Client;
    private Bitmap placeholderBitmap;
    /**
     * Reset to false before each top-level image copy and set true by copyImageFile on any
     * IOException; while true, copyImages writes no readiness flags.
     */
    private boolean imageCopyFailed;

    /**
     * Global stop switch checked at the start of each stage and inside each import loop. A stage
     * that returns early never sets its availability flag, so the next job repeats it from the
     * start.
     */
    public static volatile boolean running = true;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceStore.getInstance(this);
        s3BucketName = AppConfig.getString("s3_bucket_name");
        sdCardBucketName = AppConfig.getString("sd_card_bucket_name");
        jumbledSequenceEnabled = AppConfig.getBoolean("jumbled_sequence");
        downloader = new TestDownloader(this, false);
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_placeholder);
        LibApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // When stopped, the job is dropped before the download-started broadcast, so listeners
        // hear nothing for it.
        if (!running) {
            return;
        }

        // A missing extra gives 0, which routes the job to the metadata branch below.
        testId = intent.getIntExtra("test_id", 0);
        Intent startIntent = new Intent("download-started");
        startIntent.putExtra("test_id", testId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(startIntent);

        // When offline, only the download-started broadcast has gone out; nothing is synced or
        // downloaded.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            try {
                // The client is built once per service instance; a failure is only printed and the
                // job goes on.
                if (s3Client == null) {
                    s3Client = S3ClientFactory.create(Regions.AP_SOUTHEAST_1);
                }
            } catch (AmazonClientException e) {
                e.printStackTrace();
            }

            testId = intent.getIntExtra("test_id", 0);
            boolean metaDataAvailable = PreferenceStore.getInstance(getApplicationContext()).getBoolean("test_metadata_available", false);
            Boolean loadMetadata = intent.getBooleanExtra("forceLoadMeta", false);

            // Metadata branch. Example: metadata already stored and forceLoadMeta false means
            // nothing is done; forceLoadMeta true means every sync method ignores its own flag and
            // re-reads all entries.
            if (testId <= 0) {
                if (!metaDataAvailable || loadMetadata) {
                    Log.i(TAG, "loading meta data");
                    syncMetadata(loadMetadata);
                    if (loadMetadata) {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("notification_data_synced"));
                    }
                }

            } else {
                // A listed id is not downloaded; its one occurrence is removed instead.
                if (!skippedTestIds.contains(testId)) {

                    ((LibApp) getApplicationContext()).moveCompletedToEnabled(testId);

                    Test test = dataStore.testDao().getTest(testId);
                    if (test != null) {
                        testName = test.getExam() + "/" + test.getCategory() + "/" + test.getTestName();
                        Log.d("TAG", "onHandleWork: 1 " + testId);
                    }

                    loadTestData(testId);

                    // Re-read because downloadImages saves the stored row with dataAvailable set;
                    // if the flag is still false here, the download did not reach that step and a
                    // fail event is logged.
                    test = dataStore.testDao().getTest(testId);
                    if (test != null && !test.getDataAvailable()) {
                        LibApp.preferences.logEvent(new EventV2(LibApp.getAppContext(), "TEST_DOWNLOAD_FAIL", new EventInfoV2(test.getxPath())));
                    }

                } else {
                    try {
                        // The Integer cast selects remove(Object), so the value is removed rather
                        // than the element at index testId: with list [7], id 7 empties the list
                        // instead of throwing for index 7.
                        skippedTestIds.remove((Integer) testId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Every call uses job id 1004, so all download work for this service class shares one id, as
     * JobIntentService expects for work of the same class.
     */
    public static void startDownload(Context context, Intent intent) {
        int JOB_ID = 1004;
        JobIntentService.enqueueWork(context, DownloadTestService.class, JOB_ID, intent);
    }

    /**
     * Takes effect only for a job handled after the add; duplicates stay in the list and each one
     * drops one later job.
     */
    public static void skipTestId(int testId) {
        skippedTestIds.add(testId);
    }

    /** startDownload under the name the other screens call. */
    public static void enqueueWork(Context context, Intent intent) {
        startDownload(context, intent);
    }

    /** skipTestId under the name the other screens call: a queued download is dropped. */
    public static void cancelDownload(int testId) {
        skipTestId(testId);
    }

    /**
     * Counts entries, both files and folders, directly in path plus those directly in path/ci.
     * Example: an images folder with 3 files and a ci folder holding 2 files gives 4 + 2 = 6. The
     * caller only tests the count against zero.
     */
    private int countFilesIn(String path) {
        File topLevelDir = new File(path);
        int fileCount = 0;
        if (topLevelDir.exists() && topLevelDir.isDirectory()) {
            fileCount += topLevelDir.listFiles().length;
        }
        File ciDir = new File(path + "/ci");
        if (ciDir.exists() && ciDir.isDirectory()) {
            fileCount += ciDir.listFiles().length;
        }
        return fileCount;
    }

    /**
     * Fetches one metadata bundle and applies tests, formats, sections and instructions in that
     * order. A null bundle changes nothing and sets no flags, so a later job tries again.
     */
    public void syncMetadata(Boolean syncAll) {
        if (!running) return;

        TestMetaData allObjects = downloader.fetchTestMetaData();

        if (allObjects != null) {
            syncTests(allObjects.getTests(), syncAll);
            syncFormats(allObjects.getFormats(), syncAll);
            syncSections(allObjects.getSections(), syncAll);
            syncInstructions(allObjects.getInstructions(), syncAll);
        }
    }

    /**
     * New tests are inserted with local defaults; stored tests are overwritten through TestCopier
     * only when their signatures differ. Both flags are written only after the whole loop, so a
     * stop part-way leaves them unset and the next sync starts over.
     */
    private void syncTests(Map<Integer, Test> tests, Boolean syncAll) {
        if (!running) return;

        if (!prefs.getBoolean("test_metadata_available", false) || syncAll) {
            Log.i(TAG, "Loading Test MetaData");
            for (Test test : tests.values()) {

                if (!running) return;

                Test dbTest = dataStore.testDao().getTest(test.getTestId());
                // New tests get local defaults: no session, unsynced, openable, no data yet,
                // visible. Null lock, live and finished flags become false.
                if (dbTest == null) {
                    if (test.getFinished() == null) {
                        test.setFinished(false);
                    }
                    test.setSessionId(0L);
                    test.setSynced(false);
                    test.setReadyToOpen(true);
                    test.setDataAvailable(false);
                    test.setTestHidden(false);

                    if (test.getLocked() == null) {
                        test.setLocked(false);
                    }

                    if (test.getLiveTest() == null) {
                        test.setLiveTest(false);
                    }

                    dataStore.testDao().saveTest(test);
                } else {
                    // A null stored signature always counts as changed, and so does a null
                    // incoming one when the stored one is not null, because equals is called on
                    // the stored value.
                    if (dbTest.getSignature() == null || !dbTest.getSignature().equals(test.getSignature())) {
                        TestCopier.copyTest(test, dbTest, dataStore);
                    }

                }

            }
            prefs.putBoolean("test_metadata_available", true);
            prefs.putBoolean("chapters-list-available", true);
            Log.i(TAG, "Loading Test Meta Data Completed.");
        }
    }

    /**
     * Insert-only: sections already stored are left unchanged, even when syncAll is true.
     * syncFormats and syncInstructions follow the same rule.
     */
    private void syncSections(Map<Integer, Section> sections, Boolean syncAll) {
        if (!running) return;

        if (!prefs.getBoolean("sections_available", false) || syncAll) {
            for (Section section : sections.values()) {

                if (!running) return;

                Section dbSection = dataStore.contentDao().getSection(section.getSectionId());
                if (dbSection == null) {
                    dataStore.contentDao().saveSection(section);
                }
            }
            prefs.putBoolean("sections_available", true);
            Log.i(TAG, "Loading formats Completed.");
        }
    }

    private void syncFormats(Map<Integer, Format> formats, Boolean syncAll) {
        if (!running) return;

        if (!prefs.getBoolean("formats_available", false) || syncAll) {
            for (Format format : formats.values()) {

                if (!running) return;

                Format dbFormat = dataStore.contentDao().getFormat(format.getFormatId());
                if (dbFormat == null) {
                    dataStore.contentDao().saveFormat(format);
                }
            }
            prefs.putBoolean("formats_available", true);
            Log.i(TAG, "Loading formats Completed.");
        }
    }

    private void syncInstructions(Map<Integer, Instructions> instructions, Boolean syncAll) {
        if (!running) return;

        if (!prefs.getBoolean("instructions_available", false) || syncAll) {
            Log.i(TAG, "Loading Instructions");
            for (Instructions instruction : instructions.values()) {

                if (!running) return;

                Instructions dbInstruction = dataStore.testDao().getInstructions(instruction.getInstructionId());
                if (dbInstruction == null) {
                    dataStore.testDao().saveInstructions(instruction);
                }
            }

            prefs.putBoolean("instructions_available", true);
            Log.i(TAG, "Loading Instructions complete.");
        }
    }

    /**
     * Steps run in this order: start event, notification work, zip download into
     * files/assets/test-<id>/, parse, questions, concepts, jumbled sequence, images, then deletion
     * of the zip and the extracted folder. When parsing gives null, nothing is imported and
     * dataAvailable stays false, so onHandleWork logs a download failure.
     */
    private void loadTestData(int testId) {
        long startTime = System.currentTimeMillis();
        Log.i("", "loadData: called time start" + System.currentTimeMillis());

        if (!running) return;

        Test test = dataStore.testDao().getTest(testId);

        if (test != null) {
            LibApp.preferences.logEvent(new EventV2(LibApp.getAppContext(), "TEST_DOWNLOAD_START", new EventInfoV2(test.getxPath())));
            testName = test.getExam() + "/" + test.getCategory() + "/" + test.getTestName();

            Intent notificationIntent = new Intent(getApplicationContext(), NotificationService.class);
            notificationIntent.putExtra("test_id", testId);
            notificationIntent.putExtra("test_name", testName);

            String category = "test";
            // Feedback is chosen only when the test is both finished and ready to open; any other
            // state gives the test category.
            if (test.getFinished() && test.getReadyToOpen()) {
                category = "feedback";
                notificationIntent.putExtra("category", "feedback");
            } else {
                category = "test";
                notificationIntent.putExtra("category", "test");
            }
            // NotificationWorker gets the id, the exam/category/name path and the category through
            // WorkManager input data.
            Data.Builder workDataBuilder = new Data.Builder()
                    .putInt("test_id", testId)
                    .putString("test_name", testName)
                    .putString("category", category);
            Data workData = workDataBuilder.build();
            OneTimeWorkRequest notificationWork = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                    .setInputData(workData)
                    .build();

            WorkManager.getInstance(getApplicationContext()).enqueue(notificationWork);


            // Example: test 42 with relative path jee/mock downloads jee/mock/test-42.zip and
            // extracts it into <filesDir>/assets/test-42/.
            String zipFileName = "test-" + testId + ".zip";
            String zipFilePath = test.getRelativePath() + "/" + zipFileName;
            String target = getApplicationContext().getFilesDir().getPath() + "/assets/test-" + testId + "/";
            downloader.downloadTestZip(test, zipFilePath, target, zipFileName);

            TestData testData = downloader.loadTestData(target);

            if (testData != null) {
                importQuestions(test, testData.getQuestions(), testData.getQuestionSet());
                importConcepts(test, testData.getConcepts());

                fetchJumbledSequence(test);

                downloadImages(test, target);

                // Deletion comes last because downloadImages copies from target/images; removing
                // the folder earlier would leave nothing to copy.
                AssetUtils.deleteFile(new File(zipFilePath));
                AssetUtils.deleteRecursively(new File(target));
            } else {
                Log.w(TAG, "Failed to fetch test data. Test ID: " + test.getTestId());
            }
        }

        Log.i(TAG, "Time Taken: " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Copies the extracted images into <filesDir>/images/, marks the stored test's data available,
     * waits two seconds, then broadcasts download-complete and logs the finish event. When
     * images_ready_<id> is already set, none of this runs, including the broadcast and the
     * dataAvailable update.
     */
    private void downloadImages(Test test, String target) {
        if (!running) return;

        if (!prefs.getBoolean("images_ready_" + test.getTestId(), false)) {
            Log.i(TAG, "Loading images. TestId: " + test.getTestId());

            String imageStoragePath = getApplicationContext().getFilesDir().getPath() + "/images/";

            File imageFolder = new File(imageStoragePath);
            if (!imageFolder.exists()) {
                // mkdir makes only the last folder level; it relies on the app files folder
                // already existing.
                imageFolder.mkdir();
            }

            File imageRoot = new File(imageStoragePath + "ci");
            if (!imageRoot.exists()) {
                imageRoot.mkdir();
            }

            String sdImagePath = target + "images";
            // With images present, the readiness flags are left to copyImages, which writes them
            // only if every copy succeeded. With no images, the test is marked ready at once.
            if (countFilesIn(sdImagePath) > 0) {
                imageCopyFailed = false;
                copyImages(test, sdImagePath, imageStoragePath, false);
            } else {
                ((LibApp) getApplicationContext()).removeEnabled(test.getTestId());
                prefs.putBoolean("images_ready_" + test.getTestId(), true);
                prefs.putBoolean("test_ready_" + test.getTestId(), true);
            }
            // Looks the test up by the field, which onHandleWork set to the id of the job now
            // being handled.
            Test storedTest = dataStore.testDao().getTest(this.testId);

            if (storedTest != null) {
                // Set whether or not an image failed to copy; a failure shows only in the
                // readiness flags staying unset.
                storedTest.setDataAvailable(true);
                dataStore.testDao().saveTest(storedTest);
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
                // Restores the interrupt status that catching the exception cleared, so later code
                // can still see it.
                Thread.currentThread().interrupt();
            }
            Intent intent = new Intent("download-complete");
            intent.putExtra("test_id", test.getTestId());
            intent.putExtra("test_name", testName);
            intent.putExtra("TestDownloadStatus", 4);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            LibApp.preferences.logEvent(new EventV2(LibApp.getAppContext(), "TEST_DOWNLOAD_FINISH", new EventInfoV2(test.getxPath())));

            Log.i(TAG, "Loading images completed. TestId: " + test.getTestId());
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Destroyed");

        if (testId > 0) {
            Intent downloadCancelEvent = new Intent("test_downloading_destroyed");
            downloadCancelEvent.putExtra("test_id", testId);
            downloadCancelEvent.putExtra("test_name", testName);

            boolean containsEnabledDownload = ((LibApp) getApplicationContext()).containsEnabled(testId);
            boolean isCompletedEmpty = ((LibApp) getApplicationContext()).isCompletedEmpty();

            if (containsEnabledDownload || !isCompletedEmpty) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(downloadCancelEvent);
                ((LibApp) getApplicationContext()).clearCompleted();
            }
        }

        super.onDestroy();
    }

    /**
     * Walks the source tree depth-first and copies each file that is not already at the matching
     * target path; subfolders recurse with recursive set to true. Files already present are
     * skipped, so a repeat run after a partial copy copies only the missing ones. The pause of 70
     * ms follows every entry, folders included.
     */
    private void copyImages(Test test, String source, String target, boolean recursive) {
        File imageFolder = new File(source);
        if (imageFolder.exists() && imageFolder.isDirectory()) {
            File[] files = imageFolder.listFiles();
            for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
                File file = files[fileIndex];
                String name = file.getName();
                if (!file.isDirectory()) {
                    String sourceFile = file.getAbsolutePath();
                    String targetFile = target + "/" + name;
                    File newImage = new File(targetFile);
                    // An existing file counts as copied; this holds because copyImageFile deletes
                    // its target on failure, so a broken copy never blocks a retry.
                    if (!newImage.exists()) {
                        copyImageFile(test, name, sourceFile, targetFile);
                    } else {
                        Log.d(TAG, "Image already exists. " + name);
                    }
                } else {
                    Log.d(TAG, source + "/" + name);
                    // A folder named ci maps to images/ci, the folder created by downloadImages;
                    // any other folder is made here, at every depth.
                    new File(target, name).mkdirs();
                    copyImages(test, source + "/" + name, target + "/" + name, true);
                }

                try {
                    Thread.sleep(70);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Readiness flags are written only by the top-level call, after every subfolder has
            // been copied, and only when no image failed to copy.
            if (!recursive && !imageCopyFailed) {
                ((LibApp) getApplicationContext()).removeEnabled(test.getTestId());
                prefs.putBoolean("images_ready_" + test.getTestId(), true);
                prefs.putBoolean("test_ready_" + test.getTestId(), true);
            }
        }
    }

    /**
     * Creates the target file and streams the source into it. On an IOException it marks the job's
     * copy as failed and deletes the partial target, so the file is copied again on a later run.
     * Both streams are closed in finally, and the output is flushed first.
     */
    public void copyImageFile(Test test, String fileName, String sourcePath, String targetPath) {
        InputStream in = null;
        OutputStream out = null;

        try {
            Log.d(TAG, "Extracting image from sd card. " + fileName);
            File newImage = new File(targetPath);
            newImage.createNewFile();
            out = new FileOutputStream(targetPath);

            in = new FileInputStream(sourcePath);
            AssetUtils.copyStream(in, out);

        } catch (IOException io) {
            Log.w(TAG, "Failed to extract image from sd card. " + fileName);
            io.printStackTrace();
            imageCopyFailed = true;
            new File(targetPath).delete();

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves every concept without checking for an existing row, then sets concepts_available_<id>.
     * The count is logged in finally, so it also appears after an early return on stop.
     */
    private void importConcepts(Test test, List<Concept> concepts) {
        int conceptsImported = 0;
        try {
            if (!running) {
                return;
            }

            if (!prefs.getBoolean("concepts_available_" + test.getTestId(), false)) {
                Log.i(TAG, "Loading concepts. TestId: " + test.getTestId());
                for (Concept concept : concepts) {

                    if (!running) {
                        return;
                    }

                    dataStore.contentDao().saveConcept(concept);
                    conceptsImported++;
                }

                prefs.putBoolean("concepts_available_" + test.getTestId(), true);
                Log.i(TAG, "Loading concepts completed. TestId: " + test.getTestId());
            }
        } finally {
            Log.i(TAG, "Concepts imported: " + conceptsImported);
        }
    }



    // Question id is the item id followed by the test id.
    private long combineIds(int testId, Long itemId) {
        // The test id takes ten digits, the most an int has, so two pairs never give one id: item
        // 12 and test 345 give 120000000345. A null item id or a result too big for a long throws,
        // which the caller's catch turns into a skipped question.
        return Math.addExact(Math.multiplyExact(itemId, 10_000_000_000L), testId);
    }

    /**
     * For each question not yet stored under this test id and question code, it finds the set item
     * equal to a new QuestionSetItem(code, testId) and copies its id, section, skill type and
     * sequence onto the question before saving. When there is no match, indexOf gives -1 and
     * get(-1) throws; the catch logs "Not there" and skips that question. The flag is set even if
     * some questions were skipped.
     */
    private void importQuestions(Test test, List<Question> questions, List<QuestionSetItem> questionSetItems) {
        int questionsImported = 0;
        try {
            if (!running) {
                return;
            }

            if (!prefs.getBoolean("questions_available_" + test.getTestId(), false)) {
                Log.i(TAG, "Loading Questions. TestId: " + test.getTestId());
                for (Question question : questions) {
                    if (!running) {
                        return;
                    }

                    Question dbQuestion = dataStore.contentDao().getQuestion(test.getTestId(), String.valueOf(question.getQuestionCode()));

                    if (dbQuestion == null) {
                        try {
                            QuestionSetItem questionSetItem = questionSetItems.get(questionSetItems.indexOf(new QuestionSetItem(question.getQuestionCode(), test.getTestId())));
                            question.setTestId(test.getTestId());
                            question.setId(combineIds(test.getTestId(), questionSetItem.itemId));
                            question.setSectionId(questionSetItem.getSectionId());
                            question.setSkillType(questionSetItem.getSkillType());
                            question.setSequenceNumber(questionSetItem.getSequenceNumber());
                            // The jumbled sequence starts equal to the plain sequence;
                            // fetchJumbledSequence may overwrite it afterwards.
                            question.setJumbledSequence(questionSetItem.getSequenceNumber());
                            // Explanations are trimmed before the save, so stored answers keep at
                            // most one explanation.
                            clearAnswerExplanations(question);
                            dataStore.contentDao().saveQuestion(question);
                            questionsImported++;
                        } catch (Exception ex) {
                            Log.i(TAG, "Loading Questions InComplete. QuestionCode: " + question.getQuestionCode() + " "
                                    + (questionSetItems.indexOf(new QuestionSetItem(question.getQuestionCode(), test.getTestId())) == -1 ? "Not there" : "There"));
                        }
                    }
                }
                prefs.putBoolean("questions_available_" + test.getTestId(), true);
                Log.i(TAG, "Loading Questions completed. TestId: " + test.getTestId());
            }
        } finally {
            Log.i(TAG, "Questions loaded: " + questionsImported + ", Test ID: " + test.getTestId());
        }
    }

    /**
     * Runs only when enabled in config and sequence_jumbled_<id> is unset. When offline it
     * broadcasts download-pending and leaves the flag unset, so a later download of this test
     * tries again.
     */
    private void fetchJumbledSequence(Test test) {
        if (!jumbledSequenceEnabled) return;

        if (!prefs.getBoolean("sequence_jumbled_" + test.getTestId(), false)) {
            if (NetworkUtils.isConnected(getApplicationContext())) {
                AppApi.fetchJumbledSequence(this, test, new ApiCallback() {
                    @Override
                    public void onSuccess(String jsonResponse) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonResponse);
                            if (jsonObject.getBoolean("success")) {
                                // Expects success plus data.question_sequence, an object that maps
                                // each question code to its sequence value.
                                JSONObject sequences = jsonObject.getJSONObject("data").getJSONObject("question_sequence");

                                Iterator<String> it = sequences.keys();
                                while (it.hasNext()) {
                                    String key = it.next();

                                    try {
                                        String seqValue = sequences.getString(key);

                                        // Keeps the part before the first dot: "12.0" becomes
                                        // "12", while "5" is left alone. ".5" becomes "", which
                                        // makes valueOf throw NumberFormatException, caught below.
                                        if (seqValue.length() > 1 && seqValue.contains(".")) {
                                            seqValue = seqValue.split("\\.")[0];
                                        }

                                        int sequence = Integer.valueOf(seqValue);

                                        // Looks up by this test's id: the reply comes later, when
                                        // the testId field may already name the next queued test.
                                        Question question = dataStore.contentDao().getQuestion(test.getTestId(), key);

                                        if (question != null) {
                                            question.setJumbledSequence(sequence);
                                            dataStore.contentDao().saveQuestion(question);
                                        }
                                    } catch (JSONException | ArrayIndexOutOfBoundsException | NumberFormatException ex) {
                                        // A bad entry sends download-pending but does not stop the
                                        // loop, and the flag is still set once the loop ends.
                                        onFailure(jsonResponse);
                                    }
                                }

                                prefs.putBoolean("sequence_jumbled_" + test.getTestId(), true);
                            } else {
                                onFailure(jsonResponse);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Log.w(TAG, "Failed to get jumblbed sequence. Test ID: " + test.getTestId() + ". " + error);
                        LocalBroadcastManager.getInstance(DownloadTestService.this).sendBroadcast(new Intent("download-pending"));
                    }
                });

            } else {
                Log.w(TAG, "Failed to get jumblbed sequence. No internet connection. Test ID: " + test.getTestId());
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("download-pending"));
            }
        }
    }

    /**
     * For Multiple Choice questions, only the first answer marked correct keeps its explanation;
     * every other answer, later correct ones included, loses it. Example: answers [wrong, correct,
     * correct] keep an explanation only on the second. Answers of other categories are left
     * unchanged.
     */
    private void clearAnswerExplanations(Question question) {
        if (question.getCategory().equals("Multiple Choice")) {
            boolean isNext = true;
            for (Answer answer : question.getAnswers()) {
                if (answer.getCorrect() == null || !answer.getCorrect() || !isNext) {
                    answer.setExplanation(null);
                } else {
                    isNext = false;
                }
            }
        }
    }
}

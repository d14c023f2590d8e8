/*
 * Upgrades the local database to schema version 7 on the IntentService worker thread, as long as
 * the device is online. onHandleIntent reads the stored "db_version", and migrateDatabase runs
 * each step that version lacks, recording the new version only after its steps finish. The
 * version-6 steps refetch test metadata, link questions to tests, reset question order and then
 * re-download feedbacks. During that download the worker thread blocks on downloadLock until
 * MigrationCompleteReceiver gets the download-complete broadcast. A MigrationException or a lack
 * of network is reported through a "migration_not_completed" local broadcast.
 */
package com.zalnonia.apps.core.services;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import app.prefs.PreferenceStore;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.testdata.S3ClientFactory;
import app.testdata.TestDownloader;
import db.Database;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import ollie.query.Select;
import app.api.AppUtils;
import app.api.NetworkUtils;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Instructions;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.exceptions.MigrationException;
import com.zalnonia.apps.core.models.QuestionSetItem;
import com.zalnonia.apps.core.models.TestMetaData;

import java.util.List;
import java.util.Map;

public class MigrationService extends IntentService {

    private static final String LOG_TAG = MigrationService.class.getName();
    DataManager database;
    /** Set by the core component's injector (MigrationService_MembersInjector); the service reads DataManager. */
    RepoProvider repoProvider;
    private TestDownloader metadataSource;
    private BroadcastReceiver downloadCompleteReceiver;
    private AmazonS3 s3Client;
    /**
     * Created in onCreate; syncFeedbacks waits on it and the receiver notifies on it.
     */
    private Object downloadLock;
    /**
     * Volatile and written under downloadLock, so the waiting worker thread sees the receiver's
     * change.
     */
    private volatile boolean feedbacksDownloaded;

    public MigrationService() {
        super("Migration Service");
    }

    private void migrateDatabase(int oldDbVersion) {
        try {

            Log.i(LOG_TAG, "old db version: " + oldDbVersion);
            Log.i(LOG_TAG, "current db version: 7");

            // Add Scheme columns
            if (oldDbVersion < 7) {
                // Columns are added first because the version-6 steps below read
                // questions.test_id, questions.practice_id and questionSet.jumbled_sequence.
                addSchemaColumns();
            }

            // E.g. stored version 5 runs the column step and these steps, then saves 6 and 7;
            // version 6 only adds columns and saves 7; version 7 or higher does nothing.
            if (oldDbVersion < 6) {
                Log.i(LOG_TAG, "inside DB version 5 ");
                updateTestMetadata();

                linkQuestionsToTests();
                resetJumbledSequence();

                syncFeedbacks();

                // If a step above throws, this write is skipped, so the next run repeats the
                // migration; the column step can repeat because it only adds what is missing.
                PreferenceStore.getInstance(getApplicationContext()).putInt("db_version", 6);
            }

            if (oldDbVersion < 7) {
                PreferenceStore.getInstance(getApplicationContext()).putInt("db_version", 7);
                Log.i(LOG_TAG, "old db version updated to: " + 7);
            }
        } catch (MigrationException e) {
            e.printStackTrace();
            broadcastMigrationFailure(getString(R.string.migration_failure_message));
        }
    }

    private void syncFeedbacks() {
        // Clears local feedbacks and marks every test unsynced so the downloader fetches them
        // again.
        database.getContentDao().clearFeedbacks();
        Database.getDb().execSQL("UPDATE tests SET synced = 0");
        // Reset before the download is queued, so a completion from an earlier run cannot satisfy
        // this wait.
        feedbacksDownloaded = false;
        Intent feedbacksDownload = new Intent(this, FeedbackDownloaderService.class);
        FeedbackDownloaderService.enqueueWork(getApplicationContext(), feedbacksDownload);

        if (downloadLock != null) {
            synchronized (downloadLock) {
                try {
                    // The loop guards against wakeups that arrive before the flag is set; the
                    // receiver runs on the main thread, so blocking this worker thread does not
                    // stop it.
                    while (!feedbacksDownloaded) {
                        downloadLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void broadcastMigrationFailure(String errorMessage) {
        Intent migrationIntent = new Intent("migration_not_completed");
        migrationIntent.putExtra("migration_message", errorMessage);
        LocalBroadcastManager.getInstance(this).sendBroadcast(migrationIntent);
    }

    private void updateInstructions(Map<Integer, Instructions> instructionsMap) throws MigrationException {
        // Null or empty metadata aborts the migration before anything is deleted.
        if (instructionsMap == null || instructionsMap.isEmpty()) {
            throw new MigrationException("Failed to fetch instruction metadata");
        }

        Log.i(LOG_TAG, "Updating instructions");

        // All stored instructions are replaced by the server's set, not merged with it.
        database.getTestDao().deleteInstructions();
        Log.i(LOG_TAG, "deleting instructions");
        for (Instructions instructions : instructionsMap.values()) {
            database.getTestDao().insertInstructions(instructions);
            Log.i(LOG_TAG, instructions.toString());
        }

        Log.i(LOG_TAG, "updated instructions");
    }

    private void resetJumbledSequence() {
        // Sets every row's jumbled order back to its plain sequence number.
        Database.getDb().execSQL("UPDATE questionSet SET jumbled_sequence = sequence_number");
    }

    private void linkQuestionsToTests() {
        List<Question> questions = database.getContentDao().getQuestions(0, 0);
        if (questions != null && !questions.isEmpty()) {
            for (Question question : questions) {
                // Takes one question-set item per question code; a question with no item keeps its
                // ids.
                QuestionSetItem item = Select.from(QuestionSetItem.class).where("question_code=?", question.getQuestionCode()).fetchSingle();
                if (item != null) {
                    question.setTestId(item.getTestId());
                    question.setPracticeId(item.getPracticeId());
                    database.getContentDao().updateQuestion(question);
                }
            }
        }
    }

    private void addSchemaColumns() {
        // Each call only adds a table or column that is missing, so running this again changes
        // nothing.
        Database.getDb().execSQL("CREATE TABLE IF NOT EXISTS events_v2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, app_id TEXT, app_version TEXT, event_type TEXT, event_info TEXT, client_id TEXT, happened_at TEXT,synced INTEGER)");
        AppUtils.addColumnIfMissing("questionSet", "jumbled_sequence", "INTEGER", String.valueOf(0));
        AppUtils.addColumnIfMissing("tests", "signature", "Text", null);
        AppUtils.addColumnIfMissing("tests", "enabled_partial_marking", "INTEGER", String.valueOf(0));
        AppUtils.addColumnIfMissing("tests", "schedule_source_id", "TEXT", null);
        AppUtils.addColumnIfMissing("tests", "schedule_source_type", "TEXT", null);
        AppUtils.addColumnIfMissing("tests", "test_status", "INTEGER", String.valueOf(0));
        AppUtils.addColumnIfMissing("tests", "solutions_public_at", "INTEGER", String.valueOf(0));
        AppUtils.addColumnIfMissing("tests", "downloads_at", "INTEGER", String.valueOf(0));
        AppUtils.addColumnIfMissing("tests", "password_hash", "TEXT", null);
        AppUtils.addColumnIfMissing("tests", "is_hidden", "INTEGER", String.valueOf(0));
        AppUtils.addColumnIfMissing("test_summary", "air_rank", "INTEGER", String.valueOf(0));
        AppUtils.addColumnIfMissing("test_summary", "medal", "INTEGER", String.valueOf(0));
        Log.d(LOG_TAG, "Adding column AIR STATUS");
        AppUtils.addColumnIfMissing("test_summary", "air_status", "TEXT", null);
        AppUtils.addColumnIfMissing("pushNotification", "is_processed", "INTEGER", String.valueOf(0));
        AppUtils.addColumnIfMissing("pushNotification", "is_silent", "INTEGER", String.valueOf(0));
        AppUtils.addColumnIfMissing("practice", "is_hidden", "INTEGER", String.valueOf(0));
        AppUtils.addColumnIfMissing("questions", "test_id", "INTEGER", String.valueOf(0));
        AppUtils.addColumnIfMissing("questions", "practice_id", "INTEGER", String.valueOf(0));
    }

    private void updateTestMetadata() throws MigrationException {
        // Tests are updated before instructions, so an error in the test step leaves instructions
        // untouched.
        TestMetaData metaData = metadataSource.fetchTestMetaData();
        if (metaData != null) {
            updateTests(metaData.getTests());
            updateInstructions(metaData.getInstructions());
        } else {
            throw new MigrationException("Failed to fetch test metadata");
        }
    }

    private void updateTests(Map<Integer, Test> serverTestObjects) throws MigrationException {

        if (serverTestObjects == null || serverTestObjects.isEmpty()) {
            throw new MigrationException("Test list is empty");
        }

        Log.i(LOG_TAG, "Updating tests");
        for (Test serverTestObject : serverTestObjects.values()) {
            // Only tests already stored locally are changed; server tests with no local row are
            // skipped.
            Test test = database.getTestDao().getTest(serverTestObject.getTestId());
            if (test != null) {
                // Copies three fields; the test's other local fields are kept.
                test.setRelativePath(serverTestObject.getRelativePath());
                test.setPartialMarking(serverTestObject.getPartialMarking());
                test.setInstructionId(serverTestObject.getInstructionId());
                database.getTestDao().updateTest(test);
            }
        }
    }

    /**
     * Create the MigrationService
     */
    @Override
    public void onCreate() {
        super.onCreate();

        metadataSource = new TestDownloader(getApplicationContext());

        // The receiver is registered before any intent is handled, so the completion broadcast
        // cannot arrive unheard.
        downloadCompleteReceiver = new MigrationCompleteReceiver();
        IntentFilter downloadIntentFilter = new IntentFilter();
        downloadIntentFilter.addAction("test-feedbacks-download-complete");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadCompleteReceiver, downloadIntentFilter);

        downloadLock = new Object();

        //inject dependencies
        LibApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "Destroyed");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadCompleteReceiver);
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        // Lets check if device is online. We can proceed only if its online.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            try {

                // The client is made once and reused across intents; an AmazonClientException here
                // skips the migration for this intent.
                if (s3Client == null) {
                    s3Client = S3ClientFactory.createClient(Regions.AP_SOUTHEAST_1);
                }

                // 0 when no version was ever stored, which runs every step.
                int oldDbVersion = PreferenceStore.getInstance(getApplicationContext()).getInt("db_version", 0);
                migrateDatabase(oldDbVersion);
            } catch (AmazonClientException e) {
                e.printStackTrace();
            }
        } else {
            // Offline runs report failure and also send "download-pending".
            broadcastMigrationFailure(getString(R.string.download_failed));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("download-pending"));
        }
    }

    private class MigrationCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Sets the flag and wakes the waiting worker thread while holding the same lock it
            // waits on.
            if (intent.getAction().equals("test-feedbacks-download-complete")) {

                if (downloadLock != null) {
                    synchronized (downloadLock) {
                        feedbacksDownloaded = true;
                        downloadLock.notify();
                    }
                }
            }
        }
    }
}

/*
 * Downloads practice content (question data, concepts and images) into the local store and, when
 * no practice id is given, syncs the catalogue metadata it depends on. doWork reads the input data
 * and creates the S3 clients, then either runs syncMetadata for id 0 or below, or runs
 * processPractice for one stored practice. processPractice calls fetchPracticeData, which reuses a
 * cached "practice_data_<id>" file or fetches JSON through Volley and caches it, then calls
 * downloadImages, then stores questions and concepts, and deletes the cache file last. Progress,
 * pause, failure and completion go out as local broadcasts whose action names depend on
 * isAssignment. The static running flag and cancelledPracticeIds are shared by all worker
 * instances, while progressCount, practiceName and networkLost carry state between methods within
 * one run.
 */
package com.zalnonia.apps.core.services;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Assignment;
import com.zalnonia.apps.core.entity.Chapter;
import com.zalnonia.apps.core.entity.Concept;
import com.zalnonia.apps.core.entity.Format;
import com.zalnonia.apps.core.entity.PDF;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Study;
import com.zalnonia.apps.core.entity.Video;
import com.zalnonia.apps.core.models.Exam;
import com.zalnonia.apps.core.models.Goal;
import com.zalnonia.apps.core.models.PracticeData;
import com.zalnonia.apps.core.models.PracticeMetadata;
import com.zalnonia.apps.core.models.SiteMap;
import com.zalnonia.apps.core.models.StudyMap;
import com.zalnonia.apps.core.models.Subject;
import com.zalnonia.apps.core.models.Topic;
import com.zalnonia.apps.core.models.Unit;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;

import app.api.AppApi;
import app.api.NetworkUtils;
import app.api.OkHttpStack;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import network.NetworkInterceptor;

import app.prefs.PreferenceStore;

import com.android.volley.DefaultRetryPolicy;

import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.testdata.S3ClientFactory;
import app.testdata.TestDownloader;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one WorkRequest. practiceId, practiceName and isAssignment are set in doWork
 * and read later by the notify helpers, so those helpers broadcast default values (0, null, false)
 * if reached before doWork assigns them.
 */
public class DownloadPracticeJob extends Worker {
    private static final String TAG = DownloadPracticeJob.class.getCanonicalName();
    /**
     * Static and volatile, so every worker instance sees a change at once. Nearly every step and
     * loop checks it, so clearing it makes running work return at its next check and makes new
     * workers return success straight away.
     */
    public static volatile boolean running = true;
    /**
     * Static list shared by all workers. doWork skips a practice whose id is listed and removes
     * that id, so each entry cancels exactly one later run for that practice.
     */
    private static List<Integer> cancelledPracticeIds = new ArrayList<>();
    private Context context;
    private int practiceId;
    private String practiceName, androidId;
    /**
     * Progress units for the current practice. fetchPracticeData sets it to 5 to weight the data
     * fetch, and each image adds 1, against a total of images + 5. For example, with 15 images,
     * after 5 images it is 10 of 20, which is 50%.
     */
    private int progressCount;
    /**
     * Read from the input data in doWork. isAssignment picks the broadcast action names, the DAO
     * lists and the request parameters used throughout the run.
     */
    private Boolean isAssignment = false, isDownloadMore = false;
    private Gson gson;
    /**
     * Marks that a pause broadcast and work cancellation have already been issued. This stops
     * downloadImages from repeating them for every later image while offline. downloadImages
     * resets it at its end.
     */
    private boolean networkLost;
    /**
     * bucketName comes from the "s3_bucket_name" setting and is used by openAssetOrRemote.
     * downloadImages shadows it with the image bucket. basePath is read from prefs, and doWork
     * skips syncMetadata when it is null.
     */
    private String userId, bucketName, basePath;
    /**
     * Both clients are created lazily in doWork before any S3 call. The US East client backs image
     * transfers, and the Southeast client backs metadata reads in openAssetOrRemote.
     */
    private AmazonS3 s3UsEastClient;
    private AmazonS3 s3SouthEastClient;
    private TestDownloader metadataFetcher;
    private Practice currentPractice;
    private PreferenceStore prefs;
    /**
     * Filled by the inject call in the constructor. Every DAO read and write in this class goes
     * through it, so nothing may touch it before injection.
     */
    @Inject
    DataManager dataStore;
    /** Set by the core component's injector (DownloadPracticeJob_MembersInjector); the service reads DataManager. */
    RepoProvider repoProvider;


    /**
     * Injection must come before init, and init reads settings and prefs here. Values such as
     * basePath and userId are therefore taken when WorkManager builds the worker, not when doWork
     * runs.
     */
    public DownloadPracticeJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        LibApp.getInstance().getAppComponent().inject(this);
        this.context = context;
        init();
    }

    /**
     * Builds the assignment record that fetchPracticeMetadata saves for each newly seen practice.
     * The assignment id and type id both take the practice id, and the type is fixed to
     * "practice".
     */
    private Assignment createAssignment(Practice tmpPract) {
        Assignment assignment = new Assignment();
        assignment.assignmentId = tmpPract.practiceId;
        assignment.type = "practice";
        assignment.typeId = tmpPract.practiceId;
        assignment.xPath = tmpPract.xPath;
        return assignment;
    }

    /**
     * Broadcasts carry the practice id and display name. Receivers must match these exact action
     * strings, which use underscores here but hyphens for the paused and complete actions.
     */
    private void notifyDownloadFailed(String name, int id) {
        String notifyType = isAssignment ? "assignment_download_failed" : "practice_download_failed";
        Intent notificationIntent = new Intent(notifyType);
        notificationIntent.putExtra("practice_id", id);
        notificationIntent.putExtra("practice_name", name);
        LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
    }

    /**
     * Sent when the network drops or a transfer errors. The action name uses hyphens, unlike the
     * failed and progress actions.
     */
    private void notifyDownloadPaused(String name, Integer id) {
        String notifyType = isAssignment ? "assignment-download-paused" : "practice-download-paused";
        Intent notificationIntent = new Intent(notifyType);
        notificationIntent.putExtra("practice_id", id);
        notificationIntent.putExtra("practice_name", name);
        LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
    }

    /**
     * The progress value is a percentage from toPercent, computed by the callers against images +
     * 5.
     */
    private void notifyDownloadProgress(String name, int id, int progress) {
        String intentType = isAssignment ? "assignment_download_progress" : "practice_download_progress";
        Intent intent = new Intent(intentType);
        intent.putExtra("practice_id", id);
        intent.putExtra("practice_name", name);
        intent.putExtra("download_progress", progress);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Copies in 1 KB chunks until read returns -1. It closes neither stream, so the caller must
     * close both.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before the comparison. The added
     * separator stops a sibling such as ".../images2/x" from matching ".../images". If resolution
     * fails, the result is false and the image is skipped.
     */
    private boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * For each image key, this uses an existing local file, then a copy in external storage, then
     * an S3 download that blocks until its listener reports back. After the loop it marks the
     * practice's images and data available and broadcasts completion, whatever each image's
     * outcome was. A return caused by running being cleared skips that final marking.
     */
    private void downloadImages(final List<String> images, final Practice practice) {
        if (!running) {
            return;
        }
        // A local variable that shadows the field of the same name: images come from the separate
        // "s3_image_bucket_name" bucket.
        final String bucketName = AppConfig.getStringSetting("s3_image_bucket_name");
        // Monitor shared between this worker thread and the transfer listener callbacks. It guards
        // transferPending and carries the notify/wait hand-off.
        final Object lock = new Object();
        // Images live under the app's files directory. The "ci" subfolder is made up front because
        // keys can map into it, and File.mkdir does not create missing parents.
        String localPath = getApplicationContext().getFilesDir().getPath() + "/images/";
        File localDir = new File(localPath);
        if (!localDir.exists()) {
            localDir.mkdir();
        }
        File localCIDir = new File(localPath + "ci");
        if (!localCIDir.exists()) {
            localCIDir.mkdir();
        }
        // External storage is checked as a second source before any network transfer.
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String object : images) {
            if (!running) {
                return;
            }
            // Only the "resources/images/" prefix is stripped. For example,
            // "resources/images/ci/a.png" becomes "ci/a.png" and lands in images/ci, which is why
            // that folder exists.
            final String fileName = object.replace("resources/images/", "");
            final String filePath = localPath + fileName;
            File localFile = new File(filePath);
            // Keeps a key containing ".." from writing outside the images directory.
            if (!isInsideDirectory(localDir, localFile)) {
                Log.w(TAG, "Skipping image outside images directory. " + fileName);
                continue;
            }
            // A file that already exists counts as done, so a partial file would never be fetched
            // again. The delete in the catch below relies on that.
            if (!localFile.exists()) {
                String externalStoragePath = sdCardPath + "/examprep/images/" + fileName;
                File localExternalStorageFile = new File(externalStoragePath);
                if (localExternalStorageFile.exists()) {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        Log.d(TAG, "Extracting image from sd card. " + fileName);
                        localFile.createNewFile();
                        out = new FileOutputStream(filePath);
                        in = new FileInputStream(externalStoragePath);
                        // Both streams are closed in the finally block, because copyStream leaves
                        // them open.
                        copyStream(in, out);
                        progressCount++;
                        notifyDownloadProgress(practiceName, practice.getPracticeId(), toPercent(images.size() + 5, progressCount));
                    } catch (IOException e) {
                        notifyDownloadFailed(practiceName, practice.getPracticeId());
                        Log.w(TAG, "Failed to download image from sd card. " + fileName);
                        e.printStackTrace();
                        // Removes the partly written file so a later run retries this image
                        // instead of treating it as present.
                        localFile.delete();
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
                } else {
                    // A one-element array lets the anonymous listener clear the flag. It starts
                    // false, so when no transfer starts (offline or an exception) the wait below
                    // returns at once.
                    final boolean[] transferPending = {false};
                    try {
                        // TransferUtility requires the network loss handler to be initialised
                        // before transfers begin.
                        TransferNetworkLossHandler.getInstance(getApplicationContext());
                        TransferUtility transferUtility = TransferUtility.builder().s3Client(s3UsEastClient).context(getApplicationContext()).build();
                        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                            // Set before download starts. If set after, a fast COMPLETED callback
                            // could clear it first, this line would then set it true, and the wait
                            // below would never wake.
                            transferPending[0] = true;
                            // The object key is passed unchanged, while the file path uses the
                            // stripped name.
                            TransferObserver observer = transferUtility.download(bucketName, object, new File(filePath));
                            observer.setTransferListener(new TransferListener() {
                                @Override
                                public void onStateChanged(int id, TransferState state) {
                                    // COMPLETED wakes the waiting loop, as does a transfer that
                                    // stops without completing. Other states are ignored.
                                    if (state == TransferState.COMPLETED) {
                                        Log.d(TAG, "Image download complete. " + fileName);
                                        synchronized (lock) {
                                            transferPending[0] = false;
                                            lock.notify();
                                        }

                                        // Runs on the listener's thread after the waiting loop has
                                        // been released.
                                        progressCount++;
                                        notifyDownloadProgress(practiceName, practice.getPracticeId(), toPercent(images.size() + 5, progressCount));
                                    } else if (state == TransferState.WAITING_FOR_NETWORK || state == TransferState.PAUSED
                                            || state == TransferState.FAILED || state == TransferState.CANCELED) {
                                        synchronized (lock) {
                                            transferPending[0] = false;
                                            lock.notify();
                                        }
                                    }
                                }

                                @Override
                                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                }

                                @Override
                                public void onError(int id, Exception ex) {
                                    notifyDownloadPaused(practiceName, practice.getPracticeId());
                                    networkLost = true;
                                    WorkManager.getInstance(context)
                                            .cancelAllWorkByTag("JOB:" + practiceId);
                                    Log.w(TAG, "Failed to get image. " + fileName);
                                    synchronized (lock) {
                                        transferPending[0] = false;
                                        lock.notify();
                                    }
                                }
                            });
                        } else {
                            // Offline: only the first image reports the pause and cancels the
                            // work. Later images pass through silently, because transferPending
                            // stays false and no wait happens.
                            if (!networkLost) {
                                Log.i(TAG, "NETWORK GONE");
                                notifyDownloadPaused(practiceName, practice.getPracticeId());
                                networkLost = true;
                                WorkManager.getInstance(context)
                                        .cancelAllWorkByTag("JOB:" + practiceId);
                            }
                        }
                    } catch (AmazonClientException e) {
                        synchronized (lock) {
                            transferPending[0] = false;
                        }
                        notifyDownloadFailed(practiceName, practice.getPracticeId());
                        e.printStackTrace();
                    }
                    // Block until the transfer listener reports completion or failure
                    synchronized (lock) {
                        try {
                            while (transferPending[0]) {
                                lock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Images already on disk still count toward progress, so the percentage reaches
                // 100 on a resumed run.
                progressCount++;
                notifyDownloadProgress(practiceName, practice.getPracticeId(), toPercent(images.size() + 5, progressCount));
                Log.d(TAG, "Image already exists. " + fileName);
            }
        }
        practice.setImagesAvailable(true);
        practice.setDataAvailable(true);
        dataStore.getPracticeDao().savePractice(practice);
        Log.i(TAG, "Practice images download complete. PracticeId: " + practice.getPracticeId());
        String notifyType = isAssignment ? "assignment-download-complete" : "practice-download-complete";
        Intent notificationIntent = new Intent(notifyType);
        notificationIntent.putExtra("practice_id", practice.getPracticeId());
        notificationIntent.putExtra("practice_name", practiceName);
        LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
        Log.i(TAG, "Data download complete. PracticeId: " + practice.getPracticeId());

        // processPendingMetadata can handle several practices in one run, and this reset lets a
        // network loss during the next practice be reported again.
        networkLost = false;
    }

    /**
     * userId may be null when no "user_id" is stored, and it is then formatted into request URLs
     * as given.
     */
    private void init() {
        prefs = PreferenceStore.getInstance(context);
        gson = new Gson();
        bucketName = AppConfig.getStringSetting("s3_bucket_name");
        basePath = prefs.getString("s3_base_path");
        androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        userId = prefs.getString("user_id", null);
        metadataFetcher = new TestDownloader(context);
        networkLost = false;
    }

    /**
     * Order matters: data fetch, images, questions, concepts, then deletion of the cache file. Any
     * early return on running leaves the cache file in place, so getPendingPractices picks the
     * practice up in a later metadata sync.
     */
    private void processPractice(Practice tmpPractice) {
        currentPractice = tmpPractice;
        if (!running) {
            return;
        }
        PracticeData data = fetchPracticeData(tmpPractice);
        if (data != null) {
            Log.d(TAG, "Downloading data for practice ID: " + tmpPractice.getPracticeId());
            downloadImages(data.getImages(), tmpPractice);
            // Numbering continues from the highest stored sequence for this practice. For example,
            // last 25 plus three new questions gives 26, 27 and 28.
            int sequenceNumber = (int) dataStore.getContentDao().getLastSequenceNumber(tmpPractice.getPracticeId());
            dataStore.getPracticeDao().savePractice(tmpPractice);
            for (Question question : data.getQuestions()) {
                if (!running) {
                    return;
                }
                // Questions are deduplicated by practice id plus question code. Existing rows stay
                // untouched and use no sequence numbers.
                Question existingQuestion = dataStore.getContentDao().getQuestion(tmpPractice.getPracticeId(), question.getQuestionCode());
                if (existingQuestion == null) {
                    question.setPracticeId(tmpPractice.getPracticeId());
                    // New questions get section 0, and their jumbled order starts equal to their
                    // sequence number.
                    question.setSectionId(0);
                    sequenceNumber++;
                    question.setSequenceNumber(sequenceNumber);
                    question.setJumbledSequence(question.getSequenceNumber());
                    dataStore.getContentDao().insertQuestion(question);
                }
            }
            tmpPractice.setQuestionsAvailable(true);
            dataStore.getPracticeDao().updatePractice(tmpPractice);
            Log.i(TAG, "Practice questions processing complete. PracticeId: " + tmpPractice.getPracticeId());

            for (Concept concept : data.getConcepts()) {
                if (!running) {
                    return;
                }
                try {
                    // Concepts are looked up by question code alone, so a concept already stored
                    // for any practice is not inserted again. A failure on one concept broadcasts
                    // a failure, but the loop continues and concepts are still marked available.
                    Concept existingConcept = dataStore.getContentDao().getConcept(concept.getQuestionCode());
                    if (existingConcept == null) {
                        dataStore.getContentDao().insertConcept(concept);
                    }
                } catch (Exception e) {
                    notifyDownloadFailed(practiceName, tmpPractice.getPracticeId());
                    e.printStackTrace();
                }
            }
            tmpPractice.setConceptsAvailable(true);
            dataStore.getPracticeDao().savePractice(tmpPractice);
            // Deleting the cache here ends the practice's pending state, because
            // getPendingPractices keys on this file.
            deleteFile("practice_data_" + tmpPractice.getPracticeId());
            Log.i(TAG, "Practice concepts processing complete. PracticeId: " + tmpPractice.getPracticeId());
            String notifyType = isAssignment ? "assignment-download-processing-complete" : "practice-download-processing-complete";
            Intent notificationIntent = new Intent(notifyType);
            notificationIntent.putExtra("practice_id", tmpPractice.getPracticeId());
            notificationIntent.putExtra("practice_name", practiceName);
            LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
            Log.i(TAG, "Data Processing complete. PracticeId: " + tmpPractice.getPracticeId());
        } else {
            notifyDownloadFailed(practiceName, tmpPractice.getPracticeId());
        }
    }

    /**
     * Formats load once unless forced. The flag is set only after the loop completes, so a return
     * caused by running leaves it false and the next sync repeats the load. The other load methods
     * follow the same pattern.
     */
    private void loadFormats(Map<Integer, Format> allFormats, Boolean forceSync) {
        if (!running) {
            return;
        }
        // forceSync is a Boolean, so a null argument would throw when unboxed here.
        if (!prefs.getBoolean("practice_formats_available", false) || forceSync) {
            for (Format format : allFormats.values()) {
                if (!running) {
                    return;
                }
                Format localFormat = dataStore.getContentDao().getFormat(format.getFormatId());
                if (localFormat == null) {
                    dataStore.getContentDao().insertFormat(format);
                }
            }
            prefs.putBoolean("practice_formats_available", true);
            Log.i(TAG, "Loading formats Completed.");
        }
    }

    /**
     * The catalogue path loads the study map (when that feature is on), then practices, sitemap,
     * formats and sections from TestDownloader's metadata. The assignment path fetches from the
     * server, then registers stored assignment practices. Both paths end by resuming practices
     * that still have a cache file.
     */
    private void syncMetadata(Boolean forceLoad) {
        if (!running) {
            return;
        }
        if (!isAssignment) {
            if (AppConfig.isFeatureEnabled("study_enabled")) {
                loadStudyMap();
            }
            PracticeMetadata metadata = metadataFetcher.loadPracticeMetadata();
            // A null metadata result skips all four loaders, and their prefs flags stay as they
            // were.
            if (metadata != null) {
                loadPractices(metadata.getPractices(), forceLoad);
                loadSitemap(metadata.getSiteMap(), forceLoad);
                loadFormats(metadata.getFormats(), forceLoad);
                loadSections(metadata.getSections(), forceLoad);
            }
        } else {
            fetchPracticeMetadata();
            loadAssignmentPractices(dataStore.getPracticeDao().getAssignmentPractices(), forceLoad);
            prefs.putBoolean("assignment_metadata_available", true);

        }
        processPendingMetadata();

    }

    /**
     * New practices get a clean local state: session 0, not synced, ready to open, every
     * availability flag false, and not hidden. Practices already stored are left alone, so local
     * progress survives a re-sync.
     */
    private void loadAssignmentPractices(List<Practice> practiceList, Boolean forceSync) {
        if (!running) {
            return;
        }
        if (!prefs.getBoolean("assignment_metadata_available", false) || forceSync) {
            Log.i(TAG, "Loading Practice Data");
            for (Practice tmpPract : practiceList) {
                if (!running) {
                    return;
                }
                Practice existingPractice = dataStore.getPracticeDao().getPractice(tmpPract.getPracticeId());
                if (existingPractice == null) {
                    tmpPract.setSessionId(0L);
                    tmpPract.setSynced(false);
                    tmpPract.setReadyToOpen(true);
                    tmpPract.setDataAvailable(false);
                    tmpPract.setQuestionsAvailable(false);
                    tmpPract.setQuestionSetAvailable(false);
                    tmpPract.setConceptsAvailable(false);
                    tmpPract.setImagesAvailable(false);
                    tmpPract.setPracticeHidden(false);
                    dataStore.getPracticeDao().savePractice(tmpPract);
                }
            }
            prefs.putBoolean("assignment_metadata_available", true);
            Log.i(TAG, "Loading Practice Meta Data Completed.");
        }
    }


    /**
     * Same per-practice defaults as loadAssignmentPractices, but fed from the catalogue map and
     * gated by its own prefs flag.
     */
    private void loadPractices(Map<Integer, Practice> practiceMap, Boolean forceSync) {
        if (!running) {
            return;
        }
        if (!prefs.getBoolean("practice_metadata_available", false) || forceSync) {
            Log.i(TAG, "Loading Practice Data");
            for (Practice tmpPract : practiceMap.values()) {
                if (!running) {
                    return;
                }
                Practice existingPractice = dataStore.getPracticeDao().getPractice(tmpPract.getPracticeId());
                if (existingPractice == null) {
                    tmpPract.setSessionId(0L);
                    tmpPract.setSynced(false);
                    tmpPract.setReadyToOpen(true);
                    tmpPract.setDataAvailable(false);
                    tmpPract.setQuestionsAvailable(false);
                    tmpPract.setQuestionSetAvailable(false);
                    tmpPract.setConceptsAvailable(false);
                    tmpPract.setImagesAvailable(false);
                    tmpPract.setPracticeHidden(false);
                    dataStore.getPracticeDao().savePractice(tmpPract);
                }
            }
            prefs.putBoolean("practice_metadata_available", true);
            Log.i(TAG, "Loading Practice Meta Data Completed.");
        }
    }

    /**
     * Walks goals, exams, subjects, units and chapters. A chapter is inserted only when no row
     * matches the full key of the four parent names, the chapter id and the xPath.
     */
    private void loadSitemap(SiteMap siteMap, Boolean forceSync) {
        if (!running) {
            return;
        }
        if (!prefs.getBoolean("practice_sitemap_available", false) || forceSync) {
            Log.i(TAG, "Loading Practice sitemap");
            for (Goal goal : siteMap.getGoals()) {
                for (Exam exam : goal.getExams()) {
                    for (Subject subject : exam.getSubjects()) {
                        for (Unit unit : subject.getUnits()) {
                            for (Chapter chapter : unit.getChapters()) {
                                if (dataStore.getPracticeDao().getChapter(goal.getName(), exam.getName(), subject.getName(), unit.getName(), chapter.getChapterId(), chapter.getChapterXPath()) == null) {
                                    Chapter saveChapter = new Chapter(goal.getName(), exam.getName(), subject.getName(), unit.getName(), chapter.getChapterId(), chapter.getChapterName(), chapter.getChapterXPath());
                                    if (!running) {
                                        return;
                                    }
                                    dataStore.getPracticeDao().insertChapter(saveChapter);
                                }
                            }
                        }
                    }
                }
            }
            prefs.putBoolean("practice_sitemap_available", true);
            Log.i(TAG, "Loading Practice Sitemap Completed.");
        }
    }

    /**
     * Inserts only sections whose id is not yet stored, and sets the flag once every section has
     * been seen.
     */
    private void loadSections(Map<Integer, Section> sections, Boolean forceSync) {
        if (!running) {
            return;
        }
        if (!prefs.getBoolean("practice_sections_available", false) || forceSync) {
            for (Section section : sections.values()) {
                if (!running) {
                    return;
                }
                Section existingSection = dataStore.getContentDao().getSection(section.getSectionId());
                if (existingSection == null) {
                    dataStore.getContentDao().insertSection(section);
                }
            }
            prefs.putBoolean("practice_sections_available", true);
            Log.i(TAG, "Loading formats Completed.");
        }
    }

    /**
     * Takes no force flag, so once "practice_studymap_available" is set this method does nothing
     * again. Study rows are inserted for every topic without a prior lookup, while PDFs and videos
     * are deduplicated by path and tagged with their chapter and topic names.
     */
    private void loadStudyMap() {
        try {
            if (!running) {
                return;
            }
            if (!prefs.getBoolean("practice_studymap_available", false)) {
                Log.i(TAG, "Loading Practice study");
                InputStream in = null;
                in = openAssetOrRemote("json/study/studymap.json", basePath + "/study" + "" + "/studymap.json");
                if (in != null) {
                    String studymapString = readStream(in);
                    // Gson returns null for empty input, which is handled just below.
                    StudyMap studyMap = gson.fromJson(studymapString, StudyMap.class);
                    if (studyMap == null) {
                        Log.e(TAG, "Can not find practice studymap");
                        return;
                    }
                    for (Goal goal : studyMap.getGoals()) {
                        for (Exam exam : goal.getExams()) {
                            for (Subject subject : exam.getSubjects()) {
                                for (Unit unit : subject.getUnits()) {
                                    for (Chapter chapter : unit.getChapters()) {
                                        for (Topic topic : chapter.getTopics()) {
                                            Study study = new Study(goal.getName(), exam.getName(), subject.getName(), unit.getName(), chapter.getChapterName(), topic.getName());
                                            dataStore.getContentDao().insertStudy(study);
                                            if (topic.getPdfs() != null && !topic.getPdfs().isEmpty()) {
                                                for (PDF pdf : topic.getPdfs()) {
                                                    PDF localPdf = dataStore.getContentDao().getPdf(pdf.getPath());
                                                    if (localPdf == null) {
                                                        if (!running) {
                                                            return;
                                                        }
                                                        pdf.setChapterName(chapter.getChapterName());
                                                        pdf.setTopicName(topic.getName());
                                                        dataStore.getContentDao().insertPdf(pdf);
                                                    }
                                                }
                                            }
                                            if (topic.getVideos() != null && !topic.getVideos().isEmpty()) {
                                                for (Video video : topic.getVideos()) {
                                                    if (!running) {
                                                        return;
                                                    }
                                                    Video localVideo = dataStore.getContentDao().getVideo(video.getPath());
                                                    if (localVideo == null) {
                                                        video.setChapterName(chapter.getChapterName());
                                                        video.setTopicName(topic.getName());
                                                        dataStore.getContentDao().insertVideo(video);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Set only after the full walk completes. A parse or read error leaves it
                    // false, so the next metadata sync tries again.
                    prefs.putBoolean("practice_studymap_available", true);
                    Log.i(TAG, "Loading Practice studymap Completed.");
                    in.close();
                }
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the bundled asset first. An IOException there falls through to an S3 getObject on
     * bucketName with the remote key. Returns null if that also fails, and callers check for null.
     * s3SouthEastClient must already exist, which doWork ensures before any sync.
     */
    private InputStream openAssetOrRemote(String localFile, String remoteFile) {
        InputStream in = null;
        try {
            in = getApplicationContext().getResources().getAssets().open(localFile);
            if (in == null) {
                File externalDir = new File("/storage/");
                for (File dir : externalDir.listFiles()) {
                    String externalStoragePath = dir.getPath();
                    File localExternalStorageFile = new File(externalStoragePath, localFile);
                    if (localExternalStorageFile.isFile()) {
                        in = new FileInputStream(localExternalStorageFile);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            Log.i(TAG, "Filed does not existing locally. Getting it from server. " + localFile);
        }

        try {
            if (in == null) {
                in = s3SouthEastClient.getObject(bucketName, remoteFile).getObjectContent();
            }
        } catch (AmazonClientException e) {
            e.printStackTrace();
        }

        return in;
    }

    /**
     * Resumes each practice whose cache file survived an earlier run. The id is registered with
     * the application through addSelected before processing, and the practices run one after
     * another on this worker thread.
     */
    private void processPendingMetadata() {
        if (!running) {
            return;
        }
        List<Practice> practicesToOpen = getPendingPractices();
        if (practicesToOpen != null && !practicesToOpen.isEmpty()) {
            Log.d(TAG, "Processing Pending Metadata. Count:" + practicesToOpen.size());
            for (Practice practice : practicesToOpen) {
                Log.d(TAG, "Processing Pending Metadata. " + practice.toString());
                ((LibApp) getApplicationContext()).addSelected(practice.getPracticeId());
                processPractice(practice);
            }

        } else {
            Log.d(TAG, "No pending metadata");
        }
    }

    /**
     * Decodes with the platform default charset. Closing the reader also closes the underlying
     * stream.
     */
    private String readStream(InputStream in) throws IOException {
        StringBuffer out = new StringBuffer();
        InputStreamReader reader = new InputStreamReader(in);

        char[] buffer = new char[1024];
        int length = 0;
        while ((length = reader.read(buffer)) != -1) {
            out.append(String.valueOf(buffer, 0, length));
        }
        reader.close();
        return out.toString();
    }


    /**
     * The unique work name and the tag are both "JOB:<id>". KEEP drops a new request while one for
     * the same id is queued or running. Only practice_id and section are set, so isAssignment,
     * isDownloadMore and forceLoadMeta read as false for jobs started here. The tag is what
     * downloadImages cancels on network loss.
     */
    public static void startJob(Context context, int practiceId, String section) {
        Data data = new Data.Builder().putInt("practice_id", practiceId).putString("section", section).build();
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(DownloadPracticeJob.class).addTag("JOB:" + practiceId).setInputData(data).setConstraints(constraints).build();
        WorkManager.getInstance(context).enqueueUniqueWork("JOB:" + practiceId, ExistingWorkPolicy.KEEP, workRequest);
    }

    /**
     * Overwrites any earlier content and encodes with the default charset. Write errors are only
     * logged, so the file may be missing or partial afterwards.
     */
    private void saveToFile(String fileName, String data) {
        FileOutputStream outputStream = null;
        try {
            File practiceFile = new File(context.getFilesDir(), fileName);
            if (!practiceFile.exists()) {
                practiceFile.createNewFile();
            }
            outputStream = new FileOutputStream(practiceFile);
            outputStream.write(data.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing file is a no-op. The delete result is not checked.
     */
    public void deleteFile(String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A practice is pending exactly while its "practice_data_" file exists: written by
     * fetchPracticeData and deleted once processPractice has stored the concepts. Returns an empty list, never
     * null.
     */
    public List<Practice> getPendingPractices() {
        Log.d(TAG, "Checking pending metadata");
        List<Practice> pendingPractices = new ArrayList<>();
        List<Practice> allPractices = new ArrayList<>();
        // The source list follows isAssignment, so a worker only resumes pending practices of its
        // own kind.
        if (isAssignment) {
            allPractices = dataStore.getPracticeDao().getAssignmentPractices();

        } else {
            allPractices = dataStore.getPracticeDao().getPractices();
        }
        if (allPractices != null && !allPractices.isEmpty()) {
            for (Practice practice : allPractices) {
                // The name must match the file that fetchPracticeData writes and processPractice
                // deletes.
                File practiceFile = new File(context.getFilesDir(), "practice_data_" + practice.getPracticeId());
                if (practiceFile.exists()) {
                    pendingPractices.add(practice);
                }
            }
        }
        return pendingPractices;
    }

    /**
     * Blocks the worker thread on a Volley future for the assignment practice list. Each practice
     * not yet stored is saved and gets a matching assignment, and the assignments are saved
     * together at the end. On any caught error the failure is logged through AppApi and nothing is
     * saved.
     */
    public void fetchPracticeMetadata() {
        List<Assignment> assignmentList = new ArrayList<>();
        JSONObject jsonData;
        String appId = AppConfig.getStringSetting("app_id");
        AppConfig.getStringSetting("base_otp_url");
        String serviceUrl = AppConfig.getStringSetting("practice_meta_data");
        // The template's placeholders must take app id, user id and Android id in that order.
        String uri = String.format(serviceUrl, appId, userId, androidId);
        try {
            Log.d(TAG, "Fetching practice metadata from server");
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            Request<JSONObject> request = new JsonObjectRequest(uri, null, future, future);
            // 120 s timeout, zero retries. The backoff multiplier has no effect with no retries.
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
            OkHttpClient okHttpClient = new OkHttpClient();
            // Volley sends through OkHttp by way of OkHttpStack, so the interceptor sees every
            // request from this queue.
            okHttpClient.networkInterceptors().add(new NetworkInterceptor());
            Volley.newRequestQueue(context, new OkHttpStack(okHttpClient)).add(request);
            jsonData = future.get();
            // Expects {"data":{"practice_data_array":[...]}}. A missing key throws JSONException,
            // which is caught below.
            JSONObject data = jsonData.getJSONObject("data");
            JSONArray practiceDataArray = data.getJSONArray("practice_data_array");
            Type listType = new TypeToken<List<Practice>>() {
            }
                    .getType();
            List<Practice> targetList = gson
                    .fromJson(practiceDataArray.toString(), listType);
            for (Practice tmpPract : targetList) {
                if (dataStore.getPracticeDao().getPractice(tmpPract.practiceId) == null) {
                    dataStore.getPracticeDao().savePractice(tmpPract);
                    assignmentList.add(createAssignment(tmpPract));
                }
            }
            dataStore.getPracticeDao().saveAssignments(assignmentList);
        } catch (InterruptedException | ExecutionException | JsonParseException | JSONException e) {
            AppApi.logApiFailure(uri, e.getMessage(), getApplicationContext());
            Log.i("Error", e.getMessage());
        }
        Log.i("list count", "" + assignmentList.size());
    }

    /**
     * Cache-first: a stored "practice_data_<id>" file is parsed instead of calling the server.
     * Otherwise the response is cached before parsing, so a run stopped later can resume from the
     * file. Returns null for a null practice or after a caught error.
     */
    public PracticeData fetchPracticeData(Practice practice) {
        PracticeData practiceData = null;
        try {
            Log.d(TAG, "Fetching practice metadata");
            if (practice != null) {
                String bufferData = readFile("practice_data_" + practice.getPracticeId());
                Log.i("next que json:", bufferData + "");
                // The fixed weight of 5 for the data step. Example: 20 images gives 5 of 25, so
                // the first broadcast shows 20%.
                progressCount = 5;
                if (bufferData != null) {
                    Log.d(TAG, "Processing pending metadata");
                    practiceData = gson.fromJson(bufferData, PracticeData.class);
                    notifyDownloadProgress(practiceName, practice.practiceId, toPercent(practiceData.getImages().size() + 5, progressCount));
                } else {
                    Log.d(TAG, "Fetching practice metadata from server");
                    String uri;
                    // Defaults to true until the first successful server fetch clears it below.
                    boolean resetPractice = prefs.getBoolean("reset_practice", true);
                    String appId = AppConfig.getStringSetting("app_id");
                    String baseUrl = AppConfig.getStringSetting("base_service_url");
                    String serviceUrl = AppConfig.getStringSetting("practice_next_question");
                    String[] sessionStatus = new String[]{"finalized", "answered", "notAnswered"};
                    // Requests 25 questions. If some have been attempted but no sequence number is
                    // stored yet, the attempted count is added. For example, 10 attempted with
                    // last sequence 0 asks for 35, and with last sequence 12 it asks for 25.
                    long totalAttempted = dataStore.getContentDao().countQuestionsWithStatus(practiceId, sessionStatus);
                    long count = 25;
                    if (totalAttempted > 0) {
                        long currentSeq = dataStore.getContentDao().getLastSequenceNumber(practiceId);
                        if (currentSeq <= 0) {
                            count = count + totalAttempted;
                        }
                    }
                    String sessionId = "";
                    // Assignments instead request their full question count and send a fresh
                    // "android_<millis>" session id in place of the Android id.
                    if (isAssignment) {
                        count = practice.getQuestionCount();
                        sessionId = "android" + "_" + System.currentTimeMillis();
                    }
                    // The argument order must match the template: user, app, practice id, xPath,
                    // device or session id, count, reset flag, then true.
                    uri = String.format(baseUrl + serviceUrl, userId, appId, practice.getPracticeId(), practice.getxPath(), !isAssignment ? androidId : sessionId, count, resetPractice, true);
                    RequestFuture<JSONObject> future = RequestFuture.newFuture();
                    Request<JSONObject> request = new JsonObjectRequest(uri, null, future, future);
                    request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0F));
                    OkHttpClient okHttpClient = new OkHttpClient();
                    okHttpClient.networkInterceptors().add(new NetworkInterceptor());
                    RequestQueue queue = Volley.newRequestQueue(context, new OkHttpStack(okHttpClient));
                    queue.add(request);
                    JSONObject jsonData;
                    // The queue is stopped in finally, so its dispatcher threads end even when get
                    // throws.
                    try {
                        jsonData = future.get();
                    } finally {
                        queue.stop();
                    }
                    String json = jsonData.toString();
                    Log.i("next que uri:", uri);
                    Log.i("next que:", json);
                    // Cached before the availability flags are reset and saved, so
                    // getPendingPractices finds this practice even if processing stops partway.
                    saveToFile("practice_data_" + practice.getPracticeId(), json);
                    practice.setDataAvailable(false);
                    practice.setQuestionSetAvailable(false);
                    practice.setQuestionsAvailable(false);
                    practice.setConceptsAvailable(false);
                    practice.setImagesAvailable(false);
                    dataStore.getPracticeDao().savePractice(practice);
                    practiceData = gson.fromJson(json, PracticeData.class);
                    notifyDownloadProgress(practiceName, practice.practiceId, toPercent(practiceData.getImages().size() + 5, progressCount));
                    prefs.putBoolean("reset_practice", false);
                    Log.d(TAG, "New metadata fetched from server");
                }
            }
        } catch (InterruptedException | ExecutionException | JsonParseException e) {
            deleteFile("practice_data_" + practice.getPracticeId());
            notifyDownloadFailed(practiceName, practice.getPracticeId());
        }
        return practiceData;
    }

    /**
     * Returns the whole file decoded with the default charset, or null when it is missing or
     * unreadable. Callers treat null as "not cached".
     */
    public String readFile(String fileName) {
        //create a file input stream
        FileInputStream inputStream = null;

        File inputFile = new File(context.getFilesDir(), fileName);
        try {
            if (inputFile.exists()) {
                inputStream = new FileInputStream(inputFile);
                byte[] buffer = new byte[1024];
                int length = -1;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                while ((length = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
                return out.toString();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns Result.success() on every path, including when skipped, offline or after a failure.
     * Retrying is left to new enqueue calls.
     */
    @Override
    public ListenableWorker.Result doWork() {
        // Input keys read here: "isAssignment", "isDownloadMore", "practice_id", "section" and
        // "forceLoadMeta". Unset keys fall back to their defaults.
        if (getInputData() != null) {
            isAssignment = getInputData().getBoolean("isAssignment", false);
            isDownloadMore = getInputData().getBoolean("isDownloadMore", false);
            // Each kind has its own feature gate. When the gate is off, or running is cleared, the
            // worker ends at once with success.
            if (!isAssignment) {
                if (!AppConfig.isFeatureEnabled("checkpractise")) {
                    return ListenableWorker.Result.success();
                }
                if (!running) {
                    return ListenableWorker.Result.success();
                }
            } else {
                if (!AppConfig.isFeatureEnabled("checkassignment")) {
                    return ListenableWorker.Result.success();
                }
                if (!running) {
                    return ListenableWorker.Result.success();
                }
            }
            // With no network the worker does nothing and still reports success, so work resumes
            // only through a new enqueue.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                try {
                    // The clients are created once per instance and before any branch that reaches
                    // S3.
                    if (s3SouthEastClient == null) {
                        s3SouthEastClient = S3ClientFactory.createClient(Regions.AP_SOUTHEAST_1);
                    }
                    if (s3UsEastClient == null) {
                        s3UsEastClient = S3ClientFactory.createClient(Regions.US_EAST_1);
                    }
                    if (getInputData() != null) {
                        practiceId = getInputData().getInt("practice_id", 0);
                        final boolean isSitemapAvailable = PreferenceStore.getInstance(getApplicationContext()).getBoolean("practice_sitemap_available", false);
                        final Boolean forceLoadMeta = getInputData().getBoolean("forceLoadMeta", false);
                        // Id 0 or below means a metadata sync. It runs only when the sitemap flag
                        // is unset or a reload is forced, and only when basePath is known.
                        if (practiceId <= 0) {
                            if (!isSitemapAvailable || forceLoadMeta) {
                                if (basePath != null) {
                                    syncMetadata(forceLoadMeta);
                                }
                                // Receivers are told about a finished sync only for forced
                                // reloads.
                                if (forceLoadMeta) {
                                    String notificationType = isAssignment ? "assignment_notification_data_synced" : "notification_data_synced";
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(notificationType));
                                }
                            }
                        } else {
                            // An id with no stored practice ends the run without any broadcast.
                            Practice notificationPractice = dataStore.getPracticeDao().getPractice(practiceId);
                            if (notificationPractice != null) {
                                // A listed cancellation is consumed here, so only this one run is
                                // skipped.
                                if (!cancelledPracticeIds.contains(practiceId)) {
                                    if (isAssignment) {
                                        // Assignment names join exam and practice name directly.
                                        // Practice names use "/" separators, so exam "X", section
                                        // "Y" and name "Z" give "X/Y/Z".
                                        practiceName = notificationPractice.getExam() + notificationPractice.getPracticeName();
                                    } else {
                                        practiceName = notificationPractice.getExam() + "/" + getInputData().getString("section") + "/" + notificationPractice.getPracticeName();
                                    }
                                    ((LibApp) getApplicationContext()).moveFailedToSelected(practiceId);
                                    // NotificationService receives test_id, test_name and category
                                    // "practice" for both kinds.
                                    Intent notificationIntent = new Intent(getApplicationContext(), NotificationService.class);
                                    notificationIntent.putExtra("test_id", notificationPractice.getPracticeId());
                                    notificationIntent.putExtra("test_name", practiceName);
                                    notificationIntent.putExtra("category", "practice");
                                    context.startService(notificationIntent);
                                    String notifyType = isAssignment ? "assignment_download_stared" : "practice_download_stared";
                                    Intent startIntent = new Intent(notifyType);
                                    startIntent.putExtra("practice_id", practiceId);
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(startIntent);
                                    // Runs the whole download on this worker thread, and doWork
                                    // returns only after it finishes or stops.
                                    processPractice(notificationPractice);
                                } else {
                                    cancelledPracticeIds.remove((Integer) practiceId);
                                }
                            }
                        }
                    }
                } catch (AmazonClientException e) {
                    e.printStackTrace();
                }
            }
        }
        return ListenableWorker.Result.success();
    }

    /**
     * Integer truncation: 7 of 25 gives 28. A zero total gives 0 instead of dividing by zero.
     */
    private int toPercent(int total, int current) {
        if (total == 0) {
            return 0;
        } else return (int) (current * 100.0 / total);
    }
}

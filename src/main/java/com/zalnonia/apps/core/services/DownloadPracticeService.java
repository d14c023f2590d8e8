/*
 * Background service that downloads practice or assignment content and stores it in the local
 * database through the DataManager DAOs. A work item carrying a practice id gets that practice's
 * question data (from a cached "practice_data_<id>" file, or else from the server), then its
 * images (from internal storage, external storage or S3), then its questions and concepts. A work
 * item without an id loads metadata (practices, sitemap, formats, sections and study map, or the
 * assignment list), skipping any part whose preference flag says it is already stored unless a
 * forced reload is asked for. It then resumes every practice whose cached data file is still
 * present. Progress, pause, failure and completion go out as local broadcasts whose action names
 * depend on isAssignment; the static running flag is checked between steps and skipIds lets
 * cancelDownload skip one run.
 */
package com.zalnonia.apps.core.services;

import android.content.Context;
import android.content.Intent;

import androidx.work.WorkManager;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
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

import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.testdata.S3ClientFactory;
import app.testdata.TestDownloader;
import network.NetworkInterceptor;
import app.prefs.PreferenceStore;
import app.api.AppApi;
import app.api.AppUtils;
import app.api.NetworkUtils;
import app.api.OkHttpStack;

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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JobIntentService hands each enqueued intent to onHandleWork one at a time on a background
 * thread, which is why the blocking network waits and wait/notify below can run here.
 */
public class DownloadPracticeService extends JobIntentService {
    private static final String TAG = DownloadPracticeService.class.getName();

    private Gson gson;
    /**
     * Used only as the client for image transfers in downloadImages; created on first use in
     * onHandleWork and kept for the life of this instance.
     */
    private AmazonS3 usS3Client;
    /**
     * Used only to read the study map object from s3BucketName; created on first use in
     * onHandleWork.
     */
    private AmazonS3 asiaS3Client;
    /**
     * Source of every practice and content DAO used here; nothing in this class assigns it, so it
     * has to be set before onHandleWork runs.
     */
    DataManager dataManager;
    /** Set by the core component's injector (DownloadPracticeService_MembersInjector); the service reads DataManager. */
    RepoProvider repoProvider;
    private String s3BucketName;
    /**
     * Read once in onCreate; when it is null onHandleWork skips loading metadata altogether.
     */
    private String s3BasePath;
    /**
     * The device's ANDROID_ID; it fills the session slot of the next-question URL for practices
     * (assignments use a generated session id instead) and the device slot of the metadata URL.
     */
    private String deviceId;
    private String userId;
    private TestDownloader testDownloader;
    /**
     * Label sent in every broadcast; it is set only in onHandleWork's practice-id branch, so
     * practices resumed by processPendingMetadata carry whatever value is already there.
     */
    private String practiceName;
    /**
     * Counts finished steps for the progress percentage: fetchPracticeData resets it to 5 and
     * downloadImages adds one per image that is found, copied or downloaded.
     */
    private int progressCount;
    /**
     * True once an image could not be fetched for lack of network; it stops repeat pause
     * broadcasts, suppresses onDestroy's destroyed broadcast, and is cleared when an image pass
     * ends.
     */
    private boolean networkLost;
    /**
     * The practice most recently passed to downloadPractice; onDestroy reports on it.
     */
    private Practice currentPractice;

    /**
     * Static so a cancellation outlives this service instance, and synchronized because
     * cancelDownload can add ids from any thread while the worker reads and removes them.
     */
    private static List<Integer> skipIds = Collections.synchronizedList(new ArrayList<>());

    /**
     * Volatile so a write from another thread is seen by the worker at its next check; nothing in
     * this class sets it to false.
     */
    public static volatile boolean running = true;


    /**
     * Chooses broadcast names, which practices the DAO returns, and which preference keys gate
     * metadata loading; read from each work intent.
     */
    private Boolean isAssignment = false;
    private Boolean isDownloadMore = false;
    private PreferenceStore prefs;

    /**
     * Job id 1003 is passed on every call, since JobIntentService expects one fixed job id per
     * service class.
     */
    public static void enqueueWork(Context context, Intent intent) {

        enqueueWork(context, DownloadPracticeService.class, 1003, intent);
    }

    /**
     * Runs one practice end to end: fetch its data, pull images, insert new questions and
     * concepts, then broadcast that processing is complete. The image step also saves the practice
     * as data-available, deletes the cached data file and sends the download-complete broadcast,
     * so those happen before any question is stored.
     */
    private void downloadPractice(Practice practice) {
        // Recorded before the running check so onDestroy can still report this practice if the run
        // stops here.
        this.currentPractice = practice;
        if (!running) return;
        PracticeData practiceData = fetchPracticeData(practice);
        if (practiceData != null) {
            Log.d(TAG, "Downloading data for practice ID: " + practice.getPracticeId());
            downloadImages(practiceData.getImages(), practice);
            // Numbering continues after questions already stored: with 10 stored, the first new
            // question gets 11 and its jumbled sequence starts equal to it.
            int questionSeq = (int) dataManager.contentDao().getQuestionCount(practice.getPracticeId());
            dataManager.practiceDao().savePractice(practice);
            for (Question question : practiceData.getQuestions()) {
                if (!running) return;
                // Check if question already exists
                if (dataManager.contentDao().getQuestion(practice.getPracticeId(), question.getQuestionCode()) == null) {
                    question.setPracticeId(practice.getPracticeId());
                    question.setSectionId(0);
                    question.setSequenceNumber(++questionSeq);
                    question.setJumbledSequence(question.getSequenceNumber());
                    dataManager.contentDao().insertQuestion(question);
                }
            }
            // Reached only if the loop was not stopped by running, so an interrupted run leaves
            // questions marked unavailable.
            practice.setQuestionsAvailable(true);
            dataManager.practiceDao().updatePractice(practice);
            Log.i(TAG, "Practice questions processing complete. PracticeId: " + practice.getPracticeId());

            for (Concept concept : practiceData.getConcepts()) {
                if (!running) return;
                // Check if concept already exists
                try {
                    if (dataManager.contentDao().getConcept(concept.getQuestionCode()) == null) {
                        dataManager.contentDao().insertConcept(concept);
                    }
                } catch (Exception e) {
                    sendDownloadFailed(practiceName, practice.getPracticeId());
                    e.printStackTrace();
                }
            }
            practice.setConceptsAvailable(true);
            dataManager.practiceDao().savePractice(practice);
            Log.i(TAG, "Practice concepts processing complete. PracticeId: " + practice.getPracticeId());

            // This processing-complete action is separate from the download-complete one that
            // downloadImages sent earlier; receivers can tell images done from questions and
            // concepts stored.
            String broadCastName = isAssignment ? "assignment-download-processing-complete" : "practice-download-processing-complete";
            Intent processingCompleteIntent = new Intent(broadCastName);
            processingCompleteIntent.putExtra("practice_id", practice.getPracticeId());
            processingCompleteIntent.putExtra("practice_name", practiceName);
            LocalBroadcastManager.getInstance(this).sendBroadcast(processingCompleteIntent);
            Log.i(TAG, "Data Processing complete. PracticeId: " + practice.getPracticeId());

        } else {
            // fetchPracticeData returns null here only after a request, interruption or parse
            // failure, by which point it has already deleted the cached data file, so the next
            // attempt goes back to the server.
            sendDownloadFailed(practiceName, practice.getPracticeId());
        }
    }

    /**
     * Inserts only formats whose id is not stored, so a forced reload adds new rows but never
     * updates existing ones. The flag is written only after the whole loop, so a stop part way
     * leaves it false and the next run tries again.
     */
    private void loadFormats(Map<Integer, Format> formats, Boolean forceDownload) {
        if (!running) return;
        if (!prefs.getBoolean("practice_formats_available", false) || forceDownload) {
            for (Format f : formats.values()) {
                if (!running) return;
                // Check if format already exists
                if (dataManager.contentDao().getFormat(f.getFormatId()) == null) {
                    dataManager.contentDao().insertFormat(f);
                }
            }
            prefs.putBoolean("practice_formats_available", true);
            Log.i(TAG, "Loading formats Completed.");
        }
    }

    /**
     * The assignment branch fetches the list from the server and sets its flag only when that
     * fetch succeeds; the practice branch loads the study map, then practices, sitemap, formats
     * and sections in that order. Either way it finishes by resuming any practice that still has a
     * cached data file.
     */
    private void loadMetadata(Boolean forceDownload) {
        if (!running) return;
        if (isAssignment) {
            if (fetchMetadata()) {
                loadAssignmentMetadata(dataManager.practiceDao().getAssignmentPractices(), forceDownload);
                prefs.putBoolean("assignment_metadata_available", true);
            }
        } else {
            if (AppConfig.isFeatureEnabled("study_enabled")) {
                loadStudyMap();
            }
            // A null result skips all four loaders below while their flags stay false, so a later
            // metadata run tries again.
            PracticeMetadata practiceMeta = testDownloader.loadPracticeMetadata();
            if (practiceMeta != null) {
                loadPractices(practiceMeta.getPractices(), forceDownload);
                loadSiteMap(practiceMeta.getSiteMap(), forceDownload);
                loadFormats(practiceMeta.getFormats(), forceDownload);
                loadSections(practiceMeta.getSections(), forceDownload);
            }
        }
        processPendingMetadata();
    }

    /**
     * New practices start with session 0, unsynced, openable, not hidden and with every content
     * flag false, so the UI shows them as needing download; practices already stored keep their
     * state.
     */
    private void loadAssignmentMetadata(List<Practice> practiceList, Boolean forceDownload) {
        if (!running) return;
        if (!prefs.getBoolean("assignment_metadata_available", false) || forceDownload) {
            Log.i(TAG, "Loading Practice Data");
            for (Practice practice : practiceList) {
                if (!running) return;
                // Check if practice already exists
                if (dataManager.practiceDao().getPractice(practice.getPracticeId()) == null) {
                    practice.setSessionId(0L);
                    practice.setSynced(false);
                    practice.setReadyToOpen(true);
                    practice.setDataAvailable(false);
                    practice.setQuestionsAvailable(false);
                    practice.setQuestionSetAvailable(false);
                    practice.setConceptsAvailable(false);
                    practice.setImagesAvailable(false);
                    practice.setPracticeHidden(false);
                    dataManager.practiceDao().savePractice(practice);
                }
            }
            prefs.putBoolean("assignment_metadata_available", true);
            Log.i(TAG, "Loading Practice Meta Data Completed.");
        }
    }

    /**
     * Same per-practice defaults as loadAssignmentMetadata, but over the practice map from the
     * bundled metadata and gated by its own preference key.
     */
    private void loadPractices(Map<Integer, Practice> practiceMap, Boolean forceDownload) {
        if (!running) return;
        if (!prefs.getBoolean("practice_metadata_available", false) || forceDownload) {
            Log.i(TAG, "Loading Practice Data");
            for (Practice practice : practiceMap.values()) {
                if (!running) return;
                // Check if practice already exists
                if (dataManager.practiceDao().getPractice(practice.getPracticeId()) == null) {
                    practice.setSessionId(0L);
                    practice.setSynced(false);
                    practice.setReadyToOpen(true);
                    practice.setDataAvailable(false);
                    practice.setQuestionsAvailable(false);
                    practice.setQuestionSetAvailable(false);
                    practice.setConceptsAvailable(false);
                    practice.setImagesAvailable(false);
                    practice.setPracticeHidden(false);
                    dataManager.practiceDao().savePractice(practice);
                }
            }
            prefs.putBoolean("practice_metadata_available", true);
            Log.i(TAG, "Loading Practice Meta Data Completed.");
        }
    }

    /**
     * Flattens the goal, exam, subject, unit and chapter tree into Chapter rows carrying every
     * ancestor's name, matched on those names plus chapter id and xpath so a rerun adds only
     * missing chapters.
     */
    private void loadSiteMap(SiteMap siteMap, Boolean forceDownload) {
        if (!running) return;
        if (!prefs.getBoolean("practice_sitemap_available", false) || forceDownload) {
            Log.i(TAG, "Loading Practice sitemap");
            for (Goal goal : siteMap.getGoals()) {
                for (Exam exam : goal.getExams()) {
                    for (Subject subject : exam.getSubjects()) {
                        for (Unit unit : subject.getUnits()) {
                            for (Chapter chapter : unit.getChapters()) {
                                // Check if chapter already exists
                                if (dataManager.practiceDao().getChapter(goal.getName(), exam.getName(), subject.getName(), unit.getName(), chapter.getChapterId(), chapter.getChapterXPath()) == null) {
                                    Chapter ch = new Chapter(goal.getName(), exam.getName(), subject.getName(), unit.getName(), chapter.getChapterId(), chapter.getChapterName(), chapter.getChapterXPath());
                                    if (!running) return;
                                    dataManager.practiceDao().insertChapter(ch);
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
     * Inserts sections whose id is not stored; like the other loaders it sets its flag only after
     * a full pass.
     */
    private void loadSections(Map<Integer, Section> sectionMap, Boolean forceDownload) {
        if (!running) return;
        if (!prefs.getBoolean("practice_sections_available", false) || forceDownload) {
            for (Section section : sectionMap.values()) {
                if (!running) return;
                // Check if section already exists
                if (dataManager.contentDao().getSection(section.getSectionId()) == null) {
                    dataManager.contentDao().insertSection(section);
                }
            }
            prefs.putBoolean("practice_sections_available", true);
            Log.i(TAG, "Loading formats Completed.");
        }
    }

    /**
     * Unlike the other loaders this takes no force flag: once its preference is set it never
     * reloads. Study rows are inserted for every topic without a lookup, while PDFs and videos are
     * matched on path first.
     */
    private void loadStudyMap() {
        try {
            if (!running) return;
            if (!prefs.getBoolean("practice_studymap_available", false)) {
                Log.i(TAG, "Loading Practice study");
                String studyAssetFilePath = "json/study/studymap.json";
                String studyS3FilePath = s3BasePath + "/study/studymap.json";
                // Null when neither a local copy nor S3 gave a stream; the flag then stays false
                // and the next metadata run retries.
                InputStream inputStream = openAssetOrS3Stream(studyAssetFilePath, studyS3FilePath);

                if (inputStream != null) {
                    String jsonString = readStream(inputStream);
                    StudyMap studyMap = gson.fromJson(jsonString, StudyMap.class);

                    // Gson returns null for empty input, so an empty file ends the load here with
                    // the flag unset.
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
                                            dataManager.contentDao().insertStudy(study);

                                            // Topics may omit PDFs or videos entirely; a null or
                                            // empty list is skipped.
                                            if (topic.getPdfs() != null && !topic.getPdfs().isEmpty()) {
                                                for (PDF pdf : topic.getPdfs()) {
                                                    // Check if PDF is existing
                                                    if (dataManager.contentDao().getPdf(pdf.getPath()) == null) {
                                                        if (!running) return;
                                                        // Each PDF and video row is tagged with its chapter
                                                        // and topic names, since the map nests them under
                                                        // the topic and the stored row needs them.
                                                        pdf.setChapterName(chapter.getChapterName());
                                                        pdf.setTopicName(topic.getName());
                                                        dataManager.contentDao().insertPdf(pdf);
                                                    }
                                                }
                                            }
                                            if (topic.getVideos() != null && !topic.getVideos().isEmpty()) {
                                                for (Video video : topic.getVideos()) {
                                                    //Check if Video is existing
                                                    if (!running) return;
                                                    if (dataManager.contentDao().getVideo(video.getPath()) == null) {
                                                        video.setChapterName(chapter.getChapterName());
                                                        video.setTopicName(topic.getName());
                                                        dataManager.contentDao().insertVideo(video);
                                                    }
                                                }
                                            }

                                        }

                                    }
                                }
                            }
                        }
                    }
                    // Written only after every topic has been stored; an early return on a stop or
                    // a null map leaves it unset.
                    prefs.putBoolean("practice_studymap_available", true);
                    Log.i(TAG, "Loading Practice studymap Completed.");
                    inputStream.close();
                }
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the S3 object when that request succeeds, otherwise any local copy (the bundled
     * asset, or a match under a folder in /storage/), otherwise null. The caller owns the returned
     * stream and must close it.
     */
    private InputStream openAssetOrS3Stream(String assetFilePath, String s3FilePath) {
        InputStream inputStream = null;

        try {
            inputStream = getApplicationContext().getResources().getAssets().open(assetFilePath);
            if (inputStream == null) {
                File rootDir = new File("/storage/");
                for (File file : rootDir.listFiles()) {
                    File studyJsonFile = new File(file.getPath(), assetFilePath);
                    if (studyJsonFile.isFile()) {
                        inputStream = new FileInputStream(studyJsonFile);
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // AssetManager.open throws when the asset is missing, so this is the usual path when
            // the file is not bundled; the S3 attempt below still runs.
            Log.i(TAG, "Filed does not existing locally. Getting it from server. " + assetFilePath);
        }

        // The server copy replaces any local stream found above
        try {
            InputStream s3Stream = asiaS3Client.getObject(s3BucketName, s3FilePath).getObjectContent();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            inputStream = s3Stream;
        } catch (AmazonClientException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * A practice counts as pending when its "practice_data_<id>" file still exists, which means an
     * earlier run fetched its data but did not finish its images. Each is marked selected in the
     * application and downloaded in turn, reading the cached file instead of calling the server.
     */
    private void processPendingMetadata() {
        if (!running) return;
        List<Practice> practices = getPendingPractices();
        if (practices == null || practices.isEmpty()) {
            Log.d(TAG, "No pending metadata");
        } else {
            Log.d(TAG, "Processing Pending Metadata. Count:" + practices.size());
            for (Practice practice : practices) {
                Log.d(TAG, "Processing Pending Metadata. " + practice.toString());
                ((LibApp) getApplicationContext()).addSelected(practice.getPracticeId());
                downloadPractice(practice);
            }
        }
    }

    /**
     * Decodes with the platform default charset in 1024-char chunks; closing the reader also
     * closes the stream passed in.
     */
    private String readStream(InputStream inputStream) throws IOException {
        StringBuffer sBuffer = new StringBuffer();
        InputStreamReader isr = new InputStreamReader(inputStream);
        char[] ch = new char[1024];
        int len = 0;
        while ((len = isr.read(ch)) != -1) {
            sBuffer.append(String.valueOf(ch, 0, len));
        }

        isr.close();
        return sBuffer.toString();
    }

    /**
     * Writes into the app's internal files directory, truncating any existing file; failures are
     * only logged, so the caller goes on even when nothing was cached.
     */
    private void writeFile(String filename, String content) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(getFilesDir(), filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            outputStream = new FileOutputStream(file);
            outputStream.write(content.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * An assignment made from a practice uses the practice id both as its own id and as the id of
     * its target, with type "practice".
     */
    private Assignment toAssignment(Practice practice) {
        Assignment assignment = new Assignment();
        assignment.assignmentId = practice.getPracticeId();
        assignment.type = "practice";
        assignment.typeId = practice.getPracticeId();
        assignment.xPath = practice.getxPath();
        return assignment;
    }

    private void sendDownloadFailed(String name, int id) {
        // Receivers must register for these exact action strings; failure and progress actions use
        // underscores, while paused and complete actions use hyphens.
        String failedBroadcasterName = isAssignment ? "assignment_download_failed" : "practice_download_failed";
        Intent failedIntent = new Intent(failedBroadcasterName);
        failedIntent.putExtra("practice_id", id);
        failedIntent.putExtra("practice_name", name);
        LocalBroadcastManager.getInstance(this).sendBroadcast(failedIntent);
    }

    private void sendDownloadPaused(String name, Integer id) {
        String broadcastName = isAssignment ? "assignment-download-paused" : "practice-download-paused";
        Intent pausedIntent = new Intent(broadcastName);
        pausedIntent.putExtra("practice_id", id);
        pausedIntent.putExtra("practice_name", name);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pausedIntent);
    }

    /**
     * percent is 0 to 100 as computed by percentComplete.
     */
    private void sendDownloadProgress(String name, int id, int percent) {
        String broadcastName = isAssignment ? "assignment_download_progress" : "practice_download_progress";
        Intent progressIntent = new Intent(broadcastName);
        progressIntent.putExtra("practice_id", id);
        progressIntent.putExtra("practice_name", name);
        progressIntent.putExtra("download_progress", percent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(progressIntent);
    }

    /**
     * Skips the next service run of this practice, and drops its download job if it has not started.
     */
    public static void cancelDownload(int practiceId) {
        // Consumed by onHandleWork: the next run for this id removes it and does nothing. A
        // downloadPractice already under way is not checked against this list.
        skipIds.add(practiceId);
        // Only work enqueued under the unique name "JOB:" plus this id is cancelled.
        WorkManager.getInstance(LibApp.getContext()).cancelUniqueWork("JOB:" + practiceId);
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing; the trailing separator keeps a
     * sibling such as "images2" from matching "images". If a path cannot be resolved the file is
     * treated as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks until end of stream; neither stream is closed here.
     */
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
    }

    /**
     * Each key is resolved in this order: an existing file under files/images, then a copy under
     * the external "zalnonia/images" folder, and only then S3. Progress is measured against
     * keys.size() + 5, where the 5 is the share already counted by fetchPracticeData. For example,
     * with 20 images the first report is 5/25 = 20%, and after 10 images it is 15/25 = 60%.
     */
    private void downloadImages(List<String> keys, Practice practice) {
        if (!running) return;
        String imageBucket = AppConfig.getStringSetting("s3_image_bucket_name");
        // Lets the worker block until the transfer listener reports a final state for the current
        // image, so images are fetched one at a time.
        final Object lock = new Object();

        // Ends in a separator so a name stripped from the key can be appended directly.
        String filepath = this.getApplicationContext().getFilesDir().getPath() + "/images/";

        File imgDir = new File(filepath);
        if (!imgDir.exists()) {
            imgDir.mkdir();
        }
        File imgCiDir = new File(filepath + "ci");
        if (!imgCiDir.exists()) {
            imgCiDir.mkdir();
        }

        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        InputStream sdInputStream;
        OutputStream localOutputStream;
        for (String key : keys) {
            if (!running) return;
            // Keys without the "resources/images/" prefix are used unchanged as the local name.
            String name = key.replace("resources/images/", "");
            String localFilePath = filepath + name;

            File localCopy = new File(localFilePath);
            // A key like "resources/images/../practice_data_7" resolves outside the images
            // directory and is skipped without counting toward progress.
            if (!isInsideDir(imgDir, localCopy)) {
                Log.w(TAG, "Skipping image with invalid path. " + key);
                continue;
            }
            // Reset on each pass so the finally block below closes only this image's streams.
            sdInputStream = null;
            localOutputStream = null;

            if (!localCopy.exists()) {
                // SD Card Reader
                String sdCardFile = externalPath + "/zalnonia/images/" + name;
                File sdCardCopy = new File(sdCardFile);

                //If not found in the sd card, get it from the S3 server.
                if (!sdCardCopy.exists()) {
                    // Starts true so the wait below falls straight through when no transfer is
                    // started (no network or a client exception); an array so the anonymous
                    // listener can change it.
                    final boolean[] released = {true};
                    try {
                        final TransferNetworkLossHandler transferNetworkLossHandler = TransferNetworkLossHandler.getInstance(getApplicationContext());
                        TransferUtility transferUtility =
                                TransferUtility.builder()
                                        .s3Client(usS3Client)
                                        .context(getApplicationContext())
                                        .build();

                        if (NetworkUtils.isConnected(getApplicationContext())) {
                            released[0] = false;
                            TransferObserver observer = transferUtility.download(imageBucket, key, new File(localFilePath));
                            observer.setTransferListener(new TransferListener() {
                                @Override
                                public void onStateChanged(int id, TransferState state) {
                                    // Only a completed transfer counts toward progress, so images
                                    // that fail leave the percentage below 100.
                                    if (state == TransferState.COMPLETED) {
                                        Log.d(TAG, "Image download complete. " + name);
                                        synchronized (lock) {
                                            released[0] = true;
                                            lock.notify();
                                        }
                                        progressCount++;
                                        sendDownloadProgress(practiceName, practice.getPracticeId(), percentComplete(keys.size() + 5, progressCount));
                                    } else if (state == TransferState.FAILED || state == TransferState.CANCELED
                                            || state == TransferState.WAITING_FOR_NETWORK) {
                                        synchronized (lock) {
                                            released[0] = true;
                                            lock.notify();
                                        }
                                    }
                                }

                                @Override
                                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                                }

                                @Override
                                public void onError(int id, Exception ex) {
                                    // Pauses the download: sends the paused broadcast, marks the
                                    // network lost so onDestroy sends no destroyed broadcast, and
                                    // asks for the service to stop before letting the worker
                                    // continue.
                                    sendDownloadPaused(practiceName, practice.getPracticeId());
                                    networkLost = true;
                                    AppUtils.stopDownloadService(DownloadPracticeService.this);
                                    Log.w(TAG, "Failed to get image. " + name);
                                    synchronized (lock) {
                                        released[0] = true;
                                        lock.notify();
                                    }
                                }
                            });
                        } else {
                            // Guards so the paused broadcast and stop request go out once per
                            // outage; remaining keys still pass through this branch quickly.
                            if (!networkLost) {
                                Log.i(TAG, "NETWORK GONE");
                                sendDownloadPaused(practiceName, practice.getPracticeId());
                                networkLost = true;
                                AppUtils.stopDownloadService(DownloadPracticeService.this);
                            }
                        }
                    } catch (AmazonClientException ase) {
                        // Set so the wait below does not block on a transfer that never started.
                        released[0] = true;
                        sendDownloadFailed(practiceName, practice.getPracticeId());
                        ase.printStackTrace();
                    }
                    // wait till file is download
                    synchronized (lock) {
                        try {
                            // The flag is checked again after each wake so a spurious wakeup does
                            // not end the wait early; an interrupt ends it whether or not the
                            // transfer finished.
                            while (!released[0]) {
                                lock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Every S3 path, finished or not, moves on to the next key here.
                        continue;
                    }
                }
                /*If SD Card exists copy the image from there if found*/
                else {
                    Log.d(TAG, "Extracting image from sd card. " + name);
                    try {
                        localCopy.createNewFile();
                        localOutputStream = new FileOutputStream(localFilePath);
                        sdInputStream = new FileInputStream(sdCardFile);
                        copyStream(sdInputStream, localOutputStream);
                        progressCount++;
                        sendDownloadProgress(practiceName, practice.getPracticeId(), percentComplete(keys.size() + 5, progressCount));
                    } catch (IOException e) {
                        sendDownloadFailed(practiceName, practice.getPracticeId());
                        Log.w(TAG, "Failed to download image from sd card. " + name);
                        e.printStackTrace();
                        // Deletes the partial copy so a later run does not count it as already
                        // present.
                        localCopy.delete();
                    } finally {
                        try {
                            if (sdInputStream != null) sdInputStream.close();
                            if (localOutputStream != null) {
                                localOutputStream.flush();
                                localOutputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // An image already in internal storage is counted as done without any copy.
                progressCount++;
                sendDownloadProgress(practiceName, practice.getPracticeId(), percentComplete(keys.size() + 5, progressCount));
                Log.d(TAG, "Image already exists. " + name);
            }
        }

        // Reached only after the loop has visited every key, even if some images failed; the
        // practice is then saved as images- and data-available.
        practice.setImagesAvailable(true);
        practice.setDataAvailable(true);
        dataManager.practiceDao().savePractice(practice);
        // Removing the cached file takes this practice out of getPendingPractices; an early return
        // on a stop skips this, so the file remains and the practice is resumed later.
        deletePracticeFile("practice_data_" + practice.getPracticeId());
        Log.i(TAG, "Practice images download complete. PracticeId: " + practice.getPracticeId());
        String broadCastName = isAssignment ? "assignment-download-complete" : "practice-download-complete";
        Intent doneIntent = new Intent(broadCastName);
        doneIntent.putExtra("practice_id", practice.getPracticeId());
        doneIntent.putExtra("practice_name", practiceName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(doneIntent);
        Log.i(TAG, "Data download complete. PracticeId: " + practice.getPracticeId());
        // Cleared so the next practice in this instance starts with the network assumed present.
        networkLost = false;
    }

    /**
     * Returns an empty list, never null, when nothing is pending.
     */
    public List<Practice> getPendingPractices() {
        Log.d(TAG, "Checking pending metadata");
        List<Practice> practices = new ArrayList<>();
        List<Practice> tempPractices;
        if (isAssignment)
            tempPractices = dataManager.practiceDao().getAssignmentPractices();
        else
            tempPractices = dataManager.practiceDao().getPractices();

        if (tempPractices != null && !tempPractices.isEmpty()) {
            for (Practice p : tempPractices) {
                File dataFile = new File(getFilesDir(), "practice_data_" + p.getPracticeId());
                if (dataFile.exists()) practices.add(p);
            }
        }
        return practices;
    }

    /**
     * Blocks on the request future, so it must run on the worker thread. The NTA app type uses a
     * fixed path under base_otp_url in place of the configured template. Only practices not
     * already stored get saved and recorded as assignments. Returns whether the server's list
     * was read and stored.
     */
    public boolean fetchMetadata() {
        boolean fetched = false;
        String url;
        List<Assignment> tempList = new ArrayList<>();
        String appId = AppConfig.getStringSetting("app_id");
        String baseOtpUrl = AppConfig.getStringSetting("base_otp_url");

        url = AppConfig.getStringSetting("practice_meta_data");
        // The configured template's placeholders are filled in order with app id, user id and
        // device id.
        url = String.format(url, appId, userId, deviceId);
        if (AppConfig.getAppType() == AppConfig.AppType.NTA)
            url = String.format(baseOtpUrl + "/content_ms/v1/mobile-application/get_practice_metadata?app_id=%s&user_id=%s&device_id=%s", appId, userId, deviceId);

        try {
            Type listType;
            List<Practice> list;
            Log.d(TAG, "Fetching practice metadata from server");
            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            Request<JSONObject> request = new JsonObjectRequest(url, null, future, future);
            // A 120-second timeout, no retries and a backoff multiplier of 1.
            request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1f));
            OkHttpClient client = new OkHttpClient();
            client.networkInterceptors().add(new NetworkInterceptor());
            // A fresh queue is made per call and stopped in the finally block once the future
            // returns, so its threads do not outlive this request.
            RequestQueue queue = Volley.newRequestQueue(this, new OkHttpStack(client));
            queue.add(request);
            JSONObject response;
            try {
                response = future.get();
            } finally {
                queue.stop();
            }
            // Expects a response shaped as {"data": {"practice_data_array": [...]}}; a missing key
            // throws JSONException, which the catch below handles.
            JSONArray dataArray = response.getJSONObject("data").getJSONArray("practice_data_array");
            // The anonymous TypeToken keeps the List<Practice> element type so Gson builds
            // Practice objects rather than maps.
            listType = new TypeToken<List<Practice>>() {
            }.getType();
            list = gson.fromJson(dataArray.toString(), listType);
            for (Practice practice : list) {

                // Check if practice already exists
                if (dataManager.practiceDao().getPractice(practice.practiceId) == null) {
                    dataManager.practiceDao().savePractice(practice);
                    tempList.add(toAssignment(practice));
                }
            }
            // Called even when no new practice was found, passing an empty list.
            dataManager.practiceDao().insertAssignments(tempList);
            fetched = true;

        } catch (InterruptedException | ExecutionException | JsonParseException | JSONException e) {
            AppApi.logApiFailure(url, e.getMessage(), getApplicationContext());
            Log.i("Error", e.getMessage());
        }
        Log.i("list count", "" + tempList.size());
        return fetched;
    }

    /**
     * Prefers the cached "practice_data_<id>" file left by an earlier unfinished run, and
     * otherwise requests a new question set and caches it before parsing. Sends the first progress
     * report: with no images it is 5/5 = 100%. Returns null when practice is null or any request
     * or parse step fails.
     */
    public PracticeData fetchPracticeData(Practice practice) {
        try {
            Log.d(TAG, "Fetching practice metadata");
            if (practice != null) {
                String filename = "practice_data_" + practice.getPracticeId();
                String json = readFile(filename);
                Log.i("next que json:", "" + json);
                // Restarted at 5 for each practice, the share the image progress total reserves
                // for this step.
                progressCount = 5;
                if (json != null) {
                    Log.d(TAG, "Processing pending metadata");
                    PracticeData data = gson.fromJson(json, PracticeData.class);
                    sendDownloadProgress(practiceName, practice.practiceId, percentComplete(data.getImages().size() + 5, progressCount));
                    return data;
                } else {
                    Log.d(TAG, "Fetching practice metadata from server");
                    String url;
                    boolean resetPractice = prefs.getBoolean("reset_practice", true);
                    // Practices ask for 25 questions and send the device id as session;
                    // assignments ask for the practice's own question count with a new session id
                    // such as "android_" plus the current milliseconds.
                    int questionCount = 25;
                    String sessionId = null;
                    String appId = AppConfig.getStringSetting("app_id");

                    if (isAssignment) {
                        questionCount = practice.getQuestionCount();
                        sessionId = "android_" + System.currentTimeMillis();
                    }

                    url = AppConfig.getStringSetting("base_service_url") + AppConfig.getStringSetting("practice_next_question");
                    // Placeholders are filled in order: user, app, practice id, xpath, session or
                    // device id, question count, reset flag and a fixed true.
                    url = String.format(url, userId, appId, practice.getPracticeId(), practice.getxPath(), isAssignment ? sessionId : deviceId, questionCount, resetPractice, true);
                    RequestFuture<JSONObject> future = RequestFuture.newFuture();
                    Request<JSONObject> request = new JsonObjectRequest(url, null, future, future);
                    request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1f));
                    OkHttpClient client = new OkHttpClient();
                    client.networkInterceptors().add(new NetworkInterceptor());
                    RequestQueue queue = Volley.newRequestQueue(this, new OkHttpStack(client));
                    queue.add(request);
                    try {
                        json = future.get().toString();
                    } finally {
                        queue.stop();
                    }

                    Log.i("next que uri:", url);
                    Log.i("next que:", json);
                    // Cached before parsing; if parsing then throws, the catch deletes this file
                    // so the same response is not reused.
                    writeFile("practice_data_" + practice.getPracticeId(), json);

                    // A new question set replaces whatever was stored, so every content flag is
                    // cleared before downloading again.
                    practice.setDataAvailable(false);
                    practice.setQuestionSetAvailable(false);
                    practice.setQuestionsAvailable(false);
                    practice.setConceptsAvailable(false);
                    practice.setImagesAvailable(false);
                    dataManager.practiceDao().savePractice(practice);
                    PracticeData data = gson.fromJson(json, PracticeData.class);
                    sendDownloadProgress(practiceName, practice.practiceId, percentComplete(data.getImages().size() + 5, progressCount));
                    // reset_practice reads as true while unset; after the first successful server
                    // fetch it is stored false and later requests send false.
                    prefs.putBoolean("reset_practice", false);
                    Log.d(TAG, "New metadata fetched from server");
                    return data;
                }
            }
        } catch (InterruptedException | ExecutionException | JsonParseException e) {
            // Deleting the cache forces the next attempt to go to the server.
            deletePracticeFile("practice_data_" + practice.getPracticeId());
            sendDownloadFailed(practiceName, practice.getPracticeId());
            return null;
        }
        return null;
    }

    /**
     * Returns the whole file decoded with the platform default charset, or null when it is absent
     * or cannot be read; a null is what sends fetchPracticeData to the server.
     */
    public String readFile(String filename) {
        FileInputStream in = null;
        File file = new File(getFilesDir(), filename);
        try {
            if (file.exists()) {
                in = new FileInputStream(file);
                byte[] rb = new byte[1024];
                int n;
                ByteArrayOutputStream sbd = new ByteArrayOutputStream();
                while (true) {
                    if ((n = in.read(rb)) == -1) break;
                    sbd.write(rb, 0, n);
                }
                return new String(sbd.toByteArray());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Injection runs first so dependencies are in place before any work item is handled.
        LibApp.getInstance().getAppComponent().inject(this);
        prefs = PreferenceStore.getInstance(this);
        gson = new Gson();
        s3BucketName = AppConfig.getStringSetting("s3_bucket_name");
        // These values are read once per service instance, so preference changes made after
        // creation are not seen until a new instance starts.
        s3BasePath = prefs.getString("s3_base_path");
        deviceId = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        userId = prefs.getString("user_id", null);
        testDownloader = new TestDownloader(this);
        networkLost = false;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(TAG, "onHandleIntent");

        if (intent != null)
            this.isAssignment = intent.getBooleanExtra("isAssignment", false);
        isDownloadMore = intent.getBooleanExtra("isDownloadMore", false);

        if ((!isAssignment && AppConfig.isFeatureEnabled("checkpractise")) ||
                (isAssignment && AppConfig.isFeatureEnabled("checkassignment"))) {
            if (!running) return;
            if (NetworkUtils.isConnected(getApplicationContext())) {
                try {
                    if (asiaS3Client == null)
                        asiaS3Client = S3ClientFactory.create(Regions.AP_SOUTHEAST_1);
                    if (usS3Client == null)
                        usS3Client = S3ClientFactory.create(Regions.US_EAST_1);
                    int practiceId = intent.getIntExtra("practice_id", 0);
                    // Practices use the sitemap flag as their sign that metadata is stored;
                    // assignments use the assignment metadata flag.
                    boolean metadataAvailable = PreferenceStore.getInstance(getApplicationContext()).getBoolean(isAssignment ? "assignment_metadata_available" : "practice_sitemap_available", false);
                    Boolean forceDownload = intent.getBooleanExtra("forceLoadMeta", false);
                    if (practiceId > 0) {
                        Practice practice = dataManager.practiceDao().getPractice(practiceId);
                        if (practice != null) {
                            if (!skipIds.contains(practiceId)) {
                                if (isAssignment) {
                                    // Assignment names join exam and practice name with no
                                    // separator; practice names use exam, the intent's "section"
                                    // extra and the practice name, separated by "/".
                                    practiceName = practice.getExam() + practice.getPracticeName();
                                } else
                                    practiceName = practice.getExam() + "/" + intent.getStringExtra("section") + "/" + practice.getPracticeName();
                                ((LibApp) getApplicationContext()).moveFailedToSelected(practiceId);
                                // Started before the download so the notification exists while the
                                // work blocks in downloadPractice.
                                Intent notificationIntent = new Intent(getApplicationContext(), NotificationService.class);
                                notificationIntent.putExtra("test_id", practice.getPracticeId());
                                notificationIntent.putExtra("test_name", practiceName);
                                notificationIntent.putExtra("category", "practice");
                                startService(notificationIntent);
                                String broadCastName = isAssignment ? "assignment_download_stared" : "practice_download_stared";
                                Intent startIntent = new Intent(broadCastName);
                                startIntent.putExtra("practice_id", practiceId);
                                LocalBroadcastManager.getInstance(this).sendBroadcast(startIntent);
                                downloadPractice(practice);
                            } else {
                                // A cancelled id is skipped once and removed, so a later request
                                // for it downloads normally.
                                skipIds.remove(Integer.valueOf(practiceId));
                            }
                        }
                    } else if (!metadataAvailable || forceDownload) {
                        // When s3BasePath is null no metadata is loaded, yet a forced request
                        // still sends the synced broadcast below.
                        if (s3BasePath != null) {
                            loadMetadata(forceDownload);
                        }
                        if (forceDownload) {
                            String broadCastName = isAssignment ? "assignment_notification_data_synced" : "notification_data_synced";
                            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(broadCastName));
                        }
                    }
                } catch (AmazonClientException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        Log.i(TAG, "Destroyed");
        if (currentPractice != null && !networkLost) {
            String broadCastName = isAssignment ? "assignment-download-destroyed" : "practice-download-destroyed";
            Intent doneIntent = new Intent(broadCastName);
            doneIntent.putExtra("practice_id", currentPractice.getPracticeId());
            doneIntent.putExtra("practice_name", practiceName);
            boolean isContains = ((LibApp) getApplicationContext()).containsSelected(currentPractice.getPracticeId());
            boolean isEmpty = ((LibApp) getApplicationContext()).isFailedEmpty();
            if (isContains || !isEmpty) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(doneIntent);
                ((LibApp) getApplicationContext()).clearFailed();
            }
        }
        super.onDestroy();
    }

    /**
     * A missing file is a no-op.
     */
    public void deletePracticeFile(String filename) {
        File file = new File(getFilesDir(), filename);
        if (file.exists())
            file.delete();
    }

    /**
     * Truncates toward zero: 1 of 3 gives 33; a zero total returns 0 instead of dividing by zero.
     */
    private int percentComplete(int total, int complete) {
        if (total == 0) return 0;
        return (int) (complete * 100.0 / total);
    }
}

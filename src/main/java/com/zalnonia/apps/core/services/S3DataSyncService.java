/*
 * Applies content changes for tests and practices to the local database, as a JobIntentService fed
 * by startSync. Each intent carries a mode, an action, an optional data type, a list of ids and an
 * optional push-notification id; onHandleWork dispatches to add, update or hide routines for tests
 * or practices. Metadata and test zip files come through a TestDownloader created in onCreate, and
 * every routine upserts entities through the DataManager stores. The test routines, but not the
 * practice routines, end by broadcasting "notification_data_synced". A DataSyncException from a
 * missing download aborts the rest of the batch, and the push-notification record is marked
 * processed only when the dispatch finishes without an exception.
 */
package com.zalnonia.apps.core.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.amazonaws.AmazonClientException;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Chapter;
import com.zalnonia.apps.core.entity.Concept;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.Format;
import com.zalnonia.apps.core.entity.Instructions;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.PushNotification;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.exceptions.DataSyncException;
import com.zalnonia.apps.core.models.Exam;
import com.zalnonia.apps.core.models.Goal;
import com.zalnonia.apps.core.models.PracticeMetadata;
import com.zalnonia.apps.core.models.QuestionSetItem;
import com.zalnonia.apps.core.models.Subject;
import com.zalnonia.apps.core.models.TestData;
import com.zalnonia.apps.core.models.TestMetaData;
import com.zalnonia.apps.core.models.Unit;

import app.api.NetworkUtils;
import app.api.TestCopier;
import com.abhyas.nta.com.R;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.testdata.S3ClientFactory;
import app.testdata.TestDownloader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import notifications.NotificationHelper;
import ollie.query.Delete;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class S3DataSyncService extends JobIntentService {
    private static final String logTag = S3DataSyncService.class.getName();
    DataManager database;
    /** Set by the core component's injector (S3DataSyncService_MembersInjector); the service reads DataManager. */
    RepoProvider repoProvider;
    /**
     * The push-notification record for the current work item, looked up again for each intent, or
     * null when the intent names none.
     */
    private PushNotification notification;
    private TestDownloader dataFetcher;
    private AmazonS3 s3Client;
    /**
     * Read from the intent's "mode" extra at the start of each work item.
     */
    private int mode;

    /**
     * Replaces each incoming question rather than adding a duplicate: any stored question with the
     * same test id and question code is deleted first, then the parsed question is saved as it is.
     */
    private void updateQuestions(Test test, TestData testData) {

        Log.d(logTag, "Updating questions for test: " + test.getTestId());

        List<Question> newQuestions = testData.getQuestions();

        for (Question question : newQuestions) {
            Question previousQuestion = database.contentStore().findQuestion(test.getTestId(), question.getQuestionCode());

            if (previousQuestion != null) {
                database.contentStore().deleteQuestion(previousQuestion);
            }

            database.contentStore().saveQuestion(question);
        }
    }

    private void updateQuestionSet(Test test, TestData testData) {
        Log.d(logTag, "Updating question set for test: " + test.getTestId());

        // Deletes the test's whole question set before saving the new items, so entries missing
        // from the new data disappear; if saving fails partway, the test keeps only the items
        // saved so far.
        Delete.from(QuestionSetItem.class).where("test_id=?", test.getTestId()).execute();

        List<QuestionSetItem> questionSetItems = testData.getQuestionSet();

        for (QuestionSetItem questionSetItem : questionSetItems) {
            questionSetItem.save();
        }
    }

    /**
     * New sections are inserted whatever their format; an existing section is overwritten only
     * when its incoming format id equals the test's format id, and otherwise it is left unchanged.
     */
    private void updateSections(Test test, Map<Integer, Section> sections) {
        for (Section section : sections.values()) {
            // Null map values and sections without an id are skipped.
            if (section != null && section.getSectionId() != null) {
                Section existingSection = database.contentStore().findSection(section.getSectionId());

                if (existingSection == null) {
                    database.contentStore().saveSection(section);
                    Log.i(logTag, "New section added. Section ID " + section.getSectionId());
                    continue;
                }
                if (section.formatId.equals(test.getFormatId())) {
                Log.i(logTag, "Updating existing section. Section ID " + section.getSectionId());

                existingSection.setSectionName(section.getSectionName());
                existingSection.setFormatId(section.getFormatId());
                existingSection.setSequence(section.getSequence());
                database.contentStore().saveSection(existingSection);
            }
          }
        }
    }

    /**
     * Only updates a test that is already stored; an unknown id is ignored, and no row is
     * inserted.
     */
    private void updateTest(Test test) {
        Log.i(logTag, "Updating Test.");
        final Test existingTest = database.testStore().findTest(test.getTestId());
        if (existingTest != null) {
            TestCopier.copyTest(test, existingTest, database);
        }
    }

    private void updateTestData(List<Integer> nodes) throws DataSyncException {

        for (int nodeId : nodes) {
            Test test = database.testStore().findTest(nodeId);

            if (test != null) {
                Event event = database.contentStore().findEvent(test.getTestId(), "load_paper");

                // Content is replaced only for tests whose data is available, that have no
                // "load_paper" event and that are not finished; the log message treats the event
                // as a sign that the test has been started.
                if (test.getDataAvailable() && event == null && !test.getFinished()) {
                    // For node 42 this gives "test-42.zip", the S3 key
                    // "<relativePath>/test-42.zip" and the local folder
                    // "<filesDir>/assets/test-42/".
                    String fileName = "test-" + nodeId + ".zip";
                    String s3Path = test.getRelativePath() + "/" + fileName;
                    String folder = getApplicationContext().getFilesDir().getPath() + "/assets/test-" + nodeId + "/";

                    dataFetcher.downloadTestZip(test, s3Path, folder, fileName);
                    TestData testData = dataFetcher.loadTestData(folder);

                    if (testData == null) {
                        // Throwing here ends the whole batch: tests earlier in the list stay
                        // updated, later ones are not touched, and no synced broadcast is sent.
                        throw new DataSyncException("Failed to update test data. Test Id: " + test.getTestId());
                    }

                    // The question set is replaced before the questions and concepts, and the
                    // images are loaded last from the same unpacked folder.
                    updateQuestionSet(test, testData);
                    updateQuestions(test, testData);
                    updateConcepts(test, testData);
                    dataFetcher.loadImages(test, folder, true);

                } else {
                    Log.i(logTag, "updateTestData: TestID : " + nodeId + " is already started or finished.");
                }
            } else {
                Log.i(logTag, "updateTestData: TestID : " + nodeId + " not added yet");
            }
        }

        // A single broadcast after all nodes are done, not one per test.
        broadcastSynced();
    }

    private void updateTests(List<Integer> nodes) throws DataSyncException {
        // The metadata is fetched once and reused for every id in the batch.
        TestMetaData metaData = dataFetcher.fetchTestMetaData();

        if (metaData == null) {
            throw new DataSyncException("Failed to update tests. Test Ids: " + nodes.toString());
        }

        for (int nodeId : nodes) {
            Test existingTest = database.testStore().findTest(nodeId);

            if (existingTest != null) {
                Event event = database.contentStore().findEvent(existingTest.getTestId(), "load_paper");
                // Only tests that are stored locally and have no "load_paper" event get new
                // metadata; ids not in the metadata map are skipped.
                if (event == null) {
                    Test newTest = metaData.getTests().get(nodeId);

                    if (newTest != null) {
                        updateTest(newTest);
                        updateFormat(newTest, metaData.getFormats());
                        updateSections(newTest, metaData.getSections());
                        updateInstructions(newTest, metaData.getInstructions());
                    }
                }
            }
        }

        broadcastSynced();

    }

    /**
     * Resets the local state of a practice from metadata: session 0, not synced, ready to open,
     * every availability flag false and not hidden, then saves it.
     */
    private void loadNewPractice(Practice newPractice) {
        Log.i(logTag, "Loading New practice Data");
        newPractice.setSessionId(0L);
        newPractice.setSynced(false);
        newPractice.setReadyToOpen(true);
        newPractice.setDataAvailable(false);
        newPractice.setQuestionsAvailable(false);
        newPractice.setQuestionSetAvailable(false);
        newPractice.setConceptsAvailable(false);
        newPractice.setImagesAvailable(false);
        newPractice.setPracticeHidden(false);

        database.practiceStore().savePractice(newPractice);
        Log.i(logTag, "Completed New practice Data");
    }

    /**
     * Adds only ids with no stored practice; chapters are rebuilt from the full sitemap once for
     * each practice added, and unlike the test routines no synced broadcast follows.
     */
    private void addPractices(List<Integer> practiceIds) throws DataSyncException {
        PracticeMetadata practiceMetadata = dataFetcher.loadPracticeMetadata();

        if (practiceMetadata == null) {
            throw new DataSyncException("Failed to add practices. Practice Ids: " + practiceIds.toString());
        }

        for (int practiceId : practiceIds) {
            Practice existingPractice = database.practiceStore().findPractice(practiceId);

            if (existingPractice == null) {
                Practice newPractice = practiceMetadata.getPractices().get(practiceId);
                if (newPractice != null) {
                    loadNewPractice(newPractice);
                    updatePracticeFormat(newPractice, practiceMetadata);
                    updatePracticeSections(newPractice, practiceMetadata);
                    updateChapters(practiceMetadata);
                }
            }
        }
    }

    /**
     * Inserts the test only when its id is not stored yet, first resetting the same local state
     * fields that loadNewPractice resets; an existing test is left as it is.
     */
    private void addTest(Test newTest) {
        if (newTest == null) {
            return;
        }
        Log.i(logTag, ("Adding new test." + newTest));

        Test existingTest = database.testStore().findTest(newTest.getTestId());

        if (existingTest == null) {
            newTest.setSessionId(0L);
            newTest.setSynced(false);
            newTest.setReadyToOpen(true);
            newTest.setDataAvailable(false);
            newTest.setTestHidden(false);
            database.testStore().saveTest(newTest);

            Log.i(logTag, "New test added. Test ID: " + newTest.getTestId());
        } else {
            Log.i(logTag, "Test already exists. Test ID: " + newTest.getTestId());
        }
    }

    private void addTests(List<Integer> testIds) throws DataSyncException {
        TestMetaData metaData = dataFetcher.fetchTestMetaData();

        if (metaData == null) {
            throw new DataSyncException("Failed to add tests. Test Ids: " + testIds.toString());
        }

        for (int testId : testIds) {
            Test newTest = metaData.getTests().get(testId);

            if (newTest != null) {
                // Format, sections and instructions are upserted, and the notification is shown,
                // even when addTest found the test already stored.
                addTest(newTest);
                updateFormat(newTest, metaData.getFormats());
                updateSections(newTest, metaData.getSections());
                updateInstructions(newTest, metaData.getInstructions());

                // For example "Exam/Category/Test Name" becomes the notification body.
                String message = newTest.getExam() + "/" + newTest.getCategory() + "/" + newTest.getTestName();
                showNotification(newTest, message);
            }
        }

        broadcastSynced();
    }

    /**
     * Sets the hidden flag on each stored practice; unknown ids are ignored and no broadcast is
     * sent.
     */
    private void hidePractices(List<Integer> practiceIds) {
        for (int practiceId : practiceIds) {
            Practice practice = database.practiceStore().findPractice(practiceId);

            if (practice != null) {
                practice.setPracticeHidden(true);
                database.practiceStore().savePractice(practice);
            }
        }
    }

    /**
     * Same as hidePractices but for tests, followed by a synced broadcast.
     */
    private void hideTests(List<Integer> nodes) {
        for (int nodeId : nodes) {
            Test test = database.testStore().findTest(nodeId);

            if (test != null) {
                test.setTestHidden(true);
                database.testStore().saveTest(test);
            }
        }

        broadcastSynced();
    }

    public static void startSync(Context context, Intent intent) {
        // A fixed job id for this service class, separate from the feedback downloader's 1002.
        enqueueWork(context, S3DataSyncService.class, 1007, intent);
    }

    /** startSync under the name the push handler and ProcessS3DataSync call. */
    public static void enqueueWork(Context context, Intent intent) {
        startSync(context, intent);
    }

    private void showNotification(Test test, String contentText) {

        NotificationHelper mNotificationHelper = new NotificationHelper(this);
        NotificationCompat.Builder builder = mNotificationHelper.
                createBuilder("New Test Arrived", contentText);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.largeIcon);
        // The current time in milliseconds, narrowed to an int, serves as the PendingIntent
        // request code, so notifications created at different moments get separate PendingIntents.
        int requestID = (int) System.currentTimeMillis();
        PackageManager pm = getPackageManager();
        Intent mNotificationIntent = pm.getLaunchIntentForPackage(getPackageName());
        // When the package has no launch intent, no notification is posted at all.
        if (mNotificationIntent != null) {
            mNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mNotificationIntent.setAction(Intent.ACTION_MAIN);
            mNotificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_CANCEL_CURRENT replaces any PendingIntent with the same request code;
            // FLAG_IMMUTABLE stops the receiver from changing the intent.
            PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), requestID, mNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The notification is posted under the test id, so a second notice for the same test
            // replaces the first.
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            //Set notification information:

            builder.setTicker(getString(R.string.notificationTitle))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                    .setSound(soundUri)
                    .setLargeIcon(icon)
                    .setContentIntent(pIntent)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setProgress(0, 0, false);

            //Send the notification:
            mNotificationHelper.getNotificationManager().notify(test.getTestId(), builder.build());
        }
    }

    private void broadcastSynced() {
        Intent intent = new Intent("notification_data_synced");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void updateConcepts(Test test, TestData testData) {

        Log.d(logTag, "Updating concepts for test: " + test.getTestId());
        List<Concept> newConcepts = testData.getConcepts();

        for (Concept concept : newConcepts) {
            // Concepts are matched by question code alone, so a stored concept with that code is
            // replaced whichever test it came from.
            Concept previousConcept = database.contentStore().findConcept(concept.getQuestionCode());

            if (previousConcept != null) {
                database.contentStore().deleteConcept(previousConcept);
            }

            database.contentStore().saveConcept(concept);
        }
    }

    /**
     * Upserts the test's format from the metadata map; for an existing format, only the name is
     * copied.
     */
    private void updateFormat(Test newTest, Map<Integer, Format> formats) {
        Format newFormat = formats.get(newTest.getFormatId());

        if (newFormat != null) {
            Format oldFormat = database.contentStore().findFormat(newFormat.getFormatId());

            if (oldFormat == null) {
                database.contentStore().saveFormat(newFormat);
            } else {
                oldFormat.setFormatName(newFormat.getFormatName());
                database.contentStore().saveFormat(oldFormat);
            }
        } else {
            Log.w(S3DataSyncService.logTag, "Formats not found. Format ID: " + newTest.getFormatId());
        }
    }

    /**
     * Upserts the instructions named by the test's instruction id; an existing row gets the new
     * name and text.
     */
    private void updateInstructions(Test test, Map<Integer, Instructions> instructions) {
        Instructions newInstructions = instructions.get(test.getInstructionId());

        if (newInstructions != null) {
            Instructions oldInstructions = database.testStore().findInstructions(test.getInstructionId());
            if (oldInstructions == null) {
                database.testStore().saveInstructions(newInstructions);
            } else {
                oldInstructions.setName(newInstructions.getName());
                oldInstructions.setInstructions(newInstructions.getInstructions());
                database.testStore().saveInstructions(oldInstructions);
            }
        } else {
            Log.w(S3DataSyncService.logTag, "Instructions are null ");
        }
    }

    /**
     * Copies the listed metadata fields onto the stored practice, including the hidden flag, so an
     * update can unhide a practice; sync, session and availability flags are kept.
     */
    private void updatePractice(Practice newPractice) {
        Log.i(logTag, "Updating practice.");

        Practice oldPractice = database.practiceStore().findPractice(newPractice.getPracticeId());
        if (oldPractice != null) {
            oldPractice.setxPath(newPractice.getxPath());
            oldPractice.setPracticeName(newPractice.getPracticeName());
            oldPractice.setPracticeVersion(newPractice.getPracticeVersion());
            oldPractice.setFormatId(newPractice.getFormatId());
            oldPractice.setLocale(newPractice.getLocale());
            oldPractice.setGoal(newPractice.getGoal());
            oldPractice.setExam(newPractice.getExam());
            oldPractice.setSequence(newPractice.getSequence());
            oldPractice.setQuestionCount(newPractice.getQuestionCount());
            oldPractice.setPracticeHidden(newPractice.getPracticeHidden());
            database.practiceStore().savePractice(oldPractice);
            Log.i(logTag, "Update Practice Completed.");

        }
    }

    private void updatePracticeFormat(Practice practice, PracticeMetadata practiceMetadata) {
        Format newFormat = practiceMetadata.getFormats().get(practice.getFormatId());
        if (newFormat != null) {
            Format oldFormat = database.contentStore().findFormat(practice.getFormatId());
            if (oldFormat == null) {
                database.contentStore().saveFormat(newFormat);
            } else {
                oldFormat.setFormatName(newFormat.getFormatName());
                database.contentStore().saveFormat(oldFormat);
            }
        } else {
            Log.w(S3DataSyncService.logTag, "Formats are null ");
        }
    }

    /**
     * Goes through every section in the practice metadata, not just this practice's sections; new
     * sections are inserted, and existing ones change only when their format matches the
     * practice's format.
     */
    private void updatePracticeSections(Practice practice, PracticeMetadata practiceMetadata) {
        for (Section section : practiceMetadata.getSections().values()) {
            Section existingSection = database.contentStore().findSection(section.getSectionId());
            if (existingSection == null) {
                database.contentStore().saveSection(section);
            } else if (section.getFormatId().equals(practice.getFormatId())) {
                existingSection.setSectionName(section.getSectionName());
                existingSection.setFormatId(section.getFormatId());
                existingSection.setSequence(section.getSequence());
                database.contentStore().saveSection(existingSection);
            }
        }
    }

    /**
     * Walks goal, exam, subject, unit and chapter in the sitemap; a chapter not found by the goal,
     * exam, subject, unit, chapter id and xPath names is created, and a found one has all these
     * fields overwritten with the sitemap values.
     */
    private void updateChapters(PracticeMetadata practiceMetadata) {
        for (Goal goal : practiceMetadata.getSiteMap().getGoals()) {
            for (Exam exam : goal.getExams()) {
                for (Subject subject : exam.getSubjects()) {
                    for (Unit unit : subject.getUnits()) {
                        for (Chapter chapter : unit.getChapters()) {
                            Chapter oldChapter = database.practiceStore().findChapter(goal.getName(),
                                    exam.getName(), subject.getName(), unit.getName(), chapter.getChapterId(), chapter.getChapterXPath());

                            if (oldChapter == null) {
                                final Chapter newChapter = new Chapter(goal.getName(), exam.getName(), subject.getName(), unit.getName(),
                                        chapter.getChapterId(), chapter.getChapterName(), chapter.getChapterXPath());
                                database.practiceStore().saveChapter(newChapter);
                            } else {
                                oldChapter.setGoal(goal.getName());
                                oldChapter.setExam(exam.getName());
                                oldChapter.setSubject(subject.getName());
                                oldChapter.setUnit(unit.getName());
                                oldChapter.setChapterId(chapter.getChapterId());
                                oldChapter.setChapterName(chapter.getChapterName());
                                oldChapter.setChapterXPath(chapter.getChapterXPath());
                                database.practiceStore().saveChapter(oldChapter);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates only practices that are already stored and that appear in the metadata; no broadcast
     * is sent.
     */
    private void updatePractices(List<Integer> practiceIds) throws DataSyncException {
        PracticeMetadata practiceMetadata = dataFetcher.loadPracticeMetadata();

        if (practiceMetadata == null) {
            throw new DataSyncException("Failed to update practices. Practice Ids: " + practiceIds.toString());
        }

        for (int practiceId : practiceIds) {
            Practice existingPractice = database.practiceStore().findPractice(practiceId);

            if (existingPractice != null) {
                Practice newPractice = practiceMetadata.getPractices().get(practiceId);
                if (newPractice != null) {
                    updatePractice(newPractice);
                    updatePracticeFormat(newPractice, practiceMetadata);
                    updatePracticeSections(newPractice, practiceMetadata);
                    updateChapters(practiceMetadata);
                }
            }
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // 0 means the intent carries no notification id; the long id is narrowed to an int for the
        // lookup.
        Long notificationId = intent.getLongExtra("notification-id", 0);
        this.notification = null;

        if (notificationId != 0) {
            this.notification = database.contentStore().findPushNotification(notificationId.intValue());
        }

        int action = intent.getIntExtra("action", 0);
        int dataType = intent.getIntExtra("data_type", 0);
        mode = intent.getIntExtra("mode", 0);

        // The same id list is passed to every routine, and its meaning depends on mode: test ids
        // for mode 1 and practice ids for mode 2.
        List<Integer> nodes = (ArrayList<Integer>) intent.getExtras().get("ids");

        if (NetworkUtils.isOnline(getApplicationContext())) {
            try {
                // Created once for each service instance and kept for later work items.
                if (s3Client == null) {
                    s3Client = S3ClientFactory.createClient(Regions.AP_SOUTHEAST_1);
                }

                // Mode 1 handles tests, mode 2 handles practices.
                // Action 1 adds, action 2 updates, action 3 hides.
                if (mode == 1) {
                    switch (action) {
                        case 2:
                            // Data type 1 updates the test metadata, data type 2 the test contents.
                            if (dataType == 1) {
                                updateTests(nodes);
                            } else if (dataType == 2) {
                                updateTestData(nodes);
                            }
                            break;

                        case 1:
                            addTests(nodes);
                            break;

                        case 3:
                            hideTests(nodes);
                            break;

                        default:
                            Log.w(S3DataSyncService.logTag, "Invalid Action: " + action);
                    }
                } else if (mode == 2) {
                    switch (action) {
                        case 1:
                            addPractices(nodes);
                            break;

                        case 2:
                            updatePractices(nodes);
                            break;

                        case 3:
                            hidePractices(nodes);
                            break;

                        default:
                            Log.w(S3DataSyncService.logTag, "Invalid Action: " + action);
                    }
                } else {
                    Log.w(S3DataSyncService.logTag, "Invalid Mode Value: " + mode);
                }

                // Reached after any mode or action, including invalid ones that were only logged;
                // a caught exception skips it, so the record keeps its earlier state.
                if (this.notification != null) {
                    this.notification.setProcessed(true);
                    database.contentStore().updatePushNotification(this.notification);
                }
            } catch (AmazonClientException e) {
                e.printStackTrace();
            } catch (DataSyncException e) {
                Log.w(S3DataSyncService.logTag, e.getMessage());
            }
        } else {
            // When offline, nothing is synced, the record is marked unprocessed and listeners are
            // told the download is pending.
            if (this.notification != null) {
                this.notification.setProcessed(false);
                database.contentStore().updatePushNotification(this.notification);
            }

            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("download-pending"));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The downloader is built before injection; every metadata, zip and image call in this
        // class goes through it.
        dataFetcher = new TestDownloader(this, false);
        LibApp.getInstance().getAppComponent().inject(this);
    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "Destroyed");
        super.onDestroy();
    }
}

/*
 * Shows and updates system notifications for test, practice, assignment and feedback downloads. A
 * WorkManager worker posts a "download started" notification from its input data in doWork. An
 * inner receiver, registered with LocalBroadcastManager from the constructor, turns later local
 * broadcasts into progress, completion and failure notifications. Both paths write the shared
 * fields testId, testName and notificationBuilder before calling a show method, and both hold this
 * worker's monitor while doing so. Every notification is posted under testId, so one download's
 * started, progress and end states replace one another in a single entry.
 */
package com.zalnonia.apps.core.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Test;
import app.testdata.DataManager;
import notification.NotificationHelper;
import app.prefs.PreferenceStore;
import repository.TestRepository;
import com.abhyas.nta.com.R;

/**
 * The posting in doWork is the only work done; the receiver stays registered until onStopped
 * unregisters it.
 */
public class NotificationWorker extends Worker
{
    private static final String TAG = NotificationWorker.class.getName();
    /**
     * Filled by the component's inject call in registerReceivers. The receiver looks tests up
     * through its test repository, and showDownloadCompleteNotification asks its practice
     * repository whether an id is an assignment.
     */
    DataManager repository;
    private final Context context;
    private BroadcastReceiver receiver;
    /**
     * Each show method assigns this before building and posting it, so it only carries the
     * settings of the notification being posted.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationHelper notificationHelper;
    /**
     * Used both as the content id and as the notification ID. The receiver stores practice ids
     * here too, so a test and a practice with the same number share one notification entry.
     */
    private int testId;
    private String testName;
    /**
     * Stays null until doWork decodes the icon, which it does only when its input data is
     * complete.
     */
    private Bitmap largeIcon;
    /**
     * Read only in doWork, to choose the type of the started notification.
     */
    private String category;

    /**
     * Registering here rather than in doWork means broadcasts are caught for as long as this
     * worker is registered, not only while doWork runs.
     */
    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);
        this.context = context;
        this.registerReceivers();
    }

    /**
     * WorkManager's Data returns the default 0 for a missing key, and doWork treats 0 as no id.
     */
    private int getIntInput(String key)
    {
        return getInputData().getInt(key, 0);
    }

    private String getStringInput(String key)
    {
        return getInputData().getString(key);
    }

    /**
     * Picks the notification type from the status text chosen by showDownloadCompleteNotification.
     * Every branch then gets the same finished look: testName as expanded text and the
     * download-done icon. setProgress(0, 0, false) removes the progress bar. The notification is
     * not ongoing and auto-cancels, so the user can swipe it away or tap it once.
     */
    private void setDownloadCompleteNotification(String downloadStatus, PendingIntent result)
    {
        if (downloadStatus.equalsIgnoreCase("Test Download Complete")) {
            notificationBuilder = notificationHelper.createTestNotification(context.getString(R.string.test_downloaded), testName);
            notificationBuilder.setTicker(context.getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(testName))
                    .setLargeIcon(largeIcon)
                    .setContentIntent(result)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setOngoing(false).setAutoCancel(true)
                    .setProgress(0, 0, false);
        } else if (downloadStatus.equalsIgnoreCase("Practice Download Complete") || downloadStatus.equalsIgnoreCase("Assignment Download Complete")) {
            // Practice and assignment share the practice type and use the status text itself as
            // the title, while the test and feedback branches use a string resource.
            notificationBuilder = notificationHelper.createPracticeNotification(downloadStatus, testName);
            notificationBuilder.setTicker(context.getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(testName))
                    .setLargeIcon(largeIcon)
                    .setContentIntent(result)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setOngoing(false).setAutoCancel(true)
                    .setProgress(0, 0, false);
        } else if (downloadStatus.equalsIgnoreCase("Feedback Download Complete")) {
            notificationBuilder = notificationHelper.createFeedbackNotification(context.getString(R.string.feedback_downloaded), testName);

            notificationBuilder.setTicker(context.getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(testName))
                    .setLargeIcon(largeIcon)
                    .setContentIntent(result)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setOngoing(false).setAutoCancel(true)
                    .setProgress(0, 0, false);
        }
    }

    /**
     * Matches the category case-insensitively. All three types take the same
     * download_category_test string as title, so only the helper factory differs.
     */
    private void setNotificationBuilderForCategory(String category) {
        if (category.equalsIgnoreCase("test")) {
            notificationBuilder = notificationHelper.createTestNotification(context.getString(R.string.download_category_test), testName);
        } else if (category.equalsIgnoreCase("practice")) {
            notificationBuilder =
                    notificationHelper.createPracticeNotification(context.getString(R.string.download_category_test), testName);
        }  else if (category.equalsIgnoreCase("feedback")) {
            notificationBuilder =
                    notificationHelper.createFeedbackNotification(context.getString(R.string.download_category_test), testName);
        }
    }

    /**
     * Uses the same status mapping as the completed case, but the failure message becomes the
     * expanded text instead of the name. The shared styling is applied once after the branch
     * rather than inside each one.
     */
    private void setDownloadFailedNotification(String downloadStatus, PendingIntent result, String message)
    {
        if (downloadStatus.equalsIgnoreCase("Test Download Failed")) {
            notificationBuilder = notificationHelper.createTestNotification(context.getString(R.string.test_failed), testName);
        } else if (downloadStatus.equalsIgnoreCase("Practice Download Failed")) {
            notificationBuilder =
                    notificationHelper.createPracticeNotification(context.getString(R.string.practice_failed), testName);
        } else if (downloadStatus.equalsIgnoreCase("Feedback Download Failed")) {
            notificationBuilder =
                    notificationHelper.createFeedbackNotification(context.getString(R.string.feedback_failed), testName);
        }

        notificationBuilder.setTicker(context.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setLargeIcon(largeIcon)
                .setContentIntent(result)
                .setAutoCancel(true)
                .setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setOngoing(false);
    }

    /**
     * Builds a tap target, decides the status text and posts the finished notification. With a
     * test, the tap opens the app's test-list action, passing the test's category, goal, subject,
     * exam and locale as extras. Without a test, practiceId decides between assignment and
     * practice, and the tap just launches the app. For example, a test with finished and
     * readyToOpen both true yields "Feedback Download Complete", and one with finished false
     * yields "Test Download Complete".
     */
    private void showDownloadCompleteNotification(Test test, int practiceId)
    {
        String action;

        // Truncating the clock to int normally gives each call a different request code.
        // PendingIntent.getActivity then creates a new intent carrying these extras instead of
        // returning an earlier matching one.
        int requestID = (int) System.currentTimeMillis();

        Intent resultIntent;

        if (test != null) {
            resultIntent = new Intent(context.getPackageName() + ".action.testlist");

            // Clearing the task makes the test list start fresh instead of opening on top of
            // whatever the app had open.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            resultIntent.putExtra("category", test.category);
            resultIntent.putExtra("goal", test.goal);
            resultIntent.putExtra("section", test.subject);
            resultIntent.putExtra("exam", test.exam);
            // The NTA app type uses the user's stored language preference, falling back to "en";
            // other app types use the test's own locale.
            resultIntent.putExtra("locale", AppConfig.getAppType() == AppConfig.AppType.NTA ?
                    PreferenceStore.getInstance(context).getString("language", "en") : test.locale);
            resultIntent.putExtra("from_notification", true);

            // A test that is both finished and ready to open is treated as a feedback download.
            if (test.getFinished() && test.getReadyToOpen()) {
                action = "Feedback Download Complete";
            } else {
                action = "Test Download Complete";
            }

        } else {
            if (repository.getPracticeRepository().isAssignment(practiceId)) {
                action = "Assignment Download Complete";
            } else {
                action = "Practice Download Complete";
            }

            // Adding MAIN and LAUNCHER to the package's launch intent makes a tap act like opening
            // the app from the home screen.
            resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.setAction(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }

        // Android 12 and later require an explicit mutability flag on a PendingIntent;
        // FLAG_IMMUTABLE also keeps the notification system from altering it.
        PendingIntent pendingResultIntent = PendingIntent.getActivity(context, requestID,
                resultIntent, PendingIntent.FLAG_IMMUTABLE);
        setDownloadCompleteNotification(action, pendingResultIntent);

        Log.d(TAG, "Download Complete. Notification ID: " + testId);
        // Posting under testId replaces the progress notification for the same download.
        notificationHelper.getNotificationManager().notify(testId, notificationBuilder.build());
    }

    /**
     * Mirrors showDownloadCompleteNotification for failures. A test gets the test-list tap target
     * and a Feedback or Test status. Anything else is labelled a practice failure and opens the
     * launcher. message becomes the expanded text.
     */
    private void showDownloadFailedNotification(String message, Test test)
    {
        int requestID = (int) System.currentTimeMillis();


        Intent resultIntent;

        String action;
        if (test != null) {
            resultIntent = new Intent(context.getPackageName() + ".action.testlist");
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            resultIntent.putExtra("category", test.category);
            resultIntent.putExtra("goal", test.goal);
            resultIntent.putExtra("section", test.subject);
            resultIntent.putExtra("exam", test.exam);
            resultIntent.putExtra("locale", AppConfig.getAppType() == AppConfig.AppType.NTA ?
                    PreferenceStore.getInstance(context).getString("language", "en") : test.locale);
            resultIntent.putExtra("from_notification", true);

            // Uses the same feedback condition as elsewhere, read from the readyToOpen field
            // instead of its getter.
            if (test.getFinished() && test.readyToOpen) {
                action = "Feedback Download Failed";
            } else
                action = "Test Download Failed";
        } else {
            // Assignments have no separate failed status here, so their failures also show as
            // practice failures.
            action = "Practice Download Failed";
            resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.setAction(Intent.ACTION_MAIN);
            resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }

        PendingIntent pendingResultIntent = PendingIntent.getActivity(context, requestID,
                resultIntent, PendingIntent.FLAG_IMMUTABLE);
        setDownloadFailedNotification(action, pendingResultIntent, message);


        Log.d(TAG, "Download Failed. Notification ID: " + testId);
        notificationHelper.getNotificationManager().notify(testId, notificationBuilder.build());
    }

    /**
     * Posts a determinate practice progress notification whose tap opens the launcher.
     */
    private void showPracticeDownloadProgress(int progress)
    {
        int requestID = (int) System.currentTimeMillis();


        Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PendingIntent pendingResultIntent = PendingIntent.getActivity(context, requestID,
                resultIntent, PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder = notificationHelper.createPracticeNotification(context.getString(R.string.download_category_test), testName);
        // setProgress(100, progress, false) treats progress as a percentage, so 45 fills 45 of
        // 100; the value is passed through unchecked.
        notificationBuilder.setTicker(context.getString(R.string.app_name))
                .setProgress(100, progress, false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(testName))
                .setLargeIcon(largeIcon)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentIntent(pendingResultIntent)
                .setAutoCancel(true);

        Log.d(TAG, "Downloading. Notification ID: " + testId + ", Progress: " + progress);
        notificationHelper.getNotificationManager().notify(testId, notificationBuilder.build());
    }

    /**
     * Works like the practice version, but a tap opens the test list with the test's extras, and
     * the feedback type is used when the test is finished and ready to open. test must be
     * non-null; the receiver checks that before calling.
     */
    private void showTestDownloadProgress(int progress, Test test)
    {
        int requestID = (int) System.currentTimeMillis();


        Intent resultIntent = new Intent(context.getPackageName() + ".action.testlist");


        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra("category", test.category);
        resultIntent.putExtra("goal", test.goal);
        resultIntent.putExtra("section", test.subject);
        resultIntent.putExtra("exam", test.exam);
        resultIntent.putExtra("locale", AppConfig.getAppType() == AppConfig.AppType.NTA ?
                PreferenceStore.getInstance(context).getString("language", "en") : test.locale);
        resultIntent.putExtra("from_notification", true);


        PendingIntent pendingResultIntent = PendingIntent.getActivity(context, requestID,
                resultIntent, PendingIntent.FLAG_IMMUTABLE);

        if (test.getFinished() && test.getReadyToOpen())
            notificationBuilder = notificationHelper.createFeedbackNotification(context.getString(R.string.download_category_test), testName);
        else notificationBuilder = notificationHelper.createTestNotification(context.getString(R.string.download_category_test), testName);


        notificationBuilder.setTicker(context.getString(R.string.app_name))
                .setProgress(100, progress, false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(testName))
                .setLargeIcon(largeIcon)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentIntent(pendingResultIntent).setAutoCancel(true);


        Log.d(TAG, "Downloading. Notification ID: " + testId + ", Progress: " + progress);
        notificationHelper.getNotificationManager().notify(testId, notificationBuilder.build());
    }

    /**
     * Posts the first notification of a download. doWork always passes 0 as progress, so it shows
     * an empty determinate bar. setNotificationBuilderForCategory must run before the styling
     * calls, since they act on the builder it assigns.
     */
    private void showDownloadStartedNotification(int progress, String category)
    {
        int requestID = (int) System.currentTimeMillis();


        Intent resultIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PendingIntent pendingResultIntent = PendingIntent.getActivity(context, requestID,
                resultIntent, PendingIntent.FLAG_IMMUTABLE);

        setNotificationBuilderForCategory(category);

        notificationBuilder.setTicker(context.getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(testName))
                .setLargeIcon(largeIcon)
                .setContentIntent(pendingResultIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setAutoCancel(true)
                .setProgress(100, progress, false);

        Log.d(TAG, "Download Started. Notification ID: " + testId);
        notificationHelper.getNotificationManager().notify(testId, notificationBuilder.build());
    }

    /**
     * Sets up everything the receiver needs and then registers it. Dependencies are injected so
     * repository is set, then the helper is created, along with its channel on Android 8 and
     * later. The filter lists the local actions. onReceive acts only on the actions it tests for;
     * other listed actions reach it and fall through every branch.
     */
    public void registerReceivers()
    {
        Log.d(TAG, "onCreate");

        // Must come before registration, because onReceive reads repository.
        LibApp.getInstance().getAppComponent().inject(this);
        receiver = new NotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download-pending");
        intentFilter.addAction("download-complete");
        intentFilter.addAction("upload-complete");
        intentFilter.addAction("download-started");
        intentFilter.addAction("test_download_progress");
        intentFilter.addAction("test_downloading_destroyed");

        intentFilter.addAction("practice_download_stared");
        intentFilter.addAction("practice_download_progress");
        intentFilter.addAction("practice-download-complete");
        intentFilter.addAction("assignment-download-complete");
        intentFilter.addAction("assignment_download_stared");
        intentFilter.addAction("assignment_download_progress");
        intentFilter.addAction("practice_download_failed");
        intentFilter.addAction("assignment_download_failed");

        intentFilter.addAction("practice-feedback-download-start");
        intentFilter.addAction("practice-feedback-download-complete");
        intentFilter.addAction("practice-feedback-download-progress");
        intentFilter.addAction("practice-download-destroyed");

        intentFilter.addAction("discard_notification");

        notificationHelper = new NotificationHelper(context);

        // Notification channels exist only from API 26, so createChannel is called only there,
        // before any notification can be posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationHelper.createChannel();
        }

        // Registered last: onReceive uses notificationHelper.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * Without unregistering, LocalBroadcastManager would keep delivering to the receiver and keep
     * this worker reachable after WorkManager stops it.
     */
    @Override
    public void onStopped()
    {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);

        super.onStopped();
    }

    /**
     * Reads test_id, test_name and category from the input data and posts the started notification
     * only when the id is nonzero, the name is non-empty and the category is non-null. The result
     * is success in every case, including skipped input. synchronized pairs with the receiver's
     * lock on this instance, so neither side overwrites the shared fields while the other is
     * posting.
     */
    @NonNull
    @Override
    public synchronized ListenableWorker.Result doWork()
    {
        testId = getIntInput("test_id");
        testName = getStringInput("test_name");
        category = getStringInput("category");

        if (testId != 0 && testName != null && !testName.isEmpty() && category != null) {
            // The icon is decoded once here and reused by all later notifications from this
            // worker, including those the receiver posts.
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.rocket_icon);
            showDownloadStartedNotification(0, category);
        }

        return ListenableWorker.Result.success();
    }

    /**
     * Each branch copies the id and name from the broadcast into the shared fields and then calls
     * a show method, which reads them back.
     */
    private class NotificationReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            synchronized (NotificationWorker.this) {
                int downloadProgress;
                Test test;

                Log.d("TAG", "onReceive: Action " + intent.getAction());
                if (intent.getAction().equals("download-complete")) {
                    Log.d(TAG, "Notification: Action Test Download Complete");
                    testId = intent.getIntExtra("test_id", 0);
                    testName = intent.getStringExtra("test_name");
                    // A missing extra falls back to 4, which shows nothing.
                    int testDownloadStatus = intent.getIntExtra("TestDownloadStatus", 4);

                    if (testId != 0 && testName != null && !testName.isEmpty()) {
                        TestRepository testRepository = repository.getTestRepository();
                        test = testRepository.findTestById(testId);

                        // status 3 marks a finished download
                        if (testDownloadStatus == 3) {
                            showDownloadCompleteNotification(test, 0);
                        }
                    }
                } else if (intent.getAction().equals("test_download_progress")) {
                    // Unlike the completion branch, the id is not checked for zero; an unknown id
                    // gives a null test and no notification.
                    testId = intent.getIntExtra("test_id", 0);
                    testName = intent.getStringExtra("test_name");
                    TestRepository testRepository = repository.getTestRepository();
                    test = testRepository.findTestById(testId);

                    downloadProgress = intent.getIntExtra("download_progress", 0);

                    if (test != null) {
                        Log.d(TAG, "notification download progress: " + downloadProgress + " topic name " + testName);
                        showTestDownloadProgress(downloadProgress, test);
                    }
                } else if (intent.getAction().equals("practice-download-complete") ||
                        intent.getAction().equals("assignment-download-complete")) {
                    // Practice and assignment ids are stored in testId, so the notification ID is
                    // the practice id and the completion replaces that practice's progress
                    // notification.
                    testId = intent.getIntExtra("practice_id", 0);
                    testName = intent.getStringExtra("practice_name");

                    if (testId != 0 && testName != null && !testName.isEmpty()) {
                        showDownloadCompleteNotification(null, testId);
                    }
                } else if (intent.getAction().equals("practice_download_progress") ||
                        intent.getAction().equals("assignment_download_progress")) {
                    testId = intent.getIntExtra("practice_id", 0);
                    testName = intent.getStringExtra("practice_name");

                    downloadProgress = intent.getIntExtra("download_progress", 0);
                    showPracticeDownloadProgress(downloadProgress);
                } else if (intent.getAction().equals("practice_download_failed") ||
                        intent.getAction().equals("assignment_download_failed")) {
                    testId = intent.getIntExtra("practice_id", 0);
                    testName = intent.getStringExtra("practice_name");
                    // The practice name serves as both the title and the expanded text of the
                    // failure notification.
                    showDownloadFailedNotification(testName, null);
                } else if (intent.getAction().equals("test_downloading_destroyed")) {
                    testId = intent.getIntExtra("test_id", 0);
                    testName = intent.getStringExtra("test_name");

                    TestRepository testRepository = repository.getTestRepository();
                    test = testRepository.findTestById(testId);


                    // When the test is not found, showDownloadFailedNotification takes its
                    // non-test branch and shows a practice failure that opens the launcher.
                    if (testId != 0) {
                        showDownloadFailedNotification(testName, test);
                    }
                } else if (intent.getAction().equals("practice-download-destroyed")) {
                    testId = intent.getIntExtra("practice_id", 0);

                    // Only the id is read; the title comes from whatever testName an earlier
                    // broadcast or doWork left behind.
                    if (testId != 0) {
                        showDownloadFailedNotification("Please Try Again", null);
                    }
            }
            }
        }
    }

}

/*
 * Shows, updates and closes one download notification at a time for tests, practices, assignments
 * and feedback. A start intent carrying test_id, test_name and category sets the shared fields and
 * posts the first notification at 0%. After that, local broadcasts caught by NotificationReceiver
 * overwrite notificationId and testName. Each then rebuilds notificationBuilder and reposts under
 * notificationId, which replaces the one shown. A completion or failure posts a final notification
 * and calls stopSelf, so onDestroy stops the foreground notification and unregisters the receiver.
 */
package com.zalnonia.apps.core.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.api.LocaleHelper;
import com.zalnonia.apps.core.enums.LocaleEnum;
import notification.NotificationHelper;
import app.prefs.PreferenceStore;
import com.abhyas.nta.com.R;

import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Test;

public class NotificationService extends Service {

    private static final String TAG = NotificationService.class.getName();
    /**
     * The receiver reads it to fetch Test rows by id and to tell an assignment from a practice. It
     * is package-private so that field injection can assign it.
     */
    DataManager dataManager;
    /** Set by the core component's injector (NotificationService_MembersInjector); the service reads DataManager. */
    RepoProvider repoProvider;
    /**
     * Id under which the download notification is posted. Every start intent and every handled
     * broadcast overwrites it, so a broadcast for another item posts under that item's id. 0 means
     * none, which onStartCommand and onTaskRemoved check.
     */
    private int notificationId;
    /**
     * Decoded only in onStartCommand, after a valid start intent. Until then it is null and is
     * passed to setLargeIcon as is.
     */
    private Bitmap largeIcon;
    /**
     * Created in onCreate. Every show method posts through its NotificationManager.
     */
    private NotificationHelper notificationHelper;
    /**
     * Title text taken from the test_name or practice_name extra. Progress and completion
     * notifications also use it as the expanded body.
     */
    private String testName;
    /**
     * Written only by onStartCommand, which passes it on to showStartedNotification.
     */
    private String category;
    private BroadcastReceiver receiver;
    /**
     * Replaced on every show. showCompleteNotification and showFailedNotification only fill it,
     * and their callers build and post it afterwards.
     */
    private NotificationCompat.Builder notificationBuilder;

    private void showStartedNotification(int progress, String category) {

        // The timestamp is only the PendingIntent request code, giving
        // each tap intent its own code. The notification itself is posted under
        // this.notificationId.
        int requestCode = (int) System.currentTimeMillis();

        //On Click of Notification
        Intent testListIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // setFlags replaces any flags the launch intent already had. The action and category below
        // make the tap open the app through its launcher entry.
        testListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        testListIntent.setAction(Intent.ACTION_MAIN);
        testListIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Android 12 and later require an explicit mutability flag. An immutable intent fits here
        // because the tap target never changes after posting.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                requestCode,
                testListIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // Must run before the chain below, because it replaces notificationBuilder with a fresh
        // one for the category.
        setNotificationBuilder(category);

        notificationBuilder
                .setTicker(getString(R.string.notificationTitle))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(testName))
                .setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setAutoCancel(true)
                .setProgress(100, progress, false);

        Log.d(TAG, "Download Started. Notification ID: " + this.notificationId);
        // Posting with an id already in use replaces that notification rather than adding a second
        // one.
        notificationHelper.getNotificationManager().notify(this.notificationId, notificationBuilder.build());
    }

    /**
     * Fills notificationBuilder only; showDownloadComplete builds and posts it. The action strings
     * are the ones showDownloadComplete chooses and are compared ignoring case. setProgress(0, 0,
     * false) removes the bar, and setOngoing(false) lets the user swipe the notification away.
     */
    private void showCompleteNotification(String action, PendingIntent pendingIntent) {

        if (action.equalsIgnoreCase("Test Download Complete")) {
            notificationBuilder = notificationHelper.createTestNotification(getString(R.string.testDownloadComplete), testName);

            notificationBuilder.setTicker(getString(R.string.notificationTitle))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(testName))
                    .setLargeIcon(largeIcon)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setProgress(0, 0, false);
        } else if (action.equalsIgnoreCase("Practice Download Complete") || action.equalsIgnoreCase("Assignment Download Complete")) {
            // Practice and assignment share this branch. Here the action string itself becomes the
            // title text, while the other branches use string resources.
            notificationBuilder = notificationHelper.createPracticeNotification(action, testName);

            notificationBuilder.setTicker(getString(R.string.notificationTitle))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(testName))
                    .setLargeIcon(largeIcon)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setProgress(0, 0, false);
        } else if (action.equalsIgnoreCase("Feedback Download Complete")) {
            notificationBuilder = notificationHelper.createFeedbackNotification(getString(R.string.feedbackDownloadComplete), testName);
            notificationBuilder.setTicker(getString(R.string.notificationTitle))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(testName))
                    .setLargeIcon(largeIcon)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setProgress(0, 0, false);
        }
    }

    /**
     * Picks the helper factory by category, ignoring case, so "Test" and "test" both select the
     * test notification. The title is always the downloading string.
     */
    private void setNotificationBuilder(String category) {
        if (category.equalsIgnoreCase("test")) {
            notificationBuilder = notificationHelper.createTestNotification(getString(R.string.downloading), testName);
        } else if (category.equalsIgnoreCase("practice")) {
            notificationBuilder = notificationHelper.createPracticeNotification(getString(R.string.downloading), testName);
        } else if (category.equalsIgnoreCase("feedback")) {
            notificationBuilder = notificationHelper.createFeedbackNotification(getString(R.string.downloading), testName);
        }
    }

    /**
     * Fills notificationBuilder only; showDownloadFailed posts it. The expanded body shows
     * contentMsg instead of testName. For example, a destroyed practice download passes "Please
     * Try Again", while a practice failure passes the practice name.
     */
    private void showFailedNotification(String action, PendingIntent pendingIntent, String contentMsg) {

        if (action.equalsIgnoreCase("Test Download Failed")) {
            notificationBuilder = notificationHelper.createTestNotification(getString(R.string.testDownloadFailed), testName);
        } else if (action.equalsIgnoreCase("Practice Download Failed")) {
            notificationBuilder = notificationHelper.createPracticeNotification(getString(R.string.practiceDownloadFailed), testName);
        } else if (action.equalsIgnoreCase("Feedback Download Failed")) {
            notificationBuilder = notificationHelper.createFeedbackNotification(getString(R.string.feedbackDownloadFailed), testName);
        }

        notificationBuilder.setTicker(getString(R.string.notificationTitle))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentMsg))
                .setLargeIcon(largeIcon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setOngoing(false);

    }

    /**
     * A non-null test makes the tap open the test list with that test's filters; null means a
     * practice or assignment whose id is download_id. A finished test that is also ready to open
     * counts as feedback. A finished test that is not yet ready stays "Test Download Complete".
     */
    private void showDownloadComplete(Test test, int download_id) {
        int requestCode = (int) System.currentTimeMillis();
        String action = "";

        Intent testListIntent;
        if (test != null) {
            // Implicit intent whose action is the package name followed by ".action.testlist".
            // NEW_TASK together with CLEAR_TASK starts the list in a fresh task, replacing the
            // app's current stack.
            testListIntent = new Intent(getApplicationContext().getPackageName() + ".action.testlist");
            testListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            testListIntent.putExtra("category", test.category);
            testListIntent.putExtra("goal", test.goal);
            testListIntent.putExtra("section", test.subject);
            testListIntent.putExtra("exam", test.exam);
            // NTA builds send the saved "language" preference, defaulting to "en", while other
            // builds send the test's own locale.
            testListIntent.putExtra("locale", AppConfig.getAppType() == AppConfig.AppType.NTA ? PreferenceStore.getInstance(this).getString("language", "en") : test.locale);
            testListIntent.putExtra("from_notification", true);

            if (test.getFinished() && test.getReadyToOpen()) {
                action = "Feedback Download Complete";
            } else {
                action = "Test Download Complete";
            }
        } else {
            // The DAO decides, from the practice id, whether the completion is labelled as an
            // assignment or a practice.
            boolean isAssignment = dataManager.getPracticeDao().isAssignment(download_id);
            if (isAssignment)
                action = "Assignment Download Complete";
            else
                action = "Practice Download Complete";

            //On Click of Notification
            testListIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            testListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            testListIntent.setAction(Intent.ACTION_MAIN);
            testListIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                requestCode,
                testListIntent,
                PendingIntent.FLAG_IMMUTABLE);

        showCompleteNotification(action, pendingIntent);

        Log.d(TAG, "Download Complete. Notification ID: " + this.notificationId);
        notificationHelper.getNotificationManager().notify(this.notificationId, notificationBuilder.build());
        // Posting comes first. stopSelf then ends the service, which runs onDestroy.
        stopSelf();
    }

    /**
     * error becomes the notification body. Without a test, the action is always "Practice Download
     * Failed", so assignment failures use the practice failure title as well.
     */
    private void showDownloadFailed(String error, Test test) {
        int requestCode = (int) System.currentTimeMillis();
        String action = "";

        Intent testListIntent;
        if (test != null) {
            testListIntent = new Intent(getApplicationContext().getPackageName() + ".action.testlist");
            testListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            testListIntent.putExtra("category", test.category);
            testListIntent.putExtra("goal", test.goal);
            testListIntent.putExtra("section", test.subject);
            testListIntent.putExtra("exam", test.exam);
            testListIntent.putExtra("locale", AppConfig.getAppType() == AppConfig.AppType.NTA ? PreferenceStore.getInstance(this).getString("language", "en") : test.locale);
            testListIntent.putExtra("from_notification", true);

            // Same feedback rule as showDownloadComplete: finished and ready to open. It reads the
            // field directly here instead of the getter.
            if (test.getFinished() && test.readyToOpen) {
                action = "Feedback Download Failed";
            } else {
                action = "Test Download Failed";
            }
        } else {
            action = "Practice Download Failed";
            //On Click of Notification
            testListIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            testListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            testListIntent.setAction(Intent.ACTION_MAIN);
            testListIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                requestCode,
                testListIntent,
                PendingIntent.FLAG_IMMUTABLE);

        showFailedNotification(action, pendingIntent, error);

        Log.d(TAG, "Download Failed. Notification ID: " + this.notificationId);
        notificationHelper.getNotificationManager().notify(this.notificationId, notificationBuilder.build());
        stopSelf();
    }

    /**
     * Always builds a practice notification, so assignment progress shows the practice style too.
     * The tap opens the app's launcher entry.
     */
    private void showPracticeProgress(int progress) {
        int requestCode = (int) System.currentTimeMillis();

        //On Click of Notification
        Intent testListIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        testListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        testListIntent.setAction(Intent.ACTION_MAIN);
        testListIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                requestCode,
                testListIntent,
                PendingIntent.FLAG_IMMUTABLE);

        notificationBuilder = notificationHelper.createPracticeNotification(getString(R.string.downloading), testName);
        notificationBuilder.setTicker(getString(R.string.notificationTitle))
                .setProgress(100, progress, false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(testName))
                .setLargeIcon(largeIcon)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        Log.d(TAG, "Downloading. Notification ID: " + this.notificationId + ", Progress: " + progress);
        notificationHelper.getNotificationManager().notify(this.notificationId, notificationBuilder.build());
    }

    /**
     * test must be non-null; the progress branch of the receiver checks this before calling.
     * Feedback or test style follows the same finished-and-ready rule as completion.
     */
    private void showTestProgress(int progress, Test test) {
        int requestCode = (int) System.currentTimeMillis();

        Intent testListIntent = new Intent(getApplicationContext().getPackageName() + ".action.testlist");
        testListIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        testListIntent.putExtra("category", test.category);
        testListIntent.putExtra("goal", test.goal);
        testListIntent.putExtra("section", test.subject);
        testListIntent.putExtra("exam", test.exam);
        testListIntent.putExtra("locale", AppConfig.getAppType() == AppConfig.AppType.NTA ? PreferenceStore.getInstance(this).getString("language", "en") : test.locale);
        testListIntent.putExtra("from_notification", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(
                getApplicationContext(),
                requestCode,
                testListIntent,
                PendingIntent.FLAG_IMMUTABLE);

        if (test.getFinished() && test.getReadyToOpen()) {
            notificationBuilder = notificationHelper.createFeedbackNotification(getString(R.string.downloading), testName);
        } else {
            notificationBuilder = notificationHelper.createTestNotification(getString(R.string.downloading), testName);
        }

        notificationBuilder.setTicker(getString(R.string.notificationTitle))
                .setProgress(100, progress, false)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(testName))
                .setLargeIcon(largeIcon)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        Log.d(TAG, "Downloading. Notification ID: " + this.notificationId + ", Progress: " + progress);
        notificationHelper.getNotificationManager().notify(this.notificationId, notificationBuilder.build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so the locale chosen here applies to every
        // getString call in this service. languages[0] must name a LocaleEnum constant, or valueOf
        // throws IllegalArgumentException.
        String[] languages = base.getResources().getStringArray(R.array.languages);
        // Default language: "en" for NTA, otherwise the first entry of the languages array, parsed
        // through LocaleEnum.valueOf. A saved "language" preference overrides either one.
        String language = AppConfig.getAppType() == AppConfig.AppType.NTA ? "en" : LocaleEnum.valueOf(languages[0]).toString();
        language = PreferenceStore.getInstance(base).getString("language", language);
        super.attachBaseContext(LocaleHelper.setAppLocale(base, language));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Injection fills dataManager. It must run before any broadcast can reach the receiver.
        LibApp.getInstance().getAppComponent().inject(this);

        // LocalBroadcastManager delivers only broadcasts sent inside this process. onReceive
        // handles the download, progress, failure and destroyed actions it branches on.
        receiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("download-pending");
        filter.addAction("download-complete");
        filter.addAction("upload-complete");
        filter.addAction("download-started");
        filter.addAction("test_download_progress");
        filter.addAction("test_downloading_destroyed");

        filter.addAction("practice_download_stared");
        filter.addAction("practice_download_progress");
        filter.addAction("practice-download-complete");
        filter.addAction("assignment-download-complete");
        filter.addAction("assignment_download_stared");
        filter.addAction("assignment_download_progress");
        filter.addAction("practice_download_failed");
        filter.addAction("assignment_download_failed");

        filter.addAction("practice-feedback-download-start");
        filter.addAction("practice-feedback-download-complete");
        filter.addAction("practice-feedback-download-progress");
        filter.addAction("practice-download-destroyed");

        filter.addAction("discard_notification");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        notificationHelper = new NotificationHelper(NotificationService.this);

        // From Android O on, a service started for the foreground must call startForeground soon
        // after starting. It uses a fixed id apart from the per-download notificationId.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForeground(10002, notificationHelper.createForegroundNotification().build());
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Passing true also removes the foreground notification. Unregistering matches the
        // registration in onCreate, so the receiver is not kept after the service ends.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            stopForeground(true);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service can only be started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The fields are overwritten even when the checks below fail. A notification appears
            // only with a nonzero id, a non-empty name and a category present.
            notificationId = intent.getIntExtra("test_id", 0);
            testName = intent.getStringExtra("test_name");
            category = intent.getStringExtra("category");
            if (notificationId != 0 && testName != null && !testName.isEmpty() && category != null) {
                largeIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.notificationIcon);
                showStartedNotification(0, category);
            }
        }

        // If the process is killed, the service is not recreated until another start intent
        // arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Removing the app's task cancels the current download notification. Resetting the id to 0
        // makes a second call skip the cancel.
        if (notificationId != 0) {
            notificationHelper.getNotificationManager().cancel(this.notificationId);
            notificationId = 0;
        }
    }

    private class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The status extra defaults to 4 when missing, and only status 3 posts the completion.
            // So a broadcast without the extra just updates the fields.
            if (intent.getAction().equals("download-complete")) {
                Log.d(TAG, "Notification: Action Test Download Complete");
                notificationId = intent.getIntExtra("test_id", 0);
                testName = intent.getStringExtra("test_name");
                int status = intent.getIntExtra("TestDownloadStatus", 4);

                if (notificationId != 0 && testName != null && !testName.isEmpty()) {
                    Test test = dataManager.getTestDao().getTest(notificationId);

                    if (status == 3) {
                        showDownloadComplete(test, 0);
                    }
                }
            } else if (intent.getAction().equals("test_download_progress")) {
                // No id check here. A notification is posted only if a Test row exists for the id.
                notificationId = intent.getIntExtra("test_id", 0);
                testName = intent.getStringExtra("test_name");
                Test test = dataManager.getTestDao().getTest(notificationId);

                int progress = intent.getIntExtra("download_progress", 0);

                if (test != null) {
                    Log.d(TAG, "notification download progress: " + progress + " topic name " + testName);
                    showTestProgress(progress, test);
                }
            } else if (intent.getAction().equals("practice-download-complete") ||
                    intent.getAction().equals("assignment-download-complete")) {
                notificationId = intent.getIntExtra("practice_id", 0);
                testName = intent.getStringExtra("practice_name");
                if (notificationId != 0 && testName != null && !testName.isEmpty()) {
                    showDownloadComplete(null, notificationId);
                }
            } else if (intent.getAction().equals("practice_download_progress") ||
                    intent.getAction().equals("assignment_download_progress")) {
                // Nothing is validated. A missing progress extra shows 0%, and a missing id posts
                // under 0.
                notificationId = intent.getIntExtra("practice_id", 0);
                testName = intent.getStringExtra("practice_name");
                int progress = intent.getIntExtra("download_progress", 0);
                showPracticeProgress(progress);
            } else if (intent.getAction().equals("practice_download_failed") ||
                    intent.getAction().equals("assignment_download_failed")) {
                notificationId = intent.getIntExtra("practice_id", 0);
                testName = intent.getStringExtra("practice_name");
                // The practice name doubles as the failure message body.
                showDownloadFailed(testName, null);
            } else if (intent.getAction().equals("test_downloading_destroyed")) {
                notificationId = intent.getIntExtra("test_id", 0);
                testName = intent.getStringExtra("test_name");
                // The Test lookup happens before the id check. If no row is found,
                // showDownloadFailed takes its practice path.
                Test test = dataManager.getTestDao().getTest(notificationId);
                if (notificationId != 0) {
                    showDownloadFailed(testName, test);
                }
            } else if (intent.getAction().equals("practice-download-destroyed")) {
                notificationId = intent.getIntExtra("practice_id", 0);
                if (notificationId != 0) {
                    // This branch does not read practice_name, so the title keeps testName from
                    // the last broadcast or start intent.
                    showDownloadFailed("Please Try Again", null);
                }
            }
        }
    }
}

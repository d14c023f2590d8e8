/*
 * Runs a pause countdown for a test as a WorkManager job. startWork loads the test by the id in
 * its input data and works out the milliseconds left. It then posts a paused notification and
 * starts a one-second CountDownTimer on the main thread. Each tick saves the remaining time in
 * PreferenceStore and, for NTA builds, refreshes the notification. The returned future resolves as
 * retry when the work is stopped, as success when NotificationHelper.testResumed is set, or as
 * success after auto-submitting when time runs out. The saved countdown and a retry counter carry
 * over between attempts, so a retried run continues from the previous one.
 */
package com.zalnonia.apps.core.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkerParameters;

import com.zalnonia.apps.core.activities.FeedbackDashboardActivity;
import com.zalnonia.apps.core.activities.TestActivity;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Test;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import app.testdata.DataManager;
import notification.NotificationHelper;
import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class TestPausedListenableWorker extends ListenableWorker {

    /**
     * Package-private so TestPausedListenableWorkerInjector, in the same package, can assign it.
     */
    @Inject
    DataManager dataManager;

    private static final String TAG = TestPausedListenableWorker.class.getName();
    /**
     * Set only by onStopped. Both onTick and startWork read it to resolve the future as retry.
     */
    private boolean stopped = false;
    private NotificationHelper notificationHelper;
    /**
     * Holds the test id from the input data, or 0 when none was given. The paused notification is
     * posted, updated and cancelled under this id, and the cancels skip the value 0.
     */
    private int notificationId;
    /**
     * Loaded in startWork before any notification is built. The notification and submit methods
     * read its id and name.
     */
    private Test test;
    private String testName;
    /**
     * Created by showPausedNotification and reused by updateCountdownNotification. The updates
     * therefore keep settings such as the sound that are not set again.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Stays null until the runnable posted to the main looper has run. onTestResumed does nothing
     * before then.
     */
    private CountDownTimer countDownTimer;

    public TestPausedListenableWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
        this.notificationHelper = new NotificationHelper(appContext);
        // Injection has to happen here because startWork() reads dataManager to load the test; without it
        // the field stays null.
        LibApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * The keys "test_id", "test_name" and "action" must match the ones read back in startWork(). The test
     * id also becomes the notification id.
     */
    public static OneTimeWorkRequest buildWorkRequest(int testId, String testName, String action) {
        // Backoff starts at 10 seconds and grows exponentially between retries. A retry happens
        // when startWork or onTick resolves the future with Result.retry().
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(TestPausedListenableWorker.class)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
                .setInputData(new Data.Builder()
                        .putInt("test_id", testId)
                        .putString("test_name", testName)
                        .putString("action", action)
                        .build());
        // On Android 12 and later the work is requested as expedited. If the expedited quota is
        // used up, it runs as ordinary work instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
        }
        return builder.build();
    }

    private void startCountdownDelayed(long startTime, SettableFuture<Result> settableFuture) {
        // Runs inside the runnable that showPausedNotification posts to the main looper. It adds
        // nothing beyond startCountdown.
        startCountdown(startTime, settableFuture);
    }

    private void showTestNotification(Test test) {
        Intent intent = null;
        // B2B and ANTHE builds open TestActivity. Every other app type opens
        // FeedbackDashboardActivity.
        if (AppConfig.getAppType() == AppConfig.AppType.B2B  || AppConfig.getAppType() == AppConfig.AppType.ANTHE ) {
            intent = new Intent(LibApp.getAppContext(), TestActivity.class);
        } else {
            intent = new Intent(LibApp.getAppContext(), FeedbackDashboardActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("test", test.testName);
        intent.putExtra("test_id", test.testId);
        intent.putExtra("auto_submit", true);
        intent.putExtra("test", test.getTestName());
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call gets the same PendingIntent
        // back, with its extras replaced by this test's.
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        StringBuilder mExpandedMessage = new StringBuilder();
        String mTitle = getApplicationContext().getString(R.string.test_expired_header);
        // Overwrites the testName field read from the input data with the expired-message
        // resource. This notification does not use it.
        testName = getApplicationContext().getString(R.string.test_expired_message);
        mExpandedMessage.append(mTitle).append("\n").append(test.getTestName());

        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification);
        // The countdown and alert label are hidden. The status reads paused, and the message holds
        // the expired header followed by the test name.
        remoteViews.setViewVisibility(R.id.remaining_time, View.GONE);
        remoteViews.setTextViewText(R.id.status, getApplicationContext().getResources().getString(R.string.paused));
        remoteViews.setViewVisibility(R.id.important_alert, View.GONE);
        remoteViews.setTextViewText(R.id.important_message, mExpandedMessage);
        notificationBuilder = notificationHelper.createNotificationBuilder();
        // The second setPriority call replaces the first, so the builder ends with PRIORITY_MAX.
        notificationBuilder.setSmallIcon(R.drawable.ic_scholarships_back_pressed)
                .setTicker(getApplicationContext().getString(R.string.app_name))
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(mExpandedMessage))
                .setSound(alarmSound)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        // Posted under id 0, not notificationId. The cancel in onFinish, which needs a nonzero
        // notificationId, therefore never removes this notification.
        notificationHelper.getNotificationManager().notify(0, notificationBuilder.build());
    }

    private void updateCountdownNotification(long startTime) {
        Log.d(TAG, "Updating test paused notification. Countdown: " + startTime);

        // Only NTA builds refresh on each tick. Other app types keep the text set by
        // showPausedNotification for the whole countdown.
        if (notificationBuilder != null) {
            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification);
            if (AppConfig.getAppType() == AppConfig.AppType.NTA) {
                // Integer division drops the remainder. For example, 45300 ms left shows as "45",
                // and the same value fills both placeholders of the alert format.
                String timer = String.valueOf(startTime / 1000);
                String impAlert = String.format(getApplicationContext().getResources().getString(R.string.important_alert),
                        timer, timer);
                remoteViews.setTextViewText(R.id.remaining_time, timer);
                remoteViews.setTextViewText(R.id.status, getApplicationContext().getResources().getString(R.string.paused));
                remoteViews.setTextViewText(R.id.important_alert, "Important Alert:");
                remoteViews.setTextViewText(R.id.important_message, impAlert);

                int requestID = (int) System.currentTimeMillis(); //unique requestID to differentiate between various notification with same NotifId
                Intent resumeIntent = new Intent(LibApp.getAppContext(), TestActivity.class);
                resumeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                resumeIntent.putExtra("test_id", test.testId);
                resumeIntent.putExtra("test", test.getTestName());
                resumeIntent.putExtra("test_resumed_from_notification", true);
                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), requestID, resumeIntent, PendingIntent.FLAG_IMMUTABLE); //Add the request ID in pending intent

                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                bigText.bigText(impAlert);
                bigText.setBigContentTitle(impAlert);
                // Reuses the builder from showPausedNotification. Notifying under the same
                // notificationId replaces the existing notification instead of adding a new one.
                notificationBuilder.setSmallIcon(R.drawable.ic_scholarships_back_pressed)
                        .setTicker(getApplicationContext().getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setStyle(bigText)
                        .setContentIntent(contentIntent)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                        .setCustomContentView(remoteViews)
                        .setCustomBigContentView(remoteViews);
                notificationHelper.getNotificationManager().notify(notificationId, notificationBuilder.build());
            }
        }
    }

    private void autoSubmitTest(Test test) {
        // Hands the test to SessionManager with the reason "MDM_VIOLATION", then posts the expired
        // notification.
        SessionManager.getInstance().submitTest(test, getApplicationContext(), "MDM_VIOLATION");
        showTestNotification(test);
    }

    private void startCountdown(long startTime, SettableFuture<Result> settableFuture) {
        // Ticks every 1000 ms. For example, a startTime of 35000 gives about 35 ticks before
        // onFinish, unless a stop or resume cuts it short.
        countDownTimer = new CountDownTimer(startTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The stored countdown keeps the value from the previous tick, so the retried run
                // picks up from there.
                if (stopped)  {
                    settableFuture.set(Result.retry());
                } else if (NotificationHelper.testResumed) {
                    settableFuture.set(Result.success());
                    onTestResumed();
                } else {
                    // Saves the time left so a later attempt in startWork can resume from it.
                    PreferenceStore.getInstance(LibApp.getAppContext()).putLong("test_auto_submit_countdown", millisUntilFinished);
                    updateCountdownNotification(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "Countdown time finished. Auto submitting test");
                // Reached only when the whole duration passes with neither a stop nor a resume.
                autoSubmitTest(test);
                //Clear the SP values
                PreferenceStore.getInstance(LibApp.getAppContext()).remove("test_auto_submit_countdown");
                // Removing retry_count makes the next pause start with retries at 0, so no
                // 10-second deduction is applied.
                PreferenceStore.getInstance(LibApp.getAppContext()).remove("retry_count");
                // The expired notification under id 0, posted just before by autoSubmitTest, is
                // left showing.
                if (notificationId != 0) {
                    notificationHelper.getNotificationManager().cancel(notificationId); // after finishing the countdown the notification should go off
                }
                settableFuture.set(Result.success());
            }
        };
        countDownTimer.start();
    }

    /**
     * CountDownTimer delivers its callbacks through a Handler, which needs a Looper on the
     * creating thread. Building the timer inside a runnable posted to the main looper makes onTick
     * and onFinish run on the main thread.
     */
    private void showPausedNotification(long startTime, SettableFuture<Result> settableFuture) {
        Log.d(TAG, "Creating test paused notification. Time: " + startTime);

        Log.d(TAG, "Notification id: " + notificationId);
        // Example: a startTime of 60000 shows "60" in both the remaining-time view and the alert
        // text.
        String timer = String.valueOf(startTime / 1000);
        String impAlert = String.format(getApplicationContext().getResources().getString(R.string.important_alert),
                timer, timer);
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.custom_notification);
        remoteViews.setTextViewText(R.id.remaining_time, timer);
        remoteViews.setTextViewText(R.id.status, getApplicationContext().getResources().getString(R.string.paused));
        remoteViews.setTextViewText(R.id.important_alert, "Important Alert:");
        remoteViews.setTextViewText(R.id.important_message, impAlert);
        int requestID = (int) System.currentTimeMillis(); // trying to add unique ID in the notification
        Intent resumeIntent = new Intent(LibApp.getAppContext(), TestActivity.class);
        resumeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resumeIntent.putExtra("test_id", test.testId);
        resumeIntent.putExtra("test", test.getTestName());
        resumeIntent.putExtra("test_resumed_from_notification", true);
        // Because each call uses a different request code, each call gets its own PendingIntent.
        // FLAG_IMMUTABLE keeps its extras fixed once created.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), requestID, resumeIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(impAlert);
        bigText.setBigContentTitle(impAlert);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder = notificationHelper.createNotificationBuilder();
        // NTA builds use the scholarships icon. Every other app type uses app_logo.
        notificationBuilder.setSmallIcon(AppConfig.getAppType() == AppConfig.AppType.NTA ? R.drawable.ic_scholarships_back_pressed : R.drawable.app_logo)
                .setTicker(getApplicationContext().getString(R.string.app_name))
                .setAutoCancel(true)
                .setStyle(bigText)
                .setSound(alarmSound)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setCustomContentView(remoteViews)
                .setCustomBigContentView(remoteViews);
        // Posted under notificationId, the test id. Later updates and cancels use the same id.
        notificationHelper.getNotificationManager().notify(notificationId, notificationBuilder.build());

        //Start the countdown on the main looper.
        new Handler(Looper.getMainLooper()).post(() -> startCountdownDelayed(startTime, settableFuture));
    }

    void onTestResumed() {
        // Without a timer nothing is cancelled or cleared. That is the case if a resume is seen
        // before the posted runnable has run.
        if (countDownTimer != null) {
            Log.d(TAG, "Test Resumed. Notification id: " + notificationId);
            countDownTimer.cancel();
            notificationHelper.getNotificationManager().cancel(notificationId);

            //Clear the SP values
            PreferenceStore.getInstance(LibApp.getAppContext()).remove("retry_count");
            PreferenceStore.getInstance(LibApp.getAppContext()).remove("test_auto_submit_countdown");
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        Log.i(TAG, "onStopped");
        // onTick and startWork read this to resolve the future as retry.
        stopped = true;
        // A resume cancels this work; it clears the stored countdown as the next tick would have.
        if (NotificationHelper.testResumed) {
            onTestResumed();
        } else if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Removes the paused notification. A zero test id was never given a distinct notification,
        // so it is skipped.
        if (notificationId != 0) {
            notificationHelper.getNotificationManager().cancel(notificationId); // Checking if the Notification is scheduled w.r.t notificationId.
        }
    }

    @Override
    public ListenableFuture<Result> startWork() {
        long startTime;
        SettableFuture<Result> settableFuture = SettableFuture.create();
        // The keys match those written by buildWorkRequest.
        String action = getInputData().getString("action");
        notificationId = getInputData().getInt("test_id", 0);
        // Requires dataManager to be injected already, which the constructor does.
        test = dataManager.getTestRepository().getTestById(notificationId);
        testName = getInputData().getString("test_name");

        // The count is read before the increment. On the first attempt retries is 0 and 1 is
        // stored; on the next attempt retries is 1.
        int retries = PreferenceStore.getInstance(getApplicationContext()).getInt("retry_count", 0);
        PreferenceStore.getInstance(getApplicationContext()).putInt("retry_count", retries + 1);
        // Any other action, or a missing one, resolves the future as success at once without a
        // notification.
        if (action != null && action.equals("test_paused")) {
            if (stopped) {
                settableFuture.set(Result.retry());
            }
            // Defaults to 60000 ms when no countdown has been saved yet.
            long testPausedCountdown = PreferenceStore.getInstance(getApplicationContext()).getLong("test_auto_submit_countdown", 60000L);
            // Example: on a first run with nothing saved, startTime is 60000. On a retry after
            // 45000 ms was saved, retries is 1, so startTime is 35000. A saved 8000 is used as is,
            // because 10000 or less never gets the deduction.
            if (testPausedCountdown > 10000) {
                startTime = testPausedCountdown - (retries > 0 ? 10000 : 0); // maintain 10 secs of difference
            } else {
                startTime = testPausedCountdown;
            }
            showPausedNotification(startTime, settableFuture);
        } else {
            settableFuture.set(Result.success());
        }
        // For test_paused the future is returned unresolved. The timer's onTick or onFinish
        // completes it later.
        return settableFuture;
    }

}

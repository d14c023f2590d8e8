/*
 * Runs a foreground countdown while a test is paused: a notification shows the seconds left, and
 * when the countdown ends the test is submitted automatically with reason "MDM_VIOLATION".
 * onStartCommand starts the countdown for a "test_paused" action. Each timer tick stores the
 * remaining time in preferences and refreshes the notification, and a "test_resumed" local
 * broadcast cancels the timer and stops the service. Because the service is sticky, a restart with
 * a null intent reads the stored test id and remaining time and resumes from there when the test
 * is found. The field notificationId serves both as the test id and as the notification id.
 */
package com.zalnonia.apps.core.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.enums.LocaleEnum;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import notification.NotificationHelper;
import app.api.LocaleHelper;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.activities.FeedbackDashboardActivity;
import com.zalnonia.apps.core.activities.TestActivity;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Test;

public class MDMService extends Service {

    private static final String LOG_TAG = MDMService.class.getName();
    private static final String CLASS_NAME = MDMService.class.getName();
    /**
     * Injected at the end of onCreate; onStartCommand uses its test DAO to load the paused test.
     */
    DataManager dataManager;
    /** Set by the core component's injector (MDMService_MembersInjector); the service reads DataManager. */
    RepoProvider repoProvider;
    /**
     * Registered in onCreate and unregistered in onDestroy with the same LocalBroadcastManager.
     */
    private BroadcastReceiver testResumedReceiver;
    private NotificationHelper notificationHelper;
    /**
     * Built in showPausedNotification and reused by each tick's update; updatePausedNotification
     * does nothing while it is null.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * At most one countdown runs, because showPausedNotification cancels any previous timer before
     * starting a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holds the test id of the paused test and is also the id of its notification; 0 means there
     * is no notification to cancel.
     */
    private int notificationId = 0;
    /**
     * Must be non-null whenever a paused notification is built, since the content intents read its
     * id and name.
     */
    private Test test;
    private String testName;

    //attachBaseContext for adding locale
    @Override
    protected void attachBaseContext(Context base) {
        // The first entry of R.array.language must name a LocaleEnum constant, or valueOf throws;
        // its string form is the default when no "language" preference is stored. Wrapping the
        // base context makes every string resource this service loads, including notification
        // text, use the chosen locale.
        String language = base.getResources().getStringArray(R.array.language)[0];
        language = PreferenceStore.getInstance(base).getString("language", LocaleEnum.valueOf(language).toString());
        super.attachBaseContext(LocaleHelper.setAppLocale(base, language));
    }

    /**
     * Create the service and register the test resume receiver
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "onCreate");
        notificationHelper = new NotificationHelper(this);
        testResumedReceiver = new TestResumedReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("test_resumed");
        intentFilter.addAction("discard_notification");

        LocalBroadcastManager.getInstance(this).registerReceiver(testResumedReceiver, intentFilter);
        // On Android O and later, a placeholder notification with id 10002 puts the service in the
        // foreground at once, before any countdown notification exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(10002, new NotificationHelper(this).getForegroundNotificationBuilder().build());
        }

        //inject dependencies
        LibApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * `onStartCommand` gets invoked once we start the service
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "onStartCommand");
        // A null intent means the system restarted this sticky service; the else branch handles
        // that case.
        if (intent != null) {
            String action = intent.getStringExtra("action");
            Log.d(LOG_TAG, "Action: " + action);

            notificationId = intent.getIntExtra("test_id", 0);
            test = dataManager.getTestDao().getTest(notificationId);
            testName = intent.getStringExtra("test_name");
            // Reads the time left at the last tick, or 60_000 ms (60 seconds) when none is stored;
            // resumeTest and the timer's finish remove the value, so a pause after either starts
            // again from 60 seconds.
            long autoSubmitCountDown = PreferenceStore.getInstance(LibApp.getAppContext()).getLong("test_auto_submit_countdown", 60_000);
            if (action != null && action.equals("test_paused")) {
                // Storing the id lets a restarted service find the paused test again.
                PreferenceStore.getInstance(LibApp.getAppContext()).putInt("test_paused_notification_id", notificationId);
                showPausedNotification(autoSubmitCountDown);
            }

        } else {
            // Recovers the id saved on the last pause; 0 means no pause was recorded, and nothing
            // is shown.
            notificationId = PreferenceStore.getInstance(LibApp.getAppContext()).getInt("test_paused_notification_id", 0);
            Log.d(LOG_TAG, " Notification id: " + notificationId);
            if (notificationId > 0) {
                test = dataManager.getTestDao().getTest(notificationId);
                if (test != null) {
                    // Rebuilt from the stored test as exam/category/name, e.g. "A/B/Mock 1", since
                    // no extra carries it after a restart.
                    testName = test.getExam() + "/" + test.getCategory() + "/" + test.getTestName();
                } else {
                    testName = "";
                }
                long autoSubmitCountDown = PreferenceStore.getInstance(LibApp.getAppContext()).getLong("test_auto_submit_countdown", 60_000);
                // With 23_000 ms stored, the restarted countdown runs from 23 seconds rather than
                // the full 60.
                if (test != null) {
                    showPausedNotification(autoSubmitCountDown);
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, calling this
        // method again with a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removes the paused notification when the app's task is swiped away; resetting the id
        // keeps onDestroy from cancelling it a second time.
        if (notificationId != 0) {
            notificationHelper.getManager().cancel(notificationId);
            notificationId = 0;
        }
    }

    /**
     * `onBind` method is invoked when we want to bind some activity to service
     * Binding is not supported; returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i(LOG_TAG, "destroyed");
        // Skipped after onTaskRemoved, which set the id to 0.
        if (notificationId != 0) {
            notificationHelper.getManager().cancel(notificationId);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(testResumedReceiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the notification that was shown with startForeground.
            stopForeground(true);
        }
        super.onDestroy();
    }

    /**
     * Called from the timer's onFinish; stopSelf leads to onDestroy, which cancels the paused
     * notification while the separate submitted notification stays.
     */
    private void autoSubmit(Test test) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.submitTest(test, this, "MDM_VIOLATION");
        showAutoSubmitNotification(test);
        stopSelf();
    }

    private void showPausedNotification(long autoSubmitCountDownValue) {
        Log.d(LOG_TAG, "Creating test paused notification. Time: " + autoSubmitCountDownValue);
        Log.d(LOG_TAG, "Notification id: " + notificationId);
        // Using the current time as request code gives each PendingIntent a different identity, so
        // it is not merged with one made earlier for another test.
        int requestCode = (int) System.currentTimeMillis();
        // The format string receives the whole seconds twice; e.g. 60_000 ms yields "60" for both
        // placeholders, and 59_500 ms yields "59" because the division truncates.
        String content = String.format(getResources().getString(R.string.auto_submit_countdown_message), String.valueOf(autoSubmitCountDownValue / 1000), String.valueOf(autoSubmitCountDownValue / 1000));
        RemoteViews mNotificationTemplate = new RemoteViews(getPackageName(), R.layout.layout_custom_notification);
        String timeLeft = String.valueOf(autoSubmitCountDownValue / 1000);

        mNotificationTemplate.setTextViewText(R.id.countdown_time_tv, timeLeft);
        mNotificationTemplate.setTextViewText(R.id.seconds_text_tv, getResources().getString(R.string.seconds_text));
        mNotificationTemplate.setTextViewText(R.id.start_in_txt, "Important Alert:");
        mNotificationTemplate.setTextViewText(R.id.starts_in_content_tv, content);

        // Tapping the notification reopens TestActivity for this test, with an extra marking the
        // resume as coming from the notification.
        Intent intent = new Intent(LibApp.getAppContext(), TestActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("test_id", test.testId);
        intent.putExtra("test", test.getTestName());
        intent.putExtra("test_resumed_from_notification", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(content);
        bigTextStyle.setBigContentTitle(content);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder = notificationHelper.getNotificationBuilder();
        // The small icon depends on the app type. Of the two setPriority calls the later one takes
        // effect, giving PRIORITY_MAX.
        notificationBuilder.setSmallIcon(AppConfig.getAppType() == AppConfig.AppType.NTA ? R.drawable.ic_notify : R.drawable.ic_check_white)
                .setTicker(getString(R.string.app_name))
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .setSound(alarmSound)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setCustomContentView(mNotificationTemplate)
                .setCustomBigContentView(mNotificationTemplate);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the countdown notification becomes the service's foreground
            // notification under notificationId; earlier versions only post it through the
            // manager.
            startForeground(notificationId, notificationBuilder.build());
        } else {
            notificationHelper.getManager().notify(notificationId, notificationBuilder.build());
        }

        // Cancels an earlier countdown so a second pause does not leave two timers that would both
        // submit the test.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(autoSubmitCountDownValue, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Saving the time left on each tick is what lets a restarted service resume the
                // countdown instead of starting over.
                PreferenceStore.getInstance(LibApp.getAppContext()).putLong("test_auto_submit_countdown", millisUntilFinished);

                updatePausedNotification(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                Log.d(LOG_TAG, "Countdown time finished. Auto submitting test");
                // Submits before removing the stored countdown; the next pause then starts again
                // from 60 seconds.
                autoSubmit(test);
                PreferenceStore.getInstance(LibApp.getAppContext()).remove("test_auto_submit_countdown");
            }
        };
        countDownTimer.start();
    }

    private void showAutoSubmitNotification(Test test) {
        Intent notificationIntent;
        // B2B and ANTHE builds open TestActivity from the submitted notification; other app types
        // open FeedbackDashboardActivity.
        if (AppConfig.getAppType() == AppConfig.AppType.B2B || AppConfig.getAppType() == AppConfig.AppType.ANTHE) {
            notificationIntent = new Intent(LibApp.getAppContext(), TestActivity.class);
        } else {
            notificationIntent = new Intent(LibApp.getAppContext(), FeedbackDashboardActivity.class);
        }
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.putExtra("test", test.testName);
        notificationIntent.putExtra("test_id", test.testId);
        notificationIntent.putExtra("auto_submit", true);
        // This second "test" extra replaces the first, so the activity receives getTestName().
        notificationIntent.putExtra("test", test.getTestName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every auto-submit
        // notification and updates its extras to the latest test.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        StringBuilder expandedText = new StringBuilder();
        String line1 = getString(R.string.test_submitted_line1);
        testName = getString(R.string.test_submitted_line2);
        // The body is the first message line, a line break, then the test name.
        expandedText.append(line1).append("\n").append(test.getTestName());

        RemoteViews mNotificationTemplate = new RemoteViews(getPackageName(), R.layout.layout_custom_notification);
        // The countdown and alert views are hidden, leaving only the submitted message in the
        // custom layout.
        mNotificationTemplate.setViewVisibility(R.id.countdown_time_tv, View.GONE);
        mNotificationTemplate.setTextViewText(R.id.seconds_text_tv, getResources().getString(R.string.seconds_text));
        mNotificationTemplate.setViewVisibility(R.id.start_in_txt, View.GONE);
        mNotificationTemplate.setTextViewText(R.id.starts_in_content_tv, expandedText);

        notificationBuilder = notificationHelper.getNotificationBuilder();
        notificationBuilder
                .setSmallIcon(R.drawable.ic_notify)
                .setTicker(getString(R.string.app_name))
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(expandedText))
                .setSound(alarmSound)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCustomContentView(mNotificationTemplate)
                .setCustomBigContentView(mNotificationTemplate)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        // Posted under id 0 rather than notificationId, so cancelling the paused notification in
        // onDestroy leaves this one shown while the paused id is not 0.
        notificationHelper.getManager().notify(0, notificationBuilder.build());
    }


    private void updatePausedNotification(long mMillisInFuture) {
        Log.d(LOG_TAG, "Updating test paused notification. Countdown: " + mMillisInFuture);
        long timeLeft;
        String content;

        // Recomputed on each tick, so each update's content intent gets a new request code.
        int requestCode = (int) System.currentTimeMillis();

        // Nothing is updated before showPausedNotification has built the builder.
        if (notificationBuilder != null) {
            RemoteViews mNotificationTemplate = new RemoteViews(getPackageName(), R.layout.layout_custom_notification);

            // NTA builds refresh on every tick and, on O and later, go through startForeground to
            // keep this as the foreground notification; other builds only post through the
            // manager.
            if (AppConfig.getAppType() == AppConfig.AppType.NTA) {

                // E.g. 42_800 ms left shows 42 in the countdown view and in the message.
                timeLeft = mMillisInFuture / 1000;
                content = String.format(getResources().getString(R.string.auto_submit_countdown_message), String.valueOf(timeLeft), String.valueOf(timeLeft));

                mNotificationTemplate.setTextViewText(R.id.countdown_time_tv, String.valueOf(timeLeft));
                mNotificationTemplate.setTextViewText(R.id.seconds_text_tv, getResources().getString(R.string.seconds_text));
                mNotificationTemplate.setTextViewText(R.id.start_in_txt, "Important Alert:");
                mNotificationTemplate.setTextViewText(R.id.starts_in_content_tv, content);

                Intent intent = new Intent(LibApp.getAppContext(), TestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("test_id", test.testId);
                intent.putExtra("test", test.getTestName());
                intent.putExtra("test_resumed_from_notification", true);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(content);
                bigTextStyle.setBigContentTitle(content);

                notificationBuilder
                        .setSmallIcon(R.drawable.ic_notify)
                        .setTicker(getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setStyle(bigTextStyle)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_LOW)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                        .setCustomContentView(mNotificationTemplate)
                        .setCustomBigContentView(mNotificationTemplate);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForeground(notificationId, notificationBuilder.build());
                } else {
                    notificationHelper.getManager().notify(notificationId, notificationBuilder.build());
                }

            } else {

                // Ticks under one second are skipped here, so these builds never show a count of
                // 0; e.g. 800 ms left leaves the notification at its previous value.
                if (mMillisInFuture >= 1000L) {

                    timeLeft = mMillisInFuture / 1000;
                    content = String.format(getResources().getString(R.string.auto_submit_countdown_message), String.valueOf(timeLeft), String.valueOf(timeLeft));

                    mNotificationTemplate.setTextViewText(R.id.countdown_time_tv, String.valueOf(timeLeft));
                    mNotificationTemplate.setTextViewText(R.id.seconds_text_tv, getResources().getString(R.string.seconds_text));
                    mNotificationTemplate.setTextViewText(R.id.start_in_txt, "Important Alert:");
                    mNotificationTemplate.setTextViewText(R.id.starts_in_content_tv, content);

                    Intent intent = new Intent(LibApp.getAppContext(), TestActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("test_id", test.testId);
                    intent.putExtra("test", test.getTestName());
                    intent.putExtra("test_resumed_from_notification", true);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(content);
                    bigTextStyle.setBigContentTitle(content);

                    notificationBuilder
                            .setSmallIcon(R.drawable.ic_check_white)
                            .setTicker(getString(R.string.app_name))
                            .setAutoCancel(true)
                            .setStyle(bigTextStyle)
                            .setContentIntent(pendingIntent)
                            .setPriority(NotificationCompat.PRIORITY_LOW)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                            .setCustomContentView(mNotificationTemplate)
                            .setCustomBigContentView(mNotificationTemplate);
                    notificationHelper.getManager().notify(notificationId, notificationBuilder.build());
                }
            }
        }
    }

    /**
     * A null timer means no countdown started in this instance, so the broadcast has no effect.
     */
    private void resumeTest() {
        if (countDownTimer != null) {
            Log.d(LOG_TAG, "Test Resumed. Notification id: " + notificationId);
            countDownTimer.cancel();
            // Cancels the id just taken from the broadcast, which the receiver set before calling
            // here.
            notificationHelper.getManager().cancel(notificationId);
            // Clearing the stored time makes the next pause start from the full 60 seconds.
            PreferenceStore.getInstance(LibApp.getAppContext()).remove("test_auto_submit_countdown");
            stopSelf();
        }
    }

    private class TestResumedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "test_resumed" leads to resumeTest; other actions that match the filter are
            // ignored.
            if (intent.getAction().equals("test_resumed")) {
                Log.d(LOG_TAG, "Broadcast: Test Resumed");
                // Overwrites the stored id with the broadcast's test id, 0 if missing, before
                // cancelling.
                notificationId = intent.getIntExtra("test_id", 0);
                testName = intent.getStringExtra("test_name");
                resumeTest();
            }
        }
    }
}

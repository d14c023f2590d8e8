/*
 * Static helpers that move a test row in the list through download, start and review. A download
 * goes to DownloadTestService, either as the active download when LibApp's downloading list is
 * empty or as a queued entry. A SharedPreferences listener then waits for the test's ready key and
 * switches the row's tag to start or feedback. Starting a live test checks its time window and
 * server status, may ask for a password, and then asks the user to confirm the device before
 * LaunchTestTask runs. Bit flags in the test status, saved through the repo, let later calls skip
 * steps already done. The instructions and radio-settings dialogs sit in static fields so later
 * calls can dismiss them before TestActivity opens.
 */
package com.zalnonia.apps.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spanned;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.TextViewCompat;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.activities.TestActivity;
import com.zalnonia.apps.core.adapters.TestListAdapter;
import com.zalnonia.apps.core.asynctask.LaunchFeedbackTask;
import com.zalnonia.apps.core.asynctask.LaunchTestTask;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.context.Constants;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.entity.Summary;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.zalnonia.apps.core.interfaces.OnAPIResponseListener;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.EventInfoV2;
import com.zalnonia.apps.core.providers.InstructionsProvider;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.DownloadTestService;
import app.analytics.EventTracker;

import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Locale;

import org.json.JSONException;

public class TestActionUtils {
    private static final String TAG_CLASS_NAME = TestActionUtils.class.getName();
    /**
     * Instructions dialog built by showInstructions. beginTest dismisses it if it is still
     * showing, and its own cancel listener reads it too.
     */
    private static Dialog instructionsDialog = null;
    /**
     * Radio-settings dialog last returned by checkMdmAndLaunchTest. It is dismissed by
     * dismissSettingsDialog or by startTestAfterMDM just before a launch.
     */
    public static AlertDialog dialog = null;
    /**
     * SharedPreferences holds registered listeners only weakly, so this set keeps each
     * ready-listener reachable until its key fires and it removes itself.
     */
    private static final Set<SharedPreferences.OnSharedPreferenceChangeListener> readyListeners = new HashSet<>();

    /**
     * Launches the test only when Wi-Fi is off, airplane mode is on and Bluetooth is off.
     * Otherwise it shows one settings dialog naming what is still unmet and returns without
     * launching in this call.
     */
    public static void checkMdmAndLaunchTest(Context context, Test test) {
        Boolean isWifiOn = (!AppUtils.isWifiDisabled(context));
        Boolean isAirplaneModeOff = (!AppUtils.isAirplaneModeOn(context));
        Boolean isBluetoothOn = (!AppUtils.isBluetoothDisabled());
        // If any one condition is unmet, a dialog is shown, and the key passed names exactly the
        // unmet ones.
        if (isWifiOn || isAirplaneModeOff || isBluetoothOn) {
            if (isWifiOn && isAirplaneModeOff && isBluetoothOn) {
                dialog = AppUtils.disableWiFiEnableAirplaneModeDialog(context, "all");
            } else if (isWifiOn) {
                if (isAirplaneModeOff) {
                    dialog = AppUtils.disableWiFiEnableAirplaneModeDialog(context, "wifi_airplane");
                } else if (isBluetoothOn) {
                    dialog = AppUtils.disableWiFiEnableAirplaneModeDialog(context, "wifi_bluetooth");
                } else {
                    dialog = AppUtils.disableWiFiEnableAirplaneModeDialog(context, "wifi");
                }
            } else if (isAirplaneModeOff) {
                if (isBluetoothOn) {
                    dialog = AppUtils.disableWiFiEnableAirplaneModeDialog(context, "airplane_bluetooth");
                } else {
                    dialog = AppUtils.disableWiFiEnableAirplaneModeDialog(context, "airplane");
                }
            } else if (isBluetoothOn) {
                // Only Bluetooth remains unmet.
                dialog = AppUtils.disableWiFiEnableAirplaneModeDialog(context, "bluetooth");
            }
        } else {
            // All three conditions are met: any settings dialog still showing is closed, then the
            // test starts.
            startTestAfterMDM(context, test);
        }

    }

    /**
     * Closes the shared settings dialog only if it exists and is showing. Any exception from
     * dismissing is printed and swallowed, so callers never see it.
     */
    public static void dismissSettingsDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            System.out.println("Dialog : " + e.getLocalizedMessage());
        }
    }

    /**
     * For live or locked tests, asks the server for the test's downloads_at status first and shows
     * an indeterminate spinner while waiting. Other tests download at once. Without a network the
     * method only shows a toast.
     */
    public static void downloadLiveTest(final TestListAdapter.TestViewHolder viewHolder,
                                        final Test test, final Context context) {
        Log.i(TAG_CLASS_NAME, "Starting test. TestId: " + test.getTestId());
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (test.getLiveTest() || test.getLocked()) {
                viewHolder.textDownloadedProgress.setText(context.getString(R.string.please_wait));
                viewHolder.textDownloadedProgress.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setIndeterminate(true);
                // The reply text is not read. Any success response unlocks the download, and any
                // error leaves the row idle with a toast.
                ApiUtil.getTestStatus(context, test, "downloads_at", new OnAPIResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        viewHolder.textDownloadedProgress.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.GONE);
                        // The spinner is hidden first because downloadTest sets up its own
                        // progress views.
                        downloadTest(viewHolder, test, context);

                    }

                    @Override
                    public void onError(String error) {
                        // A null error is logged as the text null.
                        if (error == null) {
                            error = "null";
                        }
                        Log.i(TAG_CLASS_NAME, "Failed to get test status." + error);
                        viewHolder.textDownloadedProgress.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, context.getString(R.string.alert_migration_error), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                downloadTest(viewHolder, test, context);
            }
        } else {
            Toast.makeText(context, context.getString(R.string.toast_please_turn_on_internet_connection),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Locked tests share the live path, since downloadLiveTest already checks getLocked.
     */
    public static void downloadLockedTest(final TestListAdapter.TestViewHolder viewHolder,
                                          final Test test, final Context context) {
        downloadLiveTest(viewHolder, test, context);
    }

    /**
     * Starts or queues a download and wires the row to it. With an empty downloading list, the
     * test becomes the active download and the row shows a determinate bar. Otherwise it is queued
     * and the row shows a pending label, an indeterminate bar and a cancel button. In both cases
     * the work is enqueued with the service, and a preferences listener waits for the ready flag.
     */
    public static void downloadTest(TestListAdapter.TestViewHolder viewHolder, Test test,
                                    Context context) {
        Log.i(TAG_CLASS_NAME, "Downloading test. Test Id:" + test.getTestId());
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (((LibApp) LibApp.getContext()).isDownloadingListEmpty()) {
                track(test, "click download TLW");
                // For the active download the cancel button is hidden and not clickable, so the
                // row offers no cancel while it runs.
                viewHolder.containerAction.setVisibility(View.GONE);
                viewHolder.textAction.setClickable(true);
                viewHolder.cancelDownloadButton.setVisibility(View.GONE);
                viewHolder.cancelDownloadButton.setClickable(false);
                viewHolder.containerDownloadPercent.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBarInterminate.setVisibility(View.GONE);

                ((LibApp) LibApp.getContext()).addToDownloading(test.getTestId());
            } else {
                viewHolder.textAction.setClickable(false);
                viewHolder.containerAction.setVisibility(View.GONE);
                viewHolder.containerDownloadPercent.setVisibility(View.VISIBLE);
                viewHolder.cancelDownloadButton.setVisibility(View.VISIBLE);
                viewHolder.cancelDownloadButton.setTag(Constants.ACTION_CANCEL);
                viewHolder.cancelDownloadButton.setClickable(true);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBarInterminate.setVisibility(View.VISIBLE);
                viewHolder.textDownloadedProgress.setText(context.getString(R.string.status_download_pending));
                ((LibApp) LibApp.getContext()).addTestToQueue(test.getTestId());
            }
            // Both branches enqueue the service work, and the test id travels in the test_id
            // extra.
            Intent enqueueIntent = new Intent(LibApp.getContext(), DownloadTestService.class);
            enqueueIntent.putExtra("test_id", test.getTestId());
            DownloadTestService.enqueueWork(context, enqueueIntent);
            viewHolder.textDownloadedProgress.setVisibility(View.VISIBLE);
            // Fires on every preference change but acts only on the key test_ready_ plus the test
            // id, for example test_ready_42 for id 42. It then unregisters itself and leaves
            // readyListeners, so it runs once per download.
            SharedPreferences.OnSharedPreferenceChangeListener spChanged = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                                      String key) {
                    if (key.equals("test_ready_" + test.getTestId())) {
                        sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
                        readyListeners.remove(this);
                        Log.i(TAG_CLASS_NAME, "Test is ready now. Test Id:" + test.getTestId());
                        track(test, "download complete TLW");
                        // Finished tests get the view-feedback tag for the next tap. All others
                        // get the start tag.
                        if (test.getFinished()) {
                            viewHolder.parentLayout.setTag(Constants.ACTION_VIEW_FEEDBACK);
                        } else {
                            viewHolder.parentLayout.setTag(Constants.ACTION_START);
                        }
                    }
                }
            };

            // The listener is added to the set before it is registered, so the strong reference
            // exists for the whole wait.
            readyListeners.add(spChanged);
            PreferenceManager.getInstance(context).sharedPreferences.registerOnSharedPreferenceChangeListener(spChanged);
        } else {
            Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Looks up formatted instructions by the test's instruction id, so tests that share an id show
     * the same text.
     */
    private static Spanned getInstructions(Test test) {
        return InstructionsProvider.getInstance().getInstructions(test.getInstructionId());
    }

    /**
     * Tracks the tap, then builds feedback on the thread pool executor. It runs in parallel with
     * other AsyncTasks instead of waiting in the default serial queue.
     */
    public static void viewFeedback(TestListAdapter.TestViewHolder viewHolder, Test test,
                                    Context context) {
        track(test, "click feedback test TLW");
        LaunchFeedbackTask launchFeedbackTask = new LaunchFeedbackTask(context, test);
        launchFeedbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Closes the instructions dialog if the activity is still alive and the dialog is showing,
     * then opens TestActivity with the test name in the test extra. The casts mean the context
     * must be an Activity.
     */
    private static void beginTest(Context context, Test test) {
        if (context != null) {
            if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                if (instructionsDialog != null && instructionsDialog.isShowing()) {
                    instructionsDialog.dismiss();
                }
            }
        }

        Intent testAttemptIntent = new Intent(context, TestActivity.class);
        testAttemptIntent.putExtra("test", test.getTestName());
        context.startActivity(testAttemptIntent);
    }

    /**
     * Closes the radio-settings dialog under the same activity checks, then hands over to
     * beginTest, which also closes the instructions dialog.
     */
    private static void startTestAfterMDM(Context context, Test test) {
        if (context != null) {
            if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
        beginTest(context, test);
    }

    /**
     * Cancels the service download and removes the test from LibApp's queue. It then resets the
     * row to its not-downloaded state: the download button is visible, tinted and tagged
     * ACTION_DOWNLOAD along with the label and row. Every progress view is hidden and the progress
     * text is cleared.
     */
    public static void cancelDownload(final TestListAdapter.TestViewHolder viewHolder,
                                      final Test test, final Context context) {
        track(test, "download cancel TLW");
        DownloadTestService.cancelDownload(test.getTestId());
        ((LibApp) LibApp.getContext()).removeTestFromQueue(test.getTestId());
        viewHolder.containerAction.setVisibility(View.VISIBLE);
        viewHolder.downloadButton.setTag(Constants.ACTION_DOWNLOAD);
        viewHolder.textAction.setTag(Constants.ACTION_DOWNLOAD);
        viewHolder.parentLayout.setTag(Constants.ACTION_DOWNLOAD);
        viewHolder.parentLayout.setClickable(false);
        viewHolder.downloadButton.setClickable(true);
        viewHolder.downloadButton.setVisibility(View.VISIBLE);
        viewHolder.downloadButton.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
        viewHolder.textAction.setVisibility(View.GONE);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressBarInterminate.setVisibility(View.GONE);
        viewHolder.cancelDownloadButton.setVisibility(View.GONE);
        viewHolder.containerDownloadPercent.setVisibility(View.GONE);
        viewHolder.textDownloadedProgress.setText("");
        viewHolder.parentLayout.setClickable(false);

    }

    /**
     * Resumes with no dialog, status check or password. It logs the same test begin event as the
     * instructions Begin button and opens TestActivity directly.
     */
    public static void actionResume(Context context, Test test) {
        EventTracker segmentIO = EventTracker.getInstance(LibApp.getContext());
        EventExtras extras = new EventExtras();
        extras.setXpath(test.getxPath());
        extras.setSession_id(String.valueOf(TestManager.getInstance().getSessionID()));
        segmentIO.track("test_window", "test begin TLW", "popup", extras);
        Intent testAttemptIntent = new Intent(context, TestActivity.class);
        testAttemptIntent.putExtra("test", test.getTestName());
        context.startActivity(testAttemptIntent);
    }

    /**
     * Asks for a password only when the test has a non-empty hash and the row is not tagged
     * ACTION_RESUME. Otherwise it goes straight to verification with a null password.
     */
    public static void startTest(final TestListAdapter.TestViewHolder viewHolder,
                                 final Test test, final Context context, RepoProvider repo) {
        if (test.getPasswordHash() != null && !test.getPasswordHash().isEmpty() && !viewHolder.parentLayout.getTag().equals(Constants.ACTION_RESUME)) {
            AlertDialogUtil.showInputDialog(test.testName, context,
                    new AlertDialogUtil.InputDialogResultListener() {
                        @Override
                        public boolean onInputAvailable(String input) {
                            if (!input.isEmpty()) {
                                try {
                                    String hashedPass = AppUtils.getSHA1(input);
                                    if (test.getPasswordHash() != null) {
                                        // The comparison ignores letter case, so the stored hash
                                        // and the digest may differ only in case and still match.
                                        if (test.getPasswordHash().equalsIgnoreCase(hashedPass)) {
                                            EventExtras extras = new EventExtras();
                                            extras.setXpath(test.getxPath());
                                            extras.setSession_id(String.valueOf(TestManager.getInstance().getSessionID()));
                                            EventTracker.getInstance(LibApp.getContext()).track("main_window",
                                                    "start test password success TLW", "popup", extras);
                                            Log.i(TAG_CLASS_NAME, "HASH MATCHED");
                                            // The plain password, not its hash, is passed on to
                                            // the device check.
                                            verifyTestStatusAndLaunch(context, test, input, repo);
                                            return true;
                                        } else {
                                            EventExtras extras = new EventExtras();
                                            extras.setXpath(test.getxPath());
                                            extras.setSession_id(String.valueOf(TestManager.getInstance().getSessionID()));
                                            EventTracker.getInstance(LibApp.getContext()).track("main_window",
                                                    "start test password fail TLW", "popup", extras);
                                        }
                                    }
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                            }
                            return false;
                        }
                    }, context.getString(R.string.invalid_password));
        } else {
            verifyTestStatusAndLaunch(context, test, null, repo);
        }
    }

    /**
     * Launches directly once the device-confirmed bit is set. Otherwise it asks the user to
     * confirm this device. On Continue with a network, it fetches cut-off data, shows a blocking
     * progress dialog and asks the server to register the test on this device, passing the
     * password if there is one. Nothing happens while the activity is finishing.
     */
    private static void verifyTestStatusAndLaunch(final Context context, final Test test,
                                                  final String password, final RepoProvider repo) {
        if (!((Activity) context).isFinishing()) {
            // Bit 4 is set once the test session has been confirmed on this device
            if ((test.getTestStatus() & Test.STATUS_TEST_LOCKED) > 0) {
                // Already confirmed: no dialog and no server call, just the launch task on the
                // thread pool.
                LaunchTestTask launchTestTask = new LaunchTestTask(context,
                        test, repo);
                launchTestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (context != null) {
                    if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                        final ProgressDialog progress = new ProgressDialog(context);
                        // The dialog is not cancelable, so the user must choose Continue or
                        // Cancel.
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.test_device_confirmation)
                                .setMessage(R.string.test_device_confirmation_message)
                                .setCancelable(false)
                                .setPositiveButton(R.string.lable_continue, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        try {
                                            // Without a network only a toast appears, and the
                                            // confirmation dialog has already closed on the button
                                            // press, so the user must start again.
                                            if (NetworkUtils.isNetworkAvailable(LibApp.getContext())) {
                                                ApiUtil.downloadCutOffJson();
                                                progress.setIndeterminate(true);
                                                progress.setMessage(context.getString(R.string.your_test_will_be_ready));
                                                progress.setCancelable(false);
                                                // Shows the progress dialog only if it is not
                                                // already showing and the activity is not finishing.
                                                if (progress != null && !progress.isShowing() && !((Activity) context).isFinishing()) {
                                                    progress.show();
                                                }
                                                // The password is null when the test has no hash or
                                                // the row was tagged as a resume.
                                                ApiUtil.userTestStatusOnDevice(context, test, password, new OnAPIResponseListener() {
                                                    @Override
                                                    public void onError(final String message) {
                                                        EventExtras extras = new EventExtras();
                                                        extras.setXpath(test.getxPath());
                                                        extras.setSession_id(String.valueOf(TestManager.getInstance().getSessionID()));
                                                        EventTracker.getInstance(LibApp.getContext()).track("main_window",
                                                                "start test device confirmation fail TLW", "popup", extras);
                                                        if (!((Activity) context).isFinishing()) {
                                                            if (progress != null && progress.isShowing()) {
                                                                progress.dismiss();
                                                            }
                                                            LibApp.eventUploadManager.add(new EventV2(LibApp.getContext(), "TEST_SESSION_FAILED_TO_CREATE", new EventInfoV2(test.xPath, message)));
                                                            // This exact server text, matched ignoring case,
                                                            // gets a modal alert whose OK button does nothing
                                                            // more than close it. Any other message is shown as
                                                            // a toast.
                                                            if (message.equalsIgnoreCase("You have already started this test")) {
                                                                if (context != null) {
                                                                    if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                                                                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                                        builder.setMessage(context.getString(R.string.started_test))
                                                                                .setCancelable(false)
                                                                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                                                    public void onClick(DialogInterface dialog, int id) {

                                                                                    }
                                                                                });
                                                                        AlertDialog alert = builder.create();
                                                                        alert.show();
                                                                    }
                                                                }
                                                            } else {
                                                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                                            }

                                                        }
                                                    }

                                                    @Override
                                                    public void onResponse(String response) {
                                                        if (!((Activity) context).isFinishing()) {
                                                            if (progress != null && progress.isShowing()) {
                                                                progress.dismiss();
                                                            }
                                                            // The OR keeps the other status bits. A status
                                                            // holding only the started bit gains the locked bit
                                                            // alongside it.
                                                            test.setTestStatus(test.getTestStatus() | Test.STATUS_TEST_LOCKED);
                                                            repo.getTestRepo().updateTest(test);
                                                            EventExtras extras = new EventExtras();
                                                            extras.setXpath(test.getxPath());
                                                            extras.setSession_id(String.valueOf(TestManager.getInstance().getSessionID()));
                                                            EventTracker.getInstance(LibApp.getContext()).track("main_window",
                                                                    "start test device confirmation success TLW", "popup", extras);
                                                            LibApp.eventUploadManager.add(new EventV2(LibApp.getContext(), "TEST_SESSION_CREATED", new EventInfoV2(test.xPath)));

                                                            // The launch starts only after the bit has been
                                                            // saved and both success events have been sent.
                                                            LaunchTestTask launchTestTask = new LaunchTestTask(context,
                                                                    test, repo);
                                                            launchTestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                        }
                                                    }
                                                });
                                            } else {
                                                Toast.makeText(context, context.getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            // A JSONException from the calls above closes the
                                            // progress dialog and is only printed. The test is not
                                            // launched.
                                            if (progress != null && progress.isShowing()) {
                                                progress.dismiss();
                                            }
                                            e.printStackTrace();
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                                    // Cancel only tracks the choice and closes the dialog; the
                                    // test is not launched.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        EventExtras extras = new EventExtras();
                                        extras.setXpath(test.getxPath());
                                        extras.setSession_id(String.valueOf(TestManager.getInstance().getSessionID()));
                                        EventTracker.getInstance(LibApp.getContext()).track("main_window",
                                                "start test device confirmation cancel TLW", "popup", extras);
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
            }
        }
    }

    /**
     * Decides whether a live test may start. If the started bit is already set, it goes straight
     * to startTest. Inside the time window it asks the server for the starts_at status, then sets
     * and saves the bit before starting. Before or after the window it only shows a toast with the
     * relevant time.
     */
    public static void startLiveTest(final TestListAdapter.TestViewHolder viewHolder,
                                     final Test test, final Context context, final RepoProvider repo) {
        track(test, "start test TLW");
        // Times come in seconds and are scaled to milliseconds to compare with
        // System.currentTimeMillis. For example, startsAt 100 becomes 100000.
        final Long startsAt = test.getStartsAt() * 1000L;
        final Long locksAt = test.getLocksAt() * 1000L;
        // Bit 1 is set once the server has confirmed the test may start
        if ((test.getTestStatus() & Test.STATUS_TEST_STARTED) > 0) {
            startTest(viewHolder, test, context, repo);
        } else if ((System.currentTimeMillis() > startsAt) && (System.currentTimeMillis() < locksAt)) {
            // Reached only strictly inside the window. At exactly startsAt or exactly locksAt none
            // of the branches here matches, so nothing is shown.
            if (NetworkUtils.isNetworkAvailable(context)) {
                ApiUtil.getTestStatus(context, test, "starts_at", new OnAPIResponseListener() {
                    @Override
                    public void onResponse(String startsAtStr) {
                        // The reply text is unused; success alone sets the started bit. Saving it
                        // lets later taps skip this server check and the window test.
                        test.setTestStatus(test.getTestStatus() | Test.STATUS_TEST_STARTED);
                        repo.getTestRepo().updateTest(test);
                        startTest(viewHolder, test, context, repo);
                    }

                    @Override
                    public void onError(String error) {
                        // Errors leave the started bit unset, so the next tap asks the server
                        // again.
                        Toast.makeText(context, context.getString(R.string.alert_migration_error), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(context, context.getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
            }
        } else if (System.currentTimeMillis() < startsAt) {
            // Before the window: tells the user when it opens.
            Toast.makeText(
                    context,
                    context.getString(R.string.you_can_start_test_at) + " "
                            + DateTimeUtils.toDateFormat(startsAt), Toast.LENGTH_SHORT)
                    .show();
        } else if (System.currentTimeMillis() > locksAt) {
            // After the lock time: tells the user when it expired.
            Toast.makeText(
                    context,
                    context.getString(R.string.test_already_expired_on) + " "
                            + DateTimeUtils.toDateFormat(locksAt), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Shows the rules page from app assets, chosen by the saved language preference, which falls
     * back to the device locale mapped through LocaleEnum. English gets one page and any other
     * language gets the other. Closing the dialog opens the instructions dialog.
     */
    public static void showDosAndDonts(final Test test, final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (context != null) {
            try {
                if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                    dialog.setContentView(R.layout.layout_dos_and_donts);
                    WebView webView = dialog.findViewById(R.id.webViewDoDont);
                    int pos = PreferenceManager.getInstance(context).getString("language",
                            LocaleEnum.valueOf(AppUtils.getLocale(context)).toString()).equals(LocaleEnum.English.toString()) ? 1 : 2;
                    if (pos == 1) {
                        webView.loadUrl("file:///android_asset/dosanddonts.html");
                    } else {
                        webView.loadUrl("file:///android_asset/dosanddontsHindi.html");
                    }
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCancelable(true);
                    Button buttonClose = dialog.findViewById(R.id.buttonClose);
                    buttonClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Instructions are opened before this dialog closes, so the two
                            // dialogs chain without a gap.
                            showInstructions(test, context);
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }

            } catch (InflateException e) {
                // Inflation failures are logged and no dialog appears.
                System.out.println(Arrays.toString(e.getStackTrace()));
                Log.e(TAG_CLASS_NAME, e.getMessage());
            }
        }
    }

    /**
     * Builds the instructions dialog into the static field and logs the read. It wires Begin to
     * either the radio check or a direct start, depending on the internet_allowed setting.
     */
    public static void showInstructions(final Test test, final Context context) {
        EventTracker.getInstance(LibApp.getContext()).track("test_list_window",
                "view instruction TLW", "sidebar");
        if (context != null) {
            if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                // Each call replaces the field with a new dialog, and beginTest dismisses only the
                // one currently stored.
                instructionsDialog = new Dialog(context);
                instructionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                instructionsDialog.setContentView(R.layout.instructions);
                TextView instructionsText = instructionsDialog
                        .findViewById(R.id.textInstructions);
                instructionsText.setText(getInstructions(test));
                LibApp.eventUploadManager.add(new EventV2(LibApp.getContext(), "TEST_READ_INSTRUCTION",
                        new EventInfoV2(test.getxPath())));
                instructionsDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                instructionsDialog.setCancelable(true);
                Button buttonBegin = instructionsDialog.findViewById(R.id.buttonBegin);
                buttonBegin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        LibApp.eventUploadManager.add(new EventV2(LibApp.getContext(), "TEST_CLICK_BEGIN",
                                new EventInfoV2(test.getxPath())));
                        EventTracker segmentIO = EventTracker.getInstance(LibApp.getContext());
                        EventExtras extras = new EventExtras();
                        extras.setXpath(test.getxPath());
                        extras.setSession_id(String.valueOf(TestManager.getInstance().getSessionID()));
                        segmentIO.track("test_window", "test begin TLW", "popup", extras);
                        // When internet_allowed is true, the test still starts only with Wi-Fi
                        // off, airplane mode on and Bluetooth off, through checkMdmAndLaunchTest.
                        // Otherwise it starts at once.
                        if (Configuration.getPropertyBoolean("internet_allowed")) {
                            checkMdmAndLaunchTest(context, test);
                        } else {
                            beginTest(context, test);
                        }
                    }
                });
                instructionsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        EventTracker.getInstance(LibApp.getContext()).track("test_list_window",
                                "back from instructions TLW", "popup");
                        if (context != null) {
                            if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                                if (instructionsDialog != null
                                        && instructionsDialog.isShowing()) {
                                    instructionsDialog.dismiss();
                                }
                            }
                        }
                    }

                });
                // The activity state is checked again right before showing.
                if (instructionsDialog != null && !((Activity) context).isDestroyed()) {
                    instructionsDialog.show();
                }
            }
        }

    }

    /**
     * Loads the test into TestManager and sums every summary's marks and maximums into a
     * scored/max label. For one app type it also rewrites the question count and duration labels.
     */
    public static void showScore(TestListAdapter.TestViewHolder viewHolder,
                                 final Test test, RepoProvider repo, Context context) {
        // Points the shared TestManager at this test, so getExamSummary below reads this test's
        // summary.
        TestManager.getInstance().init(test.getTestId(), 1);
        List<Summary> examSummary = TestManager.getInstance().getExamSummary();
        // Keeps up to two decimals and drops trailing zeros: 6.5 prints as 6.5, and 10.0 prints as
        // 10.
        DecimalFormat df = new DecimalFormat("##.##");

        // A null summary hides the score. An empty list leaves the maximum at 0, which hides it
        // further down.
        if (examSummary == null) {
            viewHolder.textScore.setVisibility(View.GONE);
        } else {
            double scored = 0;
            int maxScore = 0;
            // Example: summaries of 4 out of 4 and 2.5 out of 4 give 6.5/8.
            for (Summary summary : examSummary) {
                scored += summary.getMarks();
                maxScore += summary.getOutOf();
            }

            // For this one exam name, the test's stated maximum replaces the summed one.
            if (test.getExam().equals("JEE Main")) {
                maxScore = test.getMaxMarks().intValue();
            }
            String scoredStr = String.valueOf(df.format(scored));
            String maxScoreStr = String.valueOf(df.format(maxScore));

            viewHolder.textScore.setVisibility(View.VISIBLE);
            viewHolder.textScore.setText(" " + context.getString(R.string.filled_bullet) + " " + scoredStr + "/" + maxScoreStr + " "
                    + context.getString(R.string.scored));

            TextViewCompat.setAutoSizeTextTypeWithDefaults(viewHolder.textScore, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

            // A zero maximum hides the label even though its text was set above.
            if (maxScore == 0) {
                viewHolder.textScore.setVisibility(View.GONE);
            }
        }

        // Only for this app type are the question count and duration labels rewritten.
        if (Configuration.getAppType() == Configuration.AppType.NTA) {
            viewHolder.textNumberOfQuestionsLabel.setText(test.getQuestions() + " " + context.getString(R.string.no_of_questions));
            viewHolder.textDurationLabel.setText(" " + context.getString(R.string.filled_bullet) + " " + test.getTime() + " " + context.getString(R.string.duration_in_minutes));
        }
    }

    /**
     * Shows the chapter list split from the test's semicolon-separated chapters string, under a
     * custom title with the test name and a path of goal, level and category. A null or empty
     * string only shows a toast.
     */
    public static void showChapters(final Test test, final Context context, String level) {
        String[] chapters;

        String chaptersString = test.getChapters();

        if (chaptersString == null || chaptersString.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.toast_chapter_lits_not_available), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // For example, Algebra;Optics gives two rows; a doubled semicolon gives an empty row
        // between them.
        chapters = chaptersString.split(";");

        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        // Rows have no click listener; they only display chapter names.
        builder.setItems(chapters, null);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it becomes the dialog's custom title.
        View customView = inflater.inflate(R.layout.layout_chapters_list_dialog, null);

        TextView tvPath = customView.findViewById(R.id.tvPath);
        TextView tvTitle = customView.findViewById(R.id.tvTitle);
        tvTitle.setText(test.getTestName());
        // Capitalizes the level, so ADVANCED becomes Advanced. The level must be non-empty for
        // charAt to work.
        level = Character.toUpperCase(level.charAt(0)) + level.substring(1).toLowerCase(Locale.getDefault());
        tvPath.setText(AppUtils.getTitle(PreferenceManager.getInstance(context).getString("goal")) + " > " + level + " > " + test.getCategory());
        ImageButton ibClose = customView.findViewById(R.id.ibClose);

        builder.setCustomTitle(customView);
        if (context != null) {
            if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                // Created before the close button is wired, so the listener can dismiss this exact
                // instance.
                final AlertDialog dialog = builder.create();

                ibClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Clears the window background and paints only the list white.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getListView().setBackgroundColor(Color.WHITE);

                // Wrap the list adapter so chapter rows are drawn in black at 14sp
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        AlertDialog alert = (AlertDialog) dialog;
                        final ListView lv = alert.getListView();
                        final ListAdapter originalAdapter = lv.getAdapter();
                        ListAdapter wrapperAdapter = new ListAdapter() {
                            public boolean areAllItemsEnabled() {
                                return originalAdapter.areAllItemsEnabled();
                            }

                            public boolean isEnabled(int position) {
                                return originalAdapter.isEnabled(position);
                            }

                            // Each row view must be a TextView. A recycled view is restyled again
                            // every time it is bound.
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = originalAdapter.getView(position, convertView, parent);
                                TextView tv = (TextView) view;
                                tv.setTextColor(Color.BLACK);
                                tv.setTextSize(14);
                                return view;
                            }

                            public void registerDataSetObserver(DataSetObserver dataSetObserver) {
                                originalAdapter.registerDataSetObserver(dataSetObserver);
                            }

                            public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
                                originalAdapter.unregisterDataSetObserver(dataSetObserver);
                            }

                            public int getCount() {
                                return originalAdapter.getCount();
                            }

                            public Object getItem(int position) {
                                return originalAdapter.getItem(position);
                            }

                            public long getItemId(int position) {
                                return originalAdapter.getItemId(position);
                            }

                            public boolean hasStableIds() {
                                return originalAdapter.hasStableIds();
                            }

                            public boolean isEmpty() {
                                return originalAdapter.isEmpty();
                            }

                            public int getItemViewType(int position) {
                                return originalAdapter.getItemViewType(position);
                            }

                            public int getViewTypeCount() {
                                return originalAdapter.getViewTypeCount();
                            }
                        };
                        lv.setAdapter(wrapperAdapter);
                    }
                });

                dialog.show();
            }
        }
    }

    /**
     * Sends an event on test_list_window with the given action and test_window as the third value.
     * It attaches the test's xpath and the current TestManager session id.
     */
    public static void track(Test test, String action) {
        EventTracker segmentIO = EventTracker.getInstance(LibApp.getContext());
        EventExtras extras = new EventExtras();
        extras.setXpath(test.getxPath());
        extras.setSession_id(String.valueOf(TestManager.getInstance().getSessionID()));
        segmentIO.track("test_list_window", action, "test_window", extras);
    }
    /**
     * Drops both static dialog references without dismissing them. Afterwards
     * dismissSettingsDialog and beginTest find null and skip their dismiss steps.
     */
    public static void unLinkReference(){
        dialog = null;
        instructionsDialog = null;
    }
}

/*
 * Handles the actions on a practice or assignment row: download, cancel, feedback and start. Each
 * action records an analytics event whose name depends on TestManager's assignment flag. The
 * download methods check the network, reset the row's progress views, and register the practice in
 * LibApp. It becomes the active download if none is running; otherwise it is queued and the row
 * shows Cancel. The practice then goes to DownloadPracticeJob, or for assignments to
 * DownloadPracticeService. The overloads that take a view holder only unpack its views.
 */
package com.zalnonia.apps.core.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnonia.apps.core.adapters.AssignmentAdapter;
import com.zalnonia.apps.core.adapters.PracticeAdapter;
import com.zalnonia.apps.core.asynctask.LaunchPracticeFeedbackTask;
import com.zalnonia.apps.core.asynctask.LaunchPracticeTask;
import com.zalnonia.apps.core.context.Constants;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.services.DownloadPracticeJob;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import app.analytics.EventTracker;

public class PracticeActionUtils {
  private static final String TAG_CLASS_NAME = PracticeActionUtils.class.getName();

  /**
   * The holder is unused here.
   */
  public static void cancelDownload(PracticeAdapter.PracticeViewHolder holder, Practice practice,
                                    Context context) {
    cancelDownload(practice,context);
  }

  public static void downloadAssignment(AssignmentAdapter.PracticeViewHolder holder,
                                        Practice practice, String sectionAlias, Context context) {
    downloadAssignment(holder,practice,sectionAlias,context,false);
  }

  public static void downloadPractice(PracticeAdapter.PracticeViewHolder holder,
                                      Practice practice, String sectionAlias, Context context) {
    downloadPractice(holder.textAction, holder.textAction2, holder.progressBar,
        holder.textDownloadedProgress, practice, sectionAlias, context);
  }

  /**
   * The row's views: textAction is the main button, textAction2 the second one ("Download More"
   * or Cancel), textDownloadedProgress the status text.
   */
  protected static void downloadPractice(TextView textAction, TextView textAction2,
                                         ProgressBar progressBar, TextView textDownloadedProgress,
                                         Practice practice, String sectionAlias, Context context) {
    // Without a network connection, only a toast is shown; no state or views change.
    if (!NetworkUtils.isNetworkAvailable(context)) {
      Toast.makeText(context, LocaleManager.getString(context, "No Internet Connection."),
          Toast.LENGTH_SHORT).show();
      return;
    }
    Log.i(TAG_CLASS_NAME, "Downloading practice. Practice Id:" + practice.getPracticeId());
    // The event name follows TestManager's assignment flag, not which method was called.
    track(practice, TestManager.getInstance().getIsAssignment()
        ? "click download ALW"
        : "click download PLW");

    textAction2.setVisibility(View.GONE);

    //Set Up progress view
    progressBar.setMax(100);
    textDownloadedProgress.setText("0%");

    // Only the first practice becomes the active download and gets a non-clickable
    // "Downloading..." label. Later ones are queued and show Cancel with a pending message.
    if (((LibApp) LibApp.getContext()).isPracticeDownloadingListEmpty()) {
      ((LibApp) LibApp.getContext()).addPracticeDownloading(practice.getPracticeId());
      textAction.setText(LocaleManager.getString(context, "Downloading..."));
      textAction.setTag(Constants.STATUS_DOWNLOADING);
      textAction.setClickable(false);
      textDownloadedProgress.setVisibility(View.VISIBLE);
    } else {
      ((LibApp) LibApp.getContext()).addPracticeToQueue(practice.getPracticeId());
      textAction.setText(LocaleManager.getString(context, "Cancel"));
      textAction.setTag(Constants.ACTION_CANCEL);
      progressBar.setVisibility(View.VISIBLE);
      textDownloadedProgress.setVisibility(View.VISIBLE);
      textDownloadedProgress.setText(
          LocaleManager.getString(context, "Download Pending..."));
    }
    // The job is started in both branches, including for queued practices.
    DownloadPracticeJob.startJob(context, practice.getPracticeId(), sectionAlias);
  }

  public static void showFeedback(PracticeAdapter.PracticeViewHolder holder, Practice practice,
                                  Context context) {
    showFeedback(practice,context);
  }

  public static void startPractice(PracticeAdapter.PracticeViewHolder holder, Practice practice,
                                   Context context) {
    startPractice(practice,context);
  }

  /**
   * Sends the event with the practice's xPath and the current session id under the practice list
   * window.
   */
  private static void track(Practice practice, String eventName) {
    EventTracker segmentIO = EventTracker.getInstance(LibApp.getContext());
    EventExtras eventPropertyBuilder = new EventExtras();
    eventPropertyBuilder.setXpath(practice.getxPath());
    eventPropertyBuilder.setSession_id(String.valueOf(TestManager.getInstance().getSessionID()));
    segmentIO.track("practice_list_window", eventName, "practice_window",
        eventPropertyBuilder);
  }

  public static void cancelDownload(Practice practice, Context context) {

    //Track
    track(practice, TestManager.getInstance().getIsAssignment()
        ? "download cancel ALW"
        : "download cancel PLW");

    // Stops the service's download and also removes the practice from LibApp's queue.
    DownloadPracticeService.cancelDownload(practice.getPracticeId());
    ((LibApp) LibApp.getContext()).removePracticeFromQueue(practice.getPracticeId());
  }

  public static void downloadAssignment(AssignmentAdapter.PracticeViewHolder holder,
                                        Practice practice, String sectionAlias, Context context, Boolean isDownloadMore) {
    downloadAssignment(holder.textAction, holder.textAction2, holder.progressBar,
        holder.textDownloadedProgress, practice, sectionAlias, context, isDownloadMore);
  }

  /**
   * Mirrors downloadPractice but enqueues DownloadPracticeService work, with isAssignment set.
   * isDownloadMore is unboxed, so it must be non-null.
   */
  protected static void downloadAssignment(TextView textAction, TextView textAction2,
                                           ProgressBar progressBar, TextView textDownloadedProgress,
                                           Practice practice, String sectionAlias, Context context,
                                           Boolean isDownloadMore) {

    if (!NetworkUtils.isNetworkAvailable(context)) {
      Toast.makeText(context, LocaleManager.getString(context, "No Internet Connection."),
          Toast.LENGTH_SHORT).show();
      return;
    }
    Log.i(TAG_CLASS_NAME, "Downloading practice. Practice Id:" + practice.getPracticeId());
    track(practice, TestManager.getInstance().getIsAssignment()
        ? "click download ALW"
        : "click download PLW");

    textAction2.setVisibility(View.GONE);

    //Set Up progress view
    progressBar.setMax(100);
    textDownloadedProgress.setText("0%");

    if (((LibApp) LibApp.getContext()).isPracticeDownloadingListEmpty()) {
      ((LibApp) LibApp.getContext()).addPracticeDownloading(practice.getPracticeId());
      textAction.setText(LocaleManager.getString(context, "Downloading..."));
      textAction.setTag(Constants.STATUS_DOWNLOADING);
      textAction.setClickable(false);
      textDownloadedProgress.setVisibility(View.VISIBLE);
    } else {
      ((LibApp) LibApp.getContext()).addPracticeToQueue(practice.getPracticeId());
      textAction.setText(LocaleManager.getString(context, "Cancel"));
      textAction.setTag(Constants.ACTION_CANCEL);
      progressBar.setVisibility(View.VISIBLE);
      textDownloadedProgress.setVisibility(View.VISIBLE);
      textDownloadedProgress.setText(
          LocaleManager.getString(context, "Downloading Pending..."));
    }
    // The service reads these extras: "practice_id", "section" and "isAssignment".
    Intent intent = new Intent(LibApp.getContext(), DownloadPracticeService.class);
    intent.putExtra("practice_id", practice.getPracticeId());
    intent.putExtra("section", sectionAlias);
    intent.putExtra("isAssignment", true);

    // The flag is sent only when it is true, so a false value is the same as leaving it out.
    if (isDownloadMore) {
      intent.putExtra("isDownloadMore", true);
    }
    DownloadPracticeService.enqueueWork(context, intent);
  }

  public static void showFeedback(Practice practice, Context context) {
    track(practice, TestManager.getInstance().getIsAssignment()
        ? "click feedback assignment ALW"
        : "click feedback practice PLW");
    // The task runs on the shared thread pool, so several launches can run at once.
    new LaunchPracticeFeedbackTask(context, practice).executeOnExecutor(
        AsyncTask.THREAD_POOL_EXECUTOR);
  }

  public static void startPractice(Practice practice, Context context) {
    track(practice, TestManager.getInstance().getIsAssignment()
        ? "start assignment ALW"
        : "start practice PLW");
    new LaunchPracticeTask(context, practice.getPracticeId()).executeOnExecutor(
        AsyncTask.THREAD_POOL_EXECUTOR);
  }
}

/*
 * When a broadcast arrives and the network is available, restarts the test and practice downloads
 * recorded in LibApp, then uploads pending events and dismisses the settings dialog. Tests are
 * handed to DownloadTestService. Practices go to DownloadPracticeJob with a section alias looked
 * up through repoProvider, which Dagger injects at the start of every onReceive. If no network is
 * available, the broadcast is ignored.
 */
package com.zalnonia.apps.core.utils;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.component.DaggerCoreAppComponent;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Chapter;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.managers.EventUploadManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.DownloadPracticeJob;
import com.zalnonia.apps.core.services.DownloadTestService;

import java.util.List;

import javax.inject.Inject;

public class NetworkReceiver extends BroadcastReceiver {

  public NetworkReceiver(boolean isNetworkOn) {
  }

  private String TAG_CLASS_NAME = NetworkReceiver.class.getName();

  @Override public void onReceive(final Context context, Intent intent) {
    // Injection must come before startDownloadPracticeService, which reads repoProvider.
    DaggerCoreAppComponent.builder().build().inject(this);
    if (NetworkUtils.isNetworkAvailable(context)) {
      Log.d(TAG_CLASS_NAME, "NETWORK IS BACK");
      boolean isTestDownLoadServiceRunning =
          isServiceRunning(DownloadTestService.class, context);
      // Tests are restarted only when no DownloadTestService is listed as running.
      if (!isTestDownLoadServiceRunning) {
        List<Integer> tests = ((LibApp) context.getApplicationContext()).getQueuedTests();
        List<Integer> testDownload =
            ((LibApp) context.getApplicationContext()).getTestsDownloading();
        // Downloads that were in progress are enqueued before the queued ones.
        for (Integer testId : testDownload) {
          startDownloadTestService(context, testId);
        }

        for (Integer testId : tests) {
          startDownloadTestService(context, testId);
        }
        showDownloadResumedToast(context, testDownload, tests);
      }

      // Practices are restarted whether or not any service is running.
      List<Integer> practices =
          ((LibApp) context.getApplicationContext()).getQueuedPractices();
      List<Integer> practicesDownloading =
          ((LibApp) context.getApplicationContext()).getPracticesDownloading();
      for (Integer practiceId : practicesDownloading) {
        startDownloadPracticeService(context, practiceId);
      }

      for (Integer practiceId : practices) {
        startDownloadPracticeService(context, practiceId);
      }
      // Each group shows the toast at most once, so one broadcast can show two toasts.
      showDownloadResumedToast(context, practicesDownloading, practices);
      EventUploadManager.getInstance().uploadPendingEvents();
      TestActionUtils.dismissSettingsDialog();
    }
  }

  public static boolean isServiceRunning(Class<?> serviceClass, Context activity) {
    ActivityManager manager =
        (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    if (manager != null) {
      for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(
          Integer.MAX_VALUE)) {
        if (serviceClass.getName().equals(service.service.getClassName())) {
          return true;
        }
      }
    }
    return false;
  }

  private void showDownloadResumedToast(Context context, List<Integer> mainQueue,
      List<Integer> queued) {
    if (!mainQueue.isEmpty() || !queued.isEmpty()) {
      Toast.makeText(context, context.getString(R.string.meta_data_download_resumed),
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * sectionAlias stays empty for assignments and for chapters with a null subject.
   */
  private void startDownloadPracticeService(Context activity, Integer practiceId) {
    Practice practice =
        repoProvider.getPracticeRepo().getPracticeByPractiecId(practiceId);
    Chapter chapter;
    String sectionAlias = "";
    if (!repoProvider.getPracticeRepo().checkAssignmentByPracticeId(practiceId)) {
      chapter = repoProvider.getPracticeRepo().getChaptersByXpath(practice.getxPath());
      if (chapter.getSubject() != null) {
        sectionAlias = chapter.getSubject();
      }
    }

    DownloadPracticeJob.startJob(activity, practiceId, sectionAlias);
  }

  /**
   * DownloadTestService reads the id from the "test_id" extra.
   */
  private void startDownloadTestService(Context activity, Integer testId) {
    Intent intent = new Intent(activity.getApplicationContext(), DownloadTestService.class);
    intent.putExtra("test_id", testId);
    DownloadTestService.enqueueWork(activity, intent);
  }

  @Inject RepoProvider repoProvider;
}

/*
 * Adapts PracticeActionUtils to the app's two list adapters. Some methods only rename an inherited
 * action. Others take a row holder and pass that row's views on. For PracticeAdapter2, the
 * showFeedback, cancelDownload and startPractice overloads ignore the holder and act on the
 * practice alone.
 */
package app.api;

import android.content.Context;

import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.utils.PracticeActionUtils;

import app.practice.ui.PracticeAdapter;
import app.practice.ui.PracticeAdapter2;

/**
 * PracticeActionUtils under the name the app-copy adapters use, with overloads for their row
 * holders: ui.PracticeAdapter lists assignments, ui.PracticeAdapter2 lists practices.
 */
public class PracticeActions extends PracticeActionUtils {

  public static void openFeedback(Practice practice, Context context) {
    showFeedback(practice, context);
  }

  public static void openPractice(Practice practice, Context context) {
    startPractice(practice, context);
  }

  /**
   * A fresh download is restartDownload with isDownloadMore set to false.
   */
  public static void startDownload(PracticeAdapter.PracticeViewHolder holder, Practice practice,
                                   String sectionAlias, Context context) {
    restartDownload(holder, practice, sectionAlias, context, false);
  }

  public static void restartDownload(PracticeAdapter.PracticeViewHolder holder, Practice practice,
                                     String sectionAlias, Context context, boolean isDownloadMore) {
    // Passes the row's action, cancel, progress and status views, in that order, to the inherited
    // downloadAssignment, together with the flag.
    downloadAssignment(holder.actionButton, holder.cancelButton, holder.progressBar,
        holder.statusText, practice, sectionAlias, context, isDownloadMore);
  }

  public static void downloadPractice(PracticeAdapter2.PracticeViewHolder holder, Practice practice,
                                      String sectionAlias, Context context) {
    // This calls the inherited seven-argument downloadPractice, not itself. The argument list
    // differs, so overload resolution picks the other method.
    downloadPractice(holder.actionButton, holder.moreButton, holder.progressBar, holder.statusText,
        practice, sectionAlias, context);
  }

  public static void showFeedback(PracticeAdapter2.PracticeViewHolder holder, Practice practice,
                                  Context context) {
    // The holder is unused; the inherited showFeedback needs only the practice and context.
    showFeedback(practice, context);
  }

  public static void cancelDownload(PracticeAdapter2.PracticeViewHolder holder, Practice practice,
                                    Context context) {
    // This resolves to the inherited two-argument cancelDownload, not a recursive call.
    cancelDownload(practice, context);
  }

  public static void startPractice(PracticeAdapter2.PracticeViewHolder holder, Practice practice,
                                   Context context) {
    // Like the other holder overloads here, the holder is ignored and only the practice is
    // started.
    startPractice(practice, context);
  }
}

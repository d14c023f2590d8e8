/*
 * Static helpers that take a test from its list row through download, instructions, password,
 * device confirmation and session creation to TestActivity. Downloads run checkStatusAndDownload,
 * then downloadTest, which starts DownloadTestService and waits on a SharedPreferences key.
 * Starting runs scheduleTestStart, then verifyPasswordAndStart, then confirmDeviceAndStart, which
 * leads to SessionStartTask either directly or through DeviceConfirmListener and
 * SessionCreateCallback. The instruction path runs showDosAndDonts, then showInstructions, then
 * either checkNetworkAndStart or a direct launch. The static dialog fields and the listener set
 * are shared across these calls, and the contexts passed in must be Activities because they are
 * cast to one.
 */
package app.api;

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

import app.analytics.EventTracker;
import app.callback.ApiCallback;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.abhyas.nta.com.R;
import app.practice.ui.TestListAdapter;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.tasks.FeedbackTask;
import app.tasks.SessionStartTask;
import app.testdata.DataManager;
import app.testdata.InstructionLoader;

import com.zalnonia.apps.core.activities.TestActivity;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.DownloadLabels;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.entity.Summary;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.EventInfoV2;
import com.zalnonia.apps.core.services.DownloadTestService;

import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Locale;

public class TestLauncher {

  private static final String LOG_TAG = "g7.x";
  /**
   * Holds the connectivity options dialog last shown by checkNetworkAndStart. It is static so
   * dismissDialog and dismissConnectivityAndLaunch can close it from other call paths, and
   * clearDialogs resets it.
   */
  public static AlertDialog currentDialog;
  /**
   * Holds the dialog created by showInstructions; dismissInstructionAndLaunch and the dialog's
   * cancel listener close it through this field.
   */
  private static Dialog instructionDialog;
  /**
   * Keeps strong references to pending download-ready listeners, because SharedPreferences holds
   * registered listeners only weakly and could otherwise let them be garbage collected before the
   * ready key is written.
   */
  private static final Set<SharedPreferences.OnSharedPreferenceChangeListener> readyListeners = new HashSet<>();

  /**
   * Logs the begin event and opens TestActivity with the test name as the "test" extra; unlike
   * dismissInstructionAndLaunch, it touches no dialog.
   */
  public static void launchTest(Context context, Test test) {
    EventTracker tracker = EventTracker.getInstance(LibApp.getAppContext());
    EventExtras extras = new EventExtras();
    extras.setXpath(test.getxPath());
    extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
    tracker.trackExtras("test_window","test begin TLW", "popup", extras);
    Intent intentTest = new Intent(context, TestActivity.class);
    intentTest.putExtra("test", test.getTestName());
    context.startActivity(intentTest);
  }

  /**
   * Closes the instruction dialog only while the Activity is alive, then starts TestActivity with
   * the test name; the launch happens even when the dialog could not be closed.
   */
  private static void dismissInstructionAndLaunch(Context context, Test test) {
    if (context != null && !((android.app.Activity) context).isDestroyed() && !((android.app.Activity) context).isFinishing()) {
      if (instructionDialog != null && instructionDialog.isShowing()) {
        instructionDialog.dismiss();
      }
    }

    Intent intentTest = new Intent(context, TestActivity.class);
    intentTest.putExtra("test", test.getTestName());
    context.startActivity(intentTest);
  }

  /**
   * Reverses a started download: DownloadTestService is told to skip this id, the id leaves the
   * app's completed set, and the row returns to its download state with the download label on all
   * three tagged views.
   */
  public static void cancelDownload(TestListAdapter.TestViewHolder holder, Test test, Context context) {
    logTestEvent(test, "download cancel TLW");
    DownloadTestService.skipTestId(test.getTestId());
    ((LibApp) LibApp.getAppContext()).removeCompleted(test.getTestId());
    holder.startLayout.setVisibility(View.VISIBLE);
    holder.actionButton.setTag(DownloadLabels.downloadLabel);
    holder.secondaryButton.setTag(DownloadLabels.downloadLabel);
    holder.actionLayout.setTag(DownloadLabels.downloadLabel);
    holder.actionLayout.setClickable(false);
    holder.actionButton.setClickable(true);
    holder.actionButton.setVisibility(View.VISIBLE);
    holder.actionButton.setColorFilter(context.getResources().getColor(R.color.l));
    holder.secondaryButton.setVisibility(View.GONE);
    holder.downloadProgressBar.setVisibility(View.GONE);
    holder.loadingIndicator.setVisibility(View.GONE);
    holder.reviewButton.setVisibility(View.GONE);
    holder.statusLayout.setVisibility(View.GONE);
    holder.statusMessage.setText("");
    holder.actionLayout.setClickable(false);
  }

  /**
   * Decides from three device states whether the options dialog must be shown before launch. Each
   * flag is true in the state that prevents a direct launch: wifi on, airplane mode off, or
   * bluetooth on. Branches check all three first, then pairs, then singles. For example, wifi on,
   * airplane mode on and bluetooth on give true, false and true, which selects "wifi_bluetooth".
   */
  public static void checkNetworkAndStart(final Context context, final Test test) {
    Boolean wifi = !AppUtils.isWifiDisabled(context);
    Boolean airplane = !AppUtils.isAirplaneModeOn(context);
    Boolean bluetooth = !AppUtils.isBluetoothOff();
    if (wifi || airplane || bluetooth) {
      if (wifi && airplane && bluetooth) {
        currentDialog = AppUtils.showOptionsDialog(context, "all");
      } else if (wifi && airplane) {
        currentDialog = AppUtils.showOptionsDialog(context, "wifi_airplane");
      } else if (wifi && bluetooth) {
        currentDialog = AppUtils.showOptionsDialog(context, "wifi_bluetooth");
      } else if (airplane && bluetooth) {
        currentDialog = AppUtils.showOptionsDialog(context, "airplane_bluetooth");
      } else if (wifi) {
        currentDialog = AppUtils.showOptionsDialog(context, "wifi");
      } else if (airplane) {
        currentDialog = AppUtils.showOptionsDialog(context, "airplane");
      } else if (bluetooth) {
        currentDialog = AppUtils.showOptionsDialog(context, "bluetooth");
      }
    } else {
      // Reached only when wifi is off, airplane mode is on and bluetooth is off.
      dismissConnectivityAndLaunch(context, test);
    }
  }

  /**
   * Any exception thrown while dismissing is printed and swallowed, so callers never see it.
   */
  public static void dismissDialog() {
    try {
      if (currentDialog != null && currentDialog.isShowing()) {
        currentDialog.dismiss();
      }
    } catch (Exception e) {
      System.out.println("Dialog : " + e.getLocalizedMessage());
    }
  }

  /**
   * First step of the download path. Live or locked tests need a "downloads_at" status check from
   * the server before downloading, while other tests download at once; with no network only a
   * toast is shown.
   */
  public static void checkStatusAndDownload(final TestListAdapter.TestViewHolder holder, final Test test, final Context context) {
    Log.i(LOG_TAG, "Starting test. TestId: " + test.getTestId());
    if (NetworkUtils.isNetworkAvailable(context)) {
      boolean isLive = test.getLiveTest();
      boolean isLocked = test.getLocked();
      if (isLive || isLocked) {
        // Puts the row in an indeterminate progress state while the status request runs; both
        // callbacks hide it again.
        holder.statusMessage.setText(context.getString(R.string.u1));
        holder.statusMessage.setVisibility(View.VISIBLE);
        holder.downloadProgressBar.setVisibility(View.VISIBLE);
        holder.downloadProgressBar.setIndeterminate(true);
        AppApi.fetchTestStatus(context, test, "downloads_at", new ApiCallback() {
          @Override
          public void onSuccess(String response) {
            holder.statusMessage.setVisibility(View.GONE);
            holder.downloadProgressBar.setVisibility(View.GONE);
            downloadTest(holder, test, context);
          }

          @Override
          public void onFailure(String error) {
            // On failure only a log line and a toast follow; the download is not started.
            if (error == null) {
              error = "null";
            }
            Log.i(LOG_TAG, "Failed to get test status." + error);
            holder.statusMessage.setVisibility(View.GONE);
            holder.downloadProgressBar.setVisibility(View.GONE);
            Toast.makeText(context, context.getString(R.string.q), Toast.LENGTH_SHORT).show();
          }
        });
      } else {
        downloadTest(holder, test, context);
      }
    } else {
      Toast.makeText(context, context.getString(R.string.G2), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Alias that runs the same status check and download path.
   */
  public static void checkAndStartTest(final TestListAdapter.TestViewHolder holder, final Test test, final Context context) {
    checkStatusAndDownload(holder, test, context);
  }

  /**
   * Starts the download service for this test and changes the row's action tag once the service
   * reports the test ready.
   */
  public static void downloadTest(final TestListAdapter.TestViewHolder holder, final Test test, final Context context) {
    Log.i(LOG_TAG, "Downloading test. Test Id:" + test.getTestId());
    if (NetworkUtils.isNetworkAvailable(context)) {
      // If the app's enabled set is empty, the row shows the progress bar and the id joins that
      // set. Otherwise the row shows the loading indicator and a clickable button tagged with the
      // cancel label, and the id joins the completed set, the same set cancelDownload removes it
      // from.
      if (((LibApp) LibApp.getAppContext()).isEnabledEmpty()) {
        logTestEvent(test, "click download TLW");

        holder.startLayout.setVisibility(View.GONE);
        holder.secondaryButton.setClickable(true);
        holder.reviewButton.setVisibility(View.GONE);
        holder.reviewButton.setClickable(false);
        holder.statusLayout.setVisibility(View.VISIBLE);
        holder.downloadProgressBar.setVisibility(View.VISIBLE);
        holder.loadingIndicator.setVisibility(View.GONE);
        ((LibApp) LibApp.getAppContext()).addEnabled(test.getTestId());
      } else {
        holder.secondaryButton.setClickable(false);
        holder.startLayout.setVisibility(View.GONE);
        holder.statusLayout.setVisibility(View.VISIBLE);
        holder.reviewButton.setVisibility(View.VISIBLE);
        holder.reviewButton.setTag(DownloadLabels.cancelLabel);
        holder.reviewButton.setClickable(true);
        holder.downloadProgressBar.setVisibility(View.GONE);
        holder.loadingIndicator.setVisibility(View.VISIBLE);
        holder.statusMessage.setText(context.getString(R.string.S1));
        ((LibApp) LibApp.getAppContext()).addCompleted(test.getTestId());
      }

      // Both branches reach this point, so the service always receives the test id as the
      // "test_id" extra.
      Intent intent = new Intent(LibApp.getAppContext(), DownloadTestService.class);
      intent.putExtra("test_id", test.getTestId());

      DownloadTestService.startDownload(context, intent);
      holder.statusMessage.setVisibility(View.VISIBLE);

      // Reacts only to "test_ready_" plus this test's id, for example "test_ready_42" for id 42.
      // On the first match it unregisters itself and leaves readyListeners, so it fires once.
      SharedPreferences.OnSharedPreferenceChangeListener listener =
          new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
              if (key.equals("test_ready_" + test.getTestId())) {
                prefs.unregisterOnSharedPreferenceChangeListener(this);
                readyListeners.remove(this);
                Log.i(LOG_TAG, "Test is ready now. Test Id:" + test.getTestId());
                logTestEvent(test, "download complete TLW");
                // The action tag follows the test's finished flag: the feedback label if finished,
                // the start label otherwise.
                if (test.getFinished()) {
                  holder.actionLayout.setTag(DownloadLabels.viewFeedbackLabel);
                } else {
                  holder.actionLayout.setTag(DownloadLabels.startLabel);
                }
              }
            }
          };

      // Register the listener to preference changes
      SharedPreferences preferences = PreferenceStore.from(context).sharedPreferences;
      // Added to the static set before registering, which keeps the listener reachable until it
      // removes itself.
      readyListeners.add(listener);
      preferences.registerOnSharedPreferenceChangeListener(listener);
    } else {
      Toast.makeText(context, context.getString(R.string.f1), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Loads the formatted instruction text for the test's instruction id through the shared
   * InstructionLoader.
   */
  private static Spanned getInstructionText(Test test) {
    return InstructionLoader.getInstance().loadInstruction(test.getInstructionId());
  }

  /**
   * Shows the test's chapters in a list dialog with a custom title. Chapters are stored as one
   * semicolon-separated string, so "Algebra;Geometry" gives two rows. A null or empty string only
   * shows a toast.
   */
  public static void showChapterList(final Test test, final Context context, final String subject) {
    String chapters = test.getChapters();
    if (chapters != null && !chapters.isEmpty()) {
      String[] list = chapters.split(";");
      final AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
      // With a null listener the rows do nothing when tapped; the title's close button dismisses
      // the dialog.
      builder.setItems(list, null);

      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
      View titleView = inflater.inflate(R.layout.W, null);
      TextView subjectView = titleView.findViewById(R.id.b4);
      TextView testNameView = titleView.findViewById(R.id.d4);
      testNameView.setText(test.getTestName());
      // Capitalises the subject for the breadcrumb, so "PHYSICS" becomes "Physics"; the subject
      // must be non-empty because charAt(0) is read. The title then reads exam label, subject and
      // category, and the exam label is looked up from the stored goal.
      String subjectName = Character.toUpperCase(subject.charAt(0)) + subject.substring(1).toLowerCase(Locale.getDefault());
      subjectView.setText(AppUtils.getExamLabel(PreferenceStore.from(context).getString("goal")) + " > " + subjectName + " > " + test.getCategory());

      final ImageButton close = titleView.findViewById(R.id.v0);

      builder.setCustomTitle(titleView);
      if (context != null && !((android.app.Activity) context).isDestroyed() && !((android.app.Activity) context).isFinishing()) {
        final AlertDialog dialog = builder.create();
        close.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
          }
        });

        // The transparent window background means only the title layout and the white list are
        // drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getListView().setBackgroundColor(Color.WHITE);

        // The wrapper forwards every call to the original adapter except getView, so counts, ids
        // and enabled states stay the same while each row's text is restyled.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
          @Override
          public void onShow(DialogInterface dialogInterface) {

            // get reference to the ListView in the dialog
            ListView listView = ((AlertDialog) dialogInterface).getListView();
            // get reference to its current ListAdapter
            final ListAdapter adapter = listView.getAdapter();
            // create new ListAdapter that wraps the original one and modifies the view
            ListAdapter newAdapter = new ListAdapter() {
              @Override
              public View getView(int position, View convertView, ViewGroup parent) {
                // Rows come from the original adapter and must be TextViews for this cast;
                // recycled views pass through here again, so the style also holds while scrolling.
                View view = adapter.getView(position, convertView, parent);
                TextView textView = (TextView) view;
                // substitute new values here
                textView.setTextColor(Color.BLACK);
                // setTextSize with a plain number is in sp.
                textView.setTextSize(14);
                return view;
              }

              @Override
              public void registerDataSetObserver(DataSetObserver dataSetObserver) {
                adapter.registerDataSetObserver(dataSetObserver);
              }

              @Override
              public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
                adapter.unregisterDataSetObserver(dataSetObserver);
              }

              @Override
              public int getCount() {
                return adapter.getCount();
              }

              @Override
              public Object getItem(int i) {
                return adapter.getItem(i);
              }

              @Override
              public long getItemId(int i) {
                return adapter.getItemId(i);
              }

              @Override
              public boolean hasStableIds() {
                return adapter.hasStableIds();
              }

              @Override
              public boolean isEmpty() {
                return adapter.isEmpty();
              }

              @Override
              public int getItemViewType(int i) {
                return adapter.getItemViewType(i);
              }

              @Override
              public int getViewTypeCount() {
                return adapter.getViewTypeCount();
              }

              @Override
              public boolean areAllItemsEnabled() {
                return adapter.areAllItemsEnabled();
              }

              @Override
              public boolean isEnabled(int i) {
                return adapter.isEnabled(i);
              }
            };
            // replace the original adapter with the new one
            listView.setAdapter(newAdapter);

          }
        });
        dialog.show();
      }
    } else {
      // Tests without a chapter list get only this toast.
      Toast.makeText(context, context.getString(R.string.F2), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Shows the dos and don'ts page in a dialog. Its OK button opens the instruction dialog and then
   * closes itself, which makes this the first step of the instruction path.
   */
  public static void showDosAndDonts(final Test test, final Context context) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    try {
      if (context != null && !((android.app.Activity) context).isDestroyed() && !((android.app.Activity) context).isFinishing()) {
        dialog.setContentView(R.layout.a0);
        WebView webView = dialog.findViewById(R.id.l4);

        PreferenceStore preferenceStore = PreferenceStore.from(context);
        // The stored language falls back to the default option mapped through LocaleEnum. Only the
        // English value loads the English page; any other language loads the Hindi page.
        String language = preferenceStore.getString("language", LocaleEnum.valueOf(AppUtils.getDefaultOption(context)).toString());
        if (language.equals(LocaleEnum.English.toString())) {
          webView.loadUrl("file:///android_asset/dosanddonts.html");
        } else {
          webView.loadUrl("file:///android_asset/dosanddontsHindi.html");
        }

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        Button okBtn = dialog.findViewById(R.id.e);
        okBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            showInstructions(test, context);
            dialog.dismiss();
          }
        });

        dialog.show();
      }
    } catch (InflateException e) {
      System.out.println(Arrays.toString(e.getStackTrace()));
      Log.e(LOG_TAG, e.getMessage());
    }
  }

  /**
   * Builds the instruction dialog and stores it in instructionDialog so the launch path can close
   * it later. Its OK button records the begin events, then runs either the connectivity check or a
   * direct launch, depending on the internet_allowed feature flag.
   */
  public static void showInstructions(final Test test, final Context context) {
    EventTracker tracker = EventTracker.getInstance(LibApp.getAppContext());
    tracker.trackNav("test_list_window", "view instruction TLW", "sidebar");

    if (context != null && !((android.app.Activity) context).isDestroyed() && !((android.app.Activity) context).isFinishing()) {
      instructionDialog = new Dialog(context);
      instructionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      instructionDialog.setContentView(R.layout.P);
      TextView textView = instructionDialog.findViewById(R.id.F2);

      Spanned text = getInstructionText(test);
      textView.setText(text);

      // The read-instruction event is queued as soon as the dialog is built, before it is shown.
      EventV2 event = new EventV2(LibApp.getAppContext(), "TEST_READ_INSTRUCTION", new EventInfoV2(test.getxPath()));
      LibApp.preferences.addEvent(event);

      instructionDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      instructionDialog.setCancelable(true);
      Button okBtn = instructionDialog.findViewById(R.id.d);
      okBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

          EventV2 event = new EventV2(LibApp.getAppContext(), "TEST_CLICK_BEGIN", new EventInfoV2(test.getxPath()));
          LibApp.preferences.addEvent(event);
          EventTracker tracker = EventTracker.getInstance(LibApp.getAppContext());
          EventExtras extras = new EventExtras();
          extras.setXpath(test.getxPath());
          extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
          tracker.trackExtras("test_window", "test begin TLW", "popup", extras);

          // With the flag on, the test does not start until checkNetworkAndStart finds wifi off,
          // airplane mode on and bluetooth off.
          boolean internetAllowed = AppConfig.isFeatureEnabled("internet_allowed");
          if (internetAllowed) {
            //Check network and start the test
            checkNetworkAndStart(context, test);
          } else {
            //Directly launch without network check
            dismissInstructionAndLaunch(context, test);
          }

        }
      });

      // When the dialog is cancelled, the return is logged and the dialog is dismissed only while
      // the Activity is alive.
      instructionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
          EventTracker tracker = EventTracker.getInstance(LibApp.getAppContext());
          tracker.trackNav("test_list_window", "back from instructions TLW", "popup");
          if (context != null && !((android.app.Activity) context).isDestroyed() && !((android.app.Activity) context).isFinishing()) {

            if (instructionDialog != null && instructionDialog.isShowing()) {
              instructionDialog.dismiss();
            }
          }
        }
      });

      // The destroyed check is repeated just before display.
      if (instructionDialog != null && !((android.app.Activity) context).isDestroyed()) {
        instructionDialog.show();
      }
    }
  }

  /**
   * Fills the row's score text from the session summaries for this test. startSession runs on the
   * same SessionManager for this test id before the summaries are read. A null list hides the
   * score line.
   */
  public static void updateSummary(TestListAdapter.TestViewHolder holder, final Test test, DataManager dataManager, Context context) {
    SessionManager.getInstance().startSession(test.getTestId(), 1);
    List<Summary> summaries = SessionManager.getInstance().getSummaries();
    DecimalFormat df = new DecimalFormat("##.##");
    if (summaries == null) {
      holder.detailText.setVisibility(View.GONE);
    } else {
      // Sums marks and maximum marks over all summaries; for example, 12.5 of 20 and 7 of 20 give
      // 19.5 and 40.
      double scoredSum = 0;
      int potentialSum = 0;
      for (Summary summary : summaries) {
        scoredSum += summary.getMarks();
        potentialSum += summary.getOutOf();
      }

      // For the "JEE Main" exam, the maximum is the test's max marks instead of the summed totals.
      if (test.getExam().equals("JEE Main")) {
        potentialSum = test.getMaxMarks().intValue();
      }

      // The "##.##" pattern prints at most two decimals and no trailing zeros, so 19.5 shows as
      // "19.5", 19.333 as "19.33" and 40 as "40".
      String scored = String.valueOf(df.format(scoredSum));
      String potential = String.valueOf(df.format(potentialSum));
      holder.detailText.setVisibility(View.VISIBLE);
      holder.detailText.setText(" " + context.getString(R.string.e0) + " " + scored + "/" + potential + " " + context.getString(R.string.J1));
      TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.detailText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
      // A zero maximum hides the line again after it was filled, as with an empty summary list
      // outside JEE Main.
      if (potentialSum == 0) {
        holder.detailText.setVisibility(View.GONE);
      }
    }

    // Only the NTA app type also writes the question count and duration into the row.
    if (AppConfig.getAppType() == AppConfig.AppType.NTA) {
      holder.questionCountText.setText(test.getQuestions() + " " + context.getString(R.string.h1));
      holder.durationText.setText(" " + context.getString(R.string.e0) + " " + test.getTime() + " " + context.getString(R.string.U));
    }
  }

  /**
   * Gate before the password step. A test already flagged started goes straight on. Otherwise the
   * current time must lie strictly between the start and lock times, which are stored in seconds
   * and turned into milliseconds (1,000 s becomes 1,000,000 ms).
   */
  public static void scheduleTestStart(final TestListAdapter.TestViewHolder holder, final Test test, final Context context, final DataManager dataManager) {
    logTestEvent(test, "start test TLW");
    Long startTimeMillis = test.getStartsAt() * 1000L;
    Long lockTimeMillis = test.getLocksAt() * 1000L;
    if ((test.getTestStatus() & Test.STATUS_TEST_STARTED) > 0) {
      verifyPasswordAndStart(holder, test, context, dataManager);
    } else {
      //Check diff of current time and start time in millis
      if (System.currentTimeMillis() > startTimeMillis && System.currentTimeMillis() < lockTimeMillis) {
        if (NetworkUtils.isNetworkAvailable(context)) {
          // The server confirms the start with a "starts_at" status check. Only on success is the
          // started bit set and saved, so later calls skip this request.
          AppApi.fetchTestStatus(context, test, "starts_at", new ApiCallback() {
            @Override
            public void onSuccess(String response) {
              test.setTestStatus(test.getTestStatus() | Test.STATUS_TEST_STARTED);
              dataManager.getTestDao().saveTest(test);
              verifyPasswordAndStart(holder, test, context, dataManager);
            }

            @Override
            public void onFailure(String error) {
              Toast.makeText(context, context.getString(R.string.q), Toast.LENGTH_SHORT).show();
            }
          });
        } else {
          Toast.makeText(context, context.getString(R.string.A0), Toast.LENGTH_SHORT).show();
        }
      } else if (System.currentTimeMillis() < startTimeMillis) {//Test yet to start
        Toast.makeText(context, context.getString(R.string.M2) + " " + DateUtils.formatIstDate(startTimeMillis), Toast.LENGTH_SHORT).show();
      } else if (System.currentTimeMillis() > lockTimeMillis) {
        Toast.makeText(context, context.getString(R.string.c2) + " " + DateUtils.formatIstDate(lockTimeMillis), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Asks for the test password when the test has a non-empty password hash and the row is not
   * tagged for resume. Otherwise it goes straight to device confirmation with a null password.
   */
  public static void verifyPasswordAndStart(final TestListAdapter.TestViewHolder holder, final Test test, final Context context, final DataManager dataManager) {
    if (test.getPasswordHash() != null && !test.getPasswordHash().isEmpty() && !holder.actionLayout.getTag().equals(DownloadLabels.resumeLabel)) {
      // The validator hashes non-empty input with AppUtils.sha1 and compares the result with the
      // stored hash, ignoring case. It returns true only on a match, after starting device
      // confirmation with the plain input. Empty input, a mismatch or NoSuchAlgorithmException
      // return false, and a mismatch is also tracked.
      DialogUtils.showInputDialog(test.testName, context, new DialogUtils.InputValidator() {
        @Override
        public boolean validate(String input) {
          if (!input.isEmpty()) {
            try {
              final String inputHash = AppUtils.sha1(input);
              if (test.getPasswordHash() != null && test.getPasswordHash().equalsIgnoreCase(inputHash)) {
                EventExtras extras = new EventExtras();
                extras.setXpath(test.getxPath());
                extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
                EventTracker.getInstance(LibApp.getAppContext()).trackExtras("main_window", "start test password success TLW", "popup", extras);
                Log.i(LOG_TAG, "HASH MATCHED");
                confirmDeviceAndStart(context, test, input, dataManager);
                return true;
              } else if (test.getPasswordHash() != null) {
                EventExtras extras = new EventExtras();
                extras.setXpath(test.getxPath());
                extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
                EventTracker.getInstance(LibApp.getAppContext()).trackExtras("main_window", "start test password fail TLW", "popup", extras);
              }
            } catch (NoSuchAlgorithmException e) {
              e.printStackTrace();
            }
          }
          return false;
        }
      }, context.getString(R.string.C0));
    } else {
      confirmDeviceAndStart(context, test, null, dataManager);
    }
  }


  /**
   * Closes the connectivity options dialog while the Activity is alive, then closes the
   * instruction dialog and launches.
   */
  private static void dismissConnectivityAndLaunch(final Context context, final Test test) {
    if (context != null && !((android.app.Activity) context).isDestroyed() && !((android.app.Activity) context).isFinishing()) {
      if (currentDialog != null && currentDialog.isShowing()) {
        currentDialog.dismiss();
      }
    }

    dismissInstructionAndLaunch(context, test);
  }

  /**
   * Shared tracking helper: each row event carries the test's xpath and the current session id
   * under the test_list_window screen.
   */
  public static void logTestEvent(final Test test, String actionDetail) {
    EventTracker tracker = EventTracker.getInstance(LibApp.getAppContext());
    EventExtras extras = new EventExtras();
    extras.setXpath(test.getxPath());
    extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
    tracker.trackExtras("test_list_window", actionDetail, "test_window", extras);
  }

  /**
   * Drops both static dialog references without dismissing the dialogs, so the fields no longer
   * keep those dialogs or their Activity reachable.
   */
  public static void clearDialogs() {
    currentDialog = null;
    instructionDialog = null;
  }

  /**
   * Final step before a session starts. A test with the locked bit set, which
   * SessionCreateCallback sets after the server creates a session, starts SessionStartTask at
   * once. Any other test first shows a non-cancelable confirmation, whose positive button sends
   * the session request through DeviceConfirmListener with the given password, which is null when
   * none was asked.
   */
  private static void confirmDeviceAndStart(final Context context, final Test test, final String password, final DataManager dataManager) {
    if (!((android.app.Activity) context).isFinishing()) {
      if ((test.getTestStatus() & Test.STATUS_TEST_LOCKED) > 0) {
        new SessionStartTask(context, test, dataManager).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
        if (context != null && !((android.app.Activity) context).isDestroyed() && !((android.app.Activity) context).isFinishing()) {
          // Created here but shown by DeviceConfirmListener and dismissed by
          // SessionCreateCallback, so all three share this one instance.
          final ProgressDialog progressDialog = new ProgressDialog(context);
          final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
          dialog.setTitle(R.string.d2).setMessage(R.string.e2).setCancelable(false)
              .setPositiveButton(R.string.E0, new DeviceConfirmListener(progressDialog, context, test, password, dataManager))
              .setNegativeButton(R.string.b, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  //  Action for 'NO' Button
                  EventExtras extras = new EventExtras();
                  extras.setXpath(test.getxPath());
                  extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
                  EventTracker.getInstance(LibApp.getAppContext()).trackExtras("main_window", "start test device confirmation cancel TLW", "popup", extras);
                  dialog.dismiss();
                }
              }).show();
        }
      }
    }
  }

  /**
   * Logs the feedback click and runs FeedbackTask on the thread pool.
   */
  public static void startFeedbackTask(TestListAdapter.TestViewHolder holder, final Test test, Context context) {
    logTestEvent(test, "click feedback test TLW");
    new FeedbackTask(context, test).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
}

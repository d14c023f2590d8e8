/*
 * Practice-mode question screen built on QuestionFragment. It shows the question number, category
 * and a running timer. It grades the user's answer locally against the question's answer list,
 * turns the grade and time spent into a badge, and saves the attempt through SessionManager. A
 * second WebView loads a hint page and is shown in an AlertDialog on request. onViewCreated must
 * run before showHint or updateQuestionView, since it creates the hint WebView, the dialog builder
 * and the hint URL.
 */
package com.zalnonia.apps.core.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindString;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.activities.PracticeActivity;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.models.EventExtras;

import app.analytics.EventTracker;
import app.api.AppUtils;
import bridge.CommonAndroidBridge;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PracticeQuestionFragment extends QuestionFragment {

  private static final String TAG = PracticeQuestionFragment.class.getName();

  @BindString(R.string.hint) String hint;

  @BindString(R.string.hint_not_available) String hint_not_available;

  @BindString(R.string.ok) String ok;

  private TextView timerView;

  /**
   * Created in code rather than from the layout; it is moved into the hint dialog each time a hint
   * is shown and destroyed in onDestroyView.
   */
  private WebView hintWebView;

  /**
   * Stays null if the activity was already finishing or destroyed when the view was created;
   * otherwise it is reused for every hint dialog.
   */
  private AlertDialog.Builder hintDialogBuilder;

  private String hintUrl;

  Boolean awpMode = Boolean.FALSE;

  /**
   * A badge is given only for a non-empty answer, and checkAnswer returns only 1 or -1. With an
   * ideal time of 120 s: correct in 100 s is perfect-attempt; wrong in 25 s (at most 30) is
   * wasted-attempt; correct or wrong in 150 s is overtime-attempt; wrong in 60 s matches no rule
   * and returns null.
   */
  private String computeAttemptBadge(Question question, String answer, int timeSpentSec) {
    String attemptBadge = null;
    if (answer != null && !answer.isEmpty()) {
      int correctness = checkAnswer(question, answer);
      int perfect = (timeSpentSec <= question.getIdealTime()) ? 1 : -1;
      // The quick limit is a quarter of the ideal time, compared as a double: an ideal time of 10
      // gives 2.5, so 2 s is quick and 3 s is not.
      int quick = (timeSpentSec <= question.getIdealTime() * 0.25) ? 1 : -1;
      if (correctness == 1 && perfect == 1) {
        attemptBadge = "perfect-attempt";
      } else if (correctness == -1 && quick == 1) {
        attemptBadge = "wasted-attempt";
      } else if (perfect == -1 && ((correctness == 1) || (correctness == -1))) {
        attemptBadge = "overtime-attempt";
      }
    }
    return attemptBadge;
  }

  public static PracticeQuestionFragment newInstance() {
    return new PracticeQuestionFragment();
  }

  @Override
  public int getTimeSpent() {
    return 0;
  }

  @Override
  public String getCorrectAnswerText() {
    return null;
  }

  @Override
  public String getQuestionType() {
    return null;
  }

  /**
   * Splits entries on ';', keys each by its first character, and takes the text after the first
   * '-' as its value. Entries with an empty value are dropped, and a repeated key keeps its last
   * value. Example: "A-p;B-;C-qr" gives {A=p, C=qr}. An entry without '-' keeps its whole text,
   * key included, as the value. An empty entry between two ';' makes charAt(0) throw.
   */
  private Map<String, String> parseAnswerMap(String input) {
    String[] row = input.split(";");
    Map<String, String> answerMap = new HashMap<>();
    for (int i = 0; i < row.length; i++) {
      char key = row[i].charAt(0);
      int index = row[i].indexOf("-");
      String value = row[i].substring(index + 1, row[i].length());
      if (value != null && !value.isEmpty()) {
        answerMap.put(key + "", value);
      }
    }
    return answerMap;
  }

  @Override
  public void resumeTimeTracking() {
    // Any nonzero correctness on the inherited attempt counts as answered.
    boolean answered = attempt.getCorrectness() != 0;
    super.resumeTracking(answered);
  }

  @Override public void updateTimer() {
    if (!isAdded()) {
      return;
    }
    // timeSpent is in seconds. The minutes part drops whole hours and the seconds part drops whole
    // minutes, so 3725 s shows as 02:05 after the time label.
    int timeSpentMilli = timeSpent * 1000;
    timerView.setText(time + String.format("%02d:%02d",
        TimeUnit.MILLISECONDS.toMinutes(timeSpentMilli) -
            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeSpentMilli)),
        TimeUnit.MILLISECONDS.toSeconds(timeSpentMilli) -
            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeSpentMilli))
    ));
  }

  /**
   * q prefixes the question number label, and time prefixes the timer text.
   */
  @BindString(R.string.q)
  String q;

  @BindString(R.string.time)
  String time;

  @Override
  public void updateQuestionView() {
    if (!isAdded()) {
      return;
    }
    // With questionJson present, the number and category come from it, and the hint page is
    // reloaded if the question has hints. Otherwise the number falls back to the questionNumber
    // field, the type is blanked and the timer reset.
    if (questionJson != null) {
      final String questionNumber = q + " " + questionJson.getQuestionNumber();
      textQuestionNumber.setText(questionNumber);
      textQuestionType.setText(questionJson.getQuestion().getCategory());
      if (question.getHints() != null) {
        hintWebView.loadUrl(hintUrl);
      }
    } else {
      final String questionNumber = q + " " + this.questionNumber;
      textQuestionNumber.setText(questionNumber);
      textQuestionType.setText("");
      timerView.setText("00:00");
    }
  }

  @Override
  public void showExamInfoDialog() {
  }

  @Override
  public String getTitle() {
    return null;
  }

  @Override
  public String getSubtitle() {
    return null;
  }

  @Override
  public Boolean isAwpEnabled() {
    return null;
  }

  /**
   * Grades by category and returns 1 for correct and -1 otherwise. Integer types compare the text
   * with the first answer's body. Choice types compare sorted lists of codes. Matrix compares
   * parsed maps. Any other category looks the text up among the answers and checks its correct
   * flag.
   */
  public int checkAnswer(Question question, String userAnswer) {
    boolean isInteger = question.category.equals("Subjective Numerical")
        || question.category.equals("Integer");
    boolean isSingleChoice = question.category.equals("Linked Comprehension Multiple Choice")
        || question.category.equals("Multiple Choice");
    if (isInteger) {
      List<Answer> answers = question.getAnswers();
      if (answers.get(0).body.equals(userAnswer)) {
        return 1;
      } else {
        return -1;
      }
    } else if (isSingleChoice) {
      List<String> correctAnswers = new ArrayList<>();
      for (Answer answer : question.getAnswers()) {
        if (answer.getCorrect() != null) {
          if (answer.getCorrect()) {
            correctAnswers.add(answer.getCode());
            Collections.sort(correctAnswers);
          }
        }
      }

      List<String> attemptedAnswers = null;
      if (userAnswer != null && !userAnswer.isEmpty()) {
        // Example: correct codes B and A become [A, B], and "B,A" also sorts to [A, B], so the
        // result is 1. "A, B" yields " B" with a space and does not match.
        attemptedAnswers = Arrays.asList(userAnswer.split(","));
        Collections.sort(attemptedAnswers);
        new ArrayList<String>(attemptedAnswers).retainAll(correctAnswers);
      }

      new ArrayList<String>(attemptedAnswers).removeAll(correctAnswers);

      // List equality needs the same codes in the same count, so a repeated code in the user
      // answer makes it unequal.
      boolean correctness = correctAnswers.equals(attemptedAnswers);
      if (correctness) {
        return 1;
      } else {
        return -1;
      }
    } else if (question.category.equals("Matrix")) {
      Answer correctAnswer = null;
      for (Answer answer : question.getAnswers()) {
        if (answer.getCorrect() != null) {
          if (answer.getCorrect()) {
            correctAnswer = answer;
            break;
          }
        }
      }

      if (correctAnswer == null) {
        Log.e(TAG,
            "Invalid data. No correct answer found. " + "Question Code: " + question
                .getQuestionCode());
        return -1;
      }
      // Only the text between the first and second ";;" is graded for both bodies; a body without
      // ";;" makes the [1] index throw ArrayIndexOutOfBoundsException.
      String correctAnswerBody = correctAnswer.body.split(";;")[1];

      Map<String, String> selectedAnswerMap = parseAnswerMap(userAnswer.split(";;")[1]);
      Map<String, String> correctAnswerMap = parseAnswerMap(correctAnswerBody);

      String selected = selectedAnswerMap.toString();
      String correct = correctAnswerMap.toString();
      if (selected.equals(correct)) {
        return 1;
      } else {
        return -1;
      }
    } else {
      // The lookup relies on Answer equality against an answer built from the raw user text; no
      // match returns -1 below.
      int index = question.getAnswers().indexOf(new Answer(userAnswer));
      Answer answer;
      if (index >= 0 && index < question.getAnswers().size()) {
        answer = question.getAnswers().get(index);
        if ((answer.getCorrect() == null) || (!answer.getCorrect())) {
          return -1;
        }
        return 1;
      }

    }
    return -1;
  }

  /**
   * Only logs the next click; it needs question to be set.
   */
  public void trackNextClick() {
    EventExtras extras = new EventExtras();
    extras.setQuestion_code(this.question.getQuestionCode());
    EventTracker.getInstance(getActivity()).trackExtras(
        "practice_window",
        awpMode ? "click next AWP" : "click next PW",
        "practice_window", extras);
  }

  /**
   * The timer is cancelled first so that timeSpent is fixed for the badge and the saved attempt. A
   * non-null selection, even an empty one, is saved as "answered", though computeAttemptBadge
   * gives an empty one no badge.
   */
  public void submitAnswer(int elapsedTime) {
    EventExtras extras = new EventExtras();
    extras.setQuestion_code(this.question.getQuestionCode());
    EventTracker.getInstance(getActivity())
        .trackExtras("practice_window",
            awpMode ? "click check AWP" : "click check PW",
            "practice_window", extras);
    if (timer != null) {
      timer.cancel();
    }
    String status = "notAnswered";
    Log.d(TAG, "Submitting answer. Time Spent: " + timeSpent);
    if (selectedAnswer != null) {
      status = "answered";
    }

    // Runs the page's submitSelection function in the question WebView; the grading below uses
    // selectedAnswer as it stands here.
    webView.loadUrl("javascript:submitSelection()");
    String attemptBadge = computeAttemptBadge(question, selectedAnswer, timeSpent);

    ((PracticeActivity) getActivity()).showPracticeTitle(attemptBadge);
    try {
      if (question != null) {
        SessionManager.getInstance()
            .saveAttempt(question.getQuestionCode(), selectedAnswer, status, timeSpent, false,
                false);
      }
    } catch (NumberFormatException e) {
      Log.e(TAG, "Number Format Exception");
      Toast.makeText(getContext(),
          "Sorry for the inconvinience looks like data for this questions is not valid:"
              + question.answers.get(0).body, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * With a null question it returns silently. Without a usable first hint body it shows a toast
   * and returns before logging.
   */
  public void showHint() {

    if (question != null) {
      if (question.getHints() == null || question.getHints().isEmpty()) {
        Toast.makeText(getActivity(), hint_not_available, Toast.LENGTH_SHORT).show();
        return;
      }
      if ((question.getHints().size() == 0) ||
          question.getHints().get(0).getBody() == null ||
          question.getHints().get(0).getBody().isEmpty()) {
        Toast.makeText(getActivity(), hint_not_available, Toast.LENGTH_SHORT).show();
        return;
      }
    } else {
      return;
    }

    EventExtras extras = new EventExtras();
    extras.setQuestion_code(this.question.getQuestionCode());
    EventTracker.getInstance(getActivity())
        .trackExtras("practice_window",
            awpMode ? "click hint AWP" : "click hint PW",
            "practice_window", extras);
    // A view can have only one parent, so the WebView is detached from the previous dialog before
    // setView adds it again.
    if (hintWebView.getParent() != null) {
      ((ViewGroup) hintWebView.getParent()).removeView(hintWebView);
    }
    // The dialog needs a live activity window, so nothing is shown while detached or finishing.
    if (!isAdded() || getActivity().isDestroyed() || getActivity().isFinishing()) {
      return;
    }
    hintDialogBuilder.setView(hintWebView);
    hintWebView.loadUrl("javascript:setActive(true)");
    Dialog dialog = hintDialogBuilder.create();
    dialog.show();
    // The dialog is sized from the screen: 1080 x 2340 pixels gives 1058 x 608.
    int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.98);
    int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.26);
    dialog.getWindow().setLayout(width, height);
  }

  public void showSolutions() {
    EventExtras extras = new EventExtras();
    extras.setQuestion_code(this.question.getQuestionCode());
    EventTracker.getInstance(getActivity())
        .trackExtras("practice_window",
            awpMode ? "click solutions AWP" : "click solutions PW",
            "practice_window", extras);
    // For one app type only the sequence is passed, with 0; other app types pass the sequence as
    // both ends of a range.
    int sequence = SessionManager.getInstance().getJumbledSequence(question.getQuestionCode());
    if (getActivity() != null) {
      if (AppConfig
          .getAppType() == AppConfig.AppType.NTA) {
        ((PracticeActivity) getActivity())
            .showSolution(question.getQuestionCode(), 0, sequence);
      } else {
        ((PracticeActivity) getActivity())
            .showSolutionWithRange(question.getQuestionCode(), 0, sequence, sequence);
      }
    }
  }

  @Override
  public String getLocale() {
    // valueOf is evaluated even when a stored language exists, so a default option that is not a
    // LocaleEnum constant name throws IllegalArgumentException.
    LocaleEnum selected = LocaleEnum.valueOf(AppUtils.getDefaultOption(getActivity()));
    return PreferenceStore.getInstance(LibApp.getAppContext())
        .getString("language", selected.toString());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_practice_question, container, false);

    ButterKnife.bind(this, view);

    return view;
  }

  /**
   * The hint WebView is blanked and detached before destroy, since WebView.destroy is meant for a
   * view already removed from its parent.
   */
  @Override public void onDestroyView() {
    if (hintWebView != null) {
      hintWebView.loadUrl("about:blank");
      if (hintWebView.getParent() != null) {
        ((ViewGroup) hintWebView.getParent()).removeView(hintWebView);
      }
      hintWebView.destroy();
    }
    super.onDestroyView();
  }

  @Override
  @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    awpMode = SessionManager.getInstance().getNotAllowedFlag();
    timerView = view.findViewById(R.id.text_timer);

    // Uses the activity as its context so it can sit inside the dialog. JavaScript is enabled for
    // the setActive calls, and file access because hintUrl is a file URL.
    hintWebView = new WebView(getActivity());
    hintWebView.setWebViewClient(new WebViewClient());

    hintWebView.setWebChromeClient(new WebChromeClient());
    WebSettings settings = hintWebView.getSettings();
    settings.setAllowFileAccess(true);
    settings.setJavaScriptEnabled(true);
    hintWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    hintWebView.setScrollBarSize(14);
    hintWebView.setHorizontalScrollBarEnabled(false);
    hintWebView.setScrollbarFadingEnabled(false);

    // Returning true consumes every long press on the hint view.
    hintWebView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        return true;
      }
    });

    // Pages loaded in the hint view can reach a CommonAndroidBridge bound to this fragment under
    // the name CommonAndroidAPI.
    hintWebView.addJavascriptInterface(new CommonAndroidBridge(this), "CommonAndroidAPI");
    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

    if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
      hintDialogBuilder = new AlertDialog.Builder(getActivity());
      hintDialogBuilder.setTitle(hint);
      hintDialogBuilder.setCancelable(true);

      // Both OK and cancel deactivate the hint page and clear the builder's view, so the next
      // showHint can attach hintWebView again.
      hintDialogBuilder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          hintWebView.loadUrl("javascript:setActive(false)");
          hintDialogBuilder.setView(null);
          dialog.dismiss();
        }
      });
      hintDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          hintWebView.loadUrl("javascript:setActive(false)");
          hintDialogBuilder.setView(null);
          dialog.dismiss();
        }
      });
    }

    // The hint page must exist at files/assets/templates/hint.html in the app's private files
    // directory.
    String assetsPath =
        getActivity().getApplicationContext().getFilesDir().getPath() + "/assets/";
    hintUrl = "file://" + assetsPath + "templates/hint.html";
  }
}

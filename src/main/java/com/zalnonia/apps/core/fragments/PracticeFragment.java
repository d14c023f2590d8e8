/*
 * Runs a timed practice session screen that shows one question at a time, with the questions on
 * either side preloaded in two hidden slots. Three question fragments sit in three stacked
 * containers, and moving forward rotates the fragment and container references together so only
 * the current one is visible and active. The bottom action bar is either a submit bar or a next
 * bar, chosen by whether the current question already has a recorded attempt, and submitted
 * attempts show a badge. Attempt time and practice completion go through the shared session
 * manager, while the question list, the indices and the timer fields come from the parent
 * questions fragment.
 */
package com.zalnonia.apps.core.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.activities.PracticeActivity;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.models.QuestionIdentifierModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import com.abhyas.nta.com.R;

public class PracticeFragment extends QuestionsFragment implements View.OnClickListener {
  private static final String TAG = PracticeFragment.class.getName();
  /**
   * Single shared instance handed out by getInstance and cleared in onDestroy.
   */
  private static PracticeFragment instance = null;
  @BindView(R.id.buttonViewHint_LL) LinearLayout buttonViewHint_LL;
  @BindView(R.id.buttonSubmit_LL) LinearLayout buttonSubmit_LL;
  @BindView(R.id.buttonViewSolution_LL) LinearLayout buttonViewSolution_LL;
  @BindView(R.id.buttonNext_LL) LinearLayout buttonNext_LL;
  @BindView(R.id.buttonViewHint) TextView buttonViewHint;
  @BindView(R.id.buttonSubmit) TextView buttonSubmit;
  @BindView(R.id.buttonViewSolution) TextView buttonViewSolution;
  @BindView(R.id.buttonNext) TextView buttonNext;
  /**
   * The three containers are swapped in step with the three fragment fields, so each fragment
   * stays inside the FrameLayout it was added to and only the meaning of each reference changes.
   */
  @BindView(R.id.containerPrevious) FrameLayout containerPrevious;
  @BindView(R.id.containerCurrent) FrameLayout containerCurrent;
  @BindView(R.id.containerNext) FrameLayout containerNext;
  @BindView(R.id.layoutActionSubmit) RelativeLayout layoutActionSubmit;
  @BindView(R.id.layoutActionNext) RelativeLayout layoutActionNext;
  @BindView(R.id.imageAttemptStatusIcon) ImageView imageAttemptStatusIcon;
  @BindView(R.id.textAttemptStatus) TextView textAttemptStatus;
  @BindString(R.string.invalid_answer) String invalid_answer;
  @BindString(R.string.no_more_questions_please_submit) String no_more_questions_please_submit;
  @BindString(R.string.perfect_attempt) String perfect_attempt;
  @BindString(R.string.wasted_attempt) String wasted_attempt;
  @BindString(R.string.overtime_attempt) String overtime_attempt;
  @BindView(R.id.layoutPoweredBy) LinearLayout layoutPoweredBy;
  @BindView(R.id.fab) FloatingActionButton fab;
  @BindString(R.string.developer_option) String developer_option;
  @BindString(R.string.question_details) String question_details;
  @BindString(R.string.yes) String yes;
  @BindView(R.id.textPoweredByEnglish) TextView textPoweredByEnglish;
  @BindView(R.id.textPoweredByHindi) TextView textPoweredByHindi;
  /**
   * Sliding window of fragments: previous and next hold the questions around the current index, so
   * a forward move only has to load one new question.
   */
  private PracticeQuestionFragment previousFragment;
  private PracticeQuestionFragment currentFragment;
  private PracticeQuestionFragment nextFragment;

  public PracticeFragment() {
    Log.d(TAG, "new instance");
  }

  private void showNextAction() {
    layoutActionSubmit.setVisibility(View.INVISIBLE);
    layoutActionNext.setVisibility(View.VISIBLE);
  }

  /**
   * Creates the instance lazily, checking again inside the class lock so that two threads racing
   * on first use end up with the same object.
   */
  public static PracticeFragment getInstance() {
    if (instance == null) {
      synchronized (PracticeFragment.class) {
        if (instance == null) instance = new PracticeFragment();
      }
    }

    return instance;
  }

  /**
   * Only one slot is active at a time; this runs after every rotation or reload so the hidden
   * slots stop acting as the current question.
   */
  private void activateCurrentFragment() {
    currentFragment.setActive(true);
    previousFragment.setActive(false);
    nextFragment.setActive(false);
  }

  private void showSubmitAction() {
    layoutActionSubmit.setVisibility(View.VISIBLE);
    layoutActionNext.setVisibility(View.INVISIBLE);
  }

  /**
   * Restores the current slot's elapsed time from its saved attempt, rounded to whole seconds and
   * floored at zero, so 12.6 becomes 13 and -0.4 becomes 0. Nothing changes when there is no
   * current slot or attempt yet.
   */
  @Override public void onSessionStarted() {
    if (currentFragment != null) {
      if (currentFragment.attempt != null) {
        currentFragment.timeSpent = (int) Math.round(currentFragment.attempt.getTimeSpent()) > 0
            ? (int) Math.round(currentFragment.attempt.getTimeSpent()) : 0;
      }
    }
  }

  @Override public void onQuestionsLoaded() {
    containerCurrent.setVisibility(View.VISIBLE);
    activateCurrentFragment();
  }

  @Override public void refreshDrawer() {
    if (isAdded()) ((PracticeActivity) getActivity()).refreshDrawer();
  }

  /**
   * Fills all three slots for the current indices and picks the action bar. A question with a
   * stored attempt whose status is anything but "notVisited" gets the next bar and its badge, and
   * any other question gets the submit bar.
   */
  @Override public void loadCurrentQuestion() {
    String questionCode = questionModels.get(currentQuestionIndex).questionCode;
    Attempt attempt = SessionManager.getInstance().getAttempt(questionCode);

    if (attempt != null && !attempt.getStatus().equals("notVisited")) {
      showNextAction();
      showAttemptBadge(attempt.badge);
    } else {
      showSubmitAction();
    }

    // At index 0 the previous index is -1, so the previous slot is left as it is.
    if (previousQuestionIndex >= 0) {
      previousFragment.loadQuestion(questionModels.get(previousQuestionIndex).sectionId,
          questionModels.get(previousQuestionIndex).questionNumber);
    }

    // Timing resumes and the drawer highlight moves only after the current question has finished
    // loading.
    currentFragment.loadQuestionWithCallback(questionModels.get(currentQuestionIndex).sectionId,
        questionModels.get(currentQuestionIndex).questionNumber, new QuestionFragment.QuestionLoadListener() {
          @Override public void onLoaded() {
            currentFragment.resumeTimeTracking();
            notifyActivityQuestion(currentFragment.getQuestionCode(), currentFragment.getSelectedAnswer());
          }
        });

    // On the last question the next index equals the list size, so nothing is loaded into the next
    // slot.
    if (nextQuestionIndex < questionModels.size()) {
      nextFragment.loadQuestion(questionModels.get(nextQuestionIndex).sectionId,
          questionModels.get(nextQuestionIndex).questionNumber);
    }

    activateCurrentFragment();
  }

  public int getCurrentIndex() {
    return currentQuestionIndex;
  }

  /**
   * Advances the window by one. With 5 questions and indices 2, 3, 4 it moves to 3, 4, 5, and the
   * next slot is not reloaded; a further call returns at once because 5 is past the last index 4.
   */
  public void moveToNextQuestion() {
    if (nextQuestionIndex > questionModels.size() - 1) return;

    previousQuestionIndex++;
    currentQuestionIndex++;
    nextQuestionIndex++;

    // Rotates the fragments: the old previous slot is recycled as the new next slot and is
    // reloaded below.
    PracticeQuestionFragment temp = previousFragment;
    previousFragment = currentFragment;
    currentFragment = nextFragment;
    nextFragment = temp;

    activateCurrentFragment();

    FrameLayout layout = containerPrevious;
    containerPrevious = containerCurrent;
    containerCurrent = containerNext;
    containerNext = layout;

    // Visibility is set again after the swap because the container references now point at
    // different FrameLayouts.
    containerPrevious.setVisibility(View.INVISIBLE);
    containerCurrent.setVisibility(View.VISIBLE);
    containerNext.setVisibility(View.INVISIBLE);

    // Time is counted only for the visible question.
    previousFragment.pauseTimeTracking();
    currentFragment.resumeTimeTracking();

    // Crossing into another section refreshes the section list and the drawer so both show the new
    // section.
    if (questionModels.get(previousQuestionIndex).sectionId != questionModels.get(currentQuestionIndex).sectionId) {
      recyclerViewSections.getAdapter().notifyDataSetChanged();
      refreshDrawer();
    }

    if (nextQuestionIndex <= (questionModels.size() - 1)) {
      nextFragment.loadQuestion(questionModels.get(nextQuestionIndex).sectionId,
          questionModels.get(nextQuestionIndex).questionNumber);
    }

    String questionCode = questionModels.get(currentQuestionIndex).questionCode;
    Attempt attempt = SessionManager.getInstance().getAttempt(questionCode);

    // This only switches to the next bar. The caller shows the submit bar before the move, so a
    // question with no attempt keeps it.
    if (attempt != null && !attempt.getStatus().equals("notVisited")) {
      showNextAction();
      showAttemptBadge(attempt.badge);
    }
  }

  /**
   * Ends the session. The elapsed seconds are copied into the attempt before tracking pauses, then
   * the practice is finished through the session manager and the hosting activity is closed if the
   * fragment is still attached.
   */
  public void submitPractice() {
    currentFragment.attempt.timeSpent = (double) currentFragment.timeSpent;
    Attempt attempt = currentFragment.attempt;
    currentFragment.pauseTimeTracking();

    // Unanswered questions still get their time saved
    if (this.currentFragment.selectedAnswer == null) {
      SessionManager.getInstance().persistAttempt(attempt.getQuestionCode());
    }

    if (isAdded()) {
      SessionManager.getInstance().finishPractice(LibApp.getAppContext());

      if (getActivity() != null) {
        Objects.requireNonNull(getActivity()).finish();
      }
    }
  }

  /**
   * Timer ticks and expiry leave this screen unchanged.
   */
  @Override public void onTimerTick(String countdown_text) {

  }

  @Override public void onTimerFinished() {

  }

  /**
   * Moves the drawer highlight to the given question code and does nothing while the fragment is
   * detached.
   */
  public void notifyActivityQuestion(String questionCode, String selectAnswer) {
    if (isAdded()) ((PracticeActivity) getActivity()).highlightDrawerItem(questionCode);
  }

  /**
   * The target is found with indexOf on a freshly built identifier model, so the match relies on
   * that model's equals.
   */
  public void jumpToQuestion(String questionCode) {
    // The previous and next slots become the neighbours of the target index, and
    // loadCurrentQuestion then reloads all three slots.
    currentQuestionIndex = questionModels.indexOf(new QuestionIdentifierModel(questionCode));
    previousQuestionIndex = currentQuestionIndex - 1;
    nextQuestionIndex = currentQuestionIndex + 1;
    loadCurrentQuestion();
  }

  /**
   * Shows or hides the floating debug button and announces the new state in a toast, as the
   * developer option label followed by "enabled" or "disabled".
   */
  public void setDeveloperOptionVisible(boolean state) {
    final Context context = getActivity();
    fab.setVisibility(state ? View.VISIBLE : View.GONE);
    String stateText = state ? "enabled" : "disabled";
    Toast.makeText(getActivity(), developer_option + " " + stateText, Toast.LENGTH_SHORT).show();

    // The dialog text is built on each tap, so it names whatever question is in the current slot
    // at that moment.
    fab.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Practice practice = SessionManager.getInstance().getPractice();
        String xPath = practice.xPath;
        String message = "Question Code: " + currentFragment.getQuestion().questionCode + "\n" + "Practice Name: "
            + practice.getPracticeName() + "\n" + "Practice XPath: " + xPath;

        // The dialog opens only while the fragment is attached and its activity is neither
        // finishing nor destroyed, because a dialog needs a live activity window.
        if (PracticeFragment.this.isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
          new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert).setTitle(question_details)
              .setMessage(message)
              .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface di, int i) {
                  di.dismiss();
                }
              })
              .show();
        }
      }
    });
  }

  /**
   * Maps the three known badge strings to their icon and label. A null badge or any other value
   * hides both views with INVISIBLE, so the layout keeps their space.
   */
  public void showAttemptBadge(String badge) {
    if (badge != null) {
      textAttemptStatus.setVisibility(View.VISIBLE);
      imageAttemptStatusIcon.setVisibility(View.VISIBLE);

      if (badge.equals("perfect-attempt")) {
        imageAttemptStatusIcon.setImageDrawable(
            ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.ic_perfect_attempt));

        textAttemptStatus.setText(perfect_attempt);
      } else if (badge.equals("wasted-attempt")) {
        imageAttemptStatusIcon.setImageDrawable(
            ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.ic_wasted_attempt));

        textAttemptStatus.setText(wasted_attempt);
      } else if (badge.equals("overtime-attempt")) {
        imageAttemptStatusIcon.setImageDrawable(
            ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.ic_overtime_attempt));

        textAttemptStatus.setText(overtime_attempt);
      } else {
        textAttemptStatus.setVisibility(View.INVISIBLE);
        imageAttemptStatusIcon.setVisibility(View.INVISIBLE);
      }
    } else {
      textAttemptStatus.setVisibility(View.INVISIBLE);
      imageAttemptStatusIcon.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Each action is wired to both its wrapping layout and its inner text view, so either id leads
   * to the same branch.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.buttonViewSolution_LL || v.getId() == R.id.buttonViewSolution) {
      currentFragment.showSolutions();
    } else if (v.getId() == R.id.buttonViewHint_LL || v.getId() == R.id.buttonViewHint) {
      currentFragment.showHint();
    } else if (v.getId() == R.id.buttonNext_LL || v.getId() == R.id.buttonNext) {
      // Next works only while a following question exists; on the last question a toast asks the
      // user to submit instead.
      if (nextQuestionIndex <= questionModels.size() - 1) {
        currentFragment.trackNextClick();
        showSubmitAction();
        moveToNextQuestion();
        notifyActivityQuestion(currentFragment.getQuestionCode(), currentFragment.getSelectedAnswer());
      } else {
        Toast.makeText(getActivity(), no_more_questions_please_submit, Toast.LENGTH_SHORT).show();
      }
    } else if (v.getId() == R.id.buttonSubmit_LL || v.getId() == R.id.buttonSubmit) {
      // Submitting needs a selected answer. Elapsed seconds are the duration minus the whole
      // remaining seconds, with zero or negative remaining time counted as 1000 ms: for a
      // 600-second session with 245500 ms left this gives 600 - 245 = 355, and with no time left
      // it gives 599.
      if (currentFragment.getSelectedAnswer() != null) {
        long millis = remainingMillis <= 0 ? 1000 : remainingMillis;
        int elapsedTime = (int) (durationSeconds - millis / 1000);
        currentFragment.submitAnswer(elapsedTime);
        showNextAction();
        notifyActivityQuestion(currentFragment.getQuestionCode(), currentFragment.getSelectedAnswer());
      } else {
        Snackbar.make(getActivity().findViewById(android.R.id.content), invalid_answer, Snackbar.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Binds the layout's views and strings, then routes all eight action views to onClick.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_practice, container, false);
    ButterKnife.bind(this, view);
    buttonNext_LL.setOnClickListener(this);
    buttonNext.setOnClickListener(this);
    buttonViewSolution_LL.setOnClickListener(this);
    buttonViewSolution.setOnClickListener(this);
    buttonSubmit_LL.setOnClickListener(this);
    buttonSubmit.setOnClickListener(this);
    buttonViewHint_LL.setOnClickListener(this);
    buttonViewHint.setOnClickListener(this);
    return view;
  }

  /**
   * Saves the time of an unanswered current question when the screen is left, before
   * super.onPause. Answered questions and a time of zero are skipped.
   */
  @Override public void onPause() {
    if (currentFragment != null) {
      if ((currentFragment.selectedAnswer == null)) {
        if (currentFragment.timeSpent != 0) {
          currentFragment.attempt.timeSpent = (double) currentFragment.timeSpent;
          SessionManager.getInstance().persistAttempt(currentFragment.attempt.getQuestionCode());
        }
      }
    }

    super.onPause();
  }

  /**
   * Clears the shared instance only if it still points at this fragment, so a newer instance is
   * not dropped.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    synchronized (PracticeFragment.class) {
      if (instance == this) instance = null;
    }
  }

  /**
   * Reuses question fragments already registered under their tags, as after recreation, and
   * creates only the missing ones, adding them all in one transaction.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    Fragment fragment = fragmentManager.findFragmentByTag("question_fragment_current");
    if (fragment != null && fragment instanceof PracticeQuestionFragment) {
      currentFragment = (PracticeQuestionFragment) fragment;
    } else {
      currentFragment = PracticeQuestionFragment.newInstance();
      transaction.add(R.id.containerCurrent, currentFragment, "question_fragment_current");
    }

    fragment = fragmentManager.findFragmentByTag("question_fragment_previous");
    if (fragment != null && fragment instanceof PracticeQuestionFragment) {
      previousFragment = (PracticeQuestionFragment) fragment;
    } else {
      previousFragment = PracticeQuestionFragment.newInstance();
      transaction.add(R.id.containerPrevious, previousFragment, "question_fragment_previous");
    }
    fragment = fragmentManager.findFragmentByTag("question_fragment_next");
    if (fragment != null && fragment instanceof PracticeQuestionFragment) {
      nextFragment = (PracticeQuestionFragment) fragment;
    } else {
      nextFragment = PracticeQuestionFragment.newInstance();
      transaction.add(R.id.containerNext, nextFragment, "question_fragment_next");
    }
    transaction.commit();

    // Shows the developer button again if the stored flag is set. When the flag is unset the
    // button keeps its visibility from the layout.
    PreferenceStore prefs = PreferenceStore.getPreferences(LibApp.getAppContext());
    boolean devModeState = prefs.getBoolean("dev_option_state", false);

    if (devModeState) {
      setDeveloperOptionVisible(true);
    }
  }
}

/*
 * Runs a timed test screen: it hosts one TestQuestionFragment in containerCurrent, moves the
 * inherited currentQuestionIndex through the inherited questionModels, and keeps the section list,
 * drawer and activity title in step through the host TestActivity. The save, review-later, next
 * and previous buttons save the current answer through the presenter before they move. When the
 * timer ends or a submit is requested, the answer is saved with true, time tracking pauses, and
 * SubmitTestTask submits through SessionManager off the main thread, then may open the feedback
 * dashboard. questionPresenter is assigned only in onViewCreated, so navigation and submission
 * need the view to exist first.
 */
package com.zalnonia.apps.core.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.activities.FeedbackDashboardActivity;
import com.zalnonia.apps.core.activities.TestActivity;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.models.QuestionIdentifierModel;

import com.abhyas.nta.com.R;
import app.prefs.SessionManager;
import app.api.AppUtils;

public class TestFragment extends QuestionsFragment implements View.OnClickListener {
    private static final String TAG = TestFragment.class.getName();
    /**
     * Shared fragment handed out by getInstance; onDestroy resets it to null so that a later call
     * builds a new fragment.
     */
    private static TestFragment instance;

    /**
     * Toast text shown when the user tries to move past the last question.
     */
    @BindString(R.string.no_more_questions_please_submit)
    String no_more_questions_please_submit;
    @BindView(R.id.imageNext)
    ImageView imageNext;
    @BindView(R.id.imagePrevious)
    ImageView imagePrevious;
    @BindView(R.id.textSave)
    TextView textSave;
    @BindView(R.id.textReviewLater)
    TextView textReviewLater;
    @BindView(R.id.textClearSelection)
    TextView textClearSelection;

    @BindView(R.id.containerPrevious)
    FrameLayout containerPrevious;

    /**
     * Holds the TestQuestionFragment added in onViewCreated and is made visible on every load and
     * move.
     */
    @BindView(R.id.containerCurrent)
    FrameLayout containerCurrent;

    @BindView(R.id.containerNext)
    FrameLayout containerNext;

    /**
     * Question last looked up by updateClearButton; its category decides whether clear selection
     * is offered.
     */
    protected Question question;
    private long timeSpent = 0;

    /**
     * Child fragment that shows the current question and handles answer saving and time tracking.
     * It is null until onViewCreated runs, and after recreation the same fragment is found again
     * by its tag.
     */
    private TestQuestionFragment questionPresenter;

    public TestFragment() {
        Log.d(TAG, "new instance");
    }

    /**
     * Returns the shared fragment, creating it under the class lock on first use or after
     * onDestroy has cleared it.
     */
    public static TestFragment getInstance() {
        if (instance == null) {
            synchronized (TestFragment.class) {
                if (instance == null) {
                    instance = new TestFragment();
                }
            }
        }
        return instance;
    }

    /**
     * Expects SessionManager to return a question with a non-null category for every code, because
     * category is compared directly. Matrix questions hide clear selection; every other category
     * shows it.
     */
    private void updateClearButton(String code) {
        question = SessionManager.getInstance().getQuestion(code);
        if (question.category.equals("Matrix")) {
            textClearSelection.setVisibility(View.GONE);
        } else {
            textClearSelection.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the presenter active again after each load or move.
     */
    private void enableSaving() {
        questionPresenter.setActive(true);
    }

    @Override
    public void onQuestionsLoaded() {
        containerCurrent.setVisibility(View.VISIBLE);
        enableSaving();
    }

    /**
     * The remaining-time string becomes the toolbar title; ticks that arrive while the fragment is
     * detached are dropped. The host must be a TestActivity.
     */
    @Override
    public void onTimerTick(String time) {
        if (isAdded() && getActivity() != null) {
            ((TestActivity) getActivity()).setToolbarTitle(time);
        }
    }

    /**
     * Submits with feedback and the action TIME UP. If the fragment is detached when time runs
     * out, nothing is submitted from here.
     */
    @Override
    public void onTimerFinished() {
        if (isAdded() && getActivity() != null) {
            ((TestActivity) getActivity()).showTimeUp();
            submitTest(true, "TIME UP");
        }
    }

    @Override
    public void onSessionStarted() {
    }

    @Override
    public void refreshDrawer() {
        if (isAdded() && getActivity() != null) {
            ((TestActivity) getActivity()).refreshDrawer();
        }
    }

    /**
     * Does nothing when the index is past the end, for example index 5 with 5 models. Time
     * tracking and the drawer section wait for the load callback, so the presenter already reports
     * the new question's code. The clear button and the active flag update at once.
     */
    @Override
    public void loadCurrentQuestion() {
        if (questionModels.size() > currentQuestionIndex) {
            questionPresenter.loadQuestionWithCallback(
                questionModels.get(currentQuestionIndex).sectionId, questionModels.get(currentQuestionIndex).questionNumber,
                new QuestionFragment.QuestionLoadListener() {
                    @Override
                    public void onLoaded() {
                        questionPresenter.resumeTimeTracking();
                        // pass the question code
                        updateActivityTitle(questionPresenter.getQuestionCode(), questionPresenter.getSelectedAnswer());
                    }
                });
            updateClearButton(questionModels.get(currentQuestionIndex).questionCode);
            enableSaving();
        }
    }

    /**
     * Moves forward only while a next question exists. With 10 models, index 8 moves to 9, but at
     * index 9 the toast asks the user to submit and the index stays where it is.
     */
    public void goToNextQuestion() {
        if (getActivity() != null) {
            AppUtils.hideKeyboard(getActivity());
        }
        if ((currentQuestionIndex + 1) <= questionModels.size() - 1) {
            ++currentQuestionIndex;
            enableSaving();
            questionPresenter.setActive(true);
            containerCurrent.setVisibility(View.VISIBLE);
            questionPresenter.resumeTimeTracking();
            // pass the question code
            updateActivityTitle(questionPresenter.getQuestionCode(), questionPresenter.getSelectedAnswer());
            // The previous index, or 0 at the first question, so the section comparison below
            // never reads index -1.
            int previousIndex=0;
            if(currentQuestionIndex!=0)
            {
                previousIndex=currentQuestionIndex-1;
            }
            // A section change, for example from the last question of section 1 to the first of
            // section 2, refreshes the section list and the drawer.
            if (questionModels.get(previousIndex).sectionId !=
                questionModels.get(currentQuestionIndex).sectionId) {
                recyclerViewSections.getAdapter()
                    .notifyDataSetChanged();
                refreshDrawer();
            }
            markCurrentQuestion();
            questionPresenter.loadQuestion(questionModels.get(currentQuestionIndex).sectionId, questionModels.get(currentQuestionIndex).questionNumber);
            updateClearButton(questionModels.get(currentQuestionIndex).questionCode);
            // This also reloads the question through loadCurrentQuestion and refreshes the section
            // list and the drawer again.
            setCurrentQuestionIndex(currentQuestionIndex);
        } else {
            Toast.makeText(getActivity(), no_more_questions_please_submit, Toast.LENGTH_SHORT).show();
            // pass the question code
            updateActivityTitle(questionPresenter.getQuestionCode(), questionPresenter.getSelectedAnswer());
        }
    }

    /**
     * Cancels the inherited timer if there is one, then saves the current answer with true and
     * pauses time tracking before the background task starts, so the last answer and time are
     * recorded before SessionManager submits.
     */
    public void submitTest(boolean showFeedback, String action) {
        if (timer != null) {
            timer.cancel();
        }
        questionPresenter.saveAnswer(true);
        questionPresenter.pauseTimeTracking();
        // Uses AsyncTask's shared thread pool instead of the default serial executor, so the
        // submit is not queued behind other serial tasks.
        new SubmitTestTask(showFeedback, action).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
            new Void[0]);
    }

    /**
     * Only records a paper view with SessionManager; no index, timer or view state changes here.
     */
    public void resetTest() {
        SessionManager.getInstance().recordPaperView();
    }

    /**
     * Moves back only when an earlier question exists. At index 0 the index stays and only the
     * drawer section is refreshed. setCurrentQuestionIndex refreshes the section list and the
     * drawer on every move back, so no section-change check is needed here.
     */
    public void goToPreviousQuestion() {
        if (getActivity() != null) {
            AppUtils.hideKeyboard(getActivity());
        }
        if ((currentQuestionIndex - 1) >= 0) {
            --currentQuestionIndex;
            enableSaving();
            containerCurrent.setVisibility(View.VISIBLE);
            questionPresenter.resumeTimeTracking();
            updateActivityTitle(questionPresenter.getQuestionCode(),questionPresenter.getSelectedAnswer());
            markCurrentQuestion();
            questionPresenter.loadQuestion(questionModels.get(currentQuestionIndex).sectionId, questionModels.get(currentQuestionIndex).questionNumber);
            updateClearButton(questionModels.get(currentQuestionIndex).questionCode);
            setCurrentQuestionIndex(currentQuestionIndex);
        } else {
            updateActivityTitle(questionPresenter.getQuestionCode(),questionPresenter.getSelectedAnswer());
        }
    }

    /**
     * Only questionCode is used; selectedAnswer is not read.
     */
    public void updateActivityTitle(String questionCode, String selectedAnswer) {
        // Does nothing while the fragment is detached; the host must be a TestActivity.
        if (isAdded() && getActivity() != null) {
            ((TestActivity) getActivity()).showDrawerSection(questionCode);
        }
    }


    /**
     * Callers must pass an index within questionModels. An index at or past the end leaves the
     * shown question unchanged, because loadCurrentQuestion skips it, but the lists are still
     * refreshed. A negative index reaches questionModels.get.
     */
    public void setCurrentQuestionIndex(int currentQuestionIndex) {
        this.currentQuestionIndex = currentQuestionIndex;
        loadCurrentQuestion();
        recyclerViewSections.getAdapter()
            .notifyDataSetChanged();
        refreshDrawer();
    }

    /**
     * The index comes from indexOf with a QuestionIdentifierModel built from the code, so the
     * match depends on that model's equals. The code must be in questionModels, because a miss
     * gives -1. The title update uses the presenter's current question, and the load callback
     * reports the target. Unlike setCurrentQuestionIndex, this does not refresh the section list.
     */
    public void jumpToQuestion(String code) {
        updateActivityTitle(questionPresenter.getQuestionCode(),questionPresenter.getSelectedAnswer());
        currentQuestionIndex = questionModels.indexOf(new QuestionIdentifierModel(code));
        markCurrentQuestion();
        loadCurrentQuestion();
    }

    /**
     * Each navigating button saves with false before it moves; review later saves through
     * saveAndReviewLater instead. Clear selection only clears, and the user stays on the question.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textReviewLater) {
            questionPresenter.saveAndReviewLater();
            goToNextQuestion();
        } else if (v.getId() == R.id.textSave) {
            questionPresenter.saveAnswer(false);
            goToNextQuestion();
        } else if (v.getId() == R.id.textClearSelection) {
            questionPresenter.clearSelection();
        } else if (v.getId() == R.id.imagePrevious) {
            questionPresenter.saveAnswer(false);
            goToPreviousQuestion();
        } else if (v.getId() == R.id.imageNext) {
            questionPresenter.saveAnswer(false);
            goToNextQuestion();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, so fields such as
        // currentQuestionIndex survive while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_test, container, false);
        ButterKnife.bind(this, rootView);
        imagePrevious.setOnClickListener(this);
        textSave.setOnClickListener(this);
        textClearSelection.setOnClickListener(this);
        textReviewLater.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        // Outside the NTA app type the next arrow is hidden, so save and review later are the
        // remaining ways to move forward.
        if (AppConfig.getAppType() != AppConfig.AppType.NTA) {
            imageNext.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared reference lets getInstance create a new fragment after this one is
        // destroyed.
        instance = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

            // Screen width in dp is the pixel width divided by the density.
            // For example, 1080 px at density 3.0 gives 360, which is under 540, so the three
            // action labels drop to 10sp.
            float criticalScreenWidth = 540.0f;
            float density = getResources().getDisplayMetrics().density;

            float screenWidth = (float) metrics.widthPixels / density;

            // The threshold is cast to int, so the comparison is against 540, and a screen exactly
            // 540 dp wide keeps the default text size.
            if (screenWidth < (int)criticalScreenWidth) {
                textSave.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                textClearSelection.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                textReviewLater.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            }
        }

        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment existingFragment;
            // After recreation the activity's fragment manager may already hold the question
            // fragment under this tag. Reusing it avoids adding a second one to containerCurrent.
            existingFragment = fragmentManager.findFragmentByTag("test_question_fragment_current");

            if (existingFragment instanceof TestQuestionFragment) {
                questionPresenter = (TestQuestionFragment) existingFragment;
            } else {
                questionPresenter = TestQuestionFragment.newInstance();
                fragmentTransaction.add(R.id.containerCurrent, questionPresenter, "test_question_fragment_current");
            }
            // commit is asynchronous, so a newly added presenter is attached some time after this
            // method returns, not before.
            fragmentTransaction.commit();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Shows a progress dialog, submits through SessionManager in the background with the given
     * action, then on the main thread dismisses the dialog. If showFeedback is set, it also opens
     * FeedbackDashboardActivity with the test id and name and finishes the host.
     */
    private class SubmitTestTask extends AsyncTask<Void, Void, Void> {
        private boolean showFeedback;
        private ProgressDialog progressDialog;
        private String action;

        private SubmitTestTask(boolean showFeedback, String action) {
            this.showFeedback = showFeedback;
            this.action = action;
            // The dialog is built with the host activity when the task is created, before
            // onPreExecute decides whether to show it.
            progressDialog = new ProgressDialog(getActivity());
        }

        @Override
        protected Void doInBackground(Void... params) {
            SessionManager.getInstance().submitTestManually(LibApp.getAppContext(), action);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The feedback screen opens only if the dialog is still showing. If the fragment was
            // detached during onPreExecute, the dialog was never shown, so no navigation happens
            // even when showFeedback is true.
            if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    if (showFeedback) {
                        Intent intent = new Intent(getActivity(), FeedbackDashboardActivity.class);
                        intent.putExtra("test_id", SessionManager.getInstance().getTestId());
                        intent.putExtra("test",SessionManager.getInstance().getTest().getTestName());
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // isAdded is checked first because, when it is true, getActivity returns the host, so
            // the calls after it have an activity to work on.
            if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                progressDialog.setMessage(getString(R.string.submitting_test));
                progressDialog.show();
            }
        }
    }
}

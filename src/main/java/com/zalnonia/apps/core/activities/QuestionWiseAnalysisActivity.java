/*
 * Runs a question-wise analysis screen with two stacked panes: a TestAnalysisFragment in
 * containerMain and a SolutionFragment in containerSolution. onCreate must run first, because it
 * creates or reuses both fragments and loads the tab order and feedback keys from SequenceConfig.
 * showQuestion caches the attempt lists by section, sets the previous and next button states,
 * loads one solution and, when given a map, swaps to the solution pane. The mainVisible flag links
 * pane state to the options menu. Back from the solution pane returns to the list, and back from
 * the list walks to the screen that comes before this one in the tab order.
 */
package com.zalnonia.apps.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.fragments.SolutionFragment;
import com.zalnonia.apps.core.models.EventExtras;

import app.practice.TestAnalysisFragment;
import app.analytics.EventTracker;
import com.zalnonia.apps.core.activities.BaseActivity;
import app.api.AppUtils;
import app.api.SequenceConfig;
import app.api.SequenceList;
import listeners.ChapterConceptListener;
import com.abhyas.nta.com.R;
import app.prefs.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestionWiseAnalysisActivity extends BaseActivity
        implements ChapterConceptListener {

    @BindString(R.string.qwaTitleQuestionwiseAnalysis)
    String qwaTitleQuestionwiseAnalysis;
    @BindString(R.string.activityQwaTitleSolution)
    String activityQwaTitleSolution;
    @BindString(R.string.testFeedback)
    String testFeedback;

    @BindView(R.id.containerMain)
    FrameLayout containerMain;
    @BindView(R.id.containerSolution)
    FrameLayout containerSolution;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Ordered screen keys from the fallback list's allowed items. This stays null when the config
     * or its fallback list is missing, and onBackPressed then falls through to onBackNavigation.
     */
    private ArrayList<String> analysisTabs;
    /**
     * Keys whose screens open as FeedbackActivity when one of them is the tab just before
     * "questionwise_analysis".
     */
    private ArrayList<String> feedbackKeys;
    private TestAnalysisFragment questionWiseFragment;
    private SolutionFragment solutionFragment;

    /**
     * Holds the last non-null map passed to showQuestion, keyed by section. A later call with null
     * reuses it, so a map must have been cached before any such call.
     */
    private Map<Integer, List<Attempt>> attemptsByPosition;

    /**
     * onCreateOptionsMenu reads this flag to decide whether the filter action shows. Each change
     * to it is followed by invalidateOptionsMenu so that the menu is rebuilt.
     */
    private boolean mainVisible = true;

    /**
     * The toolbar back button goes to onBackNavigation, not onBackPressed, so it never takes the
     * sequence walk to a preceding screen.
     */
    private void setBackNavigation(ImageView backButton) {
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionWiseAnalysisActivity.this.onBackNavigation();
                    }
                });
    }

    @Override
    public void showQuestion(Map<Integer, List<Attempt>> attemptsByPosition, int section, int question) {
        if (attemptsByPosition != null) {
            this.attemptsByPosition = attemptsByPosition;
        }

        // Example: if a section has 5 attempts, question 0 disables previous, question 4 (size
        // minus 1) disables next, and question 2 enables both.
        if (question == 0) {
            solutionFragment.setButtonState("previous", false);
        } else {
            solutionFragment.setButtonState("previous", true);
        }

        if (this.attemptsByPosition.get(section).size() - 1 == question) {
            solutionFragment.setButtonState("next", false);
        } else {
            solutionFragment.setButtonState("next", true);
        }
        // Passes the session's test id and a fixed 0, then the code and sequence of the attempt at
        // this section and question.
        solutionFragment.loadSolution(
                SessionManager.getInstance().getTestId(),
                0,
                this.attemptsByPosition.get(section).get(question).questionCode,
                section,
                question,
                this.attemptsByPosition.get(section).get(question).questionSequence);
        // This tests the parameter, not the field. A call carrying null only reloads the solution
        // and leaves the panes, title and menu as they were.
        if (attemptsByPosition != null) {
            containerMain.setVisibility(View.INVISIBLE);
            containerSolution.setVisibility(View.VISIBLE);
            mainVisible = false;
            invalidateOptionsMenu();

            setTitle(getString(R.string.activityQwaTitleSolution));
            solutionFragment.setWebViewActive(true);
        }
    }

    /**
     * Closes the solution pane if it is showing; otherwise finishes with the exit transition.
     */
    public void onBackNavigation() {

        if (containerSolution.getVisibility() == View.VISIBLE) {
            hideSolution();
        } else {
            finish();
            applyExitTransition();
        }
    }

    /**
     * Reverses the pane swap made in showQuestion, restores the list title and deactivates the
     * solution web view.
     */
    public void hideSolution() {
        containerSolution.setVisibility(View.INVISIBLE);

        mainVisible = true;
        invalidateOptionsMenu();

        containerMain.setVisibility(View.VISIBLE);
        setTitle(qwaTitleQuestionwiseAnalysis);
        solutionFragment.setWebViewActive(false);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (containerSolution.getVisibility() == View.VISIBLE) {
            hideSolution();
        } else {
            // The walk runs only when both lists loaded and are non-empty. Otherwise back behaves
            // like the toolbar button.
            if (analysisTabs != null && analysisTabs.size() > 0 && feedbackKeys != null && feedbackKeys.size() > 0) {
                // Go back to the screen that precedes this one in the analysis sequence
                int index = analysisTabs.indexOf("questionwise_analysis");
                // If "questionwise_analysis" is not in the tab list, this behaves like the toolbar back button.
                if (index != -1) {
                    // Index 0 means no tab comes before this one, so the activity just exits.
                    if (index != 0) {
                        // When the preceding tab is a feedback key, its screen opens in place of
                        // this activity.
                        if (feedbackKeys.contains(analysisTabs.get(index - 1))) {
                            startActivity(
                                    new Intent(this, FeedbackActivity.class)
                                            .putExtra("key", analysisTabs.get(index - 1))
                                            .putExtra("test_id", SessionManager.getInstance().getTestId()));
                            finish();
                        } else {
                            // A preceding tab that is not a feedback key reopens the chapter-wise
                            // screen when that feature is on; otherwise the activity only exits.
                            if (AppConfig.isFeatureEnabled("show_chapterwise_analysis")) {
                                startActivity(new Intent(this, ChapterWiseAnalysisActivity.class));
                                finish();
                                overridePendingTransition(R.anim.enterAnimation, R.anim.exitAnimation);
                            } else {
                                applyExitTransition();
                            }
                            finish();
                        }
                    } else {
                        applyExitTransition();
                        finish();
                    }
                } else {
                    onBackNavigation();
                }
            } else {
                onBackNavigation();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must come after setContentView so that the bound views exist.
        setContentView(R.layout.activityQuestionWiseAnalysis);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbarTitle)).setText(testFeedback);
        ImageView backButton = toolbar.findViewById(R.id.toolbarBack);

        SequenceConfig config = SequenceConfig.getInstance();

        if (config != null) {
            SequenceList sequenceList = config.fallback;
            if (sequenceList != null) {
                feedbackKeys = sequenceList.getFilteredItems();
                analysisTabs = sequenceList.getAllowedItems();
            }
        }

        // Removing "chapterwise_analysis" when the feature is off means the back walk never
        // targets a screen that is turned off.
        if (analysisTabs != null) {
            if (!AppConfig.isFeatureEnabled("show_chapterwise_analysis")) {
                analysisTabs.remove("chapterwise_analysis");
            }
        }

        AppUtils.setVisible(AppConfig.isFeatureEnabled("toolbar_subtitle"), toolbar.findViewById(R.id.toolbarSubtitle));
        setBackNavigation(backButton);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A fragment restored under this tag is reused so that no second copy is added. Any other
        // case creates a new one and queues an add, and a single commit applies both adds.
        Fragment fragment = fragmentManager.findFragmentByTag("qwa_fragment");
        if (fragment != null) {
            if (fragment instanceof TestAnalysisFragment) {
                questionWiseFragment = (TestAnalysisFragment) fragment;
            } else {
                questionWiseFragment = TestAnalysisFragment.getInstance();
                transaction.add(R.id.containerMain, questionWiseFragment, "qwa_fragment");
            }
        } else {
            questionWiseFragment = TestAnalysisFragment.getInstance();
            transaction.add(R.id.containerMain, questionWiseFragment, "qwa_fragment");
        }

        fragment = fragmentManager.findFragmentByTag("solution_fragment");
        if (fragment != null) {
            if (fragment instanceof SolutionFragment) {
                solutionFragment = (SolutionFragment) fragment;
            } else {
                solutionFragment = SolutionFragment.getInstance();
                transaction.add(R.id.containerSolution, solutionFragment, "solution_fragment");
            }
        } else {
            solutionFragment = SolutionFragment.getInstance();
            transaction.add(R.id.containerSolution, solutionFragment, "solution_fragment");
        }
        transaction.commit();

        // Logs the screen opening, attaching the test's xPath when the session holds a test.
        EventTracker eventTracker = EventTracker.getInstance(getApplicationContext());
        EventExtras eventExtras = new EventExtras();
        Test test = SessionManager.getInstance().getTest();
        if (test != null) {
            eventExtras.setXpath(test.xPath);
        }
        eventTracker.trackExtras("test_feedback", "click questionwise_analysis TF", "test_window", eventExtras);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.questionWiseAnalysis, menu);
        // Rebuilt on each invalidateOptionsMenu, so the filter shows only while the list pane is
        // visible.
        menu.findItem(R.id.actionFilter).setVisible(mainVisible);
        menu.findItem(R.id.actionSecondary).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter dialog belongs to the list fragment. The item is still passed to super
        // afterwards.
        if (item.getItemId() == R.id.actionFilter) {
            questionWiseFragment.showFilterDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSectionSelected(String s) {
    }
}

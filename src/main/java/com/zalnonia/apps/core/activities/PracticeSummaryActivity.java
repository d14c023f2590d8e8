/*
 * Shows a finished practice's summary in one activity, with a drill-down to per-question
 * solutions. onCreate binds views, takes the practice id and title from the intent, makes the
 * toolbar back icon finish, and adds or reuses the summary and solution fragments by tag, each
 * only when its AppConfig feature is enabled. showSolution and showSummary swap the two containers
 * by visibility and change the activity title. Back returns from the solution to the summary
 * before leaving.
 */
package com.zalnonia.apps.core.activities;

import android.os.Bundle;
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
import com.zalnonia.apps.core.fragments.PracticeSummaryFragment;
import com.zalnonia.apps.core.fragments.SolutionFragment;

import com.zalnonia.apps.core.activities.BaseActivity;
import com.abhyas.nta.com.R;
import app.api.AppUtils;

public class PracticeSummaryActivity extends BaseActivity {

    @BindView(R.id.container_main)
    FrameLayout containerMain;
    @BindView(R.id.container_solution)
    FrameLayout containerSolution;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindString(R.string.practice_summary)
    String practiceSummary;
    @BindString(R.string.activity_qwa_title_solution)
    String activityQwaTitleSolution;
    /**
     * Each stays null when its feature flag is off in onCreate.
     */
    private PracticeSummaryFragment summaryFragment;
    private SolutionFragment solutionFragment;

    /**
     * From the "practice_id" extra, 0 when absent; passed on to solution loads.
     */
    private int practiceId;

    private void readIntentExtras() {

        Bundle extras = getIntent().getExtras();

        if (null != extras) {

            practiceId = extras.getInt("practice_id");

            String name = extras.getString("practice_name");

            if (null != name) {

                textTitle.setText(name);
            }
        }
    }

    /**
     * Reverses showSolution: it switches the web view off and restores the summary title.
     */
    public void showSummary() {

        containerSolution.setVisibility(View.INVISIBLE);
        containerMain.setVisibility(View.VISIBLE);
        solutionFragment.setWebViewActive(false);
        setTitle(practiceSummary);
    }

    /**
     * questionNumber is passed as both ends of the range, the same call PracticeActivity makes for
     * a single question.
     */
    public void showSolution(String questionCode, int sectionIndex, int questionNumber) {

        solutionFragment.loadSolution(0, practiceId, questionCode, sectionIndex, questionNumber, questionNumber);

        containerMain.setVisibility(View.INVISIBLE);
        containerSolution.setVisibility(View.VISIBLE);
        solutionFragment.setWebViewActive(true);
        setTitle(activityQwaTitleSolution);
    }

    /**
     * The toolbar back icon finishes at once, but system back first returns from the solution view
     * to the summary.
     */
    @Override
    public void onBackPressed() {

        if (containerSolution.getVisibility() == View.VISIBLE) {

            showSummary();
        } else {

            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_summary);
        ButterKnife.bind(this);
        // Runs right after binding because it writes textTitle.
        readIntentExtras();
        setSupportActionBar(toolbar);
        ImageView backButton = toolbar.findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();
            }
        });
        // The subtitle view is shown only when the "toolbar_subtitle" feature is enabled.
        AppUtils.setVisible(AppConfig.isFeatureEnabled("toolbar_subtitle"),toolbar.findViewById(R.id.text_subtitle));
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        if (AppConfig.isFeatureEnabled("practice_summary")) {
            Fragment fragment;
            fragment = manager.findFragmentByTag("practice_summary_fragment");

            // Reuses a fragment restored under this tag after recreation; any other case,
            // including another type under the tag, adds a fresh instance.
            if (null != fragment && fragment instanceof PracticeSummaryFragment) {

                summaryFragment = (PracticeSummaryFragment) fragment;

            } else {

                summaryFragment = PracticeSummaryFragment.getInstance();
                transaction.add(R.id.container_main, summaryFragment, "practice_summary_fragment");
            }
        }

        if (AppConfig.isFeatureEnabled("question_wise_summary")) {
            Fragment fragment;
            fragment = manager.findFragmentByTag("solution_fragment");

            if (null != fragment && fragment instanceof SolutionFragment) {

                solutionFragment = (SolutionFragment) fragment;

            } else {

                solutionFragment = SolutionFragment.getInstance();
                transaction.add(R.id.container_solution, solutionFragment, "solution_fragment");
            }
        }

        // One commit covers both possible adds; with both flags off it commits an empty
        // transaction.
        transaction.commit();
    }
}

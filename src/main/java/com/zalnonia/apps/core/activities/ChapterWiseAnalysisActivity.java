/*
 * Keeps two stacked containers, the chapter list and the chapter detail, and switches between them
 * only by visibility, not by fragment transactions. Each fragment is added once and found again by
 * tag after a recreation. Fragment callbacks arrive through ChapterConceptListener. Previous and
 * next look up KEY in the tabs list read from the sequence config. They then start the
 * neighbouring screen: the feedback pager for keys in pagerKeys, or the question-wise screen.
 */
package com.zalnonia.apps.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.fragments.ChapterDetailFragment;
import com.zalnonia.apps.core.fragments.ChapterWiseAnalysisFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.api.AppUtils;
import app.api.SequenceConfig;
import app.api.SequenceList;
import com.abhyas.nta.com.R;
import app.prefs.SessionManager;
import listeners.ChapterConceptListener;

/**
 * Chapter-wise analysis of the session's test: the list of wrong, right and unattempted chapters
 * (ChapterWiseAnalysisFragment) with a concept page for one chapter over it
 * (ChapterDetailFragment). Previous and next follow the analysis order of the sequence config,
 * as the question-wise screen does.
 */
public class ChapterWiseAnalysisActivity extends BaseActivity implements ChapterConceptListener {

    /**
     * This screen's own entry in the analysis order; tabs.indexOf(KEY) gives its position.
     */
    private static final String KEY = "chapterwise_analysis";

    private FrameLayout containerMain;
    private FrameLayout containerDetail;
    private ChapterWiseAnalysisFragment chapterWiseFragment;
    private ChapterDetailFragment chapterDetailFragment;
    /** The whole analysis order, and the keys that open in the feedback pager. */
    private ArrayList<String> tabs;
    /**
     * Both stay null when the config or its fallback list is missing, and then previous and next
     * open nothing.
     */
    private ArrayList<String> pagerKeys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_wise_analysis);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        containerMain = findViewById(R.id.containerMain);
        containerDetail = findViewById(R.id.containerDetail);
        ((TextView) toolbar.findViewById(R.id.toolbarTitle)).setText(getString(R.string.testFeedback));
        AppUtils.setVisible(AppConfig.isFeatureEnabled("toolbar_subtitle"), toolbar.findViewById(R.id.toolbarSubtitle));
        ImageView back = toolbar.findViewById(R.id.toolbarBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        SequenceConfig config = SequenceConfig.getInstance();
        if (config != null) {
            SequenceList sequenceList = config.fallback;
            if (sequenceList != null) {
                tabs = sequenceList.getAllowedItems();
                pagerKeys = sequenceList.getFilteredItems();
            }
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Fragments kept by the fragment manager across a recreation are reused by tag, so no
        // second copy is added over the first.
        Fragment fragment = manager.findFragmentByTag("chapter_wise_fragment");
        if (fragment instanceof ChapterWiseAnalysisFragment) {
            chapterWiseFragment = (ChapterWiseAnalysisFragment) fragment;
        } else {
            chapterWiseFragment = ChapterWiseAnalysisFragment.getInstance();
            transaction.add(R.id.containerMain, chapterWiseFragment, "chapter_wise_fragment");
        }
        fragment = manager.findFragmentByTag("chapter_detail_fragment");
        if (fragment instanceof ChapterDetailFragment) {
            chapterDetailFragment = (ChapterDetailFragment) fragment;
        } else {
            chapterDetailFragment = ChapterDetailFragment.getInstance();
            transaction.add(R.id.containerDetail, chapterDetailFragment, "chapter_detail_fragment");
        }
        transaction.commit();
        // The list is shown first each time onCreate runs, whichever container showed before.
        showMainContent();
    }

    /** Shows the concept page of a chapter over the list. */
    @Override
    public void openConcept(String chapterName) {
        // Only visibility changes here; the list fragment stays added underneath while the detail
        // covers it.
        containerMain.setVisibility(View.INVISIBLE);
        containerDetail.setVisibility(View.VISIBLE);
        chapterDetailFragment.loadChapter(chapterName);
    }

    @Override
    public void onSectionSelected(String chapterName) {
        // Selecting a section in the list does exactly what opening its concept does.
        openConcept(chapterName);
    }

    /** This screen has no solution panel: a question opens in the question-wise analysis. */
    @Override
    public void showQuestion(Map<Integer, List<Attempt>> attemptsByPosition, int section, int question) {
        // The map, section and question arguments are not passed on, so the question-wise screen
        // opens with no question chosen.
        startActivity(new Intent(this, QuestionWiseAnalysisActivity.class));
    }

    public void showMainContent() {
        containerDetail.setVisibility(View.INVISIBLE);
        containerMain.setVisibility(View.VISIBLE);
    }

    /** Opens the analysis screen after this one in the order, and closes this one. */
    public void goToNextPage() {
        // With tabs [a, chapterwise_analysis, b], index is 1 and b opens. When KEY is last or
        // absent nothing opens, yet this screen still finishes.
        int index = tabs != null ? tabs.indexOf(KEY) : -1;
        if (index != -1 && index < tabs.size() - 1) {
            openPage(tabs.get(index + 1));
        }
        finish();
        applyExitTransition();
    }

    /** Opens the analysis screen before this one in the order; the caller closes this one. */
    public void goToPreviousPage() {
        int index = tabs != null ? tabs.indexOf(KEY) : -1;
        // index > 0 also covers -1 (tabs null or KEY absent) and 0 (first screen), where nothing
        // opens.
        if (index > 0) {
            openPage(tabs.get(index - 1));
        }
    }

    private void openPage(String key) {
        // Keys in pagerKeys go to FeedbackActivity with the session's test id, and the
        // question-wise key has its own screen. Any other key starts nothing.
        if (pagerKeys != null && pagerKeys.contains(key)) {
            startActivity(new Intent(this, FeedbackActivity.class)
                    .putExtra("key", key)
                    .putExtra("test_id", SessionManager.getInstance().getTestId()));
        } else if ("questionwise_analysis".equals(key)) {
            startActivity(new Intent(this, QuestionWiseAnalysisActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the chapter detail and only then leaves the screen.
        if (containerDetail.getVisibility() == View.VISIBLE) {
            showMainContent();
        } else {
            finish();
            applyExitTransition();
        }
    }
}

/*
 * Builds one score card per test section, counting correct, unattempted and incorrect answers.
 * newInstance or onAttach points the static host at the activity supplying the data. onViewCreated
 * sets up the RecyclerView and a fresh adapter, then calls tallyAttempts and populateScoreCards in
 * that order: tallyAttempts fills the sections and sectionTallies that populateScoreCards reads.
 * Last, it sends a "test_feedback" analytics event, adding the test's xPath only when a test was
 * loaded from the host.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.Feedback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.practice.ui.FeedbackAdapter;
import app.analytics.EventTracker;
import callbacks.FeedbackDataSource;
import app.prefs.SessionManager;
import com.abhyas.nta.com.R;

public class FeedbackScoreFragment extends Fragment {
    private static final String TAG = FeedbackScoreFragment.class.getName();
    @BindView(R.id.recycler_view_score)
    RecyclerView recyclerViewScore;
    private FeedbackAdapter scoreAdapter;
    // this list contains all the sections in the test
    private List<Section> sections = new ArrayList<>();
    /**
     * Counters keyed by section id, replaced with a new array on every tally so counts never carry
     * over between views.
     */
    private SparseArray<SectionTally> sectionTallies = new SparseArray<>();
    /**
     * Holds the fragment made by the latest newInstance call; onDestroy sets it back to null.
     */
    private static FeedbackScoreFragment instance;
    /**
     * Static, so it outlives the instance. onAttach points it at the current activity and
     * onDetach clears it.
     */
    private static FeedbackDataSource host;
    /**
     * Read from the host during the tally; here it only supplies the xPath for the analytics
     * event.
     */
    private Test test;

    /**
     * Returns the drawable id SessionManager holds for the given subject name.
     */
    private int getSectionIcon(String sectionName) {
        return  SessionManager.getInstance().getSectionIcon(sectionName);
    }

    /**
     * Per-section counters; attempted rises for every attempt mapped to the section, so it equals
     * the sum of the other three only when each correctness value is -1, 0 or 1.
     */
    private class SectionTally {
        public int correct;
        public int unattempted;
        public int incorrect;
        public int attempted;
    }

    /**
     * With no host nothing changes: sections keeps its previous value (empty at first) and no
     * cards are built. A tally is created for every section before any attempt is counted, so a
     * section without attempts still shows all zeros. Example: four attempts in section 3 with
     * correctness 1, 1, -1, 0 give correct 2, incorrect 1, unattempted 1, attempted 4.
     */
    private void tallyAttempts() {
        if (host != null) {
            test = host.getTest();
            sections = host.getSections();
            Map<String, Attempt> attemptMap = host.getAttempts();
            sectionTallies = new SparseArray<>();
            for (Section section : sections) {
                sectionTallies.put(section.getSectionId(), new SectionTally());
            }
            for (Attempt attempt : attemptMap.values()) {
                SectionTally tally = sectionTallies.get(attempt.getSectionId());
                // An attempt whose section id has no tally is skipped and raises no counter.
                if (tally == null) {
                    // attempt's section is not part of this test
                    continue;
                }
                tally.attempted++;
                // Any correctness other than -1, 0 or 1 only raises attempted.
                switch (attempt.correctness) {
                    case -1:
                        tally.incorrect++;
                        break;
                    case 0:
                        tally.unattempted++;
                        break;
                    case 1:
                        tally.correct++;
                        break;
                }
            }
        }
    }

    /**
     * Colors and values follow the same order (correct, unattempted, incorrect), and the
     * score_legends array is passed with them by index, so all three line up position by position.
     */
    private void populateScoreCards() {
        int[] colors = {
                R.color.color_correct,
                R.color.color_unattempted,
                R.color.color_incorrect
        };

        String[] legends = getResources().getStringArray(R.array.score_legends);

        for (Section section : sections) {
            // Never null here, because tallyAttempts created a tally for every id in sections.
            SectionTally tally = sectionTallies.get(section.getSectionId());
            List<Float> values = new ArrayList<>();
            values.add((float)tally.correct);
            values.add((float)tally.unattempted);
            values.add((float)tally.incorrect);
            // The title comes from getSectionName() while the icon lookup reads the sectionName
            // field directly.
            Feedback feedback = new Feedback(section.getSectionName(), getSectionIcon(section.sectionName), legends, null, colors, values, tally.attempted);
            scoreAdapter.addFeedback(feedback);
        }
    }

    /**
     * Casts the context to FeedbackDataSource, so a context that doesn't implement it throws
     * ClassCastException. Setting host here makes the data source available before the fragment is
     * attached.
     */
    public static FeedbackScoreFragment newInstance(Context context) {
        instance = new FeedbackScoreFragment();
        host = (FeedbackDataSource) context;
        return instance;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A retained instance survives configuration changes, but the tally is still recomputed in
        // every onViewCreated.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_score, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that doesn't implement the interface leaves host holding its earlier value.
        if (context instanceof FeedbackDataSource) {
            host = (FeedbackDataSource) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the static reference stops it from holding the activity after detach.
        host = null;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Fragment Destroyed");
        super.onDestroy();
        instance = null;
        // The adapter is built again in onViewCreated, so dropping it here only releases the old
        // one.
        scoreAdapter = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Disabling nested scrolling leaves scrolling to an enclosing scrolling parent.
        recyclerViewScore.setNestedScrollingEnabled(false);
        recyclerViewScore.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        scoreAdapter  = new FeedbackAdapter(getActivity());
        recyclerViewScore.setAdapter(scoreAdapter);

        // Must run before populateScoreCards, which reads the sections and tallies filled here.
        tallyAttempts();
        populateScoreCards();

        EventExtras eventExtras = new EventExtras();
        if(test!=null)
            eventExtras.setXpath(test.getxPath());

        EventTracker.getInstance(LibApp.getAppContext()).trackExtras(
                "test_feedback",
                "click how_did_you_score TF",
                "test_window",eventExtras
        );
    }

}

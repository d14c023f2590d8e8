/*
 * Draws a bar chart of time spent per test section, plus a final bar for time spent on unanswered
 * questions. The static host, set by newInstance or onAttach, supplies the test, its sections and
 * the attempts. onViewCreated runs loadTimeData, which sums times per section id and for
 * "notAnswered" attempts, then renderChart, which turns those sums into labels and bar values.
 * Last, it sends a "test_feedback" analytics event, adding the test's xPath when a test was
 * loaded.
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

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.views.FeedbackBarChart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.analytics.EventTracker;
import callbacks.FeedbackDataSource;
import com.abhyas.nta.com.R;
import app.api.LocaleHelper;

public class FeedbackTimeSpentFragment extends Fragment {
    private static final String TAG = FeedbackTimeSpentFragment.class.getName();
    @BindView(R.id.chart_time_spent)
    FeedbackBarChart chartTimeSpent;
    @BindString(R.string.unattempted)
    String unattempted;
    @BindString(R.string.time_in_millisecond)
    String time_in_millisecond;

    private static FeedbackTimeSpentFragment instance;
    private static FeedbackDataSource host;
    private Test test;
    // this list contains all the sections in the test
    private List<Section> sections;

    /**
     * Only section ids that occur among the attempts get an entry, so SparseArray.get returns null
     * for a section with no attempts.
     */
    private SparseArray<Float> timeBySection;
    /**
     * The time on "notAnswered" attempts is also added to their section's total, so it is counted
     * twice. Example: section 1 attempts of 30 and 20, with the second not answered, give a
     * section bar of 50 and an unattempted bar of 20.
     */
    private Float unattemptedTime;

    private void loadTimeData() {
        if (host != null) {
            test = host.getTest();
            sections = host.getSections();
            Map<String, Attempt> attemptMap = host.getAttempts();

            timeBySection = new SparseArray<>();
            unattemptedTime = 0f;
            for (Attempt attempt : attemptMap.values()) {
                int sectionId = attempt.getSectionId();
                // Seeds the sum with 0 because get would otherwise return null, and unboxing it on
                // the next line would throw.
                if (timeBySection.indexOfKey(sectionId) < 0) {
                    timeBySection.put(sectionId, 0f);
                }
                timeBySection.put(sectionId, (float) (timeBySection.get(sectionId) + attempt.getTimeSpent()));
                if (attempt.getStatus().equals("notAnswered")) {
                    unattemptedTime = (float) (unattemptedTime + attempt.getTimeSpent());
                }
            }
        }
    }

    /**
     * Draws only if loadTimeData ran with a host, since sections is null before that. xValues
     * holds one slot per section plus one more, which takes the unattempted label after the loop.
     * Example: two sections give three labels and the values [time1, time2, unattemptedTime].
     */
    private void renderChart() {
        if (sections != null) {
            String[] xValues = new String[sections.size() + 1];
            List<Float> values = new ArrayList<>();
            int i = 0;
            for (Section section : sections) {
                xValues[i] = LocaleHelper.getLocalizedLabel(getContext(), section.getSectionName());
                values.add(timeBySection.get(section.getSectionId()));
                i++;
            }
            xValues[i] = unattempted.toLowerCase();
            values.add(unattemptedTime);

            chartTimeSpent.setXAxisLabelRotationAngle(90f);
            chartTimeSpent.setTitle(null);
            chartTimeSpent.setLogo(0);

            chartTimeSpent.setLabelYAxis(time_in_millisecond);
            // test and sections are read from the host together, so test is set whenever this
            // branch runs.
            chartTimeSpent.configureAxis(2, this.test.getTime() * 60);

            chartTimeSpent.setXAxis(xValues);
            chartTimeSpent.setBarData(values, null);
        }
    }

    /**
     * Casts the context to FeedbackDataSource, which throws ClassCastException if the context
     * doesn't implement it; the static host is set before attachment.
     */
    public static FeedbackTimeSpentFragment newInstance(Context context) {
        instance = new FeedbackTimeSpentFragment();
        host = (FeedbackDataSource) context;
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the score fragment, this keeps an existing host and takes the context only when
        // none is set.
        if (host == null && context instanceof FeedbackDataSource) {
            host = (FeedbackDataSource) context;
        }
    }

    @Override
    public void onDetach() {
        // Clears the host only when it is this fragment's own activity; a host set from another
        // context is kept.
        if (host == getActivity()) {
            host = null;
        }
        super.onDetach();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_time_spent, container, false);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Fragment Destroyed");
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before renderChart, which reads sections, timeBySection and unattemptedTime
        // filled here.
        loadTimeData();
        renderChart();

        EventExtras eventExtras = new EventExtras();
        if(test!=null)
            eventExtras.setXpath(test.getxPath());

        EventTracker.getInstance(LibApp.getAppContext()).trackExtras(
                "test_feedback",
                "click how_did_you_spend_you_time TF",
                "test_window",eventExtras
        );
    }
}

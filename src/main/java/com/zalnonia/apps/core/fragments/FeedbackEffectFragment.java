/*
 * Builds the "how effective were your attempts" screen from data supplied by a
 * `FeedbackDataSource` host. `onViewCreated` sets up the recycler and adapter, then calls
 * `loadAttemptData` and `bindSummary` in that order. `loadAttemptData` resets the totals and
 * tallies attempts per section. `bindSummary` turns each section's tally into a `Feedback` row and
 * adds it to the totals. An analytics event is recorded each time the view is created.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * Shows, per section and in total, how many attempts were perfect, wasted or overtime, and how
 * many questions were left unattempted.
 */
public class FeedbackEffectFragment extends Fragment {

  /**
   * Fully qualified class name, used as the log tag.
   */
  private static final String TAG = FeedbackEffectFragment.class.getName();
  /**
   * Last instance made by `newInstance`; cleared in `onDestroy`.
   */
  private static FeedbackEffectFragment instance = null;
  /**
   * Shared by every instance, set in newInstance or onAttach and cleared in onDetach. When null,
   * nothing is loaded and every count shows zero.
   */
  private static FeedbackDataSource host;
  @BindView(R.id.text_perfect_count) TextView textPerfectCount;
  @BindView(R.id.text_wasted_count) TextView textWastedCount;
  @BindView(R.id.text_overtime_count) TextView textOvertimeCount;
  @BindView(R.id.text_unattempted_count) TextView textUnattemptedCount;
  @BindView(R.id.recycler_view_effect) RecyclerView recyclerViewEffect;
  private FeedbackAdapter adapter;
  /**
   * Keyed by section id. Only sections known to the host get an entry, so attempts from other
   * sections are skipped in the per-section counts.
   */
  private SparseArray<SectionStats> statsBySection;
  private Test test;
  private List<Section> sections;
  /**
   * Screen-wide totals. `loadAttemptData` zeroes them and `bindSummary` sums the per-section
   * counts into them, so the two must run in that order each time.
   */
  int perfectCount;
  int wastedCount;
  int overtimeCount;
  int unattemptedCount;

  /**
   * Attempt counts of one section.
   */
  private class SectionStats {
    public int perfectCount;
    public int wastedCount;
    public int overtimeCount;
    public int attemptCount;
  }

  /**
   * Looks the icon up by section name through the session singleton.
   */
  private int getSectionIcon(String sectionName) {
    return SessionManager.getInstance().getSectionIcon(sectionName);
  }

  /**
   * Reads sections, test and attempts from the host, then counts per section. If there is no host,
   * nothing changes and previous values stay.
   */
  private void loadAttemptData() {
    if (host != null) {
      sections = host.getSections();
      test = host.getTest();
      Map<String, Attempt> attempts = host.getAttemptsByKey();
      unattemptedCount = 0;
      perfectCount = 0;
      wastedCount = 0;
      overtimeCount = 0;
      // A fresh map on each load keeps counts from an earlier view from adding up.
      statsBySection = new SparseArray<SectionStats>();
      for (Section section : sections) {
        statsBySection.put(section.getSectionId(), new SectionStats());
      }
      for (Attempt attempt : attempts.values()) {
        int sectionId = attempt.getSectionId();
        SectionStats sectionStats = statsBySection.get(sectionId);
        if (sectionStats != null) {
          // Counts every attempt of the section, including those never visited. This becomes the
          // row total passed to `Feedback`.
          sectionStats.attemptCount++;
          // Only visited attempts with a badge are classified, and an unknown badge value counts
          // toward none of the three. Example: the badges perfect-attempt, wasted-attempt and a
          // not-visited attempt give attemptCount 3, perfectCount 1, wastedCount 1 and
          // overtimeCount 0.
          if (!attempt.getStatus().equals("notVisited") && attempt.getBadge() != null) {
            if (attempt.getBadge().equals("perfect-attempt")) {
              sectionStats.perfectCount++;
            } else if (attempt.getBadge().equals("wasted-attempt")) {
              sectionStats.wastedCount++;
            } else if (attempt.getBadge().equals("overtime-attempt")) {
              sectionStats.overtimeCount++;
            }
          }
        }
        // Counted over all attempts, whether or not their section is in `statsBySection`.
        if (attempt.getCorrectness() == 0) {
          unattemptedCount++;
        }
      }
    }
  }

  /**
   * Adds one adapter row per section and writes the four totals. It expects `statsBySection` to
   * hold an entry for each section, which `loadAttemptData` guarantees when both use the same
   * section list.
   */
  private void bindSummary() {
    String[] labels;
    // Position i of `colors`, of the label array and of `points` describe the same category:
    // perfect, wasted, overtime.
    int[] colors =
        new int[] {
          R.color.feedback_good, R.color.feedback_average, R.color.feedback_wors
        };
    labels = getResources().getStringArray(R.array.effectTestFeedback);
    // With no host, `sections` stays null, no rows are added and all four totals show 0.
    if (sections != null) {
      for (Section section : sections) {
        SectionStats stats = statsBySection.get(section.getSectionId().intValue());
        int sectionIcon = getSectionIcon(section.getSectionName());
        List<Float> points = new ArrayList<Float>();
        points.add((float) stats.perfectCount);
        points.add((float) stats.wastedCount);
        points.add((float) stats.overtimeCount);
        // The row carries the three counts plus the section's attempt total; the argument after
        // the labels is passed as null.
        Feedback feedback =
            new Feedback(
                section.getSectionName(),
                sectionIcon,
                labels,
                null,
                colors,
                points,
                stats.attemptCount);
        adapter.addFeedback(feedback);
        // Example: two sections with 4 and 3 perfect attempts leave `perfectCount` at 7.
        perfectCount += stats.perfectCount;
        wastedCount += stats.wastedCount;
        overtimeCount += stats.overtimeCount;
      }
    }
    textPerfectCount.setText(String.valueOf(perfectCount));
    textWastedCount.setText(String.valueOf(wastedCount));
    textOvertimeCount.setText(String.valueOf(overtimeCount));
    textUnattemptedCount.setText(String.valueOf(unattemptedCount));
  }

  /**
   * The context must implement FeedbackDataSource or the cast throws ClassCastException. It stays
   * in a static field until the fragment detaches from it.
   */
  public static FeedbackEffectFragment newInstance(Context context) {
    instance = new FeedbackEffectFragment();
    host = (FeedbackDataSource) context;
    return instance;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The fragment is kept across configuration changes, so its fields, including the counts,
    // survive an activity re-creation.
    setRetainInstance(true);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // An existing host, for example one set by `newInstance`, is not replaced by a later attach.
    if (host == null && context instanceof FeedbackDataSource) {
      host = (FeedbackDataSource) context;
    }
  }

  @Override
  public void onDetach() {
    // The host is cleared only when it is the context being left, so a host set from another
    // context stays in place.
    if (host == getContext()) {
      host = null;
    }
    super.onDetach();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View rootView = inflater.inflate(R.layout.fragment_feedback_effect, container, false);
    // Binds the `@BindView` fields; they must not be used before this runs.
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onDestroy() {
    Log.i(TAG, "Fragment Destroyed");
    super.onDestroy();
    instance = null;
    // The adapter is released with the fragment; `onViewCreated` builds a new one.
    adapter = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // We configure the recycler
    // Use a linear layout manager
    recyclerViewEffect.setNestedScrollingEnabled(false);
    recyclerViewEffect.setLayoutManager(
        new LinearLayoutManager(getActivity().getApplicationContext()));
    adapter = new FeedbackAdapter(getActivity());
    recyclerViewEffect.setAdapter(adapter);
    // The adapter must exist before `bindSummary` adds rows to it.
    loadAttemptData();
    bindSummary();
    // The event carries the test's xpath when a test was loaded, and no xpath otherwise.
    EventExtras eventExtras = new EventExtras();
    if (test != null) {
      eventExtras.setXpath(test.getxPath());
    }
    EventTracker.getInstance(LibApp.getAppContext())
        .trackExtras("test_feedback", "click how_effective_were_your_attempts TF", "test_window", eventExtras);
  }
}

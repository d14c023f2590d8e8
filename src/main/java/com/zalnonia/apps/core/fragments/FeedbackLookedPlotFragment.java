/*
 * Draws a scatter chart of first-look time against difficulty, one colored series per section,
 * with a checkbox list to show or hide each series. `onViewCreated` reads the arguments, wires the
 * expand and collapse icons, adjusts the layout for full-screen mode and calls `loadData`.
 * `loadData` takes its data from the static host, falling back to `SessionManager` by test id. It
 * assigns colors and selection state, then runs `plotFirstLook`, `updateChart` and the analytics
 * call, and finally attaches `SectionAdapter`. Toggling a checkbox flips the selection and
 * rebuilds the chart through `refreshChart`.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.activities.FullScreenFeedbackActivity;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.views.FeedbackScatterChart;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.analytics.EventTracker;
import callbacks.FeedbackDataSource;
import app.api.LocaleHelper;
import app.prefs.SessionManager;
import com.abhyas.nta.com.R;

/**
 * Plots, per section, the time of the first look at each question against its difficulty level.
 * The sections can be toggled on and off from the list below the chart.
 */
public class FeedbackLookedPlotFragment extends Fragment {

  /**
   * Also sent as the `fragment_name` extra when the full-screen activity is opened.
   */
  private static final String TAG = FeedbackLookedPlotFragment.class.getName();
  private static FeedbackLookedPlotFragment instance = null;
  /**
   * Static, so it is shared by every instance. It is set by `newInstance`, `setHost` or `onAttach`
   * and cleared in `onDetach`.
   */
  private static FeedbackDataSource host;
  @BindView(R.id.chart) FeedbackScatterChart chart;
  @BindView(R.id.text_label_first_look) TextView textLabelFirstLook;
  @BindView(R.id.text_label_how) TextView textLabelHow;
  @BindView(R.id.recycler_view_sections) RecyclerView recyclerViewSections;
  @BindView(R.id.text_description) TextView textDescription;
  @BindView(R.id.mainScrollView) ScrollView mainScrollView;
  @BindView(R.id.image_expand) ImageView imageExpand;
  @BindView(R.id.image_collapse) ImageView imageCollapse;
  /**
   * These string fields are filled when the fragment is bound to its view.
   */
  @BindString(R.string.time_in_minutes) String time_in_minutes;
  @BindString(R.string.difficulty_level) String difficulty_level;
  @BindString(R.string.first_look_description) String first_look_description;
  @BindString(R.string.however_you_didnt_see_question) String however_you_didnt_see_question;
  private SectionAdapter sectionAdapter;
  /**
   * Section id to marker color, filled in `loadData` in the order of the section list.
   */
  private SparseArray<Integer> colorsBySection;
  /**
   * Section id to whether its series is drawn; every section starts as true.
   */
  private SparseArray<Boolean> selectedSections;
  /**
   * Section id to chart points. Only sections with at least one visited attempt get a key.
   */
  private SparseArray<List<Entry>> pointsBySection;
  /**
   * Rebuilt by `updateChart`, which only appends, so `refreshChart` empties it first.
   */
  private ArrayList<IScatterDataSet> chartDataSets;
  private List<Section> sections = new ArrayList<>();
  private Test test;
  /**
   * Becomes true once any attempt is not visited; it selects the extra sentence in the
   * description.
   */
  private boolean hasUnvisited;
  private Map<String, Attempt> attempts;
  /**
   * Stays 0 when there are no arguments; 0 disables the `SessionManager` test lookup.
   */
  private int testId;

  /**
   * Sets the axis labels, adds one point per visited attempt, marks the largest first-look value
   * with a limit line and writes the description.
   */
  private void plotFirstLook() {
    // Set AxisLabel
    chart.setLabelXAxis(time_in_minutes);
    chart.setLabelYAxis(difficulty_level);
    if (test != null) {
      chart.setXAxisMaximum(test.getTime() * 60);
    }
    // Starts at 1, so with no visited attempts the limit line sits at 1 and the text reads "0.02".
    long maxFirstLook = 1;
    // Plot first look data
    if (attempts != null) {
      for (Attempt attempt : attempts.values()) {
        if (!attempt.getStatus().equals("notVisited")) {
          // Creates a section's list the first time one of its attempts appears.
          if (pointsBySection.indexOfKey(attempt.getSectionId()) < 0) {
            pointsBySection.put(attempt.getSectionId(), new ArrayList<Entry>());
          }
          pointsBySection
              .get(attempt.getSectionId())
              .add(
                  new Entry(
                      Math.round(attempt.getfLook()), attempt.getDifficultyLevel()));
          // The check uses the raw value but the stored value is rounded. Example: 100.4 replaces
          // a maximum of 100 yet stores 100.
          if (attempt.getfLook() > maxFirstLook) {
            maxFirstLook = Math.round(attempt.getfLook());
          }
        } else {
          hasUnvisited = true;
        }
      }
    }
    LimitLine limit = new LimitLine(maxFirstLook, null);
    chart.getXAxis().addLimitLine(limit);
    // The seconds are shown as minutes with hundredths of a minute. Example: 135 gives 2 minutes
    // and a remainder of 15, and 15 × 100 / 60 = 25, so the text is "2.25". For 90, it is "1.50".
    long minutes = maxFirstLook / 60;
    double fraction = (double) (maxFirstLook % 60) * (100.0 / 60.0);
    long hundredths = Math.round(fraction);
    String lookTime = minutes + "." + String.format("%02d", hundredths);
    // Populate Description
    String label = String.format(first_look_description, lookTime,
        hasUnvisited ? however_you_didnt_see_question : "");
    textDescription.setText(label);
  }

  public static FeedbackLookedPlotFragment newInstance(Context context) {
    instance = new FeedbackLookedPlotFragment();
    host = (FeedbackDataSource) context;
    return instance;
  }

  /**
   * Writes the static field, so the change affects every instance.
   */
  public void setHost(FeedbackDataSource host) {
    FeedbackLookedPlotFragment.host = host;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Does not replace a host already set by `newInstance` or `setHost`.
    if (host == null && context instanceof FeedbackDataSource) {
      host = (FeedbackDataSource) context;
    }
  }

  @Override
  public void onDetach() {
    // The host is cleared only when it is the activity being left.
    if (host != null && host == getActivity()) {
      host = null;
    }
    super.onDetach();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Retained across configuration changes, so fields such as `test` and `sections` persist.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    colorsBySection = new SparseArray<Integer>();
    selectedSections = new SparseArray<Boolean>();
    pointsBySection = new SparseArray<List<Entry>>();
    chartDataSets = new ArrayList<IScatterDataSet>();
    View rootView = inflater.inflate(R.layout.fragment_feedback_looked_plot, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onDestroy() {
    Log.i(TAG, "Fragment Destroyed");
    super.onDestroy();
    instance = null;
    sectionAdapter = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // We configure the recycler
    // Use a linear layout manager
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(
            getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
    recyclerViewSections.setLayoutManager(layoutManager);
    Bundle bundle = getArguments();
    if (bundle != null) {
      testId = bundle.getInt("test_id");
    }
    // The listeners and layout need the bound views; `loadData` then fills the chart and the list.
    setupClickListeners();
    applyFullScreenLayout();
    loadData();
  }

  private void applyFullScreenLayout() {
    Bundle bundle = getArguments();
    // In full-screen mode only the collapse icon shows, the headings are hidden and the scroll
    // view gets zero margins.
    if (bundle != null && bundle.getBoolean("full_screen_feedback")) {
      imageCollapse.setVisibility(View.VISIBLE);
      imageExpand.setVisibility(View.GONE);
      textLabelFirstLook.setVisibility(View.GONE);
      textLabelHow.setVisibility(View.GONE);
      ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
          ConstraintLayout.LayoutParams.WRAP_CONTENT,
          ConstraintLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, 0, 0, 0);
      mainScrollView.setLayoutParams(params);
    } else {
      imageCollapse.setVisibility(View.GONE);
      imageExpand.setVisibility(View.VISIBLE);
      textLabelFirstLook.setVisibility(View.VISIBLE);
      textLabelHow.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Takes data in this order: the host, then the test by `testId`, then the sections of the test's
   * format if the list is null or empty.
   */
  private void loadData() {
    if (host != null) {
      test = host.getTest();
      sections = host.getSections();
      attempts = host.getAttemptsByKey();
    }
    if (test == null && testId != 0) {
      test = SessionManager.getInstance().getTestById(testId);
    }
    if (sections == null || sections.isEmpty()) {
      sections = SessionManager.getInstance().getSectionsForFormat(test.formatId);
    }
    // store the sections and their colors
    int[] sectionColors =
        getResources().getIntArray(R.array.colors_chart_lines_subjects);
    int countColors = 0;
    for (Section section : sections) {
      // store the selection state
      selectedSections.put(section.getSectionId(), true);
      // store the color of the marker
      colorsBySection.put(section.getSectionId(), sectionColors[countColors++]);
    }
    // `plotFirstLook` must fill `pointsBySection` before `updateChart` reads it. The adapter comes
    // last because it reads the colors and the selection.
    plotFirstLook();
    updateChart();
    trackFirstLookView();
    sectionAdapter = new SectionAdapter(getActivity());
    recyclerViewSections.setAdapter(sectionAdapter);
  }

  /**
   * Builds one circle series per selected section that has points and appends it to
   * `chartDataSets`. Points are sorted by x because MPAndroidChart expects x-sorted entries.
   */
  private void updateChart() {
    for (int i = 0; i < pointsBySection.size(); i++) {
      int sectionId = pointsBySection.keyAt(i);
      if (selectedSections != null && selectedSections.get(sectionId)) {
        List<Entry> points = pointsBySection.get(sectionId);
        Collections.sort(points, new EntryXComparator());
        ScatterDataSet dataSet = new ScatterDataSet(points, null);
        dataSet.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        dataSet.setColor(colorsBySection.get(sectionId));
        dataSet.setScatterShapeSize(40f);
        chartDataSets.add(dataSet);
      }
    }
    ScatterData data = new ScatterData(chartDataSets);
    // Clears the old data, sets the new data and calls `invalidate` to redraw.
    chart.clearChart();
    chart.setData(data);
    chart.invalidate();
  }

  /**
   * Without the clear, every toggle would stack duplicate series on the chart.
   */
  private void refreshChart() {
    chartDataSets.clear();
    updateChart();
  }

  private void setupClickListeners() {
    imageExpand.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent intent =
                new Intent(getActivity(), FullScreenFeedbackActivity.class);
            // The test id lets the new screen's `loadData` find the test through `SessionManager`
            // when it has no host.
            intent.putExtra("fragment_name", TAG);
            intent.putExtra("test_id", testId);
            startActivity(intent);
          }
        });
    imageCollapse.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // In full-screen mode, this closes the hosting activity.
            getActivity().finish();
          }
        });
  }

  private void trackFirstLookView() {
    EventExtras eventExtras = new EventExtras();
    if (test != null) {
      eventExtras.setXpath(test.getxPath());
    }
    EventTracker.getInstance(LibApp.getAppContext())
        .trackExtras("test_feedback", "click first_look_graph TF", "test_window", eventExtras);
  }

  /**
   * One checkbox per entry in `sections`. Colors and selection are read with `keyAt(position)`;
   * since SparseArray keeps its keys in ascending order, that is the position-th smallest section
   * id.
   */
  public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {
    private Context context;

    public SectionAdapter(Context context) {
      this.context = context;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      View rootView =
          LayoutInflater.from(viewGroup.getContext())
              .inflate(R.layout.list_item_fragment_feedback_looked_plot_section, viewGroup, false);
      return new SectionViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(SectionViewHolder sectionViewHolder, int position) {
      Section currentSection = sections.get(position);
      sectionViewHolder.checkBox.setText(
          LocaleHelper.getLocalizedLabel(context, currentSection.getSectionName()));
      // A NullPointerException while styling is logged, and the checkbox keeps whatever background
      // it got before the failure.
      try {
        sectionViewHolder.checkBox.setBackground(
            ContextCompat.getDrawable(
                getActivity().getApplicationContext(),
                R.drawable.background_section_flat));
        GradientDrawable background =
            (GradientDrawable) sectionViewHolder.checkBox.getBackground().mutate();
        background.setColor(colorsBySection.get(colorsBySection.keyAt(position)));
        // Selected sections get a stronger tint (alpha 170) than hidden ones (alpha 70).
        if (selectedSections.get(selectedSections.keyAt(position))) {
          background.setAlpha(170);
        } else {
          background.setAlpha(70);
        }
      } catch (NullPointerException ex) {
        System.out.println(Arrays.toString(ex.getStackTrace()));
        Log.e(TAG, ex.getMessage());
      }
    }

    @Override
    public int getItemCount() {
      return sections.size();
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
      private CheckBox checkBox;

      public SectionViewHolder(View itemView) {
        super(itemView);
        checkBox = (CheckBox) itemView;
        checkBox.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // Maps the clicked row to a section id by position, flips its selection, redraws
                // the row and rebuilds the chart.
                int index = recyclerViewSections.getChildAdapterPosition(itemView);
                int sectionId = selectedSections.keyAt(index);
                selectedSections.put(sectionId, !selectedSections.get(sectionId));
                notifyItemChanged(
                    recyclerViewSections.getChildAdapterPosition(itemView));
                refreshChart();
              }
            });
      }
    }
  }
}

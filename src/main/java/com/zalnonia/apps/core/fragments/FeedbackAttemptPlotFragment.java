/*
 * Shows a scatter plot of one test's question attempts, with each point at its rounded last-save
 * time against its difficulty level, and a summary line of accuracy, answered count and longest
 * look time. The data comes from a static FeedbackDataSource host, set by newInstance or setHost.
 * onViewCreated loads the test, sections and attempts, fills the per-section colour and selection
 * arrays, writes the summary and then calls refreshChart. Badge and correctness toggles and the
 * section checkboxes in a horizontal list each change filter state and call refreshChart, which
 * recolours the toggles and replots through filterAttempts and then plotAttempts. Tapping a point
 * opens a dialog with that attempt's details, and the expand and collapse icons move to or leave a
 * full-screen activity.
 */
package com.zalnonia.apps.core.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import app.analytics.EventTracker;
import app.api.LocaleHelper;
import callbacks.FeedbackDataSource;
import com.abhyas.nta.com.R;
import app.prefs.SessionManager;

import com.zalnonia.apps.core.activities.FullScreenFeedbackActivity;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.views.FeedbackScatterChart;
import com.github.mikephil.charting.charts.ScatterChart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.github.mikephil.charting.utils.EntryXComparator;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.components.LimitLine;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;

import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.CircleShapeRenderer;

public class FeedbackAttemptPlotFragment extends Fragment {

    /**
     * Static, so every instance shares one data source; loadData reads from it, and onDestroy sets
     * it to null, after which loadData does nothing.
     */
    private static FeedbackDataSource host;
    /**
     * Holds the most recent instance built by newInstance and is reset to null in onDestroy.
     */
    private static FeedbackAttemptPlotFragment instance;
    /**
     * Used as the log tag and also sent as the "fragment_name" extra when opening the full-screen
     * activity.
     */
    private static final String TAG = FeedbackAttemptPlotFragment.class.getName();
    @BindView(3375)
    FeedbackScatterChart chart;
    @BindString(3857)
    String accuracy_description;
    private SectionAdapter adapter;
    @BindString(3871)
    String chart_difficulty_level;
    @BindString(3870)
    String chart_time;
    @BindView(3203)
    ImageView imageCollapse;
    @BindView(3217)
    ImageView imageExpand;
    @BindView(3441)
    ScrollView mainScrollView;
    @BindView(3175)
    RecyclerView recyclerViewSections;
    @BindView(3465)
    TextView textDescription;
    @BindString(3875)
    String textDifficultyLevel;
    @BindView(3455)
    TextView textLabelAttemptStrategy;
    @BindView(3465)
    TextView textLabelHow;
    @BindString(3866)
    String textNumberOfVisits;
    @BindString(3864)
    String textReviewedAt;
    @BindString(3873)
    String textSectionAndQuestion;
    @BindView(3466)
    TextView textShowCorrect;
    @BindView(3467)
    TextView textShowIncorrect;
    @BindView(3468)
    TextView textShowOvertime;
    @BindView(3469)
    TextView textShowPerfect;
    @BindView(3470)
    TextView textShowWasted;
    @BindString(3865)
    String textTimeTaken;
    @BindString(3863)
    String textVisitedAt;
    /**
     * Every attempt from the host, keyed as the host supplies them; filterAttempts returns a copy
     * keyed by question code.
     */
    private Map<String, Attempt> attempts;
    /**
     * Maps section id to colour. SparseArray keeps its keys sorted, so keyAt(i) gives the i-th
     * smallest section id, not the i-th section in list order.
     */
    private SparseArray<Integer> colorsBySection;
    private int testId;
    private List<Section> sections;
    /**
     * Maps section id to whether that section's points are plotted. loadData sets every entry to
     * true, and the section checkboxes flip them.
     */
    private SparseArray<Boolean> selectedSections;
    /**
     * Filter flags, toggled in setListeners; filterAttempts reads them in a fixed order of
     * precedence.
     */
    private boolean showCorrect;
    private boolean showIncorrect;
    private boolean showOvertime;
    private boolean showPerfect;
    private boolean showWasted;
    private Test test;

    /**
     * Drops unvisited and unanswered attempts, then attempts whose section is deselected. The
     * first set flag, in the order perfect, wasted, overtime, correct, incorrect, decides the
     * rest. Perfect and wasted keep only their badge. Overtime keeps the overtime badge, narrowed
     * to correctness 1 or -1 if correct or incorrect is also on. Correct alone keeps 1, incorrect
     * alone keeps -1, and no flag keeps all. A null map yields an empty map, and two attempts with
     * the same question code leave only the last one iterated.
     */
    private Map<String, Attempt> filterAttempts(Map<String, Attempt> map) {
        Map<String, Attempt> hashMap = new HashMap<>();
        if (map != null) {
            for (Attempt attempt : map.values()) {
                if (!("notVisited".equals(attempt.getStatus()) || "notAnswered".equals(attempt.getStatus()))) {
                    // A null selection array lets every section through.
                    if (selectedSections == null || selectedSections.get(attempt.getSectionId()).booleanValue()) {
                        if (showPerfect) {
                            if (!(attempt.getBadge() == null || !attempt.getBadge().equals("perfect-attempt"))) {
                                hashMap.put(attempt.getQuestionCode(), attempt);
                            }
                        } else if (showWasted) {
                            if (!(attempt.getBadge() == null || !attempt.getBadge().equals("wasted-attempt"))) {
                                hashMap.put(attempt.getQuestionCode(), attempt);
                            }
                        } else if (showOvertime) {
                            if (attempt.getBadge() != null && attempt.getBadge().equals("overtime-attempt")) {
                                // The correct and incorrect toggles clear each other, so at most
                                // one of them is on here. For example, overtime plus correct keeps
                                // only overtime attempts with correctness 1.
                                if (!showCorrect && !showIncorrect) {
                                    hashMap.put(attempt.getQuestionCode(), attempt);
                                } else if (showCorrect && attempt.getCorrectness().intValue() == 1) {
                                    hashMap.put(attempt.getQuestionCode(), attempt);
                                } else if (showIncorrect && attempt.getCorrectness().intValue() == -1) {
                                    hashMap.put(attempt.getQuestionCode(), attempt);
                                }
                            }
                        } else if (showCorrect) {
                            if (attempt.correctness.intValue() == 1) {
                                hashMap.put(attempt.getQuestionCode(), attempt);
                            }
                        } else if (showIncorrect) {
                            if (attempt.correctness.intValue() == -1) {
                                hashMap.put(attempt.getQuestionCode(), attempt);
                            }
                        } else {
                            hashMap.put(attempt.getQuestionCode(), attempt);
                        }
                    }
                }
            }
            // Logs each kept attempt.
            for (Attempt filteredAttempt : hashMap.values()) {
                Log.i(TAG, filteredAttempt.toString());
            }
        }
        return hashMap;
    }

    /**
     * Splits a second count into hours, minutes and seconds and zero-pads each part below 10. For
     * 3725, hours = 1, remainder = 125, minutes = 2 and secs = 5, giving "01:02:05". Hours of 100
     * or more print in full, so 360000 gives "100:00:00".
     */
    public static String formatTime(long seconds) {
        long secondsPerHour = 3600;
        long hours = seconds / secondsPerHour;
        long remainder = seconds - (secondsPerHour * hours);
        long minutes = remainder / 60;
        long secs = remainder - (60 * minutes);
        String result = "";
        if (hours < 10) {
            result = result + "0";
        }
        String withHours = result + hours + ":";
        if (minutes < 10) {
            withHours = withHours + "0";
        }
        String withMinutes = withHours + minutes + ":";
        if (secs < 10) {
            withMinutes = withMinutes + "0";
        }
        return withMinutes + secs;
    }

    /**
     * The context must implement FeedbackDataSource or the cast throws ClassCastException. It is
     * stored in the static host, which then serves every instance.
     */
    public static FeedbackAttemptPlotFragment newInstance(Context context) {
        instance = new FeedbackAttemptPlotFragment();
        host = (FeedbackDataSource) context;
        return instance;
    }

    /**
     * When the "full_screen_feedback" argument is true, shows collapse, hides expand and both
     * labels, and gives the scroll view fresh wrap-content params with zero margins. Otherwise it
     * shows expand and the labels and leaves the scroll view's params alone. Missing arguments
     * count as not full screen.
     */
    private void applyFullScreenLayout() {
        Bundle arguments = getArguments();
        if (arguments == null || !arguments.getBoolean("full_screen_feedback")) {
            imageCollapse.setVisibility(View.GONE);
            imageExpand.setVisibility(View.VISIBLE);
            textLabelAttemptStrategy.setVisibility(View.VISIBLE);
            textLabelHow.setVisibility(View.VISIBLE);
            return;
        }
        imageCollapse.setVisibility(View.VISIBLE);
        imageExpand.setVisibility(View.GONE);
        textLabelAttemptStrategy.setVisibility(View.GONE);
        textLabelHow.setVisibility(View.GONE);
        ViewGroup.MarginLayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        mainScrollView.setLayoutParams(params);
    }

    /**
     * Does nothing when attempts is null. Otherwise longestLook starts at 1, so it stays at least
     * 1, and takes the rounded largest last-look value. Only attempts with status "answered" and
     * getAnsweredIn() equal to 1 count as answered. Accuracy is correct over answered as a percent
     * with up to two decimals, so 7 of 9 gives "77.78%", and no answers gives "0%". The method
     * also sets both axis labels, adds an x-axis limit line at longestLook and caps the x axis at
     * test.getTime() times 60.
     */
    private void updateDescription() {
        String accuracy;
        if (attempts != null) {
            long longestLook = 1;
            int answeredCount = 0;
            int correctCount = 0;
            for (Attempt attempt : attempts.values()) {
                if (attempt.getlLook() > longestLook) {
                    longestLook = Math.round(attempt.getlLook().doubleValue());
                }
                if (attempt.getStatus().equals("answered") && attempt.getAnsweredIn() == 1) {
                    answeredCount++;
                    if (attempt.correctness.intValue() == 1) {
                        correctCount++;
                    }
                }
            }
            chart.setLabelXAxis(chart_time);
            chart.setLabelYAxis(chart_difficulty_level);
            chart.getXAxis().addLimitLine(new LimitLine(longestLook, null));
            chart.setXAxisMaximum(test.getTime() * 60);
            // Shows whole minutes, a dot, then the leftover seconds as two-digit hundredths of a
            // minute, not as seconds. For example, 150 becomes 2 and round(30 * 100 / 60) = 50,
            // giving "2.50", and 59 gives "0.98".
            String lookTime = (longestLook / 60) + "." + String.format("%02d", new Object[]{Long.valueOf(Math.round((longestLook % 60) * 100.0 / 60.0))});
            if (answeredCount > 0) {
                accuracy = new DecimalFormat("##.##%").format(((double) correctCount) / ((double) answeredCount));
            } else {
                accuracy = "0%";
            }
            String description = String.format(accuracy_description, new Object[]{accuracy, String.valueOf(answeredCount), lookTime});
            textDescription.setText(description);
        }
    }

    /**
     * Needs a host and must run after onCreateView has created both SparseArrays. Section i in
     * list order gets colour sectionColors[i], so the array needs at least as many colours as
     * there are sections.
     */
    private void loadData() {
        if (host != null) {
            test = host.getTest();
            sections = host.getSections();
            attempts = host.getAttemptsByKey();
            int[] sectionColors = getResources().getIntArray(R.array.sectionColors);
            int index = 0;
            for (Section section : sections) {
                selectedSections.put(section.getSectionId(), Boolean.valueOf(true));
                colorsBySection.put(section.getSectionId(), Integer.valueOf(sectionColors[index]));
                index++;
            }
        }
    }

    /**
     * Puts every attempt in its section's bucket, and badged attempts also in a badge bucket. A
     * badged point is therefore plotted twice: once as a section-coloured circle and once by an
     * icon renderer, which draws a circle plus the icon. Each Entry carries the question code,
     * which onValueSelected reads back. Buckets are visited in ascending key order, so the badge
     * sets (-3, -2, -1) are added before the sections, and empty buckets create no data set.
     */
    private void plotAttempts(Map<String, Attempt> map) {
        ScatterDataSet dataSet;
        ArrayList dataSets = new ArrayList();
        // Negative keys group the badged attempts, other keys are section ids.
        SparseArray sparseArray = new SparseArray();
        sparseArray.put(-1, new ArrayList());
        sparseArray.put(-2, new ArrayList());
        sparseArray.put(-3, new ArrayList());
        for (Attempt attempt : map.values()) {
            if (sparseArray.indexOfKey(attempt.getSectionId()) < 0) {
                sparseArray.put(attempt.getSectionId(), new ArrayList());
            }
            ((List) sparseArray.get(attempt.getSectionId())).add(new Entry((float) Math.round(attempt.getlSave().doubleValue()), (float) attempt.getDifficultyLevel(), attempt.getQuestionCode()));
            if (attempt.getBadge() != null) {
                if (attempt.getBadge().equals("perfect-attempt")) {
                    ((List) sparseArray.get(-1)).add(new Entry((float) Math.round(attempt.getlSave().doubleValue()), (float) attempt.getDifficultyLevel(), attempt.getQuestionCode()));
                } else if (attempt.getBadge().equals("wasted-attempt")) {
                    ((List) sparseArray.get(-2)).add(new Entry((float) Math.round(attempt.getlSave().doubleValue()), (float) attempt.getDifficultyLevel(), attempt.getQuestionCode()));
                } else if (attempt.getBadge().equals("overtime-attempt")) {
                    ((List) sparseArray.get(-3)).add(new Entry((float) Math.round(attempt.getlSave().doubleValue()), (float) attempt.getDifficultyLevel(), attempt.getQuestionCode()));
                }
            }
        }
        for (int i = 0; i < sparseArray.size(); i++) {
            int keyAt = sparseArray.keyAt(i);
            List list = (List) sparseArray.get(keyAt);
            if (list != null && !list.isEmpty()) {
                // MPAndroidChart expects a data set's entries sorted by x for its x-based lookups
                // and highlighting.
                Collections.sort(list, new EntryXComparator());
                dataSet = new ScatterDataSet(list, null);
                if (keyAt == -1) {
                    dataSet.setShapeRenderer(new IconShapeRenderer(R.drawable.badgePerfectIcon));
                } else if (keyAt == -2) {
                    dataSet.setShapeRenderer(new IconShapeRenderer(R.drawable.badgeWastedIcon));
                } else if (keyAt == -3) {
                    dataSet.setShapeRenderer(new IconShapeRenderer(R.drawable.badgeOvertimeIcon));
                } else {
                    dataSet.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
                    // Every section id that reaches this point must have a colour registered in
                    // loadData.
                    dataSet.setColor(colorsBySection.get(keyAt).intValue());
                    dataSet.setScatterShapeSize(40.0f);
                }
                dataSets.add(dataSet);
            }
        }
        ScatterData scatterData = new ScatterData(dataSets);
        // Clears the old data before setting the new, then invalidates so the chart redraws.
        chart.clearChart();
        chart.setData(scatterData);
        chart.invalidate();
    }

    /**
     * Needs the fragment to be attached, since getActivity() supplies the context. It replots from
     * the full attempt map on every call rather than updating the old plot.
     */
    private void refreshChart() {
        textShowPerfect.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), this.showPerfect ? R.color.colorSelected : R.color.colorUnselected));
        textShowWasted.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), this.showWasted ? R.color.colorSelected : R.color.colorUnselected));
        textShowOvertime.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), this.showOvertime ? R.color.colorSelected : R.color.colorUnselected));
        textShowCorrect.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), this.showCorrect ? R.color.colorSelected : R.color.colorUnselected));
        textShowIncorrect.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), this.showIncorrect ? R.color.colorSelected : R.color.colorUnselected));
        plotAttempts(filterAttempts(attempts));
    }

    /**
     * Turning a toggle on clears others as follows. Perfect and wasted each clear all four others.
     * Overtime clears only perfect and wasted, so it can combine with correct or incorrect.
     * Correct and incorrect clear perfect, wasted and each other, but not overtime. Turning a
     * toggle off changes nothing else.
     */
    private void setListeners() {
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onNothingSelected() {
            }

            @Override
            public void onValueSelected(Entry entry, Highlight highlight) {
                // The entry's data is the question code stored by plotAttempts.
                showAttemptDetails(String.valueOf(entry.getData()));
            }
        });
        textShowPerfect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPerfect = !showPerfect;
                if (showPerfect) {
                    showWasted = false;
                    showOvertime = false;
                    showCorrect = false;
                    showIncorrect = false;
                }
                refreshChart();
            }
        });
        textShowWasted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWasted = !showWasted;
                if (showWasted) {
                    showPerfect = false;
                    showOvertime = false;
                    showCorrect = false;
                    showIncorrect = false;
                }
                refreshChart();
            }
        });
        textShowOvertime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOvertime = !showOvertime;
                if (showOvertime) {
                    showPerfect = false;
                    showWasted = false;
                }
                refreshChart();
            }
        });
        textShowCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCorrect = !showCorrect;
                if (showCorrect) {
                    showPerfect = false;
                    showWasted = false;
                    showIncorrect = false;
                }
                refreshChart();
            }
        });
        textShowIncorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showIncorrect = !showIncorrect;
                if (showIncorrect) {
                    showPerfect = false;
                    showWasted = false;
                    showCorrect = false;
                }
                refreshChart();
            }
        });
        imageExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // testId is read from the arguments in onViewCreated and sent with this fragment's
                // TAG.
                Intent intent = new Intent(getActivity(), FullScreenFeedbackActivity.class);
                intent.putExtra("fragment_name", TAG);
                intent.putExtra("test_id", testId);
                startActivity(intent);
            }
        });
        imageCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The collapse icon is visible only in full-screen mode, and finishing the hosting
                // activity leaves that mode.
                getActivity().finish();
            }
        });
    }

    /**
     * Looks the attempt up through SessionManager, not in this fragment's map. The times are
     * formatted first, and the dialog is built only while the fragment is attached and its
     * activity is neither finishing nor destroyed.
     */
    private void showAttemptDetails(String questionCode) {
        SessionManager sessionManager = SessionManager.getInstance();
        Attempt attempt = SessionManager.getInstance().getAttempt(questionCode);
        int jumbledSequence = sessionManager.getJumbledSequence(questionCode);
        String sectionNameForQuestion = sessionManager.getSectionNameForQuestion(questionCode);
        String visitedAt = formatTime(Math.round(attempt.getfLook().doubleValue()));
        String reviewedAt = formatTime(Math.round(attempt.getlSave().doubleValue()));
        String timeTaken = formatTime((int) Math.round(attempt.getTimeSpent().doubleValue()));
        if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.attemptDetailsLayout);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialogBackground);
            dialog.setCancelable(true);
            TextView sectionQuestionView = dialog.findViewById(R.id.sectionQuestionText);
            TextView difficultyView = dialog.findViewById(R.id.difficultyText);
            TextView visitedAtView = dialog.findViewById(R.id.visitedAtText);
            TextView reviewedAtView = dialog.findViewById(R.id.reviewedAtText);
            TextView timeTakenView = dialog.findViewById(R.id.timeTakenText);
            ((TextView) dialog.findViewById(R.id.visitCountText)).setText(this.textNumberOfVisits + attempt.getVisitCount());
            // Joins the section name, the label and the question's jumbled sequence number.
            sectionQuestionView.setText(sectionNameForQuestion + this.textSectionAndQuestion + jumbledSequence);
            difficultyView.setText(this.textDifficultyLevel + attempt.getDifficultyLevel());
            visitedAtView.setText(this.textVisitedAt + visitedAt);
            reviewedAtView.setText(this.textReviewedAt + reviewedAt);
            timeTakenView.setText(this.textTimeTaken + timeTaken);
            dialog.show();
        }
    }

    /**
     * Replaces the static host, so it affects every instance.
     */
    public void setHost(FeedbackDataSource feedbackDataSource) {
        host = feedbackDataSource;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // A retained fragment keeps its fields, such as the filter flags, across configuration
        // changes while its view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Both arrays are rebuilt with each view, so loadData must refill them before the adapter
        // or the chart reads them.
        colorsBySection = new SparseArray<>();
        selectedSections = new SparseArray<>();
        View view = layoutInflater.inflate(R.layout.feedbackAttemptPlotLayout, viewGroup, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Fragment Destroyed");
        super.onDestroy();
        // Clearing the statics drops the references to this instance and its data source.
        instance = null;
        adapter = null;
        host = null;
    }

    /**
     * loadData must run before updateDescription, the adapter and refreshChart, because all three
     * read test, sections and attempts. testId is set after setListeners, which is fine because
     * the expand listener reads it only when clicked. refreshChart runs last, so the first plot
     * already reflects any retained filter flags.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        recyclerViewSections.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        applyFullScreenLayout();
        setListeners();
        loadData();
        updateDescription();
        adapter = new SectionAdapter(getActivity());
        recyclerViewSections.setAdapter(adapter);
        Bundle arguments = getArguments();
        if (arguments != null) {
            testId = arguments.getInt("test_id");
        }
        EventExtras eventExtras = new EventExtras();
        if (test != null) {
            eventExtras.setXpath(test.getxPath());
        }
        // Sends an analytics event, with the test's xpath attached only when a test was loaded.
        EventTracker.getInstance(LibApp.getAppContext()).trackExtras("test_feedback", "click what_was_your_test_taking_strategy TF", "test_window", eventExtras);
        refreshChart();
    }

    /**
     * Shows one checkbox per section, in list order. Colour and selection are read by position
     * through keyAt, that is, from the position-th smallest section id.
     */
    public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {
        private Context context;

        public class SectionViewHolder extends RecyclerView.ViewHolder {
            private CheckBox checkBox;

            public SectionViewHolder(final View itemView) {
                super(itemView);
                this.checkBox = (CheckBox) itemView;
                this.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the selection at the clicked position's key, rebinds that row so
                        // its alpha changes and then replots.
                        int childAdapterPosition = recyclerViewSections.getChildAdapterPosition(itemView);
                        int keyAt = selectedSections.keyAt(childAdapterPosition);
                        selectedSections.put(keyAt, Boolean.valueOf(!selectedSections.get(keyAt).booleanValue()));
                        SectionAdapter.this.notifyItemChanged(recyclerViewSections.getChildAdapterPosition(itemView));
                        refreshChart();
                    }
                });
            }
        }

        public SectionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        @Override
        public void onBindViewHolder(SectionViewHolder sectionViewHolder, int position) {
            Section section = sections.get(position);
            sectionViewHolder.checkBox.setText(LocaleHelper.getLocalizedLabel(context, section.getSectionName()));
            try {
                CheckBox checkBox = sectionViewHolder.checkBox;
                Context activity = getActivity();
                Objects.requireNonNull(activity);
                checkBox.setBackground(ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.checkboxBackground));
                GradientDrawable gradientDrawable = (GradientDrawable) sectionViewHolder.checkBox.getBackground().mutate();
                gradientDrawable.setColor(colorsBySection.get(colorsBySection.keyAt(position)).intValue());
                // Out of 255, alpha 170 marks a selected section and 70 a deselected one.
                if (selectedSections.get(selectedSections.keyAt(position)).booleanValue()) {
                    gradientDrawable.setAlpha(170);
                } else {
                    gradientDrawable.setAlpha(70);
                }
            } catch (NullPointerException e) {
                System.out.println(Arrays.toString(e.getStackTrace()));
                Log.e(FeedbackAttemptPlotFragment.TAG, e.getMessage());
            }
        }

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sectionItemLayout, parent, false));
        }
    }

    /**
     * Draws the parent circle and then a badge icon over it. The icon is rasterised from its
     * drawable at intrinsic size and scaled to 30 by 30 pixels on every render of every point.
     */
    private class IconShapeRenderer extends CircleShapeRenderer {
        private int iconResId;

        public IconShapeRenderer(int iconId) {
            this.iconResId = iconId;
        }

        /**
         * Bitmap.createBitmap throws for a width or height of zero or less, so the drawable needs
         * a positive intrinsic size.
         */
        private Bitmap createIconBitmap(int res) {
            Drawable drawable = getResources().getDrawable(res);
            Canvas canvas = new Canvas();
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        }

        @Override
        public void renderShape(Canvas canvas, IScatterDataSet dataSet, ViewPortHandler viewPort, float x, float y, Paint paint) {
            super.renderShape(canvas, dataSet, viewPort, x, y, paint);
            // Draws the badge icon centred on the point.
            canvas.drawBitmap(Bitmap.createScaledBitmap(createIconBitmap(this.iconResId), 30, 30, false), x - 15.0f, y - 15.0f, paint);
        }
    }
}

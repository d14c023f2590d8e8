/*
 * Shows a test's results dashboard: score totals, a per-section summary grid, an AIR rank block
 * and optional analysis cards, switched between content, locked, syncing, no-internet and upload
 * states. onCreateView picks a SequenceList from AIR status and solution publish time, and
 * inflateSectionRows lays out the sections in that order in a TableLayout. On each resume,
 * refreshContent rebuilds that layout, calls bindViews and setupViews, and setupViews starts
 * SummaryLoadTask. The task totals the session's Summary rows on a background thread, starts the
 * AIR lookup, then fills the text views and calls updateActionState; the view fields, counters and
 * static DecimalFormat are shared by the task, the adapter and the state methods.
 */
package com.zalnonia.apps.core.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.activities.ChapterWiseAnalysisActivity;
import com.zalnonia.apps.core.activities.FeedbackActivity;
import com.zalnonia.apps.core.activities.FeedbackDashboardActivity;
import com.zalnonia.apps.core.activities.QuestionWiseAnalysisActivity;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Summary;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.services.FeedbackUploaderService;

import app.analytics.EventTracker;
import app.callback.ApiCallback;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.testdata.TestIdentifierUtils;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.api.AppApi;
import app.api.AppUtils;
import app.api.DateUtils;
import app.api.DecimalTrimmer;
import app.api.LocaleHelper;
import app.api.NetworkUtils;
import app.api.SequenceConfig;
import app.api.SequenceList;
import app.api.ServiceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDashboardFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = FeedbackDashboardFragment.class.getName();
    /**
     * Shared instance handed out by getInstance; onDestroy resets it to null so the next
     * getInstance call builds a fresh fragment.
     */
    private static FeedbackDashboardFragment instance;
    /**
     * Static so that SummaryAdapter and SummaryLoadTask format marks the same way; it is assigned
     * in onCreateView, which must run before any binding or formatting uses it.
     */
    private static DecimalFormat decimalFormat;
    /**
     * These strings are filled by ButterKnife.bind in onCreateView; the status texts of
     * showSyncing and showNoInternet come from them.
     */
    @BindString(R.string.B4)
    String sync_alert;
    @BindString(R.string.B)
    String no_internet;
    @BindString(R.string.B3)
    String syncing;
    @BindString(R.string.w2)
    String sync_progress;
    @BindString(R.string.v2)
    String sync_data;
    /**
     * Replaced by setupViews once finished, because an AsyncTask instance can execute only once.
     */
    SummaryLoadTask loadTask;
    TextView testCodeText, scoreText, totalMarksText, questionCountText, answeredText, notAnsweredText, notVisitedText;
    TextView markedForReviewText, answeredMarkedText, percentageText;
    TextView statusText, statusSubtitle, retryHint;
    RecyclerView summaryRecycler;
    Button uploadButton;
    ProgressBar progressBar;
    ImageView errorIcon;
    View rootView, scoreTimeContainer, testStrategyContainer, questionWiseCard, attemptManagementCard,
            firstLookCard, attemptEffectiveCard, subjectWiseTimeCard, subjectWiseScoreCard, attemptSummaryCard,
            chapterWiseCard, solutionWiseContainer, lockOverlay, subjectSummaryContainer, airContainer,
    toolBar, feedbackSummaryCard;
    /**
     * The test being shown; getAirStatus and SummaryLoadTask both replace it, and the state
     * methods read its publish time and status bits.
     */
    private Test test;
    TextView rankText, totalStudentsText,messageText;
    LinearLayout brandingContainer;
    RelativeLayout rankLayout;
    RelativeLayout headerLayout, syncBanner;
    TextView brandingTitle, brandingSubtitle;
    /**
     * Written by SummaryLoadTask.doInBackground together with the int counters below and read back
     * in onPostExecute.
     */
    double totalMarks;
    int maxMarks;
    DataManager database;
    /** Set by the core component's injector (FeedbackDashboardFragment_MembersInjector); the fragment reads DataManager. */
    RepoProvider repoProvider;
    /**
     * Set only in onPostExecute from the freshly loaded list, then read by SummaryAdapter.
     */
    private List<Summary> summaries;
    private Context appContext;
    /**
     * sectionsTable is part of the root layout; the other three exist only after their group
     * layout has been added to it and are then found by id.
     */
    TableLayout sectionsTable, scoreTimeTable, solutionWiseTable, testStrategyTable;
    /**
     * Section name lists taken from SequenceConfig.fallback; enabledSections fixes the top-level
     * order and the others the card order inside the three groups.
     */
    private ArrayList<String> scoreTimeSections, enabledSections, solutionWiseSections, testStrategySections;
    LayoutInflater inflater;
    /**
     * testIdentifier is derived from the test's xPath during the load; medal holds the AIR
     * response text that updateMedalIcon maps to an icon.
     */
    String testIdentifier, medal;
    RelativeLayout cutOffSection;
    /**
     * Running totals over all sections; doInBackground zeroes them at the start of each run.
     */
    int totalQuestions = 0;
    int totalAnswered = 0;
    int totalMarkedForReview = 0;
    int totalNotAnswered = 0;
    int totalNotVisited = 0;
    int totalCorrect = 0;
    int totalIncorrect = 0;
    int totalAnsweredMarked = 0;
    int rank=0 , totalStudents=0;
    ImageView medalIcon ;
    /**
     * Columns of the summary grid; onCreateView raises it to 3 when the root layout is tagged
     * landscape.
     */
    private int gridColumns = 2;
    /**
     * Test id from the fragment arguments, used only to look up the test when the session has
     * none.
     */
    private int testId;
    private BroadcastReceiver syncReceiver;
    WebView htmlWebView;
    /**
     * Time of the last accepted tap on the elapsedRealtime clock, shared by every card and the
     * upload button.
     */
    private long lastClickTime = 0;


    public FeedbackDashboardFragment() {
        Log.d(TAG, "new instance");
    }

    /**
     * Looks up all dashboard views by id from the whole root, including views inside rows that
     * inflateSectionRows added, so it must run after that inflation. Ids whose section was not
     * inflated leave their field null, which is why later code null-checks views. It ends by
     * applying the feature-flag visibility.
     */
    private void bindViews(View view) {
        scoreText = view.findViewById(R.id.l3);
        totalMarksText = view.findViewById(R.id.V2);
        questionCountText = view.findViewById(R.id.v3);
        answeredText = view.findViewById(R.id.n2);
        notAnsweredText = view.findViewById(R.id.R2);
        notVisitedText = view.findViewById(R.id.S2);
        markedForReviewText = view.findViewById(R.id.i3);
        answeredMarkedText = view.findViewById(R.id.o2);
        statusText = view.findViewById(R.id.R3);
        statusSubtitle = view.findViewById(R.id.T3);
        retryHint = view.findViewById(R.id.S3);
        cutOffSection = view.findViewById(R.id.Q);
        testCodeText = view.findViewById(R.id.v2);
        percentageText = view.findViewById(R.id.a3);
        attemptSummaryCard = view.findViewById(R.id.c2);
        subjectWiseScoreCard = view.findViewById(R.id.f1);
        subjectWiseTimeCard = view.findViewById(R.id.g1);
        attemptEffectiveCard = view.findViewById(R.id.a1);
        firstLookCard = view.findViewById(R.id.d1);
        attemptManagementCard = view.findViewById(R.id.b1);
        questionWiseCard = view.findViewById(R.id.e1);
        chapterWiseCard = view.findViewById(R.id.c1);
        scoreTimeContainer = view.findViewById(R.id.F);
        testStrategyContainer = view.findViewById(R.id.I);
        subjectSummaryContainer = view.findViewById(R.id.H);
        solutionWiseContainer = view.findViewById(R.id.G);
        lockOverlay = view.findViewById(R.id.g4);
        airContainer = view.findViewById(R.id.a);
        uploadButton = view.findViewById(R.id.d2);
        progressBar = view.findViewById(R.id.B1);
        toolBar= view.findViewById(R.id.V3);
        feedbackSummaryCard = view.findViewById(R.id.h0);
        errorIcon = view.findViewById(R.id.L0);
        summaryRecycler = view.findViewById(R.id.Y1);
        brandingContainer = view.findViewById(R.id.j1);
        headerLayout = view.findViewById(R.id.V1);
        syncBanner = view.findViewById(R.id.i1);
        brandingTitle = view.findViewById(R.id.P3);
        brandingSubtitle = view.findViewById(R.id.Q3);
        rankText= view.findViewById(R.id.y3) ;
        totalStudentsText= view.findViewById(R.id.C3);
        medalIcon =view.findViewById(R.id.M0);
        messageText=view.findViewById(R.id.e4);
        rankLayout = view.findViewById(R.id.Y0);

        applyCardVisibility();
    }

    /**
     * Returns 1 only when the cached AIR status JSON of the session test's summary has
     * message_code 1. It returns 0 when there is no test, no summary or an empty status, when the
     * JSON cannot be parsed, and for any other code. As a side effect it replaces this.test with
     * the session's test.
     */
    private int getAirStatus() {
        int status = 0;
        test = SessionManager.getInstance().getTest();
        if (test == null) return status;
        try {
            // A NullPointerException anywhere in this lookup is reported through
            // AppApi.logApiFailure and leaves the status at 0.
            Summary summary = database.testDao().getSummary(test.getxPath());
            if (summary != null) {
                if (summary.airStatus != null && !summary.airStatus.isEmpty()) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(summary.airStatus);
                        int messageCode = jsonObject.getInt("message_code");
                        if (messageCode == 1) {
                            status = 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (NullPointerException e1) {
            e1.printStackTrace();
            AppApi.logApiFailure(TAG + " Check AIR", "NPE", getContext());
        }
        return status;
    }

    /**
     * Shows or hides the fixed cards from feature flags. Each group container (score/time, test
     * strategy, solution wise) is shown only when its group flag and at least one child flag are
     * on, and its child cards are then toggled one by one. Otherwise only the container is hidden
     * and its children keep their state. The cut-off section is changed only when the config has a
     * cut_off_section key under afa_visibility, so without that key it keeps the layout's own
     * visibility.
     */
    private void applyCardVisibility() {
        //tool bar
        setViewVisible(AppConfig.isFeatureEnabled("tool_bar"), toolBar);
        //feedback summary
        setViewVisible(AppConfig.isFeatureEnabled("feedback_summary"), feedbackSummaryCard);
        //attempt summalized container
        setViewVisible(AppConfig.isFeatureEnabled("attempt_summary"), attemptSummaryCard);
        //air
        setViewVisible(AppConfig.isFeatureEnabled("air_container"), airContainer);
        //subject summary
        setViewVisible(AppConfig.isFeatureEnabled("subject_summary"), subjectSummaryContainer);
        //sync _banner
        setViewVisible(AppConfig.isFeatureEnabled("sync_banner"), syncBanner);

        //Cut_off section
        if (AppConfig.hasKey("afa_visibility", "cut_off_section"))
            setViewVisible(AppConfig.isFeatureEnabled("cut_off_section"), cutOffSection);

        //score time anaylse
        if (AppConfig.isFeatureEnabled("score_time_analyze") &&
                (AppConfig.isFeatureEnabled("subject_wise_time_spent") || AppConfig.isFeatureEnabled("subject_wise_score"))) {
            // Example: score_time_analyze and subject_wise_time_spent on, subject_wise_score off
            // gives a visible container and time card and a gone score card.
            setViewVisible(true, scoreTimeContainer);
            setViewVisible(AppConfig.isFeatureEnabled("subject_wise_time_spent"), subjectWiseTimeCard);
            setViewVisible(AppConfig.isFeatureEnabled("subject_wise_score"), subjectWiseScoreCard);
        } else {
            setViewVisible(false, scoreTimeContainer);
        }
        //test strategy
        if (AppConfig.isFeatureEnabled("test_strategy")
                && (AppConfig.isFeatureEnabled("feedback_attempt_effective")
                || AppConfig.isFeatureEnabled("feedback_first_look")
                || AppConfig.isFeatureEnabled("feedback_attempt_management"))) {
            setViewVisible(true, testStrategyContainer);
            setViewVisible(AppConfig.isFeatureEnabled("feedback_attempt_effective"), attemptEffectiveCard);
            setViewVisible(AppConfig.isFeatureEnabled("feedback_first_look"), firstLookCard);
            setViewVisible(AppConfig.isFeatureEnabled("feedback_attempt_management"), attemptManagementCard);
        } else {
            setViewVisible(false, testStrategyContainer);
        }
        //solution wise
        if (AppConfig.isFeatureEnabled("solution_wise") && (AppConfig.isFeatureEnabled("questionwise_analysis")
                || AppConfig.isFeatureEnabled("chapterwise_analysis"))) {
            setViewVisible(true, solutionWiseContainer);
            setViewVisible(AppConfig.isFeatureEnabled("questionwise_analysis"), questionWiseCard);
            setViewVisible(AppConfig.isFeatureEnabled("chapterwise_analysis"), chapterWiseCard);
        } else {
            setViewVisible(false, solutionWiseContainer);
        }


    }

    /**
     * Stores in SequenceConfig.fallback the section list for the AIR status and publish state.
     * Rank and published gives airRankSolution, no rank and published gives airNoRankSolution, no
     * rank and unpublished gives airNoRankNoSolution, and rank and unpublished gives
     * airRankNoSolution. getAirStatus returns only 0 or 1, so these four cases cover every
     * outcome. It must run before inflateSectionRows reads fallback.
     */
    private void selectSectionSource() {

        int airStatus = getAirStatus();
        // isSolutionPublished reads this.test, which getAirStatus has just refreshed from the
        // session, so these two calls must stay in this order.
        Boolean isPublished = isSolutionPublished();
        if (airStatus == 1 && isPublished)
            SequenceConfig.getInstance().fallback = SequenceConfig.getInstance().airRankSolution;
        else if (airStatus == 0 && isPublished)
            SequenceConfig.getInstance().fallback = SequenceConfig.getInstance().airNoRankSolution;
        else if (airStatus == 0 && !isPublished)
            SequenceConfig.getInstance().fallback = SequenceConfig.getInstance().airNoRankNoSolution;
        else if (airStatus == 1 && !isPublished)
            SequenceConfig.getInstance().fallback = SequenceConfig.getInstance().airRankNoSolution;
        else
            SequenceConfig.getInstance().fallback = SequenceConfig.getInstance().airNoRankNoSolution;
    }


    /**
     * Requests scholarship data for the test. If the JSON says eligible, it shows the WebView and
     * loads its raw_html; otherwise it hides the WebView. Parse errors and request errors are only
     * logged and leave the WebView as it was.
     */
    private void loadHtmlFeedback(WebView webViewAdmission) {
        AppApi.fetchScholarship(appContext, test, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    if (object.getBoolean("eligible")) {
                        webViewAdmission.setVisibility(View.VISIBLE);
                        // An eligible response with empty raw_html still makes the WebView visible
                        // but loads nothing into it.
                        String html = new JSONObject(response).getString("raw_html");
                        if (html != null && !html.isEmpty()) {
                            webViewAdmission.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                        }
                    } else {
                        webViewAdmission.setVisibility(View.GONE);
                        Log.e(TAG, "onResponse:  Not eligible");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String volleyError) {
                Log.e(TAG, "onError:- " + volleyError);
            }
        });
    }

    /**
     * The publish time is stored in seconds and compared in milliseconds: with a value of 100 the
     * solution counts as published once the clock reaches 100000 ms. A missing or zero time, or no
     * test at all, counts as published.
     */
    private Boolean isSolutionPublished() {
        Test test = this.test;
        if (test != null) {
            if (test.getSolutionPublicAt() != null && test.getSolutionPublicAt() != 0) {
                if (Calendar.getInstance().getTimeInMillis() < (test.getSolutionPublicAt() * 1000))
                    return false;
                else return true;
            } else return true;
        }
        return true;
    }

    /**
     * Builds a single TableRow with the score/time cards in the order of the "score_time_analyze"
     * sub-sequence; unknown names are skipped. The card layout is always added, and the extra
     * R.layout.X view is added before it only when the card's flag is on.
     */
    private void addScoreTimeRows() {
        try {
            if (SequenceConfig.getInstance().fallback != null) {
                // scoreTimeTable must already have been found by inflateSectionRows; the
                // sub-sequence fixes the left-to-right order of the cards in the row.
                scoreTimeSections = SequenceConfig.getInstance().fallback.getSubSequence("score_time_analyze");

                TableRow row = new TableRow(appContext);
                for (String scoreTimeSection : scoreTimeSections) {
                    switch (scoreTimeSection) {
                        case "subject_wise_time_spent":
                            if (AppConfig.isFeatureEnabled("subject_wise_time_spent")) {
                                row.addView(inflater.inflate(R.layout.X, null));
                            }
                            row.addView(inflater.inflate(R.layout.j0, null));
                            break;
                        case "subject_wise_score":
                            if (AppConfig.isFeatureEnabled("subject_wise_score")) {
                                row.addView(inflater.inflate(R.layout.X, null));
                            }
                            row.addView(inflater.inflate(R.layout.i0, null));
                            break;
                    }
                }
                scoreTimeTable.addView(row);
            } else {
                // Without a fallback list no row is built and only a short toast is shown.
                Toast.makeText(getActivity(), R.string.O1, Toast.LENGTH_SHORT).show();
            }
        } catch (InflateException e) {
        }

    }

    /**
     * Builds the solution-wise row with the same pattern as the score/time row: a card for
     * questionwise_analysis or chapterwise_analysis in sub-sequence order, each always added, with
     * layout X before it only when its flag is on, and other names skipped. The row is attached
     * only at the end, so after an InflateException, which is only logged, none of it reaches the
     * table.
     */
    private void addSolutionWiseRows() {
        try {
            if (SequenceConfig.getInstance().fallback != null) {
                solutionWiseSections = SequenceConfig.getInstance().fallback.getSubSequence("solution_wise");

                TableRow row = new TableRow(appContext);
                for (String solutionWiseSection : solutionWiseSections) {
                    switch (solutionWiseSection) {
                        case "questionwise_analysis":
                            if (AppConfig.isFeatureEnabled("questionwise_analysis")) {
                                row.addView(inflater.inflate(R.layout.X, null));
                            }
                            row.addView(inflater.inflate(R.layout.h0, null));
                            break;
                        case "chapterwise_analysis":
                            if (AppConfig.isFeatureEnabled("chapterwise_analysis")) {
                                row.addView(inflater.inflate(R.layout.X, null));
                            }
                            row.addView(inflater.inflate(R.layout.f0, null));
                            break;
                    }
                }
                solutionWiseTable.addView(row);
            } else {
                Toast.makeText(getActivity(), R.string.O1, Toast.LENGTH_SHORT).show();
            }
        } catch (InflateException e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Builds the test strategy row the same way from the test_strategy sub-sequence, covering
     * feedback_attempt_effective, feedback_first_look and feedback_attempt_management.
     */
    private void addTestStrategyRows() {
        try {
            if (SequenceConfig.getInstance().fallback != null) {
                testStrategySections = SequenceConfig.getInstance().fallback.getSubSequence("test_strategy");

                TableRow row = new TableRow(appContext);
                for (String testStrategySection : testStrategySections) {
                    switch (testStrategySection) {
                        case "feedback_attempt_effective":
                            if (AppConfig.isFeatureEnabled("feedback_attempt_effective")) {
                                row.addView(inflater.inflate(R.layout.X, null));
                            }
                            row.addView(inflater.inflate(R.layout.d0, null));
                            break;
                        case "feedback_first_look":
                            if (AppConfig.isFeatureEnabled("feedback_first_look")) {
                                row.addView(inflater.inflate(R.layout.X, null));
                            }
                            row.addView(inflater.inflate(R.layout.g0, null));
                            break;
                        case "feedback_attempt_management":
                            if (AppConfig.isFeatureEnabled("feedback_attempt_management")) {
                                row.addView(inflater.inflate(R.layout.X, null));
                            }
                            row.addView(inflater.inflate(R.layout.e0, null));
                            break;
                    }
                }
                testStrategyTable.addView(row);
            } else {
                Toast.makeText(getActivity(), R.string.O1, Toast.LENGTH_SHORT).show();
            }
        } catch (InflateException inflateException) {
            Log.e(TAG, inflateException.getMessage());
        }
    }

    /**
     * Appends one layout per section name to sectionsTable, in the order of the fallback list.
     * When fallback is null it asks pickFallbackSource and caches the result in SequenceConfig so
     * later calls reuse it. If that also yields null, the list is empty and only a toast is shown.
     */
    private void inflateSectionRows(View rootView) {
        if (SequenceConfig.getInstance().fallback != null) {
            enabledSections = SequenceConfig.getInstance().fallback.getItems();
        } else {
            SequenceList src = pickFallbackSource();
            if (src == null) {
                enabledSections = new ArrayList<>();
            } else {
                SequenceConfig.getInstance().fallback = src;
                enabledSections = src.getItems();
            }
        }
        //feedback feature
        if (enabledSections != null && enabledSections.size() > 0) {
            for (String enabledSection : enabledSections) {
                // Unknown names reach the default branch, which adds the same toolbar layout as
                // tool_bar.
                switch (enabledSection) {
                    case "tool_bar":
                        sectionsTable.addView(inflater.inflate(R.layout.m0, null));
                        if (AppConfig.isFeatureEnabled("tool_bar")) {
                            sectionsTable.addView(inflater.inflate(R.layout.X, null));
                        }
                        break;
                    case "feedback_summary":
                        // The feedback summary uses a different layout depending on the app type.
                        if (AppConfig.getAppType() == AppConfig.AppType.NTA)
                            sectionsTable.addView(inflater.inflate(R.layout.l0, null));
                        else
                            sectionsTable.addView(inflater.inflate(R.layout.k0, null));

                        break;
                    case "subject_summary":
                        if (AppConfig.isFeatureEnabled("subject_summary")) {
                            sectionsTable.addView(inflater.inflate(R.layout.X, null));
                        }
                        sectionsTable.addView(inflater.inflate(R.layout.H0, null));
                        break;
                    case "attempt_summary":
                        sectionsTable.addView(inflater.inflate(R.layout.B0, null));
                        break;
                    case "air_container":
                        sectionsTable.addView(inflater.inflate(R.layout.q, null));
                        break;
                    case "score_time_analyze":
                        // The nested table is looked up from rootView right after its layout joins
                        // sectionsTable. The add must come first, or findViewById finds nothing
                        // and the row method that follows gets no table.
                        sectionsTable.addView(inflater.inflate(R.layout.p, null));
                        scoreTimeTable = rootView.findViewById(R.id.e2);
                        addScoreTimeRows();
                        break;
                    case "test_strategy":
                        sectionsTable.addView(inflater.inflate(R.layout.J0, null));
                        testStrategyTable = rootView.findViewById(R.id.h2);
                        addTestStrategyRows();
                        break;
                    case "solution_wise":
                        sectionsTable.addView(inflater.inflate(R.layout.G0, null));
                        solutionWiseTable = rootView.findViewById(R.id.g2);
                        addSolutionWiseRows();
                        break;

                    case "sync_banner":
                        sectionsTable.addView(inflater.inflate(R.layout.I0, null));

                        break;
                    default:
                        sectionsTable.addView(inflater.inflate(R.layout.m0, null));
                        if (AppConfig.isFeatureEnabled("tool_bar")) {
                            sectionsTable.addView(inflater.inflate(R.layout.X, null));
                        }
                        break;
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.O1, Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Shows the cached AIR status at once, then goes to the network unless the cache exists and
     * parses with a code other than 2; a cached status that cannot be parsed also leads to a
     * fetch. A successful fetch stores the response's result object in the summary row, so the
     * next call can use the cache, and then shows it. test must be set before this runs.
     */
    private void fetchAirStatus() {
        Summary cached = this.database.testDao().getSummary(test.getxPath());
        if (cached != null && cached.getAirStatus() != null && !cached.getAirStatus().isEmpty()) {
            String response = cached.getAirStatus();

            // Showing the cached value first fills the rank area without waiting for the network.
            handleAirResponse(response);

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                int messageCode = jsonObject.getInt("message_code");

                // only a cached status with code 2 is fetched again
                if (messageCode != 2) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppApi.fetchAirData(appContext, test, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.getJSONObject("result");
                    String airStatus = result.toString();
                    // The summary row is read again before updating; with no stored row the
                    // fetched result is shown but not cached.
                    Summary summary = database.testDao().getSummary(test.getxPath());
                    if (summary != null) {
                        summary.setAirStatus(airStatus);
                        database.testDao().updateSummary(summary);
                    }
                    handleAirResponse(airStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String volleyError) {
                Log.e(TAG, "onError:- " + volleyError);
            }
        });
    }

    /**
     * Uses the same mapping as selectSectionSource but returns the list instead of storing it;
     * inflateSectionRows stores it itself.
     */
    private SequenceList pickFallbackSource() {
        int airStatus = getAirStatus();
        boolean isPublished = isSolutionPublished();
        if (airStatus == 1 && isPublished) {
            return SequenceConfig.getInstance().airRankSolution;
        }
        if (airStatus == 0 && isPublished) {
            return SequenceConfig.getInstance().airNoRankSolution;
        }
        if (airStatus == 0) {
            return SequenceConfig.getInstance().airNoRankNoSolution;
        }
        if (airStatus == 1) {
            return SequenceConfig.getInstance().airRankNoSolution;
        }
        return SequenceConfig.getInstance().airNoRankNoSolution;
    }

    /**
     * Lazily creates the shared fragment, checking again inside the lock so that two threads
     * passing the first check still create only one.
     */
    public static FeedbackDashboardFragment getInstance() {
        if (instance == null) {
            synchronized (FeedbackDashboardFragment.class) {
                if (instance == null) instance = new FeedbackDashboardFragment();
            }
        }
        return instance;
    }

    /**
     * Accepts a tap only if at least 2000 ms have passed since the last accepted one; rejected
     * taps do not move the timestamp. With taps at 0, 1500 and 2100 ms, the second is dropped and
     * the third passes because it is measured from 0. The very first tap passes because
     * lastClickTime starts at 0 on a clock that counts from boot.
     */
    private boolean isClickAllowed() {
        long currentTime = SystemClock.elapsedRealtime();
        long timeDifference = currentTime - lastClickTime;

        if (timeDifference < 2000) {
            Log.d(TAG, "Clicked within 2 secs");
            return false;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();
            Log.d(TAG, "Normal click");
            return true;
        }
    }

    /**
     * Wires the upload button, recycler, branding and card clicks after bindViews, then starts the
     * summary load. The adapter shows whatever summaries holds until the task's onPostExecute
     * replaces it.
     */
    private void setupViews() {

        uploadButton.setOnClickListener(this);
        // gridColumns is 2, or 3 once onCreateView has seen the landscape tag.
        summaryRecycler.setLayoutManager(new GridLayoutManager(rootView.getContext(), gridColumns));
        SummaryAdapter summaryAdapter = new SummaryAdapter();
        try {
            // Clears cached row views before the new adapter is attached, so holders built for an
            // earlier adapter are not reused; any exception here is ignored.
            summaryRecycler.getRecycledViewPool().clear();
        } catch (Exception e) {
        }
        summaryRecycler.setAdapter(summaryAdapter);


        PreferenceStore preferences = PreferenceStore.getInstance(LibApp.getAppContext());
        // The branding follows its feature flag and the stored language, falling back to the app's
        // default option when no language is stored.
        String deviceLang = preferences.getString("language", LocaleEnum.valueOf(AppUtils.getDefaultOption(appContext)).toString());
        AppUtils.setVisibilityWithLanguage(AppConfig.isFeatureEnabled("feedback_branding"), brandingContainer, deviceLang, brandingTitle, brandingSubtitle);

        setupCardClicks();
        // With show_chapterwise_analysis off the chapter card is hidden outright. With it on, the
        // card is shown only if chapterwise_analysis is also on, and otherwise keeps what
        // applyCardVisibility set.
        if (!AppConfig.isFeatureEnabled("show_chapterwise_analysis")) {
            chapterWiseCard.setVisibility(View.GONE);
        } else if (AppConfig.isFeatureEnabled("chapterwise_analysis")) {
            chapterWiseCard.setVisibility(View.VISIBLE);

        }
        // restart task if required
        if (loadTask != null) {
            // A finished task is replaced and a pending one is executed. A running one is left
            // alone, since a second execute on it would throw IllegalStateException.
            if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                loadTask = new SummaryLoadTask();
            }
            if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                loadTask.execute();
            }
        }
    }

    /**
     * Chooses the dashboard state. A test pending sync shows no-internet without a network,
     * syncing while the uploader service runs, and the upload prompt otherwise. For other tests,
     * no publish time shows content and a future time shows the locked state. A passed time shows
     * content only once the published flag is in the test status; until then it shows the locked
     * state and sends a status request, whose success sets the flag and calls this method again.
     * Without a test nothing changes.
     */
    private void updateActionState() {
        if (test != null) {
            if (SessionManager.getInstance().isTestPendingSync(test.getTestId())) {
                if (!NetworkUtils.isNetworkAvailable(appContext)) {
                    showNoInternet();
                } else if (ServiceUtils.isServiceRunning(FeedbackUploaderService.class, appContext)) {
                    showSyncing();
                } else {
                    showUploadPrompt();
                }
            } else {
                if (test.getSolutionPublicAt() == null || test.getSolutionPublicAt() == 0) {
                    showContentState();
                } else if (Calendar.getInstance().getTimeInMillis() >= (test.getSolutionPublicAt() * 1000)) {
                    // bit 2 of the status is set once solutions_public_at was confirmed
                    if ((test.getTestStatus() & Test.STATUS_TEST_FEEDBACK_PUBLISHED) > 0) {
                        showContentState();
                    } else {
                        showSolutionLocked();
                        requestSolutionPublish(test);
                    }
                } else {
                    showSolutionLocked();
                }
            }
        }

    }

    /**
     * Each card is null-checked because bindViews leaves cards of uninflated sections null. All
     * clicks share isClickAllowed's 2-second window with the upload button, so a tap on one card
     * also blocks taps on the others for that time.
     */
    private void setupCardClicks() {
        if (subjectWiseScoreCard != null) {
            subjectWiseScoreCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickAllowed()) {
                        openFeedback("subject_wise_score");
                    }
                }
            });
        }
        if (subjectWiseTimeCard != null) {
            subjectWiseTimeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickAllowed()) {
                        openFeedback("subject_wise_time_spent");
                    }
                }
            });
        }
        if (attemptEffectiveCard != null) {
            attemptEffectiveCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickAllowed()) {
                        openFeedback("feedback_attempt_effective");
                    }
                }
            });
        }
        if (firstLookCard != null) {
            firstLookCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickAllowed()) {
                        openFeedback("feedback_first_look");
                    }
                }
            });
        }
        if (attemptManagementCard != null) {
            attemptManagementCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickAllowed()) {
                        openFeedback("feedback_attempt_management");
                    }
                }
            });
        }
        if (questionWiseCard != null) {
            questionWiseCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickAllowed()) {
                        // Question-wise and chapter-wise analysis open their own activities
                        // without extras, with the same transition animations as openFeedback.
                        Intent intent = new Intent(getActivity(), QuestionWiseAnalysisActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.b, R.anim.c);
                    }

                }
            });
        }
        if (chapterWiseCard != null) {
            chapterWiseCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickAllowed()) {
                        Intent intent = new Intent(getActivity(), ChapterWiseAnalysisActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.b, R.anim.c);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the dashboard: clears the section table, reloads the HTML block for admission
     * tests, inflates the sections again, rebinds the views and restarts the summary load.
     * bindViews needs the fresh rows and setupViews needs the bound views, so the last three calls
     * must stay in this order.
     */
    private void refreshContent() {
        sectionsTable.removeAllViews();
        if (test != null && test.isAdmissionTest != null) {
            if (test.isAdmissionTest) {
                loadHtmlFeedback(htmlWebView);
            }
        }
        inflateSectionRows(rootView);
        bindViews(rootView);
        setupViews();
    }

    /**
     * Maps the medal text, ignoring case, to one of three drawables; an empty or unknown value
     * leaves the icon as it was.
     */
    private void updateMedalIcon() {
        if (isAdded()) {
            if (medal != null && !medal.isEmpty()) {
                if (medal.equalsIgnoreCase("gold"))
                    medalIcon.setImageResource(R.drawable.k);
                else if (medal.equalsIgnoreCase("silver"))
                    medalIcon.setImageResource(R.drawable.l);
                else if (medal.equalsIgnoreCase("bronze"))
                    medalIcon.setImageResource(R.drawable.j);
            }

        }
    }

    /**
     * Builds the inflater for section rows from a context set to the stored language, which
     * defaults to the first entry of the language array, so the inflated rows pick up that
     * language's resources.
     */
    private void initInflater() {
        String[] languages = getResources().getStringArray(R.array.d);
        String currentLanguage = PreferenceStore.getInstance(getContext()).getString("language",
                LocaleEnum.valueOf(languages[0]).toString());
        if (getContext() != null) {
            inflater = LayoutInflater.from(LocaleHelper.setAppLocale(
                    (LocaleHelper.setAppLocale(getContext(), currentLanguage)), currentLanguage));
        }
    }

    /**
     * Hides the rank block while keeping its space, and shows the given string in its place;
     * nothing happens when the fragment is detached.
     */
    private void showMessage(int messageBody) {
        if (isAdded()) {
            rankLayout.setVisibility(View.INVISIBLE);
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getString(messageBody));
        }
    }

    /**
     * Fills rank, medal and total students from a code-1 AIR response. A missing key throws
     * JSONException, which is only logged, and the fields already set before it keep their new
     * values.
     */
    private void showRankInfo(JSONObject jsonObject) {
        if (isAdded()) {
            try {
                if (AppConfig.isFeatureEnabled("air_container"))
                    airContainer.setVisibility(View.VISIBLE);
                messageText.setVisibility(View.INVISIBLE);
                rank = jsonObject.getInt("rank");
                medal = jsonObject.getString("medal");
                totalStudents = jsonObject.getInt("total_no_of_students_taken_test");
                rankLayout.setVisibility(View.VISIBLE);
                rankText.setText(String.valueOf(rank));
                totalStudentsText.setText(String.valueOf(totalStudents));
                updateMedalIcon();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Full results state: flagged cards and containers are shown, and the lock overlay and every
     * status, progress, error and upload view are hidden. Containers follow the same flag rules as
     * applyCardVisibility, but this method only ever shows them and never hides one.
     */
    private void showContentState() {
        if (isAdded()) {
            //feedback tool bar
            if (AppConfig.isFeatureEnabled("tool_bar") && toolBar != null)
                toolBar.setVisibility(View.VISIBLE);
            //feedback summary
            if (AppConfig.isFeatureEnabled("feedback_summary") && feedbackSummaryCard != null)
                feedbackSummaryCard.setVisibility(View.VISIBLE);
            // The banner is made visible here and then collapsed below by setting its layout
            // height to 0, so it takes no space.
            if (AppConfig.isFeatureEnabled("sync_banner") && syncBanner != null)
                syncBanner.setVisibility(View.VISIBLE);
            //locked container
            if (lockOverlay != null)
                lockOverlay.setVisibility(View.GONE);
            //sync banner
            if (syncBanner != null)
                syncBanner.getLayoutParams().height = 0;
            //progress bar
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
            // status text
            if (statusText != null)
                statusText.setVisibility(View.INVISIBLE);
            //status subtitle
            if (statusSubtitle != null)
                statusSubtitle.setVisibility(View.INVISIBLE);
            // error icon
            if (errorIcon != null)
                errorIcon.setVisibility(View.INVISIBLE);
            // retry hint
            if (retryHint != null)
                retryHint.setVisibility(View.INVISIBLE);
            //upload button
            if (uploadButton != null)
                uploadButton.setVisibility(View.INVISIBLE);

            //subject wise score cards
            if ((AppConfig.isFeatureEnabled("subject_wise_time_spent") || AppConfig.isFeatureEnabled("subject_wise_score"))
                    && AppConfig.isFeatureEnabled("score_time_analyze")) {
                if (scoreTimeContainer != null)
                    scoreTimeContainer.setVisibility(View.VISIBLE);
            }
            //attempt summarized
            if (AppConfig.isFeatureEnabled("attempt_summary") && attemptSummaryCard != null)
                attemptSummaryCard.setVisibility(View.VISIBLE);
            //test strategy
            if ((AppConfig.isFeatureEnabled("feedback_attempt_effective") || AppConfig.isFeatureEnabled("feedback_first_look") ||
                    AppConfig.isFeatureEnabled("feedback_attempt_management")) && AppConfig.isFeatureEnabled("test_strategy")) {
                if (testStrategyContainer != null)
                    testStrategyContainer.setVisibility(View.VISIBLE);
            }
            //solution wise
            if ((AppConfig.isFeatureEnabled("questionwise_analysis") || AppConfig.isFeatureEnabled("chapterwise_analysis")) &&
                    AppConfig.isFeatureEnabled("solution_wise")) {
                if (solutionWiseContainer != null)
                    solutionWiseContainer.setVisibility(View.VISIBLE);
            }
            //air
            if (AppConfig.isFeatureEnabled("air_container"))
                if (airContainer != null)
                    airContainer.setVisibility(View.VISIBLE);
            //summary recycler
            if (summaryRecycler != null)
                summaryRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Locked state before solutions are public. The overlay sits on top with the publish time in
     * the status text. The toolbar, summary card, attempt summary and section grid stay visible,
     * and the analysis, strategy, score/time and AIR blocks are hidden.
     */
    private void showSolutionLocked() {
        if (isAdded()) {
            //feedback tool bar
            if (toolBar != null)
                toolBar.setVisibility(View.VISIBLE);
            //feedback summary
            if (feedbackSummaryCard != null)
                feedbackSummaryCard.setVisibility(View.VISIBLE);
            // sync banner
            if (AppConfig.isFeatureEnabled("sync_banner") && syncBanner != null)
                syncBanner.setVisibility(View.VISIBLE);
            //progress bar
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            // error icon
            if (errorIcon != null)
                errorIcon.setVisibility(View.GONE);
            // status text
            if (statusText != null)
                statusText.setVisibility(View.VISIBLE);
            //status subtitle
            if (statusSubtitle != null) {
                statusSubtitle.setVisibility(View.VISIBLE);
                statusSubtitle.setText(getString(R.string.k));
            }
            // The publish time is in seconds; multiplying by 1000 gives the milliseconds passed to
            // DateUtils.formatIstDate.
            if (statusText != null && test != null)
                statusText.setText(getString(R.string.b0) + DateUtils.formatIstDate(test.getSolutionPublicAt() * 1000));
            // retry hint
            if (retryHint != null)
                retryHint.setVisibility(View.INVISIBLE);
            //upload button
            if (uploadButton != null)
                uploadButton.setVisibility(View.INVISIBLE);
            //locked container
            if (lockOverlay != null) {
                lockOverlay.setVisibility(View.VISIBLE);
                // bringToFront raises the overlay above its siblings in the parent so that it
                // covers the cards beneath.
                lockOverlay.bringToFront();
            }
            //subject wise score cards
            if (scoreTimeContainer != null)
                scoreTimeContainer.setVisibility(View.GONE);
            //attempt summarized
            if (AppConfig.isFeatureEnabled("attempt_summary") && attemptSummaryCard != null)
                attemptSummaryCard.setVisibility(View.VISIBLE);
            //test strategy
            if (testStrategyContainer != null)
                testStrategyContainer.setVisibility(View.GONE);
            //solution wise
            if (solutionWiseContainer != null)
                solutionWiseContainer.setVisibility(View.GONE);
            //air
            if (airContainer != null)
                airContainer.setVisibility(View.GONE);
            //summary recycler
            if (summaryRecycler != null)
                summaryRecycler.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Opens FeedbackActivity for one analysis key with the current test id. The host must be a
     * FeedbackDashboardActivity, or the cast throws ClassCastException.
     */
    private void openFeedback(String key) {
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("test_id", ((FeedbackDashboardActivity) getActivity()).getCurrentTestId());
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.b, R.anim.c);
    }

    /**
     * Locked state for when the publish status cannot be fetched. Only the status area and the
     * overlay change, and card visibility stays as the previous state left it. These views are not
     * null-checked, so bindViews must have run first.
     */
    private void showUnavailable() {
        if (isAdded()) {
            // sync banner
            if (AppConfig.isFeatureEnabled("sync_banner"))
                syncBanner.setVisibility(View.VISIBLE);
            //progress bar
            progressBar.setVisibility(View.GONE);
            // error icon
            errorIcon.setVisibility(View.GONE);
            // status text
            statusText.setVisibility(View.VISIBLE);
            //status subtitle
            statusSubtitle.setVisibility(View.VISIBLE);
            statusSubtitle.setText(getString(R.string.k));
            statusText.setText(getString(R.string.X));

            // retry hint
            retryHint.setVisibility(View.INVISIBLE);
            //upload button
            uploadButton.setVisibility(View.INVISIBLE);
            //locked container
            lockOverlay.setVisibility(View.VISIBLE);
            lockOverlay.bringToFront();
        }
    }

    /**
     * Upload in progress: the overlay sits on top with the progress bar and syncing texts, while
     * the toolbar, summary card, grid and all analysis blocks are hidden.
     */
    private void showSyncing() {
        if (isAdded()) {
            if (toolBar != null)
                toolBar.setVisibility(View.INVISIBLE);
            if (feedbackSummaryCard != null)
                feedbackSummaryCard.setVisibility(View.INVISIBLE);
            //sync banner
            if (AppConfig.isFeatureEnabled("sync_banner") && syncBanner != null)
                syncBanner.setVisibility(View.VISIBLE);
            //progress bar
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            //status subtitle
            if (statusSubtitle != null) {
                statusSubtitle.setVisibility(View.VISIBLE);
                statusSubtitle.setText(syncing);
            }
            //status text
            if (statusText != null) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(sync_progress);
            }

            //error icon
            if (errorIcon != null)
                errorIcon.setVisibility(View.INVISIBLE);

            //locked container
            if (lockOverlay != null) {
                lockOverlay.setVisibility(View.VISIBLE);
                lockOverlay.bringToFront();
            }
            // retry hint
            if (retryHint != null)
                retryHint.setVisibility(View.INVISIBLE);
            //upload button
            if (uploadButton != null)
                uploadButton.setVisibility(View.INVISIBLE);

            //subject wise score cards
            if (scoreTimeContainer != null)
                scoreTimeContainer.setVisibility(View.GONE);
            //summary recycler
            if (summaryRecycler != null)
                summaryRecycler.setVisibility(View.GONE);
            //test strategy
            if (testStrategyContainer != null)
                testStrategyContainer.setVisibility(View.GONE);
            //solution wise
            if (solutionWiseContainer != null)
                solutionWiseContainer.setVisibility(View.GONE);
            //air
            if (airContainer != null)
                airContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Pending upload with no network: the overlay shows the error icon and the sync alert texts,
     * and all result blocks are hidden.
     */
    private void showNoInternet() {
        if (isAdded()) {
            if (toolBar != null)
                toolBar.setVisibility(View.INVISIBLE);
            if (feedbackSummaryCard != null)
                feedbackSummaryCard.setVisibility(View.INVISIBLE);
            //sync banner
            if (AppConfig.isFeatureEnabled("sync_banner") && syncBanner != null)
                syncBanner.setVisibility(View.VISIBLE);
            //progress bar
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
            //status text
            if (statusText != null) {
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(sync_alert);
            }

            //status subtitle
            if (statusSubtitle != null) {
                statusSubtitle.setVisibility(View.VISIBLE);
                statusSubtitle.setText(no_internet);
            }
            //error icon
            if (errorIcon != null)
                errorIcon.setVisibility(View.VISIBLE);

            // retry hint
            if (retryHint != null)
                retryHint.setVisibility(View.INVISIBLE);
            //upload button
            if (uploadButton != null)
                uploadButton.setVisibility(View.INVISIBLE);
            //locked container
            if (lockOverlay != null) {
                lockOverlay.setVisibility(View.VISIBLE);
                lockOverlay.bringToFront();
            }
            //subject wise score cards
            if (scoreTimeContainer != null)
                scoreTimeContainer.setVisibility(View.GONE);
            //attempt summarized
            if (attemptSummaryCard != null)
                attemptSummaryCard.setVisibility(View.GONE);
            //test strategy
            if (testStrategyContainer != null)
                testStrategyContainer.setVisibility(View.GONE);
            //solution wise
            if (solutionWiseContainer != null)
                solutionWiseContainer.setVisibility(View.GONE);
            //air
            if (airContainer != null)
                airContainer.setVisibility(View.GONE);
            //summary recycler
            if (summaryRecycler != null)
                summaryRecycler.setVisibility(View.GONE);

            if (AppConfig.isFeatureEnabled("chapterwise_analysis") && chapterWiseCard != null) {
                chapterWiseCard.setVisibility(View.GONE);

            } else if (chapterWiseCard != null) {
                chapterWiseCard.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Pending upload with a network but no running uploader: the upload button and retry hint are
     * shown and every result block is hidden, so results appear only after a sync.
     */
    private void showUploadPrompt() {
        if (isAdded()) {
            if (toolBar != null)
                toolBar.setVisibility(View.INVISIBLE);
            if (feedbackSummaryCard != null)
                feedbackSummaryCard.setVisibility(View.INVISIBLE);
            //sync banner
            if (AppConfig.isFeatureEnabled("sync_banner") && syncBanner != null)
                syncBanner.setVisibility(View.VISIBLE);
            //error icon
            if (errorIcon != null)
                errorIcon.setVisibility(View.INVISIBLE);
            // retry hint
            if (retryHint != null)
                retryHint.setVisibility(View.VISIBLE);
            //upload button
            if (uploadButton != null)
                uploadButton.setVisibility(View.VISIBLE);
            //progress bar
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
            //status subtitle
            if (statusSubtitle != null)
                statusSubtitle.setVisibility(View.INVISIBLE);
            //status text
            if (statusText != null)
                statusText.setVisibility(View.INVISIBLE);
            //locked container
            if (lockOverlay != null) {
                lockOverlay.setVisibility(View.INVISIBLE);
                lockOverlay.bringToFront();
            }
            //subject wise score cards
            if (scoreTimeContainer != null)
                scoreTimeContainer.setVisibility(View.GONE);
            //summary recycler
            if (summaryRecycler != null)
                summaryRecycler.setVisibility(View.GONE);
            //attempt summarized
            if (attemptSummaryCard != null)
                attemptSummaryCard.setVisibility(View.GONE);
            //test strategy
            if (testStrategyContainer != null)
                testStrategyContainer.setVisibility(View.GONE);
            //solution wise
            if (solutionWiseContainer != null)
                solutionWiseContainer.setVisibility(View.GONE);
            //air
            if (airContainer != null)
                airContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Parses an AIR status and posts its display to the UI thread, because it is called from the
     * load task's background thread and from network callbacks. Code 0 also logs an analytics
     * event with the test xPath and session id. Codes 0, 2, 3 and 4 each show a message and code 1
     * shows the rank. Any other code, empty input or a missing activity changes nothing.
     */
    private void handleAirResponse(String response) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (response != null && !response.isEmpty()) {
                            JSONObject jsonObject = new JSONObject(response);
                            int messageCode = jsonObject.getInt("message_code");
                            if (messageCode == 0) {
                                EventExtras extras = new EventExtras();
                                extras.setXpath(test.getxPath());
                                extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
                                EventTracker.getInstance(LibApp.getAppContext()).trackExtras("test_feedback", "feedback no AIR TF", "test_window", extras);
                            }
                            switch (messageCode) {
                                case 0:
                                    showMessage(R.string.l);
                                    break;
                                case 1:
                                    showRankInfo(jsonObject);
                                    break;
                                case 2:
                                    showMessage(R.string.o);
                                    break;
                                case 3:
                                    showMessage(R.string.m);
                                    break;
                                case 4:
                                    showMessage(R.string.n);
                                    break;
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }

    /**
     * Asks the server for the test's solutions_public_at status. Any success response, whose body
     * is not read, ORs the published flag into the test status while keeping the other bits. It
     * then saves the test and re-runs updateActionState, which now shows content. A failure or a
     * missing network shows the unavailable state and a toast.
     */
    public void requestSolutionPublish(final Test test) {
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            AppApi.fetchTestStatus(appContext, test, "solutions_public_at", new ApiCallback() {
                @Override
                public void onSuccess(String response) {
                    test.setTestStatus(test.getTestStatus() | Test.STATUS_TEST_FEEDBACK_PUBLISHED);
                    database.testDao().updateTest(test);
                    updateActionState();

                }

                @Override
                public void onError(String volleyError) {
                    // Both failure paths show the unavailable state and differ only in the toast
                    // text.
                    showUnavailable();
                    Toast.makeText(appContext, appContext.getString(R.string.q), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            showUnavailable();
            Toast.makeText(appContext, appContext.getString(R.string.G2), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null views are skipped, so callers can pass cards whose section was not inflated. false
     * means GONE, which frees the space, not INVISIBLE.
     */
    public void setViewVisible(Boolean isVisible, View layout) {
        if (layout != null) {
            if (isVisible) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the context for network calls, toasts and row inflation; appContext stays null until
     * the fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.appContext = context;
    }

    /**
     * Upload button handler. It queues an upload for the session's test id, which may differ from
     * the testId argument field. It hides the button and hint at once so a second tap can't queue
     * again, then shows the syncing state.
     */
    @Override
    public void onClick(View v) {
        if (isClickAllowed()) {
            int testId = SessionManager.getInstance().getTestId();
            Intent intent = new Intent(getActivity(), FeedbackUploaderService.class);
            intent.putExtra("mode", 1);
            intent.putExtra("test_id", testId);
            FeedbackUploaderService.enqueueWork(LibApp.getAppContext(), intent);
            uploadButton.setVisibility(View.INVISIBLE);
            retryHint.setVisibility(View.INVISIBLE);
            showSyncing();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LibApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * Builds the root, resolves the test and prepares the first section layout. The test comes
     * from the session, or else from the test_id argument. If neither exists the host activity is
     * finished; otherwise a session is started for the test found. selectSectionSource and
     * initInflater must come before inflateSectionRows, which needs fallback and the inflater, and
     * bindViews must come after it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle b) {
        View rootView = inflater.inflate(R.layout.y, container, false);
        sectionsTable = rootView.findViewById(R.id.f2);
        htmlWebView = rootView.findViewById(R.id.i4);
        this.rootView = rootView;
        // Arguments carrying test_id are required; without arguments this call throws.
        testId = getArguments().getInt("test_id");
        this.test = SessionManager.getInstance().getTest();

        loadTask = new SummaryLoadTask();
        if (test == null) {
            test = SessionManager.getInstance().getTestById(testId);
            if (appContext != null && test == null) {
                ((Activity) appContext).finish();
            } else {
                SessionManager.getInstance().startSession(test.getTestId(), 1);
            }
        }
        selectSectionSource();
        initInflater();
        if (test != null) {
            if (test.isAdmissionTest != null) {
                if (test.isAdmissionTest) {
                    loadHtmlFeedback(htmlWebView);
                }
            } else {
                Log.e(TAG, "Test Id :" + test.testId + "  isAdmission is null");
            }
        }
        inflateSectionRows(rootView);

        // The root layout must carry a tag; the landscape value widens the grid to 3 columns,
        // which takes effect when setupViews creates the layout manager.
        if (rootView.getTag().equals("landscape")) {
            gridColumns = 3;
        }
        bindViews(rootView);
        // Fills the @BindString fields used by the syncing and no-internet states.
        ButterKnife.bind(this, rootView);
        decimalFormat = new DecimalFormat("##.##");

        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Every resume rebuilds the whole dashboard through refreshContent, which also restarts the
     * summary load, so returning from an analysis screen shows fresh data. Without a fallback list
     * only a toast is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (SequenceConfig.getInstance().fallback != null) {
            refreshContent();
        } else {
            Toast.makeText(getActivity(), R.string.O1, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is created at each start and unregistered in onStop, so sync broadcasts
        // are handled only between these two calls.
        syncReceiver = new SyncStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sync_completed");
        filter.addAction("sync_failed");
        filter.addAction("sync_finished");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart, which created the receiver held in
        // syncReceiver.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
    }

    // schedules a relaunch of the app and ends the current process
    public void restartApp() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent startApp = getActivity().getPackageManager()
                                .getLaunchIntentForPackage(getActivity().getPackageName());
                        int alarmId = 123456;
                        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), alarmId, startApp,
                                PendingIntent.FLAG_IMMUTABLE);

                        // The alarm uses the wall clock and fires 100 ms from now, after
                        // System.exit has ended the process, to open the package's launch intent.
                        // Without an alarm manager the process still exits, but nothing is
                        // scheduled.
                        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                        if (alarmManager != null)
                            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                        System.exit(0);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
    }

    /**
     * Totals the session's section summaries on a background thread and shows them on the main
     * thread. doInBackground writes the fragment's counters and test, and onPostExecute reads
     * them. setupViews never executes a task that is still running.
     */
    private class SummaryLoadTask extends AsyncTask<Void, Void, Void> {
        private List<Summary> loaded;

        @Override
        protected Void doInBackground(Void... params) {

            // The counters are zeroed first because the task runs on every resume; without this
            // the totals would grow with each run.
            totalQuestions = 0;
            totalAnswered = 0;
            totalMarks = 0;
            maxMarks = 0;
            totalMarkedForReview = 0;
            totalNotAnswered = 0;
            totalNotVisited = 0;
            totalCorrect = 0;
            totalIncorrect = 0;
            totalAnsweredMarked = 0;
            loaded = SessionManager.getInstance().getSummaries();
            try {
                // Reloads the session test from the database by its id, so status bits saved by
                // requestSolutionPublish are seen. If there is no session test, the
                // NullPointerException is only logged and test keeps its previous value, which is
                // then stored back into the session.
                test = database.testDao().getTest(SessionManager.getInstance().getTest().getTestId());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            SessionManager.getInstance().test = test;
            // With no summaries there is nothing to show: the app is restarted and the task
            // cancelled, so onPostExecute does not run.
            if (loaded == null || loaded.isEmpty()) {
                restartApp();
                loadTask.cancel(true);
            } else {
                test = SessionManager.getInstance().getTest();
                for (Summary summary : loaded) {
                    totalAnswered += summary.getAnswered();
                    totalNotAnswered += summary.getNotAnswered();
                    totalNotVisited += summary.getNotVisited();
                    totalMarkedForReview += summary.getMarkedForReview();
                    totalAnsweredMarked += summary.getAnsweredAndMarkedForReview();
                    totalCorrect += summary.getCorrect();
                    // totalIncorrect is recomputed from the running sums on each pass: sections
                    // with 10 answered and 7 correct, then 5 answered and 3 correct, give 15 - 10
                    // = 5.
                    totalIncorrect = totalAnswered - totalCorrect;
                    totalMarks += summary.getMarks();
                    testIdentifier = TestIdentifierUtils.getIdentifier(test.getxPath());
                    // maxMarks is the sum of each section's out-of marks, e.g. 100 + 100 + 100 =
                    // 300, unless the exam check below replaces it with the test's own maximum.
                    maxMarks += summary.getOutOf();
                }
                // The question count comes from the test, not from the section summaries.
                totalQuestions = test.getQuestions();
                if (test.getExam().equals("JEE Main")) {
                    maxMarks = test.getMaxMarks().intValue();
                }

                // Starts the AIR lookup from this background thread; handleAirResponse posts its
                // display to the UI thread.
                fetchAirStatus();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Nothing is shown once the fragment has detached.
            if (isAdded() && !isCancelled()) {
                summaries = loaded;
                summaryRecycler.getAdapter().notifyDataSetChanged();
                String percent = "0%";
                // A zero score prints 0%. Otherwise the marks are trimmed to DecimalTrimmer's
                // precision and the percentage is marks over max times 100: 45.5 of 120 gives
                // 37.9166… before trimming.
                if (totalMarks != 0) {
                    totalMarks = Double.parseDouble(DecimalTrimmer.trimDecimal(String.valueOf(totalMarks), 2, DecimalTrimmer.precision));
                    percent = DecimalTrimmer.trimDecimal(String.valueOf((totalMarks / maxMarks) * 100.0), 2, DecimalTrimmer.precision);
                    percent = percent + "%";
                }
                percentageText.setText(getString(R.string.q1) + " " + percent);
                // The ##.## pattern prints at most two decimals and drops trailing zeros, so 45.5
                // prints as 45.5 and 45.0 as 45.
                scoreText.setText(decimalFormat.format(totalMarks) + "/");
                totalMarksText.setText(String.valueOf(maxMarks));
                testCodeText.setText(testIdentifier);
                questionCountText.setText(String.valueOf(totalQuestions));
                answeredText.setText(String.valueOf(totalAnswered));
                notAnsweredText.setText(String.valueOf(totalNotAnswered));
                notVisitedText.setText(String.valueOf(totalNotVisited));
                markedForReviewText.setText(String.valueOf(totalMarkedForReview));
                answeredMarkedText.setText(String.valueOf(totalAnsweredMarked));
                // The state is chosen only after the totals are shown, so the overlay decision
                // uses the test just reloaded.
                updateActionState();
            }
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {
            // Shows the same message as AIR code 2 in the rank area until an AIR response replaces
            // it.
            showMessage(R.string.o);
            super.onPreExecute();
        }
    }

    /**
     * Handles the local sync broadcasts: a completed sync re-evaluates the state, a finished sync
     * rebuilds the dashboard, and a failed sync changes nothing.
     */
    private class SyncStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null) {
                switch (intent.getAction()) {
                    case "sync_completed":
                        updateActionState();
                        break;
                    case "sync_failed":
                        break;
                    case "sync_finished":
                        refreshContent();
                        break;
                }
            }
        }
    }

    /**
     * Shows one grid cell per section summary, reading the fragment's summaries field.
     */
    public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.A0, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Summary summary = summaries.get(position);
            // Section names are passed through LocaleHelper so that they show in the display
            // language.
            holder.textSection.setText(LocaleHelper.getLocalizedLabel(getContext(), summary.getSectionName()));
            holder.textMarks.setText(String.valueOf(decimalFormat.format(summary.getMarks())));
            holder.textNumberOfQuestions.setText(String.valueOf(summary.getQuestions()));
            holder.textAnswered.setText(String.valueOf(summary.getAnswered()));
            holder.textNotAnswered.setText(String.valueOf(summary.getNotAnswered()));
            holder.textMarkedForReview.setText(String.valueOf(summary.getMarkedForReview()));
            holder.textNotVisited.setText(String.valueOf(summary.getNotVisited()));

            // Header colours cycle through the array: with 4 entries, position 5 uses index 1. The
            // array is recycled after each bind.
            TypedArray colorsArray = getResources().obtainTypedArray(R.array.c);

            Drawable drawable;
            if (position == 0) {
                drawable = colorsArray.getDrawable(0);
            } else {
                drawable = colorsArray.getDrawable(position % colorsArray.length());
            }
            holder.header.setBackground(drawable);

            colorsArray.recycle();
        }

        @Override
        public int getItemCount() {
            // Before the first load finishes, summaries is null and the grid is empty.
            return summaries != null ? summaries.size() : 0;
        }

        /**
         * ButterKnife.bind fills these fields from the row view using the ids below.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.q3)
            TextView textSection;
            @BindView(R.id.Q2)
            TextView textNumberOfQuestions;
            @BindView(R.id.n2)
            TextView textAnswered;
            @BindView(R.id.R2)
            TextView textNotAnswered;
            @BindView(R.id.L2)
            TextView textMarkedForReview;
            @BindView(R.id.S2)
            TextView textNotVisited;
            @BindView(R.id.M2)
            TextView textMarks;
            @BindView(R.id.a2)
            View header;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

}

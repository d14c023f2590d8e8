/*
 * Shows a test's post-attempt analysis as a vertical list of sections, each holding a five-column
 * grid of numbered question cells styled by attempt status or badge. After the view is created,
 * the tab configuration decides whether back and next buttons are shown. A background task then
 * loads sections and per-status attempt maps from SessionManager, and only then is the section
 * adapter attached. Every grid reads the shared currentAttempts map, which the filter dialog swaps
 * for one of the per-status maps before the lists are refreshed. Tapping a cell hands the map and
 * position to the host activity and records an analytics event, while next moves to the tab after
 * question-wise analysis.
 */
package app.practice;

import app.testdata.DataManager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalnonia.apps.core.activities.ChapterWiseAnalysisActivity;
import com.zalnonia.apps.core.activities.FeedbackActivity;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventExtras;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.analytics.EventTracker;
import app.api.AppUtils;
import app.api.LocaleHelper;
import app.api.SequenceConfig;
import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.dialog.LanguageDialog;
import app.dialog.LanguageItem;
import com.zalnonia.apps.core.enums.LocaleEnum;
import listeners.ChapterConceptListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the dialog listener so the filter dialog opened by showFilterDialog reports choices
 * back through onFilterSelected.
 */
public class TestAnalysisFragment extends Fragment implements  LanguageDialog.LanguageDialogListener {

    private List<Section> sections;
    private RecyclerView sectionList;
    private SectionAdapter sectionAdapter;
    private QuestionAdapter questionAdapter;
    /**
     * Every attempt map is keyed by section id, each value being that section's attempts in grid
     * order; allAttempts keeps the unfiltered map so the all_attempts filter can restore it.
     */
    private Map<Integer, List<Attempt>> allAttempts;
    /**
     * The map every question grid currently reads; it starts as the unfiltered map and
     * onFilterSelected replaces it.
     */
    private Map<Integer, List<Attempt>> currentAttempts;
    private Map<Integer, List<Attempt>> correctAttempts;
    private Map<Integer, List<Attempt>> incorrectAttempts;
    private Map<Integer, List<Attempt>> notAnsweredAttempts;
    private Map<Integer, List<Attempt>> notVisitedAttempts;
    private Map<Integer, List<Attempt>> markedForReviewAttempts;
    private Map<Integer, List<Attempt>> markedForReviewAnsAttempts;
    private Map<Integer, List<String>> questionCodes;
    /**
     * allowedTabs lists the tab keys the next button may open in FeedbackActivity, and tabs gives
     * their order; both stay null when the sequence config has no fallback.
     */
    private ArrayList<String> allowedTabs = null;
    private ArrayList<String> tabs = null;

    /**
     * The last fragment handed out by getInstance; onDestroy resets it to null.
     */
    private static TestAnalysisFragment instance = null;
    private Button backButton;
    private Button nextButton;

    TextView titleText;
    TextView subtitleText;

    private int testId;
    /**
     * Package-visible so AnalysisDataSetter can assign it.
     */
    DataManager analysisData;
    /**
     * Key of the active filter; null until onResume first runs.
     */
    private String selectedFilter;

    public TestAnalysisFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentQuestionAnalysis, container, false);
        // Binds annotated members to the inflated layout; the views this class uses are still
        // fetched with findViewById in onViewCreated.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field so it no longer refers to this destroyed fragment.
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // showFilterDialog compares keys against selectedFilter with equals, so it needs this
        // default in place; a choice made earlier survives a pause and resume.
        if (selectedFilter == null) {
            selectedFilter = "all_attempts"; // default filter
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection through the application component runs before any view lookup or data load
        // below.
        LibApp.getInstance().getAppComponent().inject(this);
        sectionList = view.findViewById(R.id.recyclerView);
        backButton = view.findViewById(R.id.backButton);

        nextButton = view.findViewById(R.id.nextButton);


        titleText = view.findViewById(R.id.titleText);
        subtitleText = view.findViewById(R.id.subtitleText);


        // getInstance is checked for null before fallback is read. Without a fallback, neither
        // tab list is set.
        if(SequenceConfig.getInstance()!=null && SequenceConfig.getInstance().fallback!=null) {
            allowedTabs = SequenceConfig.getInstance().fallback.getAllowedTabs();
            tabs = SequenceConfig.getInstance().fallback.getTabs();
        }
        // With the chapter-wise analysis feature off, that tab is dropped from the order, so it
        // counts neither toward the button visibility below nor as a next target.
        if (!AppConfig.isFeatureEnabled("show_chapterwise_analysis") && tabs!=null && tabs.size()>0 && tabs.contains("chapterwise_analysis")) {
            tabs.remove("chapterwise_analysis");
        }

        // Sections stack vertically; each section row holds its own grid recycler.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        sectionList.setLayoutManager(layoutManager);
        sectionList.setItemAnimator(new DefaultItemAnimator());

        setupClickListeners();

        // Stored "language" preference, defaulting to the Language constant for the activity's
        // language. LocaleEnum.valueOf throws IllegalArgumentException if the name matches no
        // constant.
        String sessionLocale = PreferenceStore.getInstance(LibApp.getAppContext())
                .getString("language", LocaleEnum.valueOf(AppUtils.getLanguageName(getActivity())).toString());

        AppUtils.applyBranding(AppConfig.isFeatureEnabled("branding"), view.findViewById(R.id.brandingLayout), sessionLocale, titleText, subtitleText);

        // Navigation needs somewhere to go: with tabs null, empty or holding one entry, both
        // buttons are hidden. For example, [questionwise_analysis] hides them, while
        // [questionwise_analysis, chapterwise_analysis] shows them.
        int tabCount = tabs != null ? tabs.size() : 0;
        if (tabCount > 1) {
            AppUtils.setVisible(true, nextButton);
            AppUtils.setVisible(true, backButton);
        } else {
            AppUtils.setVisible(false, nextButton);
            AppUtils.setVisible(false, backButton);
        }

        testId = SessionManager.getInstance().getTestId();
        // Loading runs on the thread-pool executor rather than the serial default, so it is not
        // queued behind other AsyncTasks; the section list has no adapter until onPostExecute.
        new SectionLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Outer adapter with one row per loaded section, reading the fragment's sections list
     * directly.
     */
    private class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {
        public class SectionViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView titleView;
            /**
             * Nested grid for the section's questions, rebuilt on each bind.
             */
            public RecyclerView questionList;

            public SectionViewHolder(View itemView) {
                super(itemView);
                this.imageView = itemView.findViewById(R.id.sectionIcon);
                this.titleView = itemView.findViewById(R.id.sectionName);
                this.questionList = itemView.findViewById(R.id.recyclerView);
            }
        }

        public SectionAdapter() {

        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, int position) {
            // Each bind builds a fresh question grid for the section, so notifyDataSetChanged on
            // this adapter is enough to make every grid re-read currentAttempts.
            Section section = sections.get(position);
            // SessionManager picks the icon resource from the section name, and the label is
            // looked up from the upper-cased name.
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), SessionManager.getInstance().getSectionIcon(section.getSectionName())));
            holder.titleView.setText(LocaleHelper.getLocalizedLabel(getContext(), section.getSectionName().toUpperCase()));
            setupQuestionRecycler(holder.questionList, section.getSectionId());
        }

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.itemSection, parent, false);
            return new SectionViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // Zero rows until SectionLoadTask has filled sections.
            return sections != null ? sections.size() : 0;
        }
    }

    /**
     * This inner, non-static task holds a reference to the fragment; the lint warning about that
     * is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class SectionLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // These fields are written on a worker thread and read by the UI only after
            // onPostExecute attaches the adapter, which keeps the order load, then display.
            sections = SessionManager.getInstance().getSections();
            currentAttempts = SessionManager.getInstance().getAllAttempts();
            questionCodes = SessionManager.getInstance().getQuestionCodes();
            // The same map object as currentAttempts at load time, kept so that selecting
            // all_attempts later switches back to it.
            allAttempts = currentAttempts;
            // Each status map is fetched by its filter key, the same keys that showFilterDialog
            // offers and onFilterSelected matches.
            correctAttempts = SessionManager.getInstance().getAttempts("correct_attempts");
            incorrectAttempts = SessionManager.getInstance().getAttempts("incorrect_attempts");
            notAnsweredAttempts = SessionManager.getInstance().getAttempts("not_answered");
            notVisitedAttempts = SessionManager.getInstance().getAttempts("not_visited");
            markedForReviewAttempts = SessionManager.getInstance().getAttempts("marked_for_review");
            markedForReviewAnsAttempts = SessionManager.getInstance().getAttempts("marked_for_review_ans");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so attaching the adapter here is the first point at which
            // section rows and their grids bind.
            sectionAdapter = new SectionAdapter();
            sectionList.setAdapter(sectionAdapter);
        }
    }

    /**
     * Five columns per grid; questionAdapter keeps only the most recently created adapter, which
     * is the one onFilterSelected later updates.
     */
    private void setupQuestionRecycler(RecyclerView recycler, int sectionId) {
        recycler.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 5));
        recycler.setItemAnimator(new DefaultItemAnimator());
        questionAdapter = new QuestionAdapter(sectionId);
        recycler.setAdapter(questionAdapter);
    }

    /**
     * Grid adapter for one section: sectionId selects the list inside currentAttempts, view type 0
     * uses the plain numbered cell and type 1 the badge cell.
     */
    private class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int sectionId;

        public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView numberText;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                this.numberText = itemView.findViewById(R.id.questionNumber);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The click position indexes this section's list in currentAttempts, so the
                // question code and the listener call refer to the attempt at that index under the
                // active filter.
                int position = sectionList.getChildAdapterPosition(v);
                String questionCode = currentAttempts.get(sectionId).get(position).getQuestionCode();
                // The host activity receives the whole current map plus section and position only
                // when it implements ChapterConceptListener; otherwise only the event is recorded.
                if (getActivity() instanceof ChapterConceptListener) {
                    ((ChapterConceptListener) getActivity()).showAttempts(currentAttempts, sectionId, position);
                }
                EventTracker eventTracker = EventTracker.getInstance(getActivity().getApplicationContext());
                // The event extras carry the question code, the session id and, when
                // SessionManager has a current test, its xPath.
                EventExtras eventExtras = new EventExtras();
                eventExtras.setQuestion_code(questionCode);
                eventExtras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
                Test test = SessionManager.getInstance().getTest();
                if (test != null)
                    eventExtras.setXpath(test.xPath);
                eventTracker.trackExtras("test_feedback", "click question TF", "main_window", eventExtras);
            }
        }

        public class BadgeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView numberText;
            public ImageView badgeImage;

            public BadgeViewHolder(View itemView) {
                super(itemView);
                this.numberText = itemView.findViewById(R.id.questionNumber);
                this.badgeImage = itemView.findViewById(R.id.badgeImage);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Same handling as the plain cell, except that questionCode is read as a field
                // rather than through its getter.
                int position = sectionList.getChildAdapterPosition(v);
                String questionCode = currentAttempts.get(sectionId).get(position).questionCode;
                if (getActivity() instanceof ChapterConceptListener) {
                    ((ChapterConceptListener) getActivity()).showAttempts(currentAttempts, sectionId, position);
                }
                EventTracker eventTracker = EventTracker.getInstance(getActivity().getApplicationContext());
                EventExtras eventExtras = new EventExtras();
                eventExtras.setQuestion_code(questionCode);
                eventExtras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
                Test test = SessionManager.getInstance().getTest();
                if (test != null)
                    eventExtras.setXpath(test.xPath);
                eventTracker.trackExtras("test_feedback", "click question TF", "main_window", eventExtras);
            }
        }

        public QuestionAdapter(int sectionId) {
            this.sectionId = sectionId;
        }

        /**
         * Assigns the fragment-level map, so every grid adapter, not just this one, reads the new
         * map on its next bind.
         */
        public void updateAttempts(Map<Integer, List<Attempt>> attempts) {
            currentAttempts = attempts;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A section missing from the current map, as can happen under a filter, shows an empty
            // grid.
            return currentAttempts.get(this.sectionId) != null ? currentAttempts.get(this.sectionId).size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Answered and unmarked gives type 1, the badge cell; answered and marked, any other
            // status, or a null entry gives type 0. For example, status answered with
            // markedForReview false returns 1.
            Attempt attempt = currentAttempts.get(this.sectionId).get(position);
            if (attempt != null && attempt.getStatus().equals("answered")) {
                if (attempt.getMarkedForReview()) {
                    return 0;
                } else {
                    return 1;
                }
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Any exception while binding is logged to Crashlytics, and the cell keeps whatever it
            // showed before.
            try {
                Attempt attempt = currentAttempts.get(this.sectionId).get(position);
                if (viewHolder instanceof QuestionViewHolder) {
                    QuestionViewHolder holder = (QuestionViewHolder) viewHolder;
                    // Marking for review outranks status: a marked attempt gets one of the two
                    // marked backgrounds whether or not it was answered.
                    if (attempt != null && attempt.getMarkedForReview()) {
                        if (attempt.getStatus().equals("answered")) {
                            // answered marked-for-review
                            holder.numberText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bgMarkedAnswered));
                        } else {
                            // unanswered marked-for-review
                            holder.numberText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bgMarkedNotAnswered));
                        }
                    } else if (attempt == null) {
                        // A null entry shows as not visited.
                        holder.numberText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bgNotVisited));
                    } else if (attempt.getStatus().equals("notAnswered")) {
                        holder.numberText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bgNotAnswered));
                    } else if (attempt.getStatus().equals("answered")) {
                        holder.numberText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bgAnswered));
                    } else {
                        // Statuses other than notAnswered and answered fall back to the
                        // not-visited background.
                        holder.numberText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bgNotVisited));
                    }
                    holder.numberText.setText(String.valueOf(attempt.questionSequence));
                } else {
                    BadgeViewHolder holder = (BadgeViewHolder) viewHolder;
                    // Holders are recycled, so the image is cleared before a badge is chosen; a
                    // case that matches no drawable then shows nothing rather than the previous
                    // cell's badge.
                    holder.badgeImage.setVisibility(View.VISIBLE);
                    holder.badgeImage.setImageDrawable(null);
                    // check status
                    if (attempt.getStatus().equals("answered")) {
                        //check badge
                        if (attempt.getBadge() != null) {
                            // A named badge decides the image: wasted, perfect, or, for overtime,
                            // the correct or incorrect overtime image according to correctness 1
                            // or -1.
                            if (attempt.getBadge().equals("wasted-attempt")) {
                                holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgeWasted));
                            } else if (attempt.getBadge().equals("perfect-attempt")) {
                                holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgePerfect));
                            } else if (attempt.getBadge().equals("overtime-attempt")) {
                                if (attempt.getCorrectness().intValue() == 1)
                                    holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgeOvertimeCorrect));
                                else if (attempt.getCorrectness().intValue() == -1)
                                    holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgeOvertimeIncorrect));
                            } else if (attempt.getBadge().isEmpty()) {
                                // With an empty badge string, correctness is checked first, -1
                                // giving wasted and 1 giving perfect; the remaining cases go
                                // through the later checks and end at the not-visited drawable.
                                if (attempt.getCorrectness().intValue() == -1) {
                                    holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgeWasted));
                                } else if (attempt.getCorrectness().intValue() == 1) {
                                    holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgePerfect));
                                } else if (attempt.getCorrectness().intValue() == 1 && attempt.getTimeliness().intValue() == 1) {
                                    holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgePerfect));
                                } else if (attempt.getCorrectness().intValue() == -1 && attempt.getFastness().intValue() == 1) {
                                    holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgeWasted));
                                } else if (attempt.getTimeliness().intValue() == -1) {
                                    if (attempt.getCorrectness().intValue() == 1)
                                        holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgeOvertimeCorrect));
                                    else if (attempt.getCorrectness().intValue() == -1)
                                        holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgeOvertimeIncorrect));
                                } else {
                                    holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bgNotVisited));
                                }
                            } else {
                                // Any other non-empty badge string shows the perfect badge.
                                holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgePerfect));
                            }
                        } else {
                            // Without a badge string the same correctness-first checks apply, but
                            // no drawable is set when none match, so the cleared image stays
                            // empty.
                            if (attempt.getCorrectness().intValue() == -1) {
                                holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgeWasted));
                            } else if (attempt.getCorrectness().intValue() == 1) {
                                holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgePerfect));
                            } else if (attempt.getCorrectness().intValue() == 1 && attempt.getTimeliness().intValue() == 1) {
                                holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgePerfect));
                            } else if (attempt.getCorrectness().intValue() == -1 && attempt.getFastness().intValue() == 1) {
                                holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgeWasted));
                            } else if (attempt.getTimeliness().intValue() == -1) {
                                if (attempt.getCorrectness().intValue() == 1)
                                    holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgeOvertimeCorrect));
                                else if (attempt.getCorrectness().intValue() == -1)
                                    holder.badgeImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.badgeOvertimeIncorrect));
                            }
                        }
                    }
                    holder.numberText.setText(String.valueOf(attempt.questionSequence));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;

            // Type 0 from getItemViewType inflates the plain numbered cell; every other type
            // inflates the badge cell.
            if (viewType == 0) {
                itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.itemQuestion, parent, false);

                return new QuestionViewHolder(itemView);
            } else {
                itemView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.itemQuestionBadge, parent, false);
                return new BadgeViewHolder(itemView);
            }
        }
    }

    /**
     * Both branches assign a newly built fragment to the static field and return it; the branch
     * for an empty field does so under the class lock, with a second null check.
     */
    public static TestAnalysisFragment getInstance() {
        if (instance == null) {
            synchronized (TestAnalysisFragment.class) {
                if (instance == null) {
                    instance = new TestAnalysisFragment();
                }
            }
            return instance;
        } else {
            instance = new TestAnalysisFragment();
            return instance;
        }
    }

    private void setupClickListeners() {
        // Back triggers the activity's back handling and then finishes the activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
                getActivity().finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabs != null && tabs.size()>0 ) {
                    // The next target is the tab right after questionwise_analysis. For example,
                    // tabs [overall, questionwise_analysis, chapterwise_analysis] gives position 1
                    // and target chapterwise_analysis; if questionwise_analysis is absent, indexOf
                    // returns -1 and the target is the first tab.
                    int currentPosition = tabs.indexOf("questionwise_analysis");
                    // When questionwise_analysis is the last tab there is nothing further, so the
                    // activity just finishes.
                    if (currentPosition != tabs.size()-1) {
                        // With allowedTabs null or empty, tapping next does nothing.
                        if (allowedTabs != null && allowedTabs.size()>0 ) {
                            // An allowed target opens FeedbackActivity with the tab key and the
                            // session's test id. A target missing from allowedTabs opens
                            // chapter-wise analysis when that feature is on; otherwise the
                            // activity closes with the transition.
                            if (allowedTabs.contains(tabs.get(currentPosition + 1))) {
                                startActivity(new Intent(getActivity(), FeedbackActivity.class)
                                        .putExtra("key", tabs.get(currentPosition + 1))
                                        .putExtra("test_id", SessionManager.getInstance().getTestId()));
                                getActivity().finish();
                            } else {
                                if (AppConfig.isFeatureEnabled("show_chapterwise_analysis")) {
                                    Intent intent = new Intent(getActivity(), ChapterWiseAnalysisActivity.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.enterTransition, R.anim.exitTransition);
                                    getActivity().finish();
                                } else {
                                    getActivity().overridePendingTransition(R.anim.enterTransition, R.anim.exitTransition);
                                    getActivity().finish();
                                }
                            }
                        }
                    }else{
                        getActivity().finish();
                    }
                } else {
                    // With no tab order at all, the user is told there is no data.
                    Toast.makeText(getActivity(), R.string.noDataFound, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns early when the fragment is detached, since every label needs the activity's
     * resources.
     */
    public void showFilterDialog() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        ArrayList<LanguageItem> list = new ArrayList<>();

        // All attempts is always offered; each other filter appears only when its map is non-null
        // and non-empty, and an item is pre-checked when its key equals selectedFilter.
        list.add(new LanguageItem(getActivity().getString(R.string.allAttempts), "all_attempts", selectedFilter.equals("all_attempts")));
        if (correctAttempts != null && !correctAttempts.isEmpty())
            list.add(new LanguageItem(getActivity().getString(R.string.correctAttempts), "correct_attempts", selectedFilter.equals("correct_attempts")));
        if (incorrectAttempts != null && !incorrectAttempts.isEmpty())
            list.add(new LanguageItem(getActivity().getString(R.string.incorrectAttempts), "incorrect_attempts", selectedFilter.equals("incorrect_attempts")));
        if (notAnsweredAttempts != null && !notAnsweredAttempts.isEmpty())
            list.add(new LanguageItem(getActivity().getString(R.string.notAnswered), "not_answered", selectedFilter.equals("not_answered")));
        if (notVisitedAttempts != null && !notVisitedAttempts.isEmpty())
            list.add(new LanguageItem(getActivity().getString(R.string.notVisited), "not_visited", selectedFilter.equals("not_visited")));
        if (markedForReviewAttempts != null && !markedForReviewAttempts.isEmpty())
            list.add(new LanguageItem(getActivity().getString(R.string.markedForReview), "marked_for_review", selectedFilter.equals("marked_for_review")));
        if (markedForReviewAnsAttempts != null && !markedForReviewAnsAttempts.isEmpty())
            list.add(new LanguageItem(getActivity().getString(R.string.markedForReviewAnswered), "marked_for_review_ans", selectedFilter.equals("marked_for_review_ans")));
        // This fragment is the dialog listener, so a confirmed choice arrives in onFilterSelected.
        LanguageDialog.with(getActivity(), getActivity().getSupportFragmentManager())
                .setTitle(getString(R.string.filterDialogTitle))
                .setPositiveText(getString(R.string.confirm))
                .setItems(list)
                .setCancelable(true)
                .setListener(this)
                .show();
    }

    /**
     * Check toggles need no handling; only the confirmed filter is acted on.
     */
    @Override
    public void onLanguageChecked(LanguageDialog dialog, boolean isChecked) {

    }

    @Override
    public void onFilterSelected(LanguageDialog dialog, String filter, int position) {
        // Each known key stores itself and points currentAttempts at the matching map;
        // all_attempts restores the unfiltered map kept at load time.
        switch (filter) {
            case "all_attempts":
                selectedFilter = "all_attempts";
                currentAttempts = allAttempts;
                break;
            case "correct_attempts":
                selectedFilter = "correct_attempts";
                currentAttempts = correctAttempts;
                break;
            case "incorrect_attempts":
                selectedFilter = "incorrect_attempts";
                currentAttempts = incorrectAttempts;
                break;
            case "not_answered":
                selectedFilter = "not_answered";
                currentAttempts = notAnsweredAttempts;
                break;
            case "not_visited":
                selectedFilter = "not_visited";
                currentAttempts = notVisitedAttempts;
                break;
            case "marked_for_review":
                selectedFilter = "marked_for_review";
                currentAttempts = markedForReviewAttempts;
                break;
            case "marked_for_review_ans":
                selectedFilter = "marked_for_review_ans";
                currentAttempts = markedForReviewAnsAttempts;
                break;
            default:
                // unknown filter: remember it but keep the current attempts
                selectedFilter = filter;
                break;
        }

        // Rebinding the sections rebuilds every grid, and each reads the new currentAttempts.
        if (sectionAdapter != null) {
            sectionAdapter.notifyDataSetChanged();
        }

        // The most recent grid adapter is also handed the map and refreshed; it stays null until
        // the first section row has bound.
        if (questionAdapter != null) {
            questionAdapter.updateAttempts(currentAttempts);
            questionAdapter.notifyDataSetChanged();
        }
    }


}

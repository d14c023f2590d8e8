/*
 * Shows the question-by-question result of a finished test as one row per section, with each row
 * holding a five-column grid of numbered question cells. Cells are coloured by status, and
 * answered questions also get a badge icon. onViewCreated binds the views, reads the page order
 * from ConfigManager, wires the Previous and Next buttons and starts LoadDataTask, which pulls
 * sections and attempt maps from TestManager off the main thread and then installs SectionAdapter.
 * SectionAdapter builds a fresh QuestionAdapter for every bound row, and each QuestionAdapter
 * reads the shared questionMap field, which the filter sheet swaps for one of the per-status maps.
 * Tapping a cell passes the current map and position to a FeedbackActionListener host and logs an
 * analytics event.
 */
package com.zalnonia.apps.core.fragments;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.activities.ChapterWiseAnalysisActivity;
import com.zalnonia.apps.core.activities.FeedbackActivity;
import com.zalnonia.apps.core.component.DaggerCoreAppComponent;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.zalnonia.apps.core.interfaces.FeedbackActionListener;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.module.CommonModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.analytics.EventTracker;
import com.zalnonia.apps.core.utils.AppUtils;
import com.zalnonia.apps.core.utils.ConfigManager;
import com.zalnonia.apps.core.utils.LocaleManager;
import com.zalnonia.apps.core.utils.actionsheet.ActionItem;
import com.zalnonia.apps.core.utils.actionsheet.ActionSheet;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Listens for the filter action sheet opened by showSortBottomSheet; the chosen action id decides
 * which attempt map every grid shows.
 */
public class QWAFragment extends Fragment implements ActionSheet.ActionSheetListener {

    /**
     * Both powered-by labels are handed to AppUtils.setPoweredByVisibility together with the
     * chosen locale.
     */
    TextView textPoweredByEnglish;
    TextView textPoweredByHindi;
    RepoProvider repoProvider;
    private RecyclerView recyclerViewSections;
    private Button buttonPrevious;
    private Button buttonNext;
    /**
     * Page keys from the current order's pager config; Next uses it to decide whether the
     * following page opens in FeedbackActivity.
     */
    private ArrayList<String> configList;
    /**
     * Pager order that includes this page's key "questionwise_analysis"; its size decides whether
     * Previous and Next are shown, and its order decides where Next goes.
     */
    private ArrayList<String> defaultConfigList;
    /**
     * Action id of the active filter; it is null until onResume sets "all_attempts", and
     * showSortBottomSheet relies on it being set.
     */
    private String sortType;
    private List<Section> sections;
    /**
     * Map currently displayed, from section id to that section's attempts in grid order. It starts
     * as the full map and is replaced by one of the filter maps below, and every QuestionAdapter
     * reads this same field.
     */
    private Map<Integer, List<Attempt>> questionMap;
    private Map<Integer, List<String>> questionCodes;
    /**
     * Same map object as the initial questionMap, kept so that choosing "all_attempts" restores
     * the unfiltered view after a filter.
     */
    private Map<Integer, List<Attempt>> allAttempts;
    /**
     * Per-status maps keyed like questionMap and fetched once by LoadDataTask; a null or empty one
     * hides its entry in the filter sheet.
     */
    private Map<Integer, List<Attempt>> correct;
    private Map<Integer, List<Attempt>> inCorrect;
    private Map<Integer, List<Attempt>> notAnswered;
    private Map<Integer, List<Attempt>> notVisited;
    private Map<Integer, List<Attempt>> markedForReview;
    private Map<Integer, List<Attempt>> markedForReviewAns;
    /**
     * Null until LoadDataTask finishes, so a filter change before then only swaps questionMap.
     */
    private SectionAdapter sectionAdapter;
    /**
     * Holds only the adapter created by the most recent section bind.
     */
    private QuestionAdapter questionAdapter;
    /**
     * Last fragment created by newInstance; onDestroy clears it.
     */
    private static QWAFragment instance = null;

    public QWAFragment() {

    }

    /**
     * Gives a section row's nested list a five-column grid and a new QuestionAdapter for that
     * section. This runs on every bind, so a recycled row never keeps the grid of the section it
     * showed before. The new adapter also replaces questionAdapter.
     */
    private void loadQuestions(final RecyclerView recyclerView, int sectionID) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        questionAdapter = new QuestionAdapter(sectionID);
        recyclerView.setAdapter(questionAdapter);
    }

    /**
     * Both branches assign a new fragment, so each call returns a fresh instance and records it in
     * instance; the synchronized block guards only the first creation.
     */
    public static QWAFragment newInstance() {
        if (null == instance) {
            synchronized (QWAFragment.class) {
                if (null == instance) {
                    instance = new QWAFragment();
                }
            }
        } else {
            instance = new QWAFragment();
        }

        return instance;
    }

    private void registerListeners() {

        // Previous runs the host's back handling and then also finishes the host activity.
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
                getActivity().finish();
            }
        });

        // Next moves to the page after "questionwise_analysis" in defaultConfigList. For example,
        // with defaultConfigList [summary, questionwise_analysis, chapterwise_analysis] and
        // configList [summary, questionwise_analysis], tempIndex is 1. The next key,
        // chapterwise_analysis, is not in configList, so ChapterWiseAnalysisActivity opens when
        // show_chapterwise_analysis is true.
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (defaultConfigList != null && defaultConfigList.size() > 0) {
                    // indexOf gives -1 when this page's key is absent. With a non-empty list that
                    // never equals size-1, so the next key then becomes the first entry.
                    int tempIndex = defaultConfigList.indexOf("questionwise_analysis");
                    // When this page is the last one, Next just closes the host.
                    if (tempIndex != defaultConfigList.size() - 1) {
                        // With configList null or empty, a tap does nothing at all.
                        if (configList != null && configList.size() > 0) {
                            // A next key outside configList is not treated as a feedback page;
                            // keys inside it are opened in FeedbackActivity below.
                            if (!configList.contains(defaultConfigList.get(tempIndex + 1))) {
                                if (Configuration.getPropertyBoolean("show_chapterwise_analysis")) {
                                    Intent intent = new Intent(getActivity(), ChapterWiseAnalysisActivity.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                    getActivity().finish();
                                } else {
                                    // With chapter-wise analysis turned off there is no next
                                    // screen, so the host closes with the forward slide animation.
                                    getActivity().overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                    getActivity().finish();
                                }
                            } else {
                                // FeedbackActivity receives the next page key and the current test
                                // id, and the host then closes, so Back does not return here.
                                startActivity(new Intent(getActivity(), FeedbackActivity.class)
                                        .putExtra("key", defaultConfigList.get(tempIndex + 1))
                                        .putExtra("test_id", TestManager.getInstance().getTestId()));
                                getActivity().finish();
                            }
                        }
                    } else {
                        getActivity().finish();
                    }
                } else {
                    // An empty or missing page order gets a generic error toast instead of
                    // navigation.
                    Toast.makeText(getActivity(), R.string.something_went_wrong_please_try_after_sometime, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // ButterKnife binding runs here, but every view this class uses is looked up again with
        // findViewById in onViewCreated.
        final View rootView = inflater.inflate(R.layout.fragment_qwa, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so instance does not keep a destroyed fragment.
        instance = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the default filter only when none is set, so a filter chosen earlier survives pause
        // and resume.
        if (sortType == null) {
            sortType = "all_attempts";
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection runs before any view setup or data loading.
        DaggerCoreAppComponent.builder().commonModule(new CommonModule()).build().inject(this);
        recyclerViewSections = view.findViewById(R.id.recycler_view);
        buttonPrevious = view.findViewById(R.id.buttonPrevious);
        buttonNext = view.findViewById(R.id.buttonNext);
        textPoweredByEnglish = view.findViewById(R.id.text_powered_by);
        textPoweredByHindi = view.findViewById(R.id.text_powered_by_hindi);
        // Both lists stay null when ConfigManager or its current order is missing. The buttons are
        // then hidden, and Next would show the error toast.
        if (null != ConfigManager.getInstance() && null != ConfigManager.getInstance().currentOrder) {
            configList = ConfigManager.getInstance().currentOrder.getConfigListForPager();
            defaultConfigList = ConfigManager.getInstance().currentOrder.getConfigListForPagerWithQFA();
        }
        // When chapter-wise analysis is turned off, its key is dropped from the default order, so
        // Next and the button-visibility count skip it.
        if (!Configuration.getPropertyBoolean("show_chapterwise_analysis") && null != defaultConfigList && defaultConfigList.size() > 0 && defaultConfigList.contains("chapterwise_analysis")) {
            defaultConfigList.remove("chapterwise_analysis");
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerViewSections.setLayoutManager(layoutManager);
        recyclerViewSections.setItemAnimator(new DefaultItemAnimator());

        registerListeners();
        // The stored "language" preference wins. Otherwise the device locale from AppUtils is
        // mapped through LocaleEnum.valueOf, which throws IllegalArgumentException for a value
        // with no matching constant.
        String locale = PreferenceManager.getInstance(LibApp.getContext()).getString("language", null);
        if (null == locale) {
            locale = LocaleEnum.valueOf(AppUtils.getLocale(getActivity())).toString();
        }
        AppUtils.setPoweredByVisibility(Configuration.getPropertyBoolean("branding"), view.findViewById(R.id.layout_powered_by), locale, textPoweredByEnglish, textPoweredByHindi);
        int size = 0;
        if (defaultConfigList != null) {
            size = defaultConfigList.size();
        }
        // Navigation buttons appear only when the order has at least two pages; with one or none
        // there is nowhere to move.
        if (size > 1) {
            AppUtils.setViewVisibility(true, buttonNext);
            AppUtils.setViewVisibility(true, buttonPrevious);
        } else {
            AppUtils.setViewVisibility(false, buttonNext);
            AppUtils.setViewVisibility(false, buttonPrevious);
        }
        TestManager.getInstance().getTestId();
        // Attempts are fetched off the main thread on the shared pool executor. The section list
        // shows zero rows until onPostExecute attaches SectionAdapter.
        new LoadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the filter sheet. All attempts is always offered, and each status filter appears only
     * when its map is non-null and non-empty. Each item is flagged as selected when its id equals
     * sortType, so sortType must already be set by onResume, or equals throws a
     * NullPointerException.
     */
    public void showSortBottomSheet() {
        // Returns early when the fragment is detached, since getActivity would be null and the
        // sheet has no host.
        if (null == getActivity() || !isAdded()) return;
        ArrayList<ActionItem> sortByItems = new ArrayList<>();
        sortByItems.add(new ActionItem(getActivity().getString(R.string.filter_all_attempts), "all_attempts", sortType.equals("all_attempts")));
        if (null != correct && !correct.isEmpty()) {
            sortByItems.add(new ActionItem(getActivity().getString(R.string.filter_attempted_correct), "correct_attempts", sortType.equals("correct_attempts")));
        }
        if (null != inCorrect && !inCorrect.isEmpty()) {
            sortByItems.add(new ActionItem(getActivity().getString(R.string.filter_attempted_incorrect), "incorrect_attempts", sortType.equals("incorrect_attempts")));
        }

        if (null != notAnswered && !notAnswered.isEmpty())
            sortByItems.add(new ActionItem(getActivity().getString(R.string.filter_not_answered), "not_answered", sortType.equals("not_answered")));
        if (null != notVisited && !notVisited.isEmpty())
            sortByItems.add(new ActionItem(getActivity().getString(R.string.filter_not_visited), "not_visited", sortType.equals("not_visited")));
        if (null != markedForReview && !markedForReview.isEmpty())
            sortByItems.add(new ActionItem(getActivity().getString(R.string.filter_marked_for_review), "marked_for_review", sortType.equals("marked_for_review")));
        if (null != markedForReviewAns && !markedForReviewAns.isEmpty())
            sortByItems.add(new ActionItem(getActivity().getString(R.string.filter_marked_for_review_ans), "marked_for_review_ans", sortType.equals("marked_for_review_ans")));

        ActionSheet.Builder builder = ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
        builder.setSubTitle(getString(R.string.filter_by));
        builder.setCancelActionTitle(getString(R.string.action_cancel));
        builder.setActionItems(sortByItems);
        builder.setCancelableOnTouchOutside(true);
        // The fragment itself receives the chosen action id in onActionButtonClick.
        builder.setListener(this);
        builder.show();
    }

    @Override
    public void onActionButtonClick(ActionSheet actionSheet, String actionId, int position) {
        // The id is stored before the switch so the sheet marks it as selected next time; an id
        // not listed in the switch leaves questionMap unchanged.
        sortType = actionId;
        switch (actionId) {
            case "all_attempts":
                questionMap = allAttempts;
                break;
            case "correct_attempts":
                questionMap = correct;
                break;
            case "incorrect_attempts":
                questionMap = inCorrect;
                break;
            case "not_answered":
                questionMap = notAnswered;
                break;
            case "not_visited":
                questionMap = notVisited;
                break;
            case "marked_for_review":
                questionMap = markedForReview;
                break;
            case "marked_for_review_ans":
                questionMap = markedForReviewAns;
                break;
        }
        // Rebinding the sections creates new QuestionAdapters that read the new questionMap; the
        // direct updateData call refreshes the adapter created last.
        if (null != sectionAdapter) {
            sectionAdapter.notifyDataSetChanged();
        }
        if (null != questionAdapter) {
            questionAdapter.updateData(questionMap);
            questionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancelled) {

    }

    /**
     * Loads every map in one background pass, writing fields that the main thread reads; the sheet
     * and the adapters see the data only once onPostExecute has attached SectionAdapter.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            sections = TestManager.getInstance().getSections();
            // The unfiltered map becomes both the displayed map and allAttempts, so a later
            // "all_attempts" choice returns to this exact object.
            questionMap = TestManager.getInstance().getAllQuestionAttempts();
            questionCodes = TestManager.getInstance().getAllQuestionCodes();
            allAttempts = questionMap;
            // Filter maps are requested with the same strings the sheet uses as action ids.
            correct = TestManager.getInstance().getQuestionCodesByAttemptType("correct_attempts");
            inCorrect = TestManager.getInstance().getQuestionCodesByAttemptType("incorrect_attempts");
            notAnswered = TestManager.getInstance().getQuestionCodesByAttemptType("not_answered");
            notVisited = TestManager.getInstance().getQuestionCodesByAttemptType("not_visited");
            markedForReview = TestManager.getInstance().getQuestionCodesByAttemptType("marked_for_review");
            markedForReviewAns = TestManager.getInstance().getQuestionCodesByAttemptType("marked_for_review_ans");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Setup the complete view
            sectionAdapter = new SectionAdapter();
            // The adapter is attached on the main thread after all fields are filled, which starts
            // binding the section rows.
            recyclerViewSections.setAdapter(sectionAdapter);
        }
    }

    /**
     * One row per section from TestManager, each row owning a nested question grid.
     */
    private class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

        public SectionAdapter() {
        }

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_wise_fragment_list_item, parent, false);

            return new SectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, int position) {
            // The icon is looked up by section name, and the title passes the upper-cased section
            // name to LocaleManager as a string key.
            Section section = sections.get(position);
            holder.imageIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    TestManager.getInstance().getIcon(section.getSectionName())));

            holder.textTitle.setText(LocaleManager.getString(getContext(), section.getSectionName().toUpperCase()));
            // Each bind rebuilds the grid for this section id.
            loadQuestions(holder.recyclerView, section.getSectionId());

        }

        @Override
        public int getItemCount() {
            // Zero rows while sections is still loading.
            return sections != null ? sections.size() : 0;
        }

        public class SectionViewHolder extends RecyclerView.ViewHolder {

            public RecyclerView recyclerView;
            public TextView textTitle;
            public ImageView imageIcon;

            public SectionViewHolder(View itemView) {
                super(itemView);
                imageIcon = itemView.findViewById(R.id.imageIcon);
                textTitle = itemView.findViewById(R.id.textTitle);
                recyclerView = itemView.findViewById(R.id.recycler_view);
            }
        }
    }

    /**
     * Grid for one section. It keeps only the section id and reads the fragment's questionMap at
     * every call, so it always reflects the filter active at that moment.
     */
    private class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int sectionId;

        public QuestionAdapter(int sectionId) {
            this.sectionId = sectionId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            // Type 0 is a plain number cell; type 1 adds an image for the answer badge.
            if (viewType == 0) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_number, parent, false);
                return new QuestionViewHolder(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_number_icon, parent, false);
                return new QuestionViewHolderBg(itemView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only an answered attempt that is not marked for review gets the badge layout, type
            // 1. A null attempt or any other status uses the plain cell.
            Attempt attempt = questionMap.get(sectionId).get(position);
            if (null != attempt && attempt.getStatus().equals("answered")) {
                if (attempt.getMarkedForReview()) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            try {
                // Type 0 colours the number by review mark and status, in this order: marked and
                // answered, marked only, notAnswered, answered, and anything else as not visited.
                Attempt attempt = questionMap.get(sectionId).get(position);
                if (viewHolder instanceof QuestionViewHolder) {
                    QuestionViewHolder holder = (QuestionViewHolder) viewHolder;
                    if (null != attempt) {
                        //set back view according to review and answered status
                        if (attempt.getMarkedForReview()) {
                            if (attempt.getStatus().equals("answered")) {
                                //mark for review and answered both
                                holder.textQuestionNumber.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_answered_and_mark_for_review));
                            } else {
                                holder.textQuestionNumber.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_marked_for_review));
                            }
                        } else {
                            if (attempt.getStatus().equals("notAnswered")) {
                                holder.textQuestionNumber.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_not_answered));
                            } else if (attempt.getStatus().equals("answered")) {
                                holder.textQuestionNumber.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_answered));
                            } else {
                                holder.textQuestionNumber.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_not_visited));
                            }
                        }
                    } else {
                        // A null slot is drawn as not visited with an empty label.
                        holder.textQuestionNumber.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_not_visited));
                    }
                    holder.textQuestionNumber.setText(null != attempt ? String.valueOf(attempt.questionSequence) : "");
                } else {
                    QuestionViewHolderBg holder = (QuestionViewHolderBg) viewHolder;
                    // The image is cleared first, so a recycled holder never keeps the previous
                    // question's badge when no branch below sets one.
                    holder.questionTypeBg.setVisibility(View.VISIBLE);
                    holder.questionTypeBg.setImageDrawable(null);
                    // The badge string decides the icon, and an empty badge falls back to
                    // correctness, timeliness and fastness. For example, badge overtime-attempt
                    // with correctness -1 shows ic_oia. An empty badge with correctness 0 and
                    // timeliness -1 sets nothing and stays blank, while correctness 0 and
                    // timeliness 0 shows ic_not_visited.
                    if (attempt.getStatus().equals("answered")) {
                        if (null != attempt.getBadge()) {
                            if (attempt.getBadge().equals("wasted-attempt")) {
                                holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_wasted));
                            } else if (attempt.getBadge().equals("perfect-attempt")) {
                                holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_perfect));
                            } else if (attempt.getBadge().equals("overtime-attempt")) {
                                if (attempt.getCorrectness() == 1) {
                                    holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_oca));
                                } else if (attempt.getCorrectness() == -1) {
                                    holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_oia));
                                }
                            } else if (attempt.getBadge().isEmpty()) {
                                if (attempt.getCorrectness() == -1) {
                                    holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_wasted));
                                } else if (attempt.getCorrectness() == 1) {
                                    holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_perfect));
                                } else if (attempt.getCorrectness() == 1 && attempt.getTimeliness() == 1) {
                                    holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_perfect));
                                } else if (attempt.getCorrectness() == -1 && attempt.getFastness() == 1) {
                                    holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_wasted));
                                } else if (attempt.getTimeliness() == -1) {
                                    if (attempt.getCorrectness() == 1) {
                                        holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_oca));
                                    } else if (attempt.getCorrectness() == -1) {
                                        holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_oia));
                                    }
                                } else {
                                    holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_not_visited));
                                }
                            } else {
                                // Any other non-empty badge string shows the perfect icon.
                                holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_perfect));
                            }
                        } else {
                            // With no badge there is no final fallback, so correctness 0 with
                            // timeliness 0 leaves the image empty.
                            if (attempt.getCorrectness() == -1) {
                                holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_wasted));
                            } else if (attempt.getCorrectness() == 1) {
                                holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_perfect));
                            } else if (attempt.getCorrectness() == 1 && attempt.getTimeliness() == 1) {
                                holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_perfect));
                            } else if (attempt.getCorrectness() == -1 && attempt.getFastness() == 1) {
                                holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_wasted));
                            } else if (attempt.getTimeliness() == -1) {
                                if (attempt.getCorrectness() == 1) {
                                    holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_oca));
                                } else if (attempt.getCorrectness() == -1) {
                                    holder.questionTypeBg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_oia));
                                }
                            }
                        }
                    }
                    holder.textQuestionNumber.setText(String.valueOf(attempt.questionSequence));
                }
            } catch (Exception e) {
                // Any failure while binding is logged to Crashlytics by message and swallowed,
                // leaving the cell partly bound instead of crashing the list.
                FirebaseCrashlytics crashAnalytics = FirebaseCrashlytics.getInstance();
                crashAnalytics.log(e.getMessage());
            }
        }

        @Override
        public int getItemCount() {
            // A section with no entry in the active map shows no cells.
            if (questionMap.get(sectionId) != null) {
                return questionMap.get(sectionId).size();
            }
            return 0;
        }

        /**
         * Writes the fragment-wide questionMap rather than a per-adapter copy, so every section
         * grid picks up the new map on its next bind.
         */
        public void updateData(Map<Integer, List<Attempt>> newQuestionMap) {
            questionMap = newQuestionMap;
            notifyDataSetChanged();
        }

        /**
         * Plain number cell; a tap opens the solution through the host.
         */
        public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView textQuestionNumber;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                textQuestionNumber = itemView.findViewById(R.id.textQuestionNumber);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The tapped position indexes this section's list in the active map. The same map,
                // section id and position go to a host that implements FeedbackActionListener, and
                // any other host gets only the analytics event.
                int selectedPosition = recyclerViewSections.getChildAdapterPosition(v);
                String questionCode = questionMap.get(sectionId).get(selectedPosition).getQuestionCode();

                if (getActivity() instanceof FeedbackActionListener) {
                    ((FeedbackActionListener) getActivity()).viewSolution(questionMap, sectionId, selectedPosition);
                }
                EventTracker analytics = EventTracker.getInstance(getActivity().getApplicationContext());
                EventExtras eventExtras = new EventExtras();
                eventExtras.setQuestion_code(questionCode);
                // The event carries the question code, the session id and, when a test is loaded,
                // its xPath.
                eventExtras.setSession_id(String.valueOf(TestManager.getInstance().getSessionID()));
                Test test = TestManager.getInstance().getTest();
                if (null != test) {
                    eventExtras.setXpath(test.xPath);
                }
                analytics.track("test_feedback", "click question TF", "main_window", eventExtras);
            }
        }

        /**
         * Badge cell; its tap handling matches QuestionViewHolder, except that it reads the code
         * through the questionCode field instead of the getter.
         */
        public class QuestionViewHolderBg extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView textQuestionNumber;
            public ImageView questionTypeBg;

            public QuestionViewHolderBg(View itemView) {
                super(itemView);
                textQuestionNumber = itemView.findViewById(R.id.textQuestionNumber);
                questionTypeBg = itemView.findViewById(R.id.questionTypeBg);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int selectedPosition = recyclerViewSections.getChildAdapterPosition(v);
                String questionCode = questionMap.get(sectionId).get(selectedPosition).questionCode;

                if (getActivity() instanceof FeedbackActionListener) {
                    ((FeedbackActionListener) getActivity()).viewSolution(questionMap, sectionId, selectedPosition);
                }
                EventTracker analytics = EventTracker.getInstance(getActivity().getApplicationContext());
                EventExtras eventExtras = new EventExtras();
                eventExtras.setQuestion_code(questionCode);
                eventExtras.setSession_id(String.valueOf(TestManager.getInstance().getSessionID()));
                Test test = TestManager.getInstance().getTest();
                if (null != test) {
                    eventExtras.setXpath(test.xPath);
                }
                // Logged under the same event names as the plain cell, so analytics does not tell
                // the two cell types apart.
                analytics.track("test_feedback", "click question TF", "main_window", eventExtras);
            }
        }
    }
}

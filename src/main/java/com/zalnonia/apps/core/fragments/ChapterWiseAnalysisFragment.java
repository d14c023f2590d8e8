/*
 * Shows, for the current test session, how each chapter's questions split into wrong, right and
 * not attempted answers, as a three-group expandable list. onViewCreated injects dependencies,
 * configures the list, sets the branding and the navigation buttons, and then calls bindAdapter,
 * which builds the groups from the session's attempts and questions. The adapter turns each group
 * into a header row with a title icon and a rotating drop-down, and each chapter into a colored
 * child row showing a count out of its total. Tapping a header logs an analytics event, and
 * tapping a child may open that chapter's concept in the host activity. The Previous and Next
 * buttons hand off to the hosting activity and share one click throttle.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.activities.ChapterWiseAnalysisActivity;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.ChapterFeedback;
import com.zalnonia.apps.core.models.ChapterFeedbackCategory;
import com.zalnonia.apps.core.models.EventExtras;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import app.analytics.EventTracker;
import app.api.AppUtils;
import listeners.ChapterConceptListener;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class ChapterWiseAnalysisFragment extends Fragment
{
    private static final String TAG = ChapterWiseAnalysisFragment.class.getName();

    /**
     * These three titles are both the group names shown in the headers and the keys that
     * bindCategory and the header onClick compare against, so the categories must be given exactly
     * these strings as titles.
     */
    @BindString(R.string.title_wrong_chapters) String TITLE_WRONG_CHAPTERS;
    @BindString(R.string.title_right_chapters) String TITLE_RIGHT_CHAPTERS;
    @BindString(R.string.title_not_attempted_chapters) String TITLE_NOT_ATTEMPTED_CHAPTERS;
    @BindString(R.string.wrong) String wrong;
    @BindString(R.string.right) String right;
    @BindString(R.string.not_attempted) String notAttempted;

    @BindView(R.id.recycler_view) RecyclerView recyclerView;
    @BindView(R.id.button_previous) Button buttonPrevious;
    @BindView(R.id.button_next) Button buttonNext;
    @BindView(R.id.layout_powered_by) LinearLayout layoutPoweredBy;
    @BindView(R.id.text_powered_by_english) TextView textPoweredByEnglish;
    @BindView(R.id.text_powered_by_hindi) TextView textPoweredByHindi;

    /**
     * Elapsed-realtime of the last accepted click, shared by both navigation buttons; because it
     * starts at 0, the first click gets through once the device has been up for more than 1.5
     * seconds.
     */
    private long lastClickTime = 0;
    DataManager dataManager;
    /** Set by the core component's injector (ChapterWiseAnalysisFragment_MembersInjector); the fragment reads DataManager. */
    RepoProvider repoProvider;

    /**
     * Stays null until bindAdapter runs, which is why onResume checks it before refreshing.
     */
    private ChapterFeedbackAdapter adapter;

    /**
     * Static, so every fragment of this class shares it; getInstance writes it and onDestroy
     * clears it.
     */
    private static ChapterWiseAnalysisFragment instance;
    /**
     * Both branches construct a new fragment, so a call never hands back an earlier instance; the
     * field only tracks the newest one.
     */
    public static ChapterWiseAnalysisFragment getInstance()
    {
        if (instance == null)
        {
            synchronized (ChapterWiseAnalysisFragment.class)
            {
                if (instance == null)
                {
                    instance = new ChapterWiseAnalysisFragment();
                }
            }

            return instance;
        }

        // An existing instance is replaced by a fresh one
        instance = new ChapterWiseAnalysisFragment();
        return instance;
    }

    public ChapterWiseAnalysisFragment()
    {
        Log.d(TAG, "new instance");
    }

    // Rejects clicks that come within 1.5 seconds of the last accepted one
    private boolean isClickAllowed()
    {
        // Example: if the last accepted click was at 10000 ms, a tap at 11200 ms gives 1200 < 1500
        // and is dropped without moving lastClickTime, so a tap at 11600 ms (1600) is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500)
        {
            Log.d(TAG, "Clicked within 1.5 secs");
            return false;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        Log.d(TAG, "Normal click");

        return true;
    }

    private void setupNavigationButtons()
    {
        // The host must be a ChapterWiseAnalysisActivity or the cast throws. Previous asks it to
        // go back and then finishes it, while Next leaves it running.
        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!isClickAllowed()) return;
                ((ChapterWiseAnalysisActivity) getActivity()).goToPreviousPage();
                getActivity().finish();
            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!isClickAllowed()) return;
                ((ChapterWiseAnalysisActivity) getActivity()).goToNextPage();
            }
        });
    }

    public class ChapterFeedbackAdapter extends ExpandableRecyclerViewAdapter<ChapterFeedbackCategoryViewHolder, ChapterFeedbackViewHolder>
    {
        public ChapterFeedbackAdapter(
                Context context,
                List<? extends ExpandableGroup> groups)
        {
            // Only the groups reach the base adapter, which tracks which of them are expanded.
            super(groups);
        }

        /**
         * After the base class updates its expanded state, a full refresh rebinds every header so
         * onBindGroupViewHolder can rotate the drop-down icon to match; collapsing does the same.
         */
        @Override public void onGroupExpanded(int groupIndex, int childIndex) {
            super.onGroupExpanded(groupIndex, childIndex);
            Log.i(TAG, "Group Position: " + groupIndex);
            notifyDataSetChanged();
        }

        @Override public void onGroupCollapsed(int groupIndex, int childIndex) {
            super.onGroupCollapsed(groupIndex, childIndex);
            notifyDataSetChanged();
        }

        @Override public ChapterFeedbackViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_chapter_feedback_row, parent, false);
            return new ChapterFeedbackViewHolder(view);
        }

        @Override public ChapterFeedbackCategoryViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_chapter_feedback_parent_row, parent, false);
            return new ChapterFeedbackCategoryViewHolder(view);
        }

        @Override public void onBindGroupViewHolder(ChapterFeedbackCategoryViewHolder groupCategoryViewHolder, int groupIndex, ExpandableGroup group) {
            groupCategoryViewHolder.bindCategory(group);
            // Rotations are absolute, 180 degrees when expanded and 0 when collapsed, so rebinding
            // a header that is already rotated does not turn it further.
            if (isGroupExpanded(group)) {
                groupCategoryViewHolder.imageDropDown.animate().rotation(180).start();
            } else {
                groupCategoryViewHolder.imageDropDown.animate().rotation(0).start();
            }
        }

        @Override public void onBindChildViewHolder(final ChapterFeedbackViewHolder holder, final int gIndex, ExpandableGroup group, final int cIndex) {
            // Groups must be ChapterFeedbackCategory; any other ExpandableGroup type throws a
            // ClassCastException here.
            ChapterFeedbackCategory category = (ChapterFeedbackCategory) group;
            final ChapterFeedback ch = (ChapterFeedback) category.getItems().get(cIndex);
            holder.setChapterName(ch.getChapterName());
            // The listener is set on every bind because holders are recycled, so a row whose
            // listener was removed for a zero count gets it back when reused for a row with a
            // nonzero count.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Opens the concept only while the fragment is attached, both feature flags
                    // are on and the host implements ChapterConceptListener; otherwise the tap
                    // does nothing.
                    if (getActivity() != null
                            && AppConfig.isEnabled("chapterwise_analysis")
                            && getActivity() instanceof ChapterConceptListener
                            && AppConfig.isEnabled("show_chapterwise_analysis_concept")) {
                        ((ChapterConceptListener) getActivity()).openConcept(ch.getChapterName());
                    }
                }
            });

            String details = "";

            // Content -1 marks wrong chapters, 1 right chapters and 0 not attempted ones
            if (category.getContent() == ChapterFeedbackCategory.SHOW_WRONG)
            {
                holder.root.setBackgroundColor(ContextCompat.getColor(
                        ChapterWiseAnalysisFragment.this.getContext(),
                        R.color.wrong_chapter_row));
                holder.divider.setBackgroundColor(ContextCompat.getColor(
                        ChapterWiseAnalysisFragment.this.getContext(),
                        R.color.wrong_chapter_divider));

                // Example: 2 wrong answers out of 5 questions in the chapter gives "2/5 " followed
                // by the wrong label.
                details = ch.getWrong() + "/" + ch.getTotal() + " " + getString(R.string.wrong);

                // In all three branches, a row whose count for its category is zero gets no click
                // action.
                if (ch.getWrong() == 0)
                {
                    holder.root.setOnClickListener(null);
                }
            }
            else if (category.getContent() == ChapterFeedbackCategory.SHOW_RIGHT)
            {
                holder.root.setBackgroundColor(ContextCompat.getColor(
                        ChapterWiseAnalysisFragment.this.getContext(),
                        R.color.right_chapter_row));
                holder.divider.setBackgroundColor(ContextCompat.getColor(
                        ChapterWiseAnalysisFragment.this.getContext(),
                        R.color.right_chapter_divider));

                details = ch.getCorrect() + "/" + ch.getTotal() + " " + getString(R.string.right);

                if (ch.getCorrect() == 0)
                {
                    holder.root.setOnClickListener(null);
                }
            }
            else if (category.getContent() == ChapterFeedbackCategory.SHOW_NOT_ATTEMPTED)
            {
                holder.root.setBackgroundColor(ContextCompat.getColor(
                        ChapterWiseAnalysisFragment.this.getContext(),
                        R.color.not_attempted_chapter_row));
                holder.divider.setBackgroundColor(ContextCompat.getColor(
                        ChapterWiseAnalysisFragment.this.getContext(),
                        R.color.not_attempted_chapter_divider));

                details = ch.getNotAttempted() + "/" + ch.getTotal() + " " + getString(R.string.not_attempted);

                if (ch.getNotAttempted() == 0)
                {
                    holder.root.setOnClickListener(null);
                }
            }

            // If the content matches none of the three values, details stays empty and the row
            // keeps whatever colors the recycled holder had.
            holder.setDetails(details);
        }
    }

    /**
     * Chapter row holder; ButterKnife.bind fills its four view fields from the inflated
     * test_chapter_feedback_row layout.
     */
    public class ChapterFeedbackViewHolder extends ChildViewHolder
    {
        @BindView(R.id.root) ConstraintLayout root;
        @BindView(R.id.test_chapter_name) TextView testChapterName;
        @BindView(R.id.text_details) TextView textDetails;
        @BindView(R.id.divider) View divider;

        private View itemView;

        public ChapterFeedbackViewHolder(View _itemView) {
            super(_itemView);
            ButterKnife.bind(this, _itemView);
            itemView = _itemView;
        }

        public void setDetails(String details)
        {
            textDetails.setText(details);
        }

        public void setChapterName(String chapterName)
        {
            testChapterName.setText(chapterName);
        }
    }

    public class ChapterFeedbackCategoryViewHolder extends GroupViewHolder
    {
        @BindView(R.id.image_drop_down) ImageView imageDropDown;
        @BindView(R.id.category_name) TextView categoryName;
        @BindView(R.id.arrow) ImageView arrow;

        public ChapterFeedbackCategoryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Groups that are not ChapterFeedbackCategory leave the row unchanged. The icon is chosen
         * by comparing the displayed title with the three bound title strings, so a title that
         * matches none keeps the recycled holder's previous icon.
         */
        public void bindCategory(ExpandableGroup group) {
            if (group instanceof ChapterFeedbackCategory)
            {
                categoryName.setText(group.getTitle());
                if (categoryName.getText().toString().equals(TITLE_WRONG_CHAPTERS))
                {
                    arrow.setImageDrawable(ContextCompat.getDrawable(ChapterWiseAnalysisFragment.this.getContext(), R.drawable.ic_wrong_chapters));
                }
                else if (categoryName.getText().toString().equals(TITLE_RIGHT_CHAPTERS))
                {
                    arrow.setImageDrawable(ContextCompat.getDrawable(ChapterWiseAnalysisFragment.this.getContext(), R.drawable.ic_right_chapters));
                }
                else if (categoryName.getText().toString().equals(TITLE_NOT_ATTEMPTED_CHAPTERS))
                {
                    arrow.setImageDrawable(ContextCompat.getDrawable(ChapterWiseAnalysisFragment.this.getContext(), R.drawable.ic_not_attempted_chapters));
                }
            }
        }

        @Override public void onClick(View v) {
            // The base handler performs the expand or collapse; the code after it only records
            // which category header was tapped.
            super.onClick(v);

            // Needs the fragment to be attached, because getActivity() is dereferenced directly.
            EventTracker tracker = EventTracker.getInstance(ChapterWiseAnalysisFragment.this.getActivity().getApplicationContext());
            Test test = SessionManager.getInstance().getTest();
            EventExtras extras = new EventExtras();
            // With no current test the event is still sent, just without an xpath.
            if (test != null) {
                extras.setXpath(test.xPath);
            }

            if (categoryName.getText().toString().equals(TITLE_WRONG_CHAPTERS))
            {
                tracker.trackExtras("test_feedback", "click chapters i got wrong TF", "test_window", extras);
            }
            else if (categoryName.getText().toString().equals(TITLE_RIGHT_CHAPTERS))
            {
                tracker.trackExtras("test_feedback", "click chapters i got right TF", "test_window", extras);
            }
            else if (categoryName.getText().toString().equals(TITLE_NOT_ATTEMPTED_CHAPTERS))
            {
                tracker.trackExtras("test_feedback", "click chapters i did not attempt TF", "test_window", extras);
            }
        }
    }

    /**
     * Tallies each attempt into its question's chapter, then puts every chapter into each category
     * where its count is above zero. Example: a chapter with attempts answered/1, answered/0 and
     * one not answered gets total 3, correct 1, wrong 1 and not attempted 1, and so appears in all
     * three groups.
     */
    private List<ChapterFeedbackCategory> buildFeedbackCategories()
    {
        // The attempt list must be non-null for the loop below.
        List<Attempt> attempts = SessionManager.getInstance().getAttemptList();

        Map<String, ChapterFeedback> chapterMap = new HashMap<String, ChapterFeedback>();
        ChapterFeedback ch;
        String chapterName;
        Question question;

        for (Attempt attempt : attempts)
        {
            question = SessionManager.getInstance().getQuestion(attempt.getQuestionCode());
            // Attempts whose question code has no question in the session are left out of every
            // count, including the totals.
            if (question == null) continue;
            chapterName = question.getChapter();

            if (!chapterMap.containsKey(chapterName))
            {
                chapterMap.put(chapterName, new ChapterFeedback(chapterName));
            }

            ch = chapterMap.get(chapterName);
            ch.setTotal(ch.getTotal() + 1);
            // Any status other than "answered" counts as not attempted; among answered attempts
            // only correctness 1 counts as right, and every other value counts as wrong.
            if (attempt.getStatus().equals("answered"))
            {
                if (attempt.getCorrectness() == 1)
                {
                    ch.setCorrect(ch.getCorrect() + 1);
                }
                else {
                    ch.setWrong(ch.getWrong() + 1);
                }
            }
            else {
                ch.setNotAttempted(ch.getNotAttempted() + 1);
            }
        }


        List<ChapterFeedback> wrongChapters = new ArrayList<ChapterFeedback>();
        List<ChapterFeedback> rightChapters = new ArrayList<ChapterFeedback>();
        List<ChapterFeedback> notAttemptedChapters = new ArrayList<ChapterFeedback>();

        // The HashMap's iteration order, not the order of the attempts, decides the row order
        // within each category.
        for (ChapterFeedback feedback : chapterMap.values())
        {
            if (feedback.getCorrect() > 0)
            {
                rightChapters.add(feedback);
            }
            if (feedback.getWrong() > 0)
            {
                wrongChapters.add(feedback);
            }
            if (feedback.getNotAttempted() > 0)
            {
                notAttemptedChapters.add(feedback);
            }
        }

        // Empty categories get a single placeholder entry
        if (rightChapters.isEmpty())
        {
            rightChapters.add(new ChapterFeedback(getString(R.string.empty_category_placeholder)));
        }
        if (wrongChapters.isEmpty())
        {
            wrongChapters.add(new ChapterFeedback(getString(R.string.empty_category_placeholder)));
        }
        if (notAttemptedChapters.isEmpty())
        {
            notAttemptedChapters.add(new ChapterFeedback(getString(R.string.empty_category_placeholder)));
        }

        // Groups are added in the fixed order wrong, right, not attempted, each with its own
        // header color and the content marker that onBindChildViewHolder switches on.
        ChapterFeedbackCategory wrongCategory = new ChapterFeedbackCategory(TITLE_WRONG_CHAPTERS,
                ContextCompat.getColor(getActivity().getApplicationContext(), R.color.wrong_chapters),
                ChapterFeedbackCategory.SHOW_WRONG,
                wrongChapters);

        ChapterFeedbackCategory rightCategory = new ChapterFeedbackCategory(TITLE_RIGHT_CHAPTERS,
                ContextCompat.getColor(getActivity().getApplicationContext(), R.color.right_chapters),
                ChapterFeedbackCategory.SHOW_RIGHT,
                rightChapters);

        ChapterFeedbackCategory notAttemptedCategory = new ChapterFeedbackCategory(TITLE_NOT_ATTEMPTED_CHAPTERS,
                ContextCompat.getColor(getActivity().getApplicationContext(), R.color.not_attempted_chapters),
                ChapterFeedbackCategory.SHOW_NOT_ATTEMPTED,
                notAttemptedChapters);

        List<ChapterFeedbackCategory> categories = new ArrayList<ChapterFeedbackCategory>();
        categories.add(wrongCategory);
        categories.add(rightCategory);
        categories.add(notAttemptedCategory);
        return categories;
    }

    public void bindAdapter()
    {
        // Each call rebuilds the groups from the session and replaces the adapter, so any earlier
        // expanded state is dropped.
        adapter = new ChapterFeedbackAdapter(getActivity(), buildFeedbackCategories());
        recyclerView.setAdapter(adapter);
    }

    @Override public View onCreateView(
            LayoutInflater inflater,
            ViewGroup parent,
            Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_chapter_wise_analysis, parent, false);
        // Fills the view fields, plus the title and label strings that the list code later
        // compares against.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the next getInstance starts from null.
        instance = null;
    }

    @Override public void onResume() {
        super.onResume();
        if (adapter != null)
        {
            // Redraws the rows on return to the screen without rebuilding the groups from the
            // session.
            adapter.notifyDataSetChanged();
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        LibApp.getInstance().getAppComponent().inject(this);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Turning off change animations keeps rows from cross-fading on each notifyDataSetChanged
        // that group expand and collapse trigger.
        if(itemAnimator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.setLayoutManager(layoutManager);

        // The saved language falls back to the device default mapped through LocaleEnum.valueOf,
        // which throws if that default names no enum constant.
        String language = PreferenceStore.getInstance(LibApp.getAppContext()).getString("language",
                LocaleEnum.valueOf(AppUtils.getDefaultLanguage(getActivity())).toString());

        AppUtils.setPoweredByBranding(AppConfig.isEnabled("test_branding"), layoutPoweredBy, language,
                textPoweredByEnglish, textPoweredByHindi);

        // bindAdapter goes last because it needs the string fields bound in onCreateView and the
        // fragment attached to its activity.
        setupNavigationButtons();
        bindAdapter();
    }
}

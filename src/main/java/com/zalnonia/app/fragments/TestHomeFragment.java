/*
 * Shows a test home screen with a row of section chips and a list of test categories for the
 * chosen section, each with its unattempted/total count. loadData reads the exam from preferences,
 * builds and sorts the section list, picks the selected section and calls getCategory. getCategory
 * splits the categories from TestManager into a full-syllabus list and per-section sets, kept in a
 * list indexed like sections. Both inner adapters read the fragment's sections, categories and
 * selectedSection fields directly, so each change to them is followed by notifyDataSetChanged.
 * Local broadcasts switch between the data views and a retry view, and tapping a category hands
 * its name, section, goal, exam and locale to the registered CategorySelectionListener.
 */
package com.zalnonia.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.zalnonia.app.App;
import com.zalnonia.app.component.DaggerAppComponent;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.zalnonia.apps.core.interfaces.OpenLanguagePannelListener;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.models.Category;
import com.zalnonia.apps.core.models.HomeInstanceState;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.utils.AppUtils;
import com.zalnonia.apps.core.utils.LocaleManager;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TestHomeFragment extends Fragment {

    /**
     * Label of the full-syllabus section chip; getCategory compares sections to it ignoring case,
     * while the selection checks elsewhere use exact equals.
     */
    public static String SECTION_FULL_SYLLABUS = "All";
    /**
     * This and the next name mark the only categories that go into per-section sets; both are kept
     * out of the full-syllabus list.
     */
    private static String CATEGORY_PART_TEST = "Part Test";
    private static String CATEGORY_CHAPTERWISE_TEST = "Chapterwise Test";
    private static final String TAG_CLASS_NAME = TestHomeFragment.class.getName();
    /**
     * Categories shown in the list right now; getCategory replaces the list object, while
     * updateData and chip taps clear and refill it in place.
     */
    protected List<Category> categories = new ArrayList<>();
    /**
     * Categories with at least one test that are neither part nor chapterwise tests, shown when
     * the full-syllabus section is selected.
     */
    protected List<Category> fullTestCategories;
    protected HashSet<Category> subjectWiseCategories;
    /**
     * True between onStart and onStop; broadcasts that arrive outside that window are ignored and
     * not replayed.
     */
    protected boolean mIsVisibleToUser;
    /**
     * Sorted chip titles; their indexes match those of subjectWiseCategoryCount and
     * selectedSectionIndex.
     */
    protected List<String> sections = new ArrayList<>();
    private RecyclerView recyclerViewSections;
    private RecyclerView recyclerViewCategories;
    private RelativeLayout layoutContainer;
    private RelativeLayout layoutPlaceholder;
    private View viewDivider;
    private String goal;
    private String selectedSection;
    private int selectedSectionIndex;
    private SectionAdapter sectionAdapter;
    private CategoryAdapter categoriesAdapter;
    private CategorySelectionListener categorySelectionListener;
    private Button btnChangeLanguage;
    private OpenLanguagePannelListener openLanguagePannelListener;
    private String locale;
    /**
     * One set per entry of sections, at the same index, holding the part or chapterwise categories
     * that have tests in that section; the full-syllabus section's set stays empty.
     */
    private ArrayList<HashSet<Category>> subjectWiseCategoryCount;
    private String exam;
    private Snackbar snackbar;
    private BroadcastReceiver messageReceiver;
    /**
     * Set when a category is opened so onResume refreshes the counts; it is null until
     * onViewCreated sets it false, which runs before onResume.
     */
    private Boolean isBackFromList;
    private TextView errorTextView;
    private Button retryButton;

    /**
     * Nothing in this class assigns it, so it must be filled by the injection in onCreate before
     * loadData or any row bind queries tests.
     */
    RepoProvider repoProvider;

    public TestHomeFragment() {
        Log.d(TAG_CLASS_NAME, "new instance");
    }

    /**
     * Rebuilds both category groupings, then fills categories for the current selection. It reads
     * goal, locale, exam, sections, selectedSection and selectedSectionIndex, so loadData must set
     * those first. Example: sections ["All","Physics"] and a Part Test category with two Physics
     * tests give set 0 empty and set 1 {Part Test}; with "Physics" selected at index 1, categories
     * becomes [Part Test].
     */
    private void getCategory() {
        fullTestCategories = new ArrayList<>();
        List<Category> catList;
        subjectWiseCategoryCount = new ArrayList<>();
        categories = new ArrayList<>();
        catList = TestManager.getInstance().getCategories(goal, locale, exam);
        // A category needs at least one test and a name other than the two section-scoped names to
        // count as full syllabus.
        for (Category category : catList) {
            if (category.testCount > 0 && !category.categoryName.equals(CATEGORY_PART_TEST) && !category.categoryName.equals(CATEGORY_CHAPTERWISE_TEST)) {
                fullTestCategories.add(category);
            }
        }
        // For section wise categories
        for (String section : sections) {
            // A fresh set per section keeps each entry of subjectWiseCategoryCount separate; the
            // field itself ends up holding the last section's set.
            subjectWiseCategories = new HashSet<>();
            for (Category category : catList) {
                if ((category.testCount > 0 && (category.categoryName.equals(CATEGORY_PART_TEST) || category.categoryName.equals(CATEGORY_CHAPTERWISE_TEST)))) {
                    if (!section.equalsIgnoreCase(SECTION_FULL_SYLLABUS)) {
                        // Counts non-hidden tests for this exact exam, category, goal, section and
                        // locale; only a non-zero count adds the category to the section's set.
                        Integer testCount = repoProvider.getTestRepo().getTestByExamAndCategoryAndGoalAndSectionAndisHiddenAndLocale(exam, category.categoryName, goal, section, false, locale).size();
                        if (testCount != null && testCount > 0) {
                            subjectWiseCategories.add(category);
                        }
                    }
                }
            }
            // Added even when empty so the list stays aligned index for index with sections.
            subjectWiseCategoryCount.add(subjectWiseCategories);
        }

        if (SECTION_FULL_SYLLABUS.equals(selectedSection)) {
            categories = new ArrayList<>(fullTestCategories);
        } else {
            // With no sections the list is empty, categories stays empty and the snackbar below is
            // shown.
            if (subjectWiseCategoryCount.size() > selectedSectionIndex)
                categories.addAll(new ArrayList(subjectWiseCategoryCount.get(selectedSectionIndex)));
        }

        // HashSet order is not meaningful, so the section sets need this sort to list in a fixed
        // name order.
        sortCategories(categories);

        updateNoTestsSnackbar();
    }

    /** Also called when a section chip is tapped, so the snackbar follows the shown list. */
    private void updateNoTestsSnackbar() {
        // Shows the indefinite snackbar made in onViewCreated when the shown list is empty, with
        // its text set to at most two centred lines, and dismisses it once categories exist; it
        // uses the snackbar at once, so it must not run before onViewCreated creates it.
        if (categories.isEmpty()) {
            snackbar.setBackgroundTint(getResources().getColor(R.color.colorPrimary));
            View view = snackbar.getView();
            if (view != null) {
                TextView textView = view.findViewById(R.id.snackbar_text);
                textView.setMaxLines(2);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            if (snackbar != null)
                snackbar.show();
        } else {
            if (snackbar != null)
                snackbar.dismiss();
        }
    }

    /**
     * Applies one visibility to all five data views, so VISIBLE shows them as well as GONE hiding
     * them; the placeholder is included, and loadData may change it again afterwards.
     */
    private void hideTestHome(int visibility) {
        layoutContainer.setVisibility(visibility);
        recyclerViewCategories.setVisibility(visibility);
        recyclerViewSections.setVisibility(visibility);
        viewDivider.setVisibility(visibility);
        layoutPlaceholder.setVisibility(visibility);
    }

    /**
     * Requests a new metadata fetch through a local broadcast; this fragment's own receiver does
     * not handle this action.
     */
    private void sendGetTestMetaDataFailedRetryBroadcast() {
        Intent intent = new Intent("get-test-meta-data-failed-retry");
        LocalBroadcastManager.getInstance(LibApp.getContext()).sendBroadcast(intent);
    }

    private void showRetryView(int visibility) {
        errorTextView.setVisibility(visibility);
        retryButton.setVisibility(visibility);
    }

    /**
     * Sorts in place by categoryName with String.compareTo, so uppercase sorts before lowercase
     * and every name must be non-null.
     */
    private void sortCategories(List<Category> list) {

        Collections.sort(list, new Comparator<Category>() {
            @Override
            public int compare(Category lhs, Category rhs) {
                return lhs.categoryName.compareTo(rhs.categoryName);
            }
        });
    }

    /**
     * Switches between the data views and the error text with retry button, taking their
     * visibilities in that order.
     */
    private void toggleView(int homeVisibility, int retryVisibility) {
        hideTestHome(homeVisibility);
        showRetryView(retryVisibility);
    }

    public int getSelectedSectionIndex() {
        return selectedSectionIndex;
    }

    /**
     * Rebuilds sections and categories from stored data and redraws both lists. It needs
     * onViewCreated to have set goal and locale and created the adapters and the snackbar, since
     * getCategory and the notify calls use them.
     */
    public void loadData() {
        exam = PreferenceManager.getInstance(App.getContext()).getString("exam", null);

        sections.clear();
        categories.clear();

        Set<String> subjectsSet = TestManager.getInstance().getSubjects(1, goal, exam, locale);

        // Used only to decide below whether the language placeholder is shown.
        List localeList = Arrays.asList(repoProvider.getTestRepo().getLocaleList());


        // Only the lowercase "all" adds the full-syllabus chip; the loop below skips every case of
        // "All", so a subject spelled "All" adds no chip.
        if (subjectsSet.contains("all")) {
            sections.add(SECTION_FULL_SYLLABUS);
        }

        for (String subject : subjectsSet) {
            if (subject != null) {
                if (!subject.equalsIgnoreCase("All"))
                    sections.add(subject);
            }
        }

        // Case-insensitive order, so the full-syllabus chip is not always first:
        // {"all","Accountancy","Physics"} gives ["Accountancy","All","Physics"].
        Collections.sort(sections, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((String) o1).compareToIgnoreCase((String) o2);
            }
        });

        // A saved home state sets the index; without one the previous index is kept unless there
        // is at most one section, when it resets to 0. The range is checked below.
        HomeInstanceState homeInstanceState = ((LibApp) LibApp.getContext()).getHomeInstanceState();
        if (homeInstanceState != null)
            selectedSectionIndex = homeInstanceState.getTestSectionIndex();
        else {
            if (sections.size() <= 1)
                selectedSectionIndex = 0;
        }

        // In the NTA app type the full-syllabus chip, when present, is selected whatever the
        // index; with no sections selectedSection keeps its previous value. Other app types reset
        // an out-of-range index to 0 and fall back to "All" when there are no sections.
        if (Configuration.getAppType() == Configuration.AppType.NTA) {
            if (sections.contains(SECTION_FULL_SYLLABUS)) {
                if (sections.size() > 0)
                    selectedSection = SECTION_FULL_SYLLABUS;
            } else {
                if (sections.size() > 0) {
                    if (selectedSectionIndex >= sections.size())
                        selectedSectionIndex = 0;
                    selectedSection = sections.get(selectedSectionIndex);
                }
            }
        } else {
            if (sections.size() > 0) {
                if (selectedSectionIndex >= sections.size())
                    selectedSectionIndex = 0;
                selectedSection = sections.get(selectedSectionIndex);
            } else
                selectedSection = SECTION_FULL_SYLLABUS;
        }

        subjectWiseCategories = new HashSet<>();
        subjectWiseCategoryCount = new ArrayList<>();

        getCategory();

        // The adapters read the fragment's fields directly, so these calls are what makes the new
        // lists visible.
        categoriesAdapter.notifyDataSetChanged();
        sectionAdapter.notifyDataSetChanged();

        // The placeholder shows only when the repository and the "locale_languages" setting each
        // offer more than one language and no subjects were found; otherwise it is hidden, if both
        // layouts were found.
        if (localeList != null && localeList.size() > 1 && Configuration.getPropertyArray("locale_languages").size() > 1 && subjectsSet.size() == 0) {
            if (layoutPlaceholder != null)
                layoutPlaceholder.setVisibility(View.VISIBLE);
        } else {
            if (layoutPlaceholder != null && layoutContainer != null) {
                layoutPlaceholder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers the receiver for sync success and metadata failure before any view exists, and
     * runs the injection that repoProvider depends on.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, with its lists and selection, across configuration changes instead
        // of recreating it.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        AppUtils.hideKeyboard(getActivity());
        messageReceiver = new MyBroadcastReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notification_data_synced");
        intentFilter.addAction("get-test-meta-data-failed");
        // Stays registered until onDestroy; mIsVisibleToUser decides which broadcasts are acted
        // on.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, intentFilter);

        DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
        builder.testModule(new TestModule());
        builder.build().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_home, container, false);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    /**
     * After returning from a category's tests, regroups and recounts so changed counts show; only
     * the category list is redrawn because sections do not change.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isBackFromList) {
            subjectWiseCategories = new HashSet<>();
            subjectWiseCategoryCount = new ArrayList<>();
            getCategory();
            categoriesAdapter.notifyDataSetChanged();
            isBackFromList = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Lets the receiver act on broadcasts only while the fragment is started.
        mIsVisibleToUser = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        mIsVisibleToUser = false;
    }

    /**
     * Reads goal and locale, binds views and click listeners, builds both lists and the snackbar,
     * then calls loadData; this order matters because loadData needs the adapters and getCategory
     * needs the snackbar.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Overwrites any goal passed through setGoal before the view existed; the stored value may
        // be null.
        goal = PreferenceManager.getInstance(App.getContext()).getString("goal", null);
        // The default is the device locale passed through LocaleEnum.valueOf, which throws if the
        // name matches no constant.
        locale = PreferenceManager.getInstance(App.getContext()).getString("language", LocaleEnum.valueOf(AppUtils.getLocale(getActivity())).toString());
        isBackFromList = false;

        recyclerViewSections = view.findViewById(R.id.recycler_view_sections);
        layoutContainer = view.findViewById(R.id.layout_data_container);
        layoutPlaceholder = view.findViewById(R.id.layout_placeholder);
        btnChangeLanguage = view.findViewById(R.id.btn_change_language);
        viewDivider = view.findViewById(R.id.divider);
        errorTextView = view.findViewById(R.id.error_TV);
        retryButton = view.findViewById(R.id.retry_Button);

        btnChangeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openLanguagePannelListener != null)
                    openLanguagePannelListener.openLanguagePannel();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGetTestMetaDataFailedRetryBroadcast();
            }
        });

        ChipsLayoutManager.Builder builder = ChipsLayoutManager.newBuilder(getActivity());
        // Chips wrap onto rows instead of scrolling.
        builder.setScrollingEnabled(false);
        ChipsLayoutManager chipLayoutManager = builder.build();
        recyclerViewSections.setLayoutManager(chipLayoutManager);
        sectionAdapter = new SectionAdapter();
        recyclerViewSections.setAdapter(sectionAdapter);

        recyclerViewCategories = view.findViewById(R.id.recycler_view_categories);
        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.horizontal_list_item_divider));
        recyclerViewCategories.addItemDecoration(itemDecor);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewCategories.setLayoutManager(linearLayoutManager);
        categoriesAdapter = new CategoryAdapter();
        recyclerViewCategories.setAdapter(categoriesAdapter);

        String noTestsMessage = getString(R.string.no_tests);

        // The NTA app type uses a different no-tests message.
        if (Configuration.getAppType() == Configuration.AppType.NTA) {
            noTestsMessage = getString(R.string.no_tests_available);
        }

        // Anchored to the activity's mainlayout view, so that view must exist in the host
        // activity; LENGTH_INDEFINITE keeps it up until updateNoTestsSnackbar dismisses it.
        snackbar = Snackbar.make(getActivity().findViewById(R.id.mainlayout), noTestsMessage, Snackbar.LENGTH_INDEFINITE);

        loadData();
    }

    /**
     * Must be set before any category is tapped, or the tap throws IllegalStateException.
     */
    public void setCategorySelectionListener(CategorySelectionListener listener) {
        categorySelectionListener = listener;
    }

    /**
     * onViewCreated replaces this value with the stored preference.
     */
    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setOpenPannelListener(OpenLanguagePannelListener listener) {
        openLanguagePannelListener = listener;
    }

    /**
     * Same refresh as onResume for outside callers: regroups with the current section, redraws
     * only the category list and clears the back-from-list flag.
     */
    public void updateCategory() {
        subjectWiseCategories = new HashSet<>();
        subjectWiseCategoryCount = new ArrayList<>();
        getCategory();
        categoriesAdapter.notifyDataSetChanged();
        isBackFromList = false;
    }

    /**
     * Selects a section by position from outside the chips; negative positions return with no
     * change.
     */
    public void updateData(int position) {
        if (Configuration.getAppType() == Configuration.AppType.NTA) {
            if (position < 0) {
                return;
            }
            selectedSectionIndex = position;
            // In NTA with "All" present and the position in range, "All" stays selected: with
            // ["All","Physics"], updateData(1) sets the index to 1 but the section stays "All". An
            // out-of-range position keeps the previous selectedSection.
            if (!(sections.size() > position && sections.contains(SECTION_FULL_SYLLABUS))) {
                if (sections.size() > position)
                    selectedSection = sections.get(position);
            } else
                selectedSection = SECTION_FULL_SYLLABUS;

            categories.clear();
            if (SECTION_FULL_SYLLABUS.equals(selectedSection)) {
                categories.addAll(fullTestCategories);
            } else {
                // The set is taken by position, so the position must follow the order of sections.
                if (subjectWiseCategoryCount.size() != 0 && subjectWiseCategoryCount.size() > position)
                    categories.addAll(new ArrayList(subjectWiseCategoryCount.get(position)));
            }
            sortCategories(categories);
            categoriesAdapter.notifyDataSetChanged();
        } else {
            // Without the NTA rule, an in-range position selects sections[position] directly.
            if (position < 0) {
                return;
            }
            selectedSectionIndex = position;
            if (sections.size() > position)
                selectedSection = sections.get(position);
            categories.clear();
            if (SECTION_FULL_SYLLABUS.equals(selectedSection)) {
                categories.addAll(fullTestCategories);
            } else {
                if (subjectWiseCategoryCount.size() != 0 && subjectWiseCategoryCount.size() > position)
                    categories.addAll(new ArrayList(subjectWiseCategoryCount.get(position)));
            }
            sortCategories(categories);
            categoriesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the tapped category with the section, goal, exam and locale to open its tests with.
     */
    public interface CategorySelectionListener {

        void onCategorySelected(String category, String section, String goal, String exam, String locale);
    }

    /**
     * One chip per entry of sections, highlighting the one that equals selectedSection ignoring
     * case.
     */
    private class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_list_item, parent, false);
            return new SectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, int position) {
            if (position >= 0) {
                String title = sections.get(position);
                holder.textTitle.setText(LocaleManager.getString(getActivity(), title));

                // selectedSection must be non-null whenever chips exist; loadData sets it in each
                // branch where sections is non-empty.
                if (selectedSection.equalsIgnoreCase(title)) {
                    holder.textTitle.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_blue));
                    holder.textTitle.setTextColor(ContextCompat.getColor(App.getContext(), R.color.colorWhite));
                } else {
                    holder.textTitle.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.background_button_capsule_disabled_light));
                    holder.textTitle.setTextColor(ContextCompat.getColor(App.getContext(), R.color.colorGrey));
                }
            }
        }

        @Override
        public int getItemCount() {
            if (sections != null) {
                return sections.size();
            }
            return 0;
        }

        public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ConstraintLayout sectionNameContainer;
            public TextView textTitle;

            public SectionViewHolder(final View view) {
                super(view);

                sectionNameContainer = view.findViewById(R.id.sectionNameContainer);
                textTitle = view.findViewById(R.id.textSectionName);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                // NO_POSITION is -1 when the view is no longer attached, so the check skips those
                // taps.
                final int position = recyclerViewSections.getChildAdapterPosition(v);
                if (position >= 0) {
                    // Unlike updateData, a tap selects the tapped section even in NTA; tapping
                    // "All" uses fullTestCategories, any other chip the set at the same index.
                    selectedSectionIndex = position;
                    selectedSection = sections.get(position);
                    categories.clear();
                    if (SECTION_FULL_SYLLABUS.equals(selectedSection)) {
                        categories.addAll(fullTestCategories);
                    } else {
                        if (subjectWiseCategoryCount.size() != 0)
                            categories.addAll(new ArrayList(subjectWiseCategoryCount.get(position)));
                    }
                    sortCategories(categories);
                    // The no-tests snackbar follows the new section's list.
                    updateNoTestsSnackbar();
                    // Both lists redraw: the chips to move the highlight, the category list for
                    // the new section.
                    SectionAdapter.this.notifyDataSetChanged();
                    categoriesAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * While started, a sync shows the data views, hides the retry view and reloads; a metadata
     * failure does the opposite and leaves the data untouched.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIsVisibleToUser) {
                if (intent.getAction().equals("notification_data_synced")) {
                    toggleView(View.VISIBLE, View.GONE);
                    loadData();
                } else if (intent.getAction().equals("get-test-meta-data-failed")) {
                    toggleView(View.GONE, View.VISIBLE);
                }
            }
        }
    }

    /**
     * Lists the shown categories with an icon and an unattempted/total count, opening one on tap.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        public CategoryAdapter() {

        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            Category category = categories.get(position);
            String categoryName = category.categoryName;
            holder.textTitle.setText(LocaleManager.getString(getActivity(), categoryName));
            holder.textAvailableTest.setText(LocaleManager.getString(getActivity(), "Unattempted"));
            String drawableName;
            // The image resource name comes from the category name: "Part Test" becomes
            // "part_test"; "11th Revision" is mapped by hand because an Android resource name
            // cannot start with a digit.
            if (categoryName.equals("11th Revision")) {
                drawableName = "eleventh_revision";
            } else {
                drawableName = categoryName.replace(" ", "_").toLowerCase();
            }

            // getIdentifier returns 0 when no drawable has that name, which selects the fallback
            // image.
            int drawableId = getActivity().getResources().getIdentifier(drawableName, "drawable", getActivity().getPackageName());
            if (drawableId != 0) {
                // The NTA app type shows full_syllabus_test whether or not a matching drawable was
                // found.
                if (Configuration.getAppType() == Configuration.AppType.NTA) {
                    holder.testImage.setImageResource(R.drawable.full_syllabus_test);
                } else {
                    holder.testImage.setImageResource(drawableId);
                }
            } else {
                if (Configuration.getAppType() == Configuration.AppType.NTA) {
                    holder.testImage.setImageResource(R.drawable.full_syllabus_test);
                } else {
                    holder.testImage.setImageResource(R.drawable.custom_test);
                }
            }
            // Checked last so it overrides every image chosen above, for either of the two names
            // it looks for.
            if (categoryName.contains("Chapterwise Test") || categoryName.contains("अध्यायवार टेस्ट")) {
                holder.testImage.setImageResource(R.drawable.custom_test);
            }

            // Full-syllabus rows use the category's stored counts; other sections query the
            // repository on each bind and count unfinished tests, so 5 tests with 2 finished show
            // "3/5".
            if (SECTION_FULL_SYLLABUS.equals(selectedSection)) {
                holder.textTestCount.setText(category.unattempted + "/" + category.testCount);
            } else {
                List<Test> tests = repoProvider.getTestRepo().getTestByExamAndCategoryAndGoalAndSectionAndisHiddenAndLocale(exam, category.categoryName, goal, selectedSection, false, locale);
                Integer allTestsCount = tests.size();
                int unAttemptedTestsCount = 0;
                for (Test test : tests) {
                    if (!test.finished)
                        unAttemptedTestsCount++;
                }
                holder.textTestCount.setText(unAttemptedTestsCount + "/" + allTestsCount);
            }
        }

        @Override
        public int getItemCount() {
            if (categories != null) {
                return categories.size();
            }
            return 0;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView textTitle;
            public TextView textTestCount;
            public ImageView testImage;
            public TextView textAvailableTest;

            public CategoryViewHolder(final View view) {
                super(view);

                textTitle = view.findViewById(R.id.textCategoryName);
                textTestCount = view.findViewById(R.id.textTestCount);
                testImage = view.findViewById(R.id.testImage);
                textAvailableTest = view.findViewById(R.id.textAvailableTest);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                final int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    // Any failed condition throws, including an empty list or an index past
                    // sections while "All" is not selected, not only a missing listener.
                    if (categorySelectionListener != null && categories.size() > 0 && (selectedSectionIndex < sections.size() || SECTION_FULL_SYLLABUS.equals(selectedSection))) {
                        // Makes onResume regroup and recount when the user comes back from the
                        // opened category.
                        isBackFromList = true;
                        String category = categories.get(position).categoryName;
                        // In NTA with a full-syllabus chip the section sent is always "All", even
                        // if another chip is selected; otherwise it is the section at
                        // selectedSectionIndex, or selectedSection when that index is past the
                        // end.
                        if(Configuration.getAppType() == Configuration.AppType.NTA) {
                            if (sections.contains(SECTION_FULL_SYLLABUS))
                                categorySelectionListener.onCategorySelected(category, SECTION_FULL_SYLLABUS, goal, exam, locale);
                            else {
                                categorySelectionListener.onCategorySelected(category, selectedSectionIndex < sections.size() ? sections.get(selectedSectionIndex) : selectedSection, goal, exam, locale);
                            }
                        }else {
                            categorySelectionListener.onCategorySelected(category, selectedSectionIndex < sections.size() ? sections.get(selectedSectionIndex) : selectedSection, goal, exam, locale);
                        }
                    } else {
                        throw new IllegalStateException("CategorySelectionListener not set.");
                    }
                }
            }
        }
    }
}

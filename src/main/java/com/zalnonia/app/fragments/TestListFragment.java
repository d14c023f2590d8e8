/*
 * Shows a searchable, sortable, tabbed list of tests for one exam, goal, category, section and
 * locale, read through RepoProvider's test repository. onViewCreated loads and deduplicates the
 * tests into tests and allTests and builds the adapter. setAttemptedTest then splits tests into
 * active, upcoming, unattempted and attempted lists, and setUpTabView adds one tab for each
 * non-empty list. allTests is repointed at whichever list the selected tab shows, and sortTest
 * sorts it, or searchTests while searching, in place before passing it to the adapter. Local
 * broadcasts for syncs and refresh requests reload everything through onRefresh, and the scroll
 * position saved in onPause is reapplied in onResume.
 */
package com.zalnonia.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.abhyas.nta.com.R;
import com.zalnonia.app.App;
import com.zalnonia.app.component.DaggerAppComponent;
import com.zalnonia.apps.core.adapters.TestListAdapter;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.interfaces.ProgressListener;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.DownloadTestService;
import com.zalnonia.apps.core.services.FeedbackDownloaderService;
import app.analytics.EventTracker;
import com.zalnonia.apps.core.utils.AlphaNumericComparator;
import com.zalnonia.apps.core.utils.ApiUtil;
import com.zalnonia.apps.core.utils.DataUtils;
import com.zalnonia.apps.core.utils.NetworkUtils;
import com.zalnonia.apps.core.utils.TestScheduleComparator;
import com.zalnonia.apps.core.utils.actionsheet.ActionItem;
import com.zalnonia.apps.core.utils.actionsheet.ActionSheet;
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import com.ethanhua.skeleton.Skeleton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Implements ActionSheet.ActionSheetListener so that a sort option picked in showSortBottomSheet
 * comes back through onActionButtonClick.
 */
public class TestListFragment extends Fragment implements ActionSheet.ActionSheetListener {

    private static final String TAG_CLASS_NAME = TestListFragment.class.getName();
    /**
     * Holds the fragment most recently built by getInstance; onDestroy sets it back to null.
     */
    private static TestListFragment instance;
    private String category;
    private String section;
    private String goal;
    private String exam;
    /**
     * Full deduplicated result of the last load; filter and setAttemptedTest read this list, not
     * the tab lists.
     */
    private List<Test> tests = new ArrayList<>();
    /**
     * Starts as a copy of tests, but setUpInitialData and the tab listener later point it at one
     * of the four tab lists, so sorting it reorders that tab list in place.
     */
    private List<Test> allTests = new ArrayList<>();
    public TestListAdapter testAdapter;
    private RecyclerView recyclerViewTests;
    private TextView textTitle;
    private SearchView searchView;
    private TextView txtPlaceHolder;
    private BroadcastReceiver messageReceiver;
    private IntentFilter intentFilter;
    private SwipeRefreshLayout swipeContainer;
    private TabLayout tabLayout;
    private String locale;
    /**
     * Result of the last filter call; while searching is true, sortTest sorts this list instead of
     * the list it is given.
     */
    private List<Test> searchTests = new ArrayList<>();
    /**
     * The list sortTest last sorted and sent to the adapter; the delayed tab-selection runnable
     * builds its new adapter from it.
     */
    private List<Test> testToBeSorted = new ArrayList<>();
    /**
     * One of the four sort keys handled by sortTest. It is null until loadData picks a default, so
     * sortTest and showSortBottomSheet rely on loadData having run first.
     */
    private String sortType;
    /**
     * Layout-manager state saved in onPause; restoreRecyclerviewState applies it once and then
     * clears it.
     */
    private Parcelable recyclerViewTestsState;
    private List<Test> attemptedTests = new ArrayList<>();
    private List<Test> unattemptedTests = new ArrayList<>();
    private List<Test> activeTests = new ArrayList<>();
    private List<Test> upcomingTests = new ArrayList<>();
    /**
     * Set from DataUtils.checkLiveTest on each load; when true, showSortBottomSheet also offers
     * the two date-based sort options.
     */
    private Boolean containLiveTest = false;
    private boolean searching = false;
    /**
     * Index of the tab last selected; onRefresh reselects it after rebuilding the tabs.
     */
    private int selectedPosition = 0;
    /**
     * Last progress text and size reported by the adapter's ProgressListener; they are passed into
     * every new adapter, so a rebuilt adapter starts from the latest values.
     */
    private String downloadProgress = "";
    private String downloadSize = "";
    /**
     * This class never assigns it; onCreate runs the component's inject(this), and every
     * repository query here goes through this field.
     */
    RepoProvider repoProvider;
    private RecyclerViewSkeletonScreen skeletonScreen;


    public TestListFragment() {
        Log.d(TAG_CLASS_NAME, "new instance");
    }

    /**
     * Sets the filter fields directly and also stores them in the arguments Bundle, which onCreate
     * reads back when the fragment is recreated from saved state. Each call replaces the static
     * instance.
     */
    public static TestListFragment getInstance(String category, String section, String goal, String exam, String locale) {
        TestListFragment.instance = new TestListFragment();
        TestListFragment.instance.category = category;
        TestListFragment.instance.section = section;
        TestListFragment.instance.goal = goal;
        TestListFragment.instance.exam = exam;
        TestListFragment.instance.locale = locale;
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("section", section);
        args.putString("goal", goal);
        args.putString("exam", exam);
        args.putString("locale", locale);
        TestListFragment.instance.setArguments(args);
        return TestListFragment.instance;
    }


    /**
     * Picks the query by section. The full-syllabus section uses a query with no section filter,
     * and every other section is also filtered by section. Hidden tests are excluded in both
     * cases.
     */
    private void loadData() {
        List<Test> testList;

        if (!TestHomeFragment.SECTION_FULL_SYLLABUS.equals(section)) {
            testList = repoProvider.getTestRepo().getTestByExamAndCategoryAndGoalAndSectionAndisHiddenAndLocale(exam, category, goal, section, false, locale);
        } else {
            testList = repoProvider.getTestRepo().getTestByGoalAndCategoryAndLocaleAndExamAndIsHidden(goal, category, locale, exam, false);
        }

        // The HashSet drops duplicates by Test equality but loses the repository's order, which is
        // why a sort always follows below.
        HashSet hs = new HashSet();
        hs.addAll(testList);
        tests.clear();
        allTests.clear();
        tests.addAll(hs);
        allTests.addAll(hs);


        // Computed over the whole deduplicated list before tabs split it.
        containLiveTest = DataUtils.checkLiveTest(tests);


        // On the first load sortType is null, so a default is chosen: name descending for the NTA
        // app type and name ascending otherwise. Later loads reapply the stored key through
        // sortTest, which needs testAdapter and the RecyclerView to exist.
        if (Configuration.getAppType() == Configuration.AppType.NTA) {
            if (sortType == null) {
                sortType = "test_name_dsc";
                Collections.sort(tests, new AlphaNumericComparator(true));
            } else {
                sortTest(sortType, allTests);
            }
        } else {
            if (sortType == null) {
                sortType = "test_name_asc";
                Collections.sort(tests, new AlphaNumericComparator());
            } else {
                sortTest(sortType, allTests);
            }
        }

        // The goal value is sent as the event's exam extra, alongside the category.
        EventExtras extras = new EventExtras();
        extras.setExam(goal);
        extras.setCategory(category);
        EventTracker.getInstance(App.getContext()).track("main_window", "test_list_loaded_TLW", "main_window", extras);
    }

    /**
     * Reloads after a sync or refresh broadcast. For the NTA app type with locale "hi" it uses the
     * Hindi queries; other NTA locales drop any test whose name contains "hindi" in any letter
     * case. Other app types use the same queries as loadData. It then splits the tests again,
     * rebuilds the tabs, reselects the earlier tab and re-sorts.
     */
    private void onRefresh(){
        List<Test> testList;
        // Captured before setUpTabView, because removing and re-adding tabs can fire the old
        // selection listener, which overwrites selectedPosition.
        int selectedPos = selectedPosition;
        if (Configuration.getAppType() == Configuration.AppType.NTA){
            if(locale.equals("hi")) {
                if (!TestHomeFragment.SECTION_FULL_SYLLABUS.equals(section)) {
                    testList = repoProvider.getTestRepo().getTestByExamAndCategoryAndGoalAndSectionAndisHiddenAndLocaleHindi(exam, category, goal, section, false, locale);
                } else {
                    testList = repoProvider.getTestRepo().getTestByGoalAndCategoryAndLocaleAndExamAndIsHiddenHindi(goal, category, locale, exam, false);
                }
            }
            else{
                if (!TestHomeFragment.SECTION_FULL_SYLLABUS.equals(section)) {
                    testList = repoProvider.getTestRepo().getTestByExamAndCategoryAndGoalAndSectionAndisHiddenAndLocale(exam, category, goal, section, false, locale);
                    // Removing through the Iterator avoids a ConcurrentModificationException and
                    // needs the repository to return a mutable list. For example, "Physics Hindi
                    // Mock 1" is dropped and "Physics Mock 1" is kept.
                    for (Iterator<Test> iterator = testList.iterator(); iterator.hasNext();){
                        Test test = iterator.next();
                        if (test.getTestName().toLowerCase().contains("hindi")) {
                            iterator.remove();
                        }
                    }
                } else {
                    testList = repoProvider.getTestRepo().getTestByGoalAndCategoryAndLocaleAndExamAndIsHidden(goal, category, locale, exam, false);
                    for (Iterator<Test> iterator = testList.iterator(); iterator.hasNext();){
                        Test test = iterator.next();
                        if (test.getTestName().toLowerCase().contains("hindi")) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
        else{
            if (!TestHomeFragment.SECTION_FULL_SYLLABUS.equals(section)) {
                testList = repoProvider.getTestRepo().getTestByExamAndCategoryAndGoalAndSectionAndisHiddenAndLocale(exam, category, goal, section, false, locale);
            } else {
                testList = repoProvider.getTestRepo().getTestByGoalAndCategoryAndLocaleAndExamAndIsHidden(goal, category, locale, exam, false);
            }
        }

        HashSet hs = new HashSet();
        hs.addAll(testList);
        tests.clear();
        allTests.clear();
        tests.addAll(hs);
        allTests.addAll(hs);

        containLiveTest = DataUtils.checkLiveTest(tests);
        setAttemptedTest();
        setUpTabView();
        // getTabAt returns null when the old index is past the new tab count, for example when
        // index 3 was selected and only two tabs remain after the reload.
        if (tabLayout.getTabAt(selectedPos) != null) {
            tabLayout.getTabAt(selectedPos).select();
        }
        // Re-sorts whatever allTests now refers to with the stored key and pushes it to the
        // adapter; sortType is already non-null here because loadData ran in onViewCreated.
        sortTest(sortType, allTests);
    }

    /**
     * Runs only when onPause saved a state. The list is re-sorted first so that the saved scroll
     * position is applied to the final item order, and the state is cleared so that it is applied
     * only once.
     */
    private void restoreRecyclerviewState() {
        if (recyclerViewTestsState != null) {
            sortTest(sortType, allTests);
            recyclerViewTests.getLayoutManager().onRestoreInstanceState(recyclerViewTestsState);
            recyclerViewTestsState = null;
        }
    }


    /**
     * Builds a new adapter around the given list on each call. The listener records download
     * progress so that the next adapter built here starts with it.
     */
    private void setRecyclerViewTests(List<Test> tests) {
        testAdapter = new TestListAdapter(getActivity(), tests, category, section, repoProvider, new ProgressListener() {
            @Override
            public void onProgressChanged(String progress, String size) {
                    downloadProgress = progress;
                    downloadSize = size;
            }
        }, downloadProgress, downloadSize);

        // Activity.runOnUiThread runs the block at once when called on the main thread, so callers
        // such as onTabSelected can use skeletonScreen right after this returns.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerViewTests.setAdapter(testAdapter);
                ((SimpleItemAnimator) recyclerViewTests.getItemAnimator()).setSupportsChangeAnimations(false);
                // RecyclerView throws IllegalStateException if notified during a layout pass, so
                // the notify is skipped in that case.
                if (!recyclerViewTests.isComputingLayout()) {
                    testAdapter.notifyDataSetChanged();
                }
                // Binds a shimmer skeleton of ten placeholder rows around the real adapter and
                // hides it at once. The real rows stay visible, and skeletonScreen is ready for
                // the later show() calls in tab selection and broadcasts.
                skeletonScreen = Skeleton.bind(recyclerViewTests)
                        .adapter(testAdapter)
                        .load(R.layout.skeleton_layout_list_item)
                        .shimmer(true)
                        .angle(20)
                        .frozen(false)
                        .duration(1200)
                        .count(10)
                        .show();
                skeletonScreen.hide();
            }
        });

    }


    /**
     * Inflates the custom tab layout for every existing tab and fills in its title and count
     * badge. The arguments arrive in the same order as setUpTabView's counts.
     */
    private void setTabViews(int active, int upcoming, int unattempted, int attempted) {

        // Badge background: primary colour with a translucent alpha
        String badgeColor = "#33" + getResources().getString(R.color.colorPrimary).substring(3);
        String tabName[] = new String[]{getString(R.string.active_tab), getString(R.string.upcoming_tab), getString(R.string.attempted_tab), getString(R.string.unattempted_tab)};
        // The counts are ordered active, upcoming, unattempted, attempted, while tabName holds
        // attempted at index 2 and unattempted at index 3. That is why the unattempted tab takes
        // tabValue[2] and the attempted tab takes tabValue[3].
        int tabValue[] = new int[]{active, upcoming, unattempted, attempted};

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.test_list_tab);
            View mView = tabLayout.getTabAt(i).getCustomView();
            if (mView != null) {
                TextView tabTitle = mView.findViewById(R.id.tabTitle);
                TextView tabBadge = mView.findViewById(R.id.tabBadge);
                tabBadge.setBackgroundColor(Color.parseColor(badgeColor));

                // The first tab added is the one TabLayout selects, so it is given the selected
                // style here.
                if (i == 0) {
                    tabTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tabTitle.setTypeface(null, Typeface.BOLD);
                }

                // Tabs are matched by their text rather than by index because only non-empty
                // categories get a tab; with no active tests, index 0 is the upcoming tab.
                String currentTab = tab.getText().toString();
                if (tabName[0].equals(currentTab)) {
                    tabTitle.setText(tabName[0]);
                    tabBadge.setText(String.valueOf(tabValue[0]));
                } else if (tabName[1].equals(currentTab)) {
                    tabTitle.setText(tabName[1]);
                    tabBadge.setText(String.valueOf(tabValue[1]));
                } else if (tabName[3].equals(currentTab)) {
                    tabTitle.setText(tabName[3]);
                    tabBadge.setText(String.valueOf(tabValue[2]));
                } else if (tabName[2].equals(currentTab)) {
                    tabTitle.setText(tabName[2]);
                    tabBadge.setText(String.valueOf(tabValue[3]));
                }
            }
        }
    }

    /**
     * Shows the first non-empty list in the same order the tabs are added, so the list matches the
     * first tab. allTests is repointed at that list; if all four are empty, neither the adapter
     * nor allTests changes.
     */
    private void setUpInitialData() {
        if (activeTests.size() > 0) {
            testAdapter.updateList(activeTests);
            allTests = activeTests;
        } else if (upcomingTests.size() > 0) {
            testAdapter.updateList(upcomingTests);
            allTests = upcomingTests;
        } else if (unattemptedTests.size() > 0) {
            testAdapter.updateList(unattemptedTests);
            allTests = unattemptedTests;
        } else if (attemptedTests.size() > 0) {
            testAdapter.updateList(attemptedTests);
            allTests = attemptedTests;
        }
    }

    private void setUpTabView() {
        // The tabs are rebuilt from scratch on each call, so this must follow setAttemptedTest,
        // which fills the four lists being counted.
        tabLayout.removeAllTabs();

        int active = activeTests.size();
        int upcoming = upcomingTests.size();
        int unattempted = unattemptedTests.size();
        int attempted = attemptedTests.size();

        if (active > 0) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.active_tab)));
        }
        if (upcoming > 0) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.upcoming_tab));
        }
        if (unattempted > 0) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.unattempted_tab));
        }
        if (attempted > 0) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.attempted_tab));
        }

        Log.d(TAG_CLASS_NAME, active + " " + upcoming + " " + unattempted + " " + attempted);

        // For example, two tabs are centred in fixed mode, while three or four scroll.
        if (tabLayout.getTabCount() < 3) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        setTabViews(active, upcoming, unattempted, attempted);

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));

        // Attaches the listener only after the tabs exist, then loads the first tab's list into
        // the adapter.
        tabSelectionListener();
        setUpInitialData();
    }

    private void tabSelectionListener() {
        String tabName[] = new String[]{getString(R.string.active_tab), getString(R.string.upcoming_tab), getString(R.string.attempted_tab), getString(R.string.unattempted_tab)};


        // Cleared first so that repeated setUpTabView calls from refreshes do not stack several
        // listeners.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedPosition = tab.getPosition();
                View mView = tabLayout.getTabAt(selectedPosition).getCustomView();

                // The adapter is rebound to a fresh empty list under a showing skeleton, so the
                // previous tab's rows disappear while the new list is prepared.
                allTests = new ArrayList<>();
                setRecyclerViewTests(allTests);
                skeletonScreen.show();

                if (mView != null) {
                    TextView tabTitle = mView.findViewById(R.id.tabTitle);
                    tabTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tabTitle.setTypeface(null, Typeface.BOLD);

                    // String.valueOf turns a null tab text into "null", which matches no name and
                    // leaves allTests as the empty list.
                    String currentTab = String.valueOf(tab.getText());
                    if (tabName[0].equals(currentTab)) {
                        allTests = activeTests;
                    } else if (tabName[1].equals(currentTab)) {
                        allTests = upcomingTests;
                    } else if (tabName[3].equals(currentTab)) {
                        allTests = unattemptedTests;
                    } else if (tabName[2].equals(currentTab)) {
                        allTests = attemptedTests;
                    }

                }

                // After one second, if the activity is still present, sorts the chosen list and
                // rebuilds the adapter from testToBeSorted. That is allTests, or searchTests while
                // searching, and the new adapter also replaces the skeleton.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            sortTest(sortType, allTests);
                            setRecyclerViewTests(testToBeSorted);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Resets the unselected tab's title to the normal colour and weight.
                View mView = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                if (mView != null) {
                    TextView tabTitle = mView.findViewById(R.id.tabTitle);
                    tabTitle.setTextColor(getResources().getColor(R.color.test_message));
                    tabTitle.setTypeface(null, Typeface.NORMAL);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Receives download and sync broadcasts; refreshes the list on sync,
     * otherwise forwards them to the adapter.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no action are ignored. The sync and refresh actions take the same
            // path: show the skeleton, reload and stop the pull-to-refresh spinner. All other
            // registered actions are handed to the adapter.
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("notification_data_synced")) {
                    skeletonScreen.show();
                    onRefresh();
                    swipeContainer.setRefreshing(false);
                }
                else if (action.equals("refresh_test_list")) {
                    skeletonScreen.show();
                    onRefresh();
                    swipeContainer.setRefreshing(false);
                }
                else {
                    testAdapter.onReceive(context, intent);
                }
            }
        }
    }

    /**
     * Matches on a case-insensitive substring of the test name across all loaded tests, not only
     * the selected tab. For example, "mock" matches "Full Mock 2". When nothing matches, the title
     * and list are hidden and the placeholder is shown; otherwise a localized result count is
     * shown above the filtered list.
     */
    void filter(String text) {
        List<Test> temp = new ArrayList();
        for (Test test : tests) {
            if (test.getTestName().toLowerCase().contains(text.toLowerCase())) {
                temp.add(test);
                txtPlaceHolder.setVisibility(View.GONE);
                recyclerViewTests.setVisibility(View.VISIBLE);
            }
        }

        if (temp.size() == 0) {
            textTitle.setVisibility(View.GONE);
            txtPlaceHolder.setVisibility(View.VISIBLE);
            recyclerViewTests.setVisibility(View.GONE);
        } else {
            textTitle.setVisibility(View.VISIBLE);
            if (locale.equals("hi")) {
                textTitle.setText("यहाँ " + temp.size() + " सर्च परिणाम मिले हैं");
            } else {
                textTitle.setText(temp.size() + " search results here");
            }
            txtPlaceHolder.setVisibility(View.GONE);
            recyclerViewTests.setVisibility(View.VISIBLE);
            //update recyclerview
            testAdapter.updateList(temp);
        }
        // Stored even when empty, so a sort chosen while searching reorders these results.
        searchTests = temp;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_list, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation getInstance has already set these fields, so they are read back from
        // the arguments only when the fragment is recreated from saved state.
        if (savedInstanceState != null && getArguments() != null) {
            category = getArguments().getString("category");
            section = getArguments().getString("section");
            goal = getArguments().getString("goal");
            exam = getArguments().getString("exam");
            locale = getArguments().getString("locale");
        }

        // The receiver and filter are built once here; onViewCreated registers them and
        // onDestroyView unregisters them, so broadcasts arrive only while the view exists.
        messageReceiver = new MyBroadcastReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("download-pending");
        intentFilter.addAction("download-complete");
        intentFilter.addAction("upload-complete");
        intentFilter.addAction("download-started");
        intentFilter.addAction("test_download_progress");
        intentFilter.addAction("test_downloading_destroyed");
        intentFilter.addAction("notification_data_synced");
        intentFilter.addAction("refresh_test_list");

        // Runs the component injection for this fragment before any view work queries the
        // repositories.
        DaggerAppComponent.Builder appComponentBuilder = DaggerAppComponent.builder();
        appComponentBuilder.testModule(new TestModule());
        appComponentBuilder.build().inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TestListFragment.instance = null;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll position so that onResume can restore it through
        // restoreRecyclerviewState.
        recyclerViewTestsState = recyclerViewTests.getLayoutManager().onSaveInstanceState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-splits the tests because time passes and attempts can change while the fragment is
        // paused, then reselects the current tab or falls back to the first non-empty list.
        if (testAdapter != null) {
            skeletonScreen.hide();
            setAttemptedTest();

            if (tabLayout != null) {
                if (tabLayout.getTabAt(tabLayout.getSelectedTabPosition()) != null) {
                    tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).select();
                }
            } else {
                setUpInitialData();
            }
            restoreRecyclerviewState();
        }
    }

    /**
     * Order matters here. The views are looked up, then loadData fills tests and sets the default
     * sort, the adapter is built on tests, listeners are attached, and only then are the tests
     * split and the tabs built.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver,
                intentFilter);
        textTitle = view.findViewById(R.id.textTitle);
        searchView = view.findViewById(R.id.search_exam);
        txtPlaceHolder = view.findViewById(R.id.text_placeholer);
        tabLayout = view.findViewById(R.id.tabLayout);
        recyclerViewTests = view.findViewById(R.id.recycler_view);
        // A GridLayoutManager with a span count of 1 lays items out as a single vertical column.
        recyclerViewTests.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.horizontal_list_item_divider));
        recyclerViewTests.addItemDecoration(dividerItemDecoration);
        swipeContainer = view.findViewById(R.id.swipeContainer);

        // Runs before setRecyclerViewTests so the adapter is created with the loaded and sorted
        // tests.
        loadData();

        setRecyclerViewTests(tests);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets SearchView apply its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // A blank or whitespace-only query restores the selected tab's list.
                if (!s.trim().isEmpty()) {
                    filter(s.trim());
                } else {
                    testAdapter.updateList(allTests);
                    textTitle.setVisibility(View.GONE);
                    txtPlaceHolder.setVisibility(View.GONE);
                    recyclerViewTests.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A sync starts only when the network is up and no downloads are pending. It
                // records the event, starts the cut-off JSON download and queues the test
                // download, with metadata reload forced, and the feedback download. The spinner
                // stays on until a sync broadcast turns it off.
                if (NetworkUtils.isNetworkAvailable(getActivity())){
                    if (((LibApp)LibApp.getContext()).isDownloadingListEmpty()){
                        EventTracker segment = EventTracker.getInstance(App.getContext());
                        EventExtras extras = new EventExtras();
                        extras.setXpath("");
                        extras.setSession_id(String.valueOf(TestManager.getInstance().getSessionID()));
                        segment.track("test_window", "click_sync_TLW", "test_window", extras);
                        ApiUtil.downloadCutOffJson();
                        Intent downloadIntent = new Intent(getActivity(), DownloadTestService.class);
                        downloadIntent.putExtra("forceLoadMeta", true);
                        DownloadTestService.enqueueWork(getActivity().getApplicationContext(), downloadIntent);
                        Intent intent = new Intent(LibApp.getContext(), FeedbackDownloaderService.class);
                        FeedbackDownloaderService.enqueueWork(LibApp.getContext(), intent);
                    }
                    else{
                        // While downloads are still pending, no sync is queued and the spinner
                        // simply stops after ten seconds.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeContainer.setRefreshing(false);
                            }
                        }, 10000);
                    }
                }
                else{
                    // Offline, the spinner stops at once and a toast reports the missing
                    // connection.
                    swipeContainer.setRefreshing(false);
                    Toast.makeText(getActivity(), getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        setAttemptedTest();
        setUpTabView();
    }

    /**
     * Hides the tabs while a query is active because the results come from all tests. An empty or
     * whitespace-only query clears searching before sorting, so sortTest goes back to allTests and
     * the tabs reappear.
     */
    public void search(String query) {
        if (!query.trim().isEmpty()) {
            searching = true;
            tabLayout.setVisibility(View.GONE);
            filter(query.trim());
        } else {
            searching = false;
            tabLayout.setVisibility(View.VISIBLE);
            textTitle.setVisibility(View.GONE);
            sortTest(sortType, allTests);
            txtPlaceHolder.setVisibility(View.GONE);
            recyclerViewTests.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorts each test into exactly one list or none, checking in order. Finished tests are
     * attempted; tests within their window are active, and a lock time of 0 means no end; tests
     * not yet started are upcoming. For example, with startsAt=100 s, locksAt=200 s and a current
     * time of 250 s, a test with no load_paper event is unattempted, while one with that event
     * that is not finished is active.
     */
    public void setAttemptedTest() {
        attemptedTests.clear();
        activeTests.clear();
        upcomingTests.clear();
        unattemptedTests.clear();

        for (Test test : tests) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Start and lock times are stored in seconds and converted to milliseconds to compare
            // with the clock.
            long startsTime = test.getStartsAt() * 1000L;
            long endsTime = test.getLocksAt() * 1000L;

            // Queried for every test, although only the past-lock branch reads it.
            Event loadPaperEvent = repoProvider.getCommonRepo().getEventByTestIdAndEventType(test.getTestId(), "load_paper");

            if (test.finished) {
                attemptedTests.add(test);
            } else if (currentTime > startsTime && (currentTime < endsTime || endsTime == 0)) {
                activeTests.add(test);
            } else if (currentTime < startsTime) {
                upcomingTests.add(test);
            } else if (currentTime > endsTime) {
                if (loadPaperEvent == null) {
                    unattemptedTests.add(test);
                } else if (loadPaperEvent != null && !test.getFinished()) {
                    activeTests.add(test);
                }
            } else if (!test.getFinished()) {
                activeTests.add(test);
            }

        }
    }

    /**
     * These setters only replace the filter fields; the list changes on the next load or refresh.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setSection(String section) { this.section = section; }

    public void showSortBottomSheet() {
        // Runs only while the fragment is attached, because the sheet needs the activity's
        // fragment manager.
        if (getActivity() != null && isAdded()) {
            ArrayList<ActionItem> items = new ArrayList();

            if(containLiveTest) {
                // Each option is marked selected when its key equals sortType, which must already
                // be non-null here.
                items.add(new ActionItem(getActivity().getString(R.string.sort_new_old), "test_date_dsc", sortType.equals("test_date_dsc")));
                items.add(new ActionItem(getActivity().getString(R.string.sort_old_new), "test_date_asc", sortType.equals("test_date_asc")));
            }

            items.add(new ActionItem(getActivity().getString(R.string.sort_AtoZ), "test_name_asc", sortType.equals("test_name_asc")));
            items.add(new ActionItem(getActivity().getString(R.string.sort_ZtoA), "test_name_dsc", sortType.equals("test_name_dsc")));

            ActionSheet.Builder builder = ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
            builder.setSubTitle(getString(R.string.sort_by));
            builder.setCancelActionTitle(getString(R.string.action_cancel));
            builder.setActionItems(items);
            builder.setCancelableOnTouchOutside(true);
            builder.setListener(this);
            builder.show();
        }
    }

    /**
     * The key is the option's sort key from showSortBottomSheet; it is applied to the current
     * tab's list or to the search results.
     */
    @Override
    public void onActionButtonClick(ActionSheet actionSheet, String key, int postion) {
        // Sort Action
        sortTest(key, allTests);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    /**
     * Sorts in place, so when allTestsList is a tab list, that tab's list itself is reordered. For
     * an unknown key, nothing is sorted or sent to the adapter, but the key is still stored and
     * the list scrolls to the top.
     */
    public void sortTest(String key, List<Test> allTestsList) {
        testToBeSorted = allTestsList;
        if (searching) {
            testToBeSorted = searchTests;
        }

        switch (key) {
            case "test_date_dsc":
                Collections.sort(testToBeSorted, new TestScheduleComparator());
                testAdapter.updateList(testToBeSorted);
                break;

            case "test_date_asc":
                Collections.sort(testToBeSorted, new TestScheduleComparator(true));
                testAdapter.updateList(testToBeSorted);
                break;

            case "test_name_dsc":
                Collections.sort(testToBeSorted, new AlphaNumericComparator(true));
                testAdapter.updateList(testToBeSorted);
                break;

            case "test_name_asc":
                Collections.sort(testToBeSorted, new AlphaNumericComparator());
                testAdapter.updateList(testToBeSorted);
                break;
        }

        // Stored so that later reloads, resumes and tab switches reuse the same order.
        sortType = key;
        recyclerViewTests.getLayoutManager().scrollToPosition(0);
        testAdapter.notifyDataSetChanged();

    }
}

/*
 * Shows the tests for one exam, category, subject, stream and language, split into active,
 * upcoming, unattempted and attempted tabs, with search, sorting and pull-to-refresh.
 * onViewCreated loads the tests from the repository, removes duplicates and binds an adapter.
 * categorizeTests and setupTabs then build only the tabs that have tests and show the first
 * non-empty group. Tab selection, the sort dialog and search all end in sortTests, which sorts a
 * list in place and hands it to the adapter. A local broadcast receiver registered in onCreate
 * reloads everything on sync or refresh broadcasts and passes download broadcasts to the adapter.
 */
package app.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.abhyas.nta.com.R;
import com.zalnonia.app.App;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.services.DownloadTestService;
import com.zalnonia.apps.core.services.FeedbackDownloaderService;
import com.google.android.material.tabs.TabLayout;

import app.analytics.EventTracker;
import app.api.AppApi;
import app.api.NetworkUtils;
import app.api.TestComparator;
import app.api.TestDateComparator;
import app.api.TestIntegrityChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callback.FilterCallback;
import app.dialog.LanguageDialog;
import app.dialog.LanguageItem;
import app.practice.ui.TestListAdapter;
import app.prefs.SessionManager;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen;
import app.testdata.DataManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TestListFragment extends Fragment implements LanguageDialog.LanguageDialogListener {

    /**
     * Source of tests and events. onCreate calls the component's inject with this fragment, and
     * TestListWiring can also set it. It must be set before onViewCreated calls loadTests.
     */
    DataManager repository;

    private static final String TAG = TestListFragment.class.getName();

    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance on every bindAdapter call, so code outside that method must not
     * hold an old reference.
     */
    public TestListAdapter adapter;

    private String exam;
    private String category;
    private String subject;
    private String stream;
    private String language;

    /**
     * Every loaded test, without duplicates. Search filters over this list whatever tab is
     * selected, and categorizeTests splits it into the four group lists.
     */
    private List<Test> allTests = new ArrayList<Test>();
    /**
     * Usually points at one of the four group lists rather than a copy, so sorting it also
     * reorders that group.
     */
    private List<Test> displayedTests = new ArrayList<Test>();
    /**
     * Last filter result, which sortTests sorts instead of the given list while isSearching is
     * true.
     */
    private List<Test> searchResults= new ArrayList<Test>();
    /**
     * Alias of whichever list sortTests last sorted. The delayed tab callback binds it as the
     * adapter's data.
     */
    private List<Test> sortedTests = new ArrayList<Test>();
    private Boolean dateSortEnabled = false;

    private List<Test> attemptedTests= new ArrayList<Test>();
    private List<Test> unattemptedTests= new ArrayList<Test>();
    private List<Test> activeTests= new ArrayList<Test>();
    private List<Test> upcomingTests= new ArrayList<Test>();

    private SearchView searchView;
    private TextView titleView, placeholderView;
    private TabLayout tabLayout;
    private BroadcastReceiver syncReceiver;
    private static TestListFragment instance;
    private boolean isSearching=false;

    private String sortOrder;

    /**
     * Last download progress and size reported by the adapter. Each new adapter is built with
     * these values so a rebuild keeps the shown state.
     */
    private String downloadProgress = "";
    private String downloadSize = "";

    /**
     * Decides whether showSortDialog offers the two date options; recomputed from allTests on
     * every load.
     */
    private Boolean showDateSort=dateSortEnabled;
    /**
     * Position of the last selected tab, written by the tab listener and read back by reloadTests
     * after the tabs are rebuilt.
     */
    private int selectedTab=0;

    private RecyclerViewSkeletonScreen skeletonLoader;

    /**
     * Layout state saved in onPause and applied once by restoreScrollPosition, which then sets it
     * back to null.
     */
    private Parcelable scrollState;
    private SwipeRefreshLayout swipeRefreshLayout;

    public TestListFragment() {
        Log.d(TAG, "new instance");
    }

    /**
     * Stores the filter values straight in the new object's fields and keeps it in the static
     * instance field, which onDestroy clears.
     */
    public static TestListFragment newInstance(String category, String subject, String exam, String stream, String language) {
        instance = new TestListFragment();
        instance.category = category;
        instance.subject = subject;
        instance.exam = exam;
        instance.stream = stream;
        instance.language = language;
        return instance;
    }

    /**
     * Picks the subject query or the all-subjects query, removes duplicates through a HashSet
     * (this depends on Test equality and loses query order), then sorts. On the first load
     * sortOrder is null, so the NTA app type defaults to name descending and other types to name
     * ascending. In both cases allTests is sorted directly. Later loads reuse the stored order
     * through sortTests on displayedTests.
     */
    private void loadTests() {
        List<Test> tests;
        if (!TestConstants.ALL_SUBJECTS.equals(subject)) {
            tests = repository.getTestDao().getTests(stream, category, exam, subject, false, language);
        } else {
            tests = repository.getTestDao().getAllSubjectTests(exam, category, language, stream, false);
        }
        Set<Test> tempSet = new HashSet<Test>(tests);
        allTests.clear();
        displayedTests.clear();
        allTests.addAll(tempSet);
        displayedTests.addAll(tempSet);
        showDateSort= TestIntegrityChecker.hasLiveTest(allTests);
        if(AppConfig.getAppType() == AppConfig.AppType.NTA) {
            if (sortOrder==null) {
                sortOrder="test_name_dsc";
                Collections.sort(allTests, new TestComparator(true));
            }else{
                sortTests(sortOrder,displayedTests);
            }
        }else{
            if (sortOrder==null) {
                sortOrder="test_name_asc";
                Collections.sort(allTests, new TestComparator());
            }else{
                sortTests(sortOrder,displayedTests);
            }
        }
        EventExtras eventExtras = new EventExtras();
        eventExtras.setExam(exam);
        eventExtras.setCategory(category);
        EventTracker.getInstance(App.getAppContext()).trackExtras("main_window", "test_list_loaded_TLW", "main_window", eventExtras);
    }

    /**
     * Rebuilds the data after a sync or refresh broadcast. For the NTA app type, Hindi uses the
     * Hindi queries, and other languages drop every test whose name contains "hindi" in any letter
     * case; for example "Mock Test HINDI 2" is removed. This needs the query to return a list that
     * supports Iterator.remove.
     */
    private void reloadTests() {
        // The field is copied first because setupTabs rebuilds the tabs, and adding the first tab
        // can fire the earlier selection listener, which writes 0 into the field.
        int selectedTab=this.selectedTab;
        List<Test> tests=null;
        if(AppConfig.getAppType() == AppConfig.AppType.NTA) {
            if(language.equals("hi"))
            {
                if (!TestConstants.ALL_SUBJECTS.equals(subject)) {
                 tests = repository.getTestDao().getHindiTests(stream, category, exam, subject, false, language);
            } else {
                 tests = repository.getTestDao().getHindiAllSubjectTests(exam, category, language, stream, false);
            }
            }else {


                if (!TestConstants.ALL_SUBJECTS.equals(subject)) {
                    tests = repository.getTestDao().getTests(stream, category, exam, subject, false, language);
                    Iterator<Test> iterator = tests.iterator();

                    while (iterator.hasNext()) {
                        Test quiz = iterator.next();
                        String testname = quiz.getTestName();
                        if (testname.toLowerCase().contains("hindi")) {
                            iterator.remove();
                        }

                    }
                } else {
                    tests = repository.getTestDao().getAllSubjectTests(exam, category, language, stream, false);
                    Iterator<Test> iterator = tests.iterator();
                    while (iterator.hasNext()) {
                        Test quiz = iterator.next();
                        String testname = quiz.getTestName();
                        if (testname.toLowerCase().contains("hindi")) {
                            iterator.remove();
                        }
                    }
                }
            }
        } else {
            if (!TestConstants.ALL_SUBJECTS.equals(subject)) {
                tests = repository.getTestDao().getTests(stream, category, exam, subject, false, language);
            } else {
                tests = repository.getTestDao().getAllSubjectTests(exam, category, language, stream, false);
            }
        }

        Set<Test> tempSet = new HashSet<Test>(tests);
        allTests.clear();
        displayedTests.clear();
        allTests.addAll(tempSet);
        displayedTests.addAll(tempSet);
        showDateSort= TestIntegrityChecker.hasLiveTest(allTests);
        categorizeTests();
        setupTabs();
        // The saved position may not exist any more if a group became empty, so the tab is only
        // selected when getTabAt returns one.
        if(tabLayout.getTabAt(selectedTab)!=null)
        tabLayout.getTabAt(selectedTab).select();
        sortTests(sortOrder, displayedTests);
    }
    /**
     * Sorts again before restoring, so the saved scroll offset applies to rows in the same order
     * as before onPause.
     */
    private void restoreScrollPosition() {
        if(scrollState!=null)
        {
            sortTests(sortOrder, displayedTests);
            recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
            scrollState=null;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_list, container, false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered here and unregistered in onDestroy, so broadcasts also reach
        // the fragment while its view is gone.
        syncReceiver = new SyncReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download-pending");
        intentFilter.addAction("download-complete");
        intentFilter.addAction("upload-complete");
        intentFilter.addAction("download-started");
        intentFilter.addAction("test_download_progress");
        intentFilter.addAction("test_downloading_destroyed");
        intentFilter.addAction("test_download_failed");
        intentFilter.addAction("test_download_paused");
        intentFilter.addAction("notification_data_synced");
        intentFilter.addAction("refresh_test_list");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, intentFilter);
        App.getSharedInstance().getComponent().inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.textTitle);
        searchView = view.findViewById(R.id.search_exam);
        placeholderView = view.findViewById(R.id.text_placeholer);
        tabLayout = view.findViewById(R.id.tabLayout);

        recyclerView = view.findViewById(R.id.recycler_view);
        // A one-column grid, which lays out rows like a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.horizontal_list_item_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        swipeRefreshLayout = view.findViewById(R.id.swipeContainer);

        // The list must be loaded before bindAdapter, because the adapter receives allTests
        // itself.
        loadTests();
        bindAdapter(allTests);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newQueryText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only blanks count as empty. Clearing the query shows displayedTests again and
                // hides the title and the no-results text. This listener does not change
                // isSearching.
                if (!newText.trim().isEmpty()) {
                    filterTests(newText.trim());
                } else {
                    adapter.setTests(displayedTests);
                    titleView.setVisibility(View.GONE);
                    placeholderView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // Online and with isEnabledEmpty true, it starts a forced metadata download and a
               // feedback sync, and the spinner keeps turning until the receiver gets a sync or
               // refresh broadcast. Otherwise the spinner is stopped after ten seconds, or at once
               // with a toast when offline.
               if( NetworkUtils.isConnected(getActivity()))
               {
                   if (((LibApp) LibApp.getAppContext()).isEnabledEmpty()) {
                       EventTracker tracker = EventTracker.getInstance(App.getAppContext());
                       EventExtras eventExtras = new EventExtras();
                       eventExtras.setXpath("");
                       eventExtras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
                       tracker.trackExtras("test_window", "click_sync_TLW", "test_window", eventExtras);

                       AppApi.downloadCutOff();
                       Intent intent = new Intent(getActivity(), DownloadTestService.class);
                       intent.putExtra("forceLoadMeta", true);
                       DownloadTestService.startDownload(getActivity().getApplicationContext(), intent);

                       //Feedback sync
                       Intent intentFeed = new Intent(LibApp.getAppContext(), FeedbackDownloaderService.class);
                       FeedbackDownloaderService.enqueueWork(LibApp.getAppContext(), intentFeed);
                   } else {
                       new Handler().postDelayed(new Runnable() {
                           public void run() {
                              swipeRefreshLayout.setRefreshing(false);
                           }
                       }, 10000);
                   }
               }else{
                   swipeRefreshLayout.setRefreshing(false);
                   Toast.makeText(getActivity(),getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
               }
            }
        });
        // Grouping has to follow loadTests, since it reads allTests.
        categorizeTests();

            setupTabs();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here so that onResume can put the list back where the user left it.
        scrollState = recyclerView.getLayoutManager().onSaveInstanceState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null adapter means the view was never set up, so there is nothing to refresh. Grouping
        // runs again because a test's start or lock time may have passed while the fragment was
        // paused.
        if (adapter != null) {
            skeletonLoader.hide();
            categorizeTests();
            if(tabLayout!=null) {
                if (tabLayout.getTabAt(tabLayout.getSelectedTabPosition()) != null)
                    tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).select();
            }else{
                showCurrentList();
            }
            restoreScrollPosition();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
        super.onDestroy();
        instance = null;
    }

    private void bindAdapter(final List<Test> tests) {
        // The callback keeps the adapter's last progress and size in fields, so the next adapter
        // built here starts from the same values.
        adapter = new TestListAdapter(getActivity(), tests, category, subject, repository, new FilterCallback() {
            @Override
            public void onFilterChanged(String progress, String size) {
                // The progress and size are remembered so each new adapter created here starts
                // with the same values.
                downloadProgress = progress;
                downloadSize = size;
            }
        }, downloadProgress, downloadSize);
        // Posted to the UI thread because this method can also run from the delayed tab callback
        // and from the receiver.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(adapter);
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                // notifyDataSetChanged is skipped while the RecyclerView is computing a layout,
                // since a change then would conflict with that pass.
                if (!recyclerView.isComputingLayout())
                    adapter.notifyDataSetChanged();
                // show swaps the placeholder adapter into the RecyclerView and hide puts adapter
                // back. The list therefore ends on the real rows, and skeletonLoader is ready for
                // the later show calls in the receiver and the tab listener.
                skeletonLoader= Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.skeleton_layout_list_item)
                        .shimmer(true)
                        .count(20)
                        .frozen(false)
                        .duration(1200)
                        .angle(10)
                        .show();
                skeletonLoader.hide();
            }
        });

    }

    /**
     * The two data actions reload the tests and stop the refresh spinner. Every other registered
     * action is a download event passed to the current adapter. Both paths rely on bindAdapter
     * having already set skeletonLoader and adapter.
     */
    private class SyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("notification_data_synced")) {
                    skeletonLoader.show();
                    reloadTests();
                    swipeRefreshLayout.setRefreshing(false);
                } else if (action.equals("refresh_test_list")) {
                    skeletonLoader.show();
                    reloadTests();
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    adapter.onDownloadBroadcast(context, intent);
                }
            }

        }
    }
    /**
     * Fills each tab's custom view with its title and count. Tabs are matched by their text, not
     * their position, because empty groups get no tab. For example, with no upcoming tests,
     * position 1 is Unattempted.
     */
    private void updateTabTitles(int activeSize, int upcomingSize, int unattemptedSize,int attemptedSize)
    {
        // primary color with a 0x33 alpha for the badge background
        String badgeColor="#33"+getResources().getString(R.color.colorPrimary).substring(3);
        String active=getString(R.string.active_tab);
        String upcoming=getString(R.string.upcoming_tab);
        String attempted=getString(R.string.attempted_tab);
        String unattempted=getString(R.string.unattempted_tab);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.test_list_tab);
            View cv = tabLayout.getTabAt(i).getCustomView();
            if(cv!=null) {
            TextView tabTitle = cv.findViewById(R.id.tabTitle);
            TextView tabBadge = cv.findViewById(R.id.tabBadge);
            tabBadge.setBackgroundColor(android.graphics.Color.parseColor(badgeColor));
            // Position 0 is styled as selected because adding the first tab selects it.
            if (i == 0) {
                tabTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                tabTitle.setTypeface(null, Typeface.BOLD);
            }
            String tabName = tab.getText().toString();
                if (active.equals(tabName)) {
                    tabTitle.setText(active);
                    tabBadge.setText(String.valueOf(activeSize));
                } else if (upcoming.equals(tabName)) {
                    tabTitle.setText(upcoming);
                    tabBadge.setText(String.valueOf(upcomingSize));
                } else if (unattempted.equals(tabName)) {
                    tabTitle.setText(unattempted);
                    tabBadge.setText(String.valueOf(unattemptedSize));
                } else if (attempted.equals(tabName)) {
                    tabTitle.setText(attempted);
                    tabBadge.setText(String.valueOf(attemptedSize));
                }
            }

        }
    }
    /**
     * Uses the same group order as setupTabs adds tabs, so the group shown matches the first tab.
     * If all four groups are empty, the adapter and displayedTests stay as they were.
     */
    private void showCurrentList()
    {
        if (activeTests.size() > 0) {
            adapter.setTests(activeTests);
            displayedTests=activeTests;
        } else if (upcomingTests.size() > 0) {
            adapter.setTests(upcomingTests);
            displayedTests=upcomingTests;
        } else if (unattemptedTests.size() > 0) {
            adapter.setTests(unattemptedTests);
            displayedTests=unattemptedTests;

        } else if (attemptedTests.size() > 0) {
            adapter.setTests(attemptedTests);
            displayedTests=attemptedTests;
        }
    }
    /**
     * Removes all tabs and adds one for each non-empty group, in the order active, upcoming,
     * unattempted, attempted. With fewer than three tabs they are fixed and centred, otherwise
     * they scroll. The listener is attached again and the first non-empty group is shown.
     */
    private void setupTabs() {
        tabLayout.removeAllTabs();
        int activeSize = activeTests.size();
        int upcomingSize = upcomingTests.size();
        int unattemptedSize = unattemptedTests.size();
        int attemptedSize = attemptedTests.size();
        if (activeSize > 0) {
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.active_tab)));
        }
        if (upcomingSize > 0) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.upcoming_tab));
        }
        if (unattemptedSize > 0) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.unattempted_tab));
        }
        if (attemptedSize > 0) {
            tabLayout.addTab(tabLayout.newTab().setText(R.string.attempted_tab));
        }
        Log.d(TAG, activeSize + " " + upcomingSize + " " + unattemptedSize + " " + attemptedSize);
        if(tabLayout.getTabCount()<3)
        {
            tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }else{
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        updateTabTitles(activeSize,upcomingSize,unattemptedSize,attemptedSize);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        setupTabListener();
        showCurrentList();

    }

    private void setupTabListener() {
        final String active=getString(R.string.active_tab);
        final String upcoming=getString(R.string.upcoming_tab);
        final String attempted=getString(R.string.attempted_tab);
        final String unattempted=getString(R.string.unattempted_tab);
        // Old listeners are cleared first so that setupTabs, which runs on every reload, does not
        // stack duplicate callbacks.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab=tab.getPosition();
                View cv = tabLayout.getTabAt(selectedTab).getCustomView();
                // An empty adapter with the skeleton is shown right away; the real list follows
                // one second later.
                displayedTests =new ArrayList<>();
               bindAdapter(displayedTests);
                skeletonLoader.show();
                if (cv != null) {
                    TextView tabTitle = cv.findViewById(R.id.tabTitle);
                    tabTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tabTitle.setTypeface(null, Typeface.BOLD);
                    // The group is found by tab text, as in updateTabTitles, because positions
                    // move when groups are empty.
                    String tabName = String.valueOf(tab.getText());
                    if (active.equals(tabName)) {
                        displayedTests = activeTests;
                    } else if (upcoming.equals(tabName)) {
                        displayedTests = upcomingTests;
                    } else if (unattempted.equals(tabName)) {
                        displayedTests = unattemptedTests;
                    } else if (attempted.equals(tabName)) {
                        displayedTests = attemptedTests;
                    }
                }

                // After the one-second delay the chosen group is sorted in the current order and
                // bound. The activity check skips this once the activity is gone or finishing.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            sortTests(sortOrder, displayedTests);
                            bindAdapter(sortedTests);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The title colour and weight go back to normal, undoing the highlight set in
                // onTabSelected.
                View cv = tabLayout.getTabAt(tab.getPosition()).getCustomView();
                if (cv != null) {
            TextView tabTitle = cv.findViewById(R.id.tabTitle);
            tabTitle.setTextColor(getResources().getColor((R.color.test_message)));
            tabTitle.setTypeface(null, Typeface.NORMAL);
            }
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }
    /**
     * Case-insensitive substring match on the test name over allTests. The title shows the number
     * of hits, in Hindi when the language is "hi". On zero hits only the placeholder is shown and
     * the adapter keeps its old rows. The result is kept in searchResults for sortTests.
     */
    void filterTests(String query) {
        List<Test> filtered = new ArrayList<Test>();
        for (Test test : allTests) {
            if (test.getTestName().toLowerCase().contains(query.toLowerCase())) {
                filtered.add(test);
                placeholderView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        if (filtered.size() == 0) {
            titleView.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            if(language.equals("hi"))
            {
                titleView.setText("यहाँ " + filtered.size() + " सर्च परिणाम मिले हैं");
            }else {
                titleView.setText(filtered.size() + " search results here");
            }

            placeholderView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setTests(filtered);
        }
        searchResults=filtered;
    }
    /**
     * A non-blank query turns on search mode and hides the tabs. A blank query turns it off, shows
     * the tabs again and sorts the current group back into the list.
     */
    public void applySearchQuery(String text){
        if(!text.trim().isEmpty()){
            isSearching=true;
            tabLayout.setVisibility(View.GONE);
            filterTests(text.trim());
        } else {
            isSearching=false;
            tabLayout.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            sortTests(sortOrder,displayedTests);
            placeholderView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sorts every test into one group. Start and lock times are multiplied by 1000, so they are
     * read as seconds, and a lock of 0 means never locked. Order: finished goes to attempted,
     * started and not locked goes to active, not yet started goes to upcoming. Past its lock, a
     * test is unattempted unless a load_paper event exists, in which case it is active if not
     * finished. Worked example: startsAt 100, locksAt 200, now 250000 ms, no event gives
     * unattempted. An exact boundary match falls to the last branch, which gives active.
     */
    public void categorizeTests()
    {
        attemptedTests.clear();
        activeTests.clear();
        upcomingTests.clear();
        unattemptedTests.clear();

        for (Test test : allTests) {

   long currentTs=  Calendar.getInstance().getTimeInMillis();
    long startsAtTs=test.getStartsAt()*1000L;
    long lockTs=test.getLocksAt()*1000L;

    Event lastLoadPaper=repository.getEventDao().getLastEvent(test.getTestId(),"load_paper");
    if(test.finished==true)
    {
        attemptedTests.add(test);
    }else if(currentTs > startsAtTs && (currentTs < lockTs || lockTs==0) ){
        activeTests.add(test);
    }else if(currentTs < startsAtTs){
        upcomingTests.add(test);
    }else if (currentTs > lockTs) {
        if(lastLoadPaper==null){
            unattemptedTests.add(test);
        }else{
            if (test.getFinished() == false) {
                activeTests.add(test);
            }
        }
    }else{
        if(test.getFinished()==false) {
            activeTests.add(test);
        }
    }

}
    }
    public void setCategory(String category)
    {
        this.category=category;
    }
    public void setStream(String stream)
    {
        this.stream=stream;
    }
    public void setExam(String exam)
    {
        this.exam=exam;
    }
    public void setLanguage(String language)
    {
        this.language=language;
    }
    public void setSubject(String subject){
        this.subject=subject;
    }
    // Sort Tests
    public void showSortDialog() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        ArrayList<LanguageItem> sortOptions = new ArrayList<LanguageItem>();
        if(showDateSort==true) {
            sortOptions.add(new LanguageItem(getActivity().getString(R.string.sort_new_old), "test_date_dsc",
                    sortOrder.equals("test_date_dsc")));
            sortOptions.add(new LanguageItem(getActivity().getString(R.string.sort_old_new), "test_date_asc",
                    sortOrder.equals("test_date_asc")));
        }
        sortOptions.add(new LanguageItem(getActivity().getString(R.string.sort_AtoZ), "test_name_asc",
                sortOrder.equals("test_name_asc")));
        sortOptions.add(new LanguageItem(getActivity().getString(R.string.sort_ZtoA), "test_name_dsc",
                sortOrder.equals("test_name_dsc")));
        LanguageDialog.create(getActivity(), getActivity().getSupportFragmentManager())
                .setTitle(getString(R.string.sort_by))
                .setCancelText(getString(R.string.action_cancel))
                .setItems(sortOptions)
                .setCancelable(true)
                .setListener(this)
                .showDialog();
    }
    /**
     * Sorts the given list in place, or searchResults while searching, and gives that same list to
     * the adapter. An unknown key leaves the order as it is, but is still stored and still scrolls
     * to the top. sortOrder must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    public void sortTests(String sortOrder, List<Test> displayTestList){
        this.sortedTests=displayTestList;
        if(isSearching)
        {
            this.sortedTests=searchResults;
        }
        switch (sortOrder) {
            case "test_date_dsc":
                Collections.sort(sortedTests, new TestDateComparator());
                adapter.setTests(sortedTests);
                break;
            case "test_date_asc":
                Collections.sort(sortedTests, new TestDateComparator(true));
                adapter.setTests(sortedTests);
                break;
            case "test_name_asc":
                Collections.sort(sortedTests, new TestComparator());
                adapter.setTests(sortedTests);
                break;
            case "test_name_dsc":
                Collections.sort(sortedTests, new TestComparator(true));
                adapter.setTests(sortedTests);
                break;
        }
        this.sortOrder = sortOrder;
        recyclerView.getLayoutManager().scrollToPosition(0);
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onSortOptionSelected(LanguageDialog sortDialog,String sortByValue, int sortById) {
        // The selected key, such as "test_date_asc", becomes the new stored order through
        // sortTests.
        sortTests(sortByValue,displayedTests);
    }

    @Override
    public void onSortDialogDismissed(LanguageDialog sortDialog, boolean changed) {

    }
}

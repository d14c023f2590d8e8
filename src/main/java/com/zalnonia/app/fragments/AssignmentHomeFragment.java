/*
 * Shows assignment practices in a two-column grid, with search, A-to-Z and Z-to-A sorting,
 * pull-to-refresh and a feedback-download progress bar. Dagger injection in onCreate supplies
 * repoProvider, which loadPractices reads. onViewCreated then finds the views, loads the list and
 * builds the AssignmentAdapter. While the fragment is started, a local broadcast receiver updates
 * the progress bar, reloads on sync and forwards other download events to the adapter. practices,
 * searchedPractices, searching, searchQuery and sortType are read and rewritten by filter,
 * sortTest, searchText and onResume, so the list shown depends on the order of those calls.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.abhyas.nta.com.R;
import com.zalnonia.app.App;
import com.zalnonia.app.component.DaggerAppComponent;
import com.zalnonia.apps.core.adapters.AssignmentAdapter;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import app.analytics.EventTracker;
import com.zalnonia.apps.core.utils.AppUtils;
import com.zalnonia.apps.core.utils.NetworkUtils;
import com.zalnonia.apps.core.utils.actionsheet.ActionItem;
import com.zalnonia.apps.core.utils.actionsheet.ActionSheet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

public class AssignmentHomeFragment extends Fragment implements ActionSheet.ActionSheetListener {

    private static final String TAG_CLASS_NAME = AssignmentHomeFragment.class.getName();

    /**
     * Holds the fragment most recently created by getInstance; onDestroy clears it only while it
     * still points at the fragment being destroyed, so a newer instance is kept.
     */
    private static AssignmentHomeFragment instance;

    /**
     * Assignment list from the repository with duplicates removed in loadPractices; it is sorted
     * in place by sequence there and by name in onResume and sortTest.
     */
    private List<Practice> practices;

    private TextView textProgress;

    private AssignmentAdapter practiceAdapter;

    private ProgressBar feedbackDownloadProgressBar;
    private TextView txtPlaceHolder;

    /**
     * Last percentage received from a progress broadcast, reused by onResume and loadData to
     * restore the bar after the view returns.
     */
    private int feedbackDownloadProgress;
    private RelativeLayout containerProgressBar;

    private RecyclerView recyclerViewSections;
    private View sectionDivider;
    private RelativeLayout layoutPlaceholder;
    private RecyclerView recyclerViewPractice;
    private TextView text_practice_not_available;

    private String selectedSection;

    @Inject
    RepoProvider repoProvider;

    private PreferenceManager preferenceManager;
    private BroadcastReceiver messageReceiver;


    /**
     * Practices matching the current query, rebuilt on each filter call; sortTest sorts this list
     * in place of practices while searching is true.
     */
    private List<Practice> searchedPractices = new ArrayList<>();

    private boolean searching = false;
    /**
     * Last key passed to sortTest; it marks the matching entry in the sort sheet and is reset to
     * ascending in onResume.
     */
    private String sortType = "test_name_asc";
    private SwipeRefreshLayout swipeContainer;
    /**
     * Raw, untrimmed query stored by searchText; onResume and loadPractices filter again with its
     * trimmed form when it is not blank.
     */
    private String searchQuery;

    /**
     * Creates a new fragment on every call and overwrites the static reference with it.
     */
    public static AssignmentHomeFragment getInstance() {
        instance = new AssignmentHomeFragment();
        return instance;
    }

    public AssignmentHomeFragment() {
        Log.d(TAG_CLASS_NAME, "new instance");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object, with its lists and sort state, across configuration changes
        // instead of recreating it.
        setRetainInstance(true);
        AppUtils.hideKeyboard(getActivity());

        //inject dependency here
        DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
        // A new component is built on every onCreate. Injection has to finish here because
        // loadData, called from onViewCreated, reads repoProvider.
        builder.testModule(new TestModule());
        builder.build().inject(this);

    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_home, container, false);
    }


    @Override
    public void onResume() {
        super.onResume();
        LibApp libApp = (LibApp) LibApp.getContext();
        // Receivers are unregistered while the fragment is stopped, so missed progress is restored
        // from the stored percentage if a feedback download is still running.
        if (libApp.isAssignmentFeedbackDownloading()) {
            containerProgressBar.setVisibility(View.VISIBLE);
            feedbackDownloadProgressBar.setProgress(feedbackDownloadProgress);
            textProgress.setText(feedbackDownloadProgress + "%");
        } else {
            containerProgressBar.setVisibility(View.GONE);
        }

        // A non-blank query applies the filter again. Otherwise the full list is sorted A to Z and
        // sortType is reset, so a Z-to-A choice does not last past a pause.
        if (searchQuery != null && !searchQuery.trim().isEmpty()) {
            filter(searchQuery.trim());

        } else {
            // Skipped until onViewCreated has created the adapter.
            if (practiceAdapter != null) {

                Collections.sort(practices, new Comparator<Practice>() {
                    public int compare(Practice o1, Practice o2) {
                        return o1.practiceName.compareToIgnoreCase(o2.practiceName);
                    }
                });

                sortType = "test_name_asc";//Default SortType Set To A To Z
                practiceAdapter.updateList(practices,null);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is registered on each onStart and removed in onStop, so these actions
        // only arrive while the fragment is started.
        messageReceiver = new MyBroadcastReceiver();

        //register for the messages based on filter
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download-pending");
        intentFilter.addAction("assignment-download-complete");
        intentFilter.addAction("assignment-feedback-download-start");
        intentFilter.addAction("assignment-feedback-download-complete");
        intentFilter.addAction("assignment-feedback-download-progress");
        intentFilter.addAction("upload-complete");
        intentFilter.addAction("assignment_download_progress");
        intentFilter.addAction("assignment_download_stared");
        intentFilter.addAction("assignment_download_failed");
        intentFilter.addAction("assignment_notification_data_synced");
        intentFilter.addAction("assignment-download-destroyed");
        intentFilter.addAction("assignment-download-paused");
        intentFilter.addAction("assignment-download-processing-complete");
        intentFilter.addAction("discard_notification");
        intentFilter.addAction("practice-download-processing");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((messageReceiver),
                intentFilter
        );
    }

    @Override
    public void onStop() {
        //Unregister the receiver when done
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Handles feedback-download start, progress and completion and the sync event here; all other
     * registered actions go to the adapter.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("assignment-feedback-download-start")) {
                setFeedbackDownloadProgress(true, 0, "");
            } else if (intent.getAction().equals("assignment-feedback-download-complete")) {
                setFeedbackDownloadProgress(false, 0, "");
                loadData();
            } else if (intent.getAction().equals("assignment-feedback-download-progress")) {
                // A missing extra falls back to 0; for example, a percentage of 42 sets the bar to
                // 42 and the label to "42%".
                feedbackDownloadProgress = intent.getIntExtra("percentage", 0);
                setFeedbackDownloadProgress(true, feedbackDownloadProgress, feedbackDownloadProgress + "%");
            } else if (intent.getAction().equals("assignment_notification_data_synced")) {
                Log.i("selected selection", "" + selectedSection);
                // Reloads the list, then stops the pull-to-refresh spinner that onRefresh left
                // running.
                loadPractices();
                swipeContainer.setRefreshing(false);
            } else {
                // Download progress, pause, failure and the other remaining actions are passed to
                // the adapter unchanged.
                practiceAdapter.onReceive(context, intent);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferenceManager = PreferenceManager.getInstance(LibApp.getContext());

        preferenceManager.getString("exam", null);

        preferenceManager.getString("language", LocaleEnum.English.toString());

        textProgress = view.findViewById(R.id.textProgress);

        text_practice_not_available = view.findViewById(R.id.text_practice_not_available);

        containerProgressBar = view.findViewById(R.id.containerProgressBar);
        feedbackDownloadProgressBar = view.findViewById(R.id.progressBar);

        //find sections recycler view
        recyclerViewSections = view.findViewById(R.id.recycler_view_sections);
        sectionDivider = view.findViewById(R.id.divider);
        layoutPlaceholder = view.findViewById(R.id.layout_place_holder);
        ConstraintLayout layoutDataContainer = view.findViewById(R.id.layout_data_container);
        RecyclerView recyclerViewAvailablePractice = view.findViewById(R.id.recycler_view_available_practice_exams);
        FloatingActionButton floatingSearchButton = view.findViewById(R.id.floating_search_btn);
        SearchView searchExamView = view.findViewById(R.id.search_exam);
        txtPlaceHolder = view.findViewById(R.id.text_placeholer);

        swipeContainer = view.findViewById(R.id.swipeContainer);

        // The section list and its divider stay hidden, so only the flat practice grid is shown.
        recyclerViewSections.setVisibility(View.GONE);
        sectionDivider.setVisibility(View.GONE);

        // This must run after layoutPlaceholder and the progress views are found. On a first
        // creation the adapter does not exist yet, so loadPractices only fills practices and the
        // adapter below is built from that list.
        loadData();
        recyclerViewPractice = view.findViewById(R.id.recycler_view_practices);
        recyclerViewPractice.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        practiceAdapter = new AssignmentAdapter(getActivity(), practices, null);
        ((SimpleItemAnimator) recyclerViewPractice.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerViewPractice.setAdapter(practiceAdapter);

        feedbackDownloadProgressBar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorProgressBarBackground, null));
        feedbackDownloadProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.image_download_progress_bar, null));

        feedbackDownloadProgressBar.setIndeterminate(false);
        feedbackDownloadProgressBar.setProgress(0);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When online, it queues a forced metadata download for assignments and a feedback
                // download, and the spinner keeps running until the data-synced broadcast. When
                // offline, it stops the spinner at once and shows a toast.
                if (NetworkUtils.isNetworkAvailable(App.getContext())) {
                    Intent metaIntent = new Intent(App.getContext(), DownloadPracticeService.class);
                    metaIntent.putExtra("forceLoadMeta", true);
                    metaIntent.putExtra("isAssignment", true);
                    DownloadPracticeService.enqueueWork(getActivity().getApplicationContext(), metaIntent);
                    Intent feedbackIntent = new Intent(getActivity(), AssignmentFeedbackDownloaderService.class);
                    AssignmentFeedbackDownloaderService.enqueueWork(getActivity(), feedbackIntent);
                } else {
                    swipeContainer.setRefreshing(false);
                    Toast.makeText(getActivity(), getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Sets the row's visibility, the bar and the label together; start passes 0 with an empty
     * label, and completion hides the row.
     */
    private void setFeedbackDownloadProgress(Boolean isDownloading, int progress, String text) {
        containerProgressBar.setVisibility(isDownloading ? View.VISIBLE : View.GONE);
        feedbackDownloadProgressBar.setProgress(progress);
        textProgress.setText(text);
    }


    /**
     * Matches names by case-insensitive substring, so "alg" matches "Algebra Test". With no match,
     * the placeholder replaces the grid and the adapter keeps its previous list.
     */
    void filter(String text) {
        searchedPractices = new ArrayList<>();

        for (Practice practice : practices) {
            //use .toLowerCase() for better matches
            if (practice.getPracticeName().toLowerCase().contains(text.toLowerCase())) {
                searchedPractices.add(practice);
                txtPlaceHolder.setVisibility(View.GONE);
                recyclerViewPractice.setVisibility(View.VISIBLE);
            }
        }


        if (searchedPractices.size() == 0) {
            //Show Placeholder
            txtPlaceHolder.setVisibility(View.VISIBLE);
            recyclerViewPractice.setVisibility(View.GONE);

        } else {
            txtPlaceHolder.setVisibility(View.GONE);
            recyclerViewPractice.setVisibility(View.VISIBLE);
            practiceAdapter.updateList(searchedPractices, selectedSection);
        }
    }

    /**
     * Progress visibility here follows isAssignmentFeedbackDownloading, as in onResume.
     */
    public void loadData() {
        preferenceManager.getString("language", LocaleEnum.English.toString());
        loadPractices();
        LibApp libApp = (LibApp) LibApp.getContext();
        if (libApp.isAssignmentFeedbackDownloading()) {
            containerProgressBar.setVisibility(View.VISIBLE);
            feedbackDownloadProgressBar.setProgress(feedbackDownloadProgress);
            textProgress.setText(feedbackDownloadProgress + "%");
        } else {
            containerProgressBar.setVisibility(View.GONE);
        }
    }

    private void loadPractices() {
        //noinspection ConstantConditions
        if (practices == null) {
            practices = new ArrayList<>();
        } else {
            practices.clear();
        }

        // The repository result replaces the field; the set then removes entries that are equal
        // under Practice's equals and hashCode.
        practices = repoProvider.getPracticeRepo().getAllAssignment();
        // The set has no defined order, and the sort by sequence at the end gives the list a
        // predictable order again.
        HashSet<Practice> practiceHashSet = new HashSet<>(practices);
        practices.clear();
        practices.addAll(practiceHashSet);


        // The adapter is refreshed only after onViewCreated has built it; an active search shows
        // the filtered subset instead of the whole list.
        if (practiceAdapter != null) {
            if (searching && searchQuery != null && !searchQuery.trim().isEmpty()) {
                filter(searchQuery.trim());
            } else {
                practiceAdapter.updateList(practices, selectedSection);
            }
        }

        // An empty list shows the placeholder layout and hides the inner not-available text; each
        // branch logs its own analytics event.
        if (practices != null && practices.size() > 0) {
            layoutPlaceholder.setVisibility(View.GONE);
            EventExtras extras = new EventExtras();
            EventTracker.getInstance(App.getContext()).track("main_window", "assignment list loaded", "main_window", extras);
        } else {
            layoutPlaceholder.setVisibility(View.VISIBLE);
            text_practice_not_available.setVisibility(View.GONE);
            EventExtras extras = new EventExtras();
            EventTracker.getInstance(App.getContext()).track("main_window", "assignment list empty", "main_window", extras);
        }
        // Orders practices by sequence; onResume later sorts the same list by name when no search
        // is active.
        Collections.sort(practices, new Comparator<Practice>() {
            @Override
            public int compare(Practice o1, Practice o2) {
                return o1.sequence.compareTo(o2.sequence);
            }
        });

    }

    public void showSortBottomSheet() {
        // The sheet is built only while the fragment is attached to an activity; the entry whose
        // key equals sortType gets true as its third argument.
        if (getActivity() != null && isAdded()) {
            ArrayList<ActionItem> actionItems = new ArrayList<>();
            actionItems.add(new ActionItem(getActivity().getString(R.string.sort_AtoZ), "test_name_asc", sortType.equals("test_name_asc")));
            actionItems.add(new ActionItem(getActivity().getString(R.string.sort_ZtoA), "test_name_dsc", sortType.equals("test_name_dsc")));
            ActionSheet.Builder builder = ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
            builder.setSubTitle(getString(R.string.sort_by));
            builder.setCancelActionTitle(getString(R.string.action_cancel));
            builder.setActionItems(actionItems);
            builder.setCancelableOnTouchOutside(true);
            builder.setListener(this);
            builder.show();
        }
    }

    @Override
    public void onActionButtonClick(ActionSheet actionSheet, String key, int buttonId) {
        // key is the ActionItem key picked in showSortBottomSheet, either "test_name_asc" or
        // "test_name_dsc".
        sortTest(key, practices);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    public void searchText(String query) {
        // A non-blank query is filtered in trimmed form and the raw text is kept. A blank query
        // leaves search mode, sorts the full list A to Z and shows the grid again.
        if (!query.trim().isEmpty()) {
            searching = true;
            filter(query.trim());
            searchQuery = query;
        } else {
            // query return empty
            searchQuery = "";
            searching = false;
            sortTest("test_name_asc", practices);
            txtPlaceHolder.setVisibility(View.GONE);
            recyclerViewPractice.setVisibility(View.VISIBLE);
        }
    }

    public void sortTest(String key, List<Practice> practiceList) {

        // While searching, the passed list is ignored and searchedPractices is sorted instead.
        if (searching) {
            practiceList = searchedPractices;
        }
        switch (key) {
            case "test_name_asc":
                Collections.sort(practiceList, new Comparator<Practice>() {
                    public int compare(Practice o1, Practice o2) {
                        return o1.practiceName.compareToIgnoreCase(o2.practiceName);
                    }
                });
                practiceAdapter.updateList(practiceList);

                break;
            case "test_name_dsc":
                Collections.sort(practiceList, new Comparator<Practice>() {
                    public int compare(Practice o1, Practice o2) {
                        return o2.practiceName.compareToIgnoreCase(o1.practiceName);
                    }
                });
                practiceAdapter.updateList(practiceList);
                break;
        }
        // An unrecognised key sorts nothing but is still stored, and the adapter is still asked to
        // redraw.
        sortType = key;
        practiceAdapter.notifyDataSetChanged();

    }
}

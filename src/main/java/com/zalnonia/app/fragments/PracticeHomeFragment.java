/*
 * Shows practice sets for the stored goal and exam, grouped into subject sections, with a
 * two-column practice grid, a name search, pull-to-refresh and a feedback download progress bar.
 * onViewCreated reads goal, exam and language from PreferenceManager, binds the views and calls
 * loadData, which fills sections from TestManager, picks the section at selectedSectionIndex and
 * calls loadPractices to build the practice list from the repository. Section chips call back
 * through onSectionChanged. Local broadcasts received between onStart and onStop update the
 * progress bar, reload data when the feedback download completes, or are passed on to
 * PracticeAdapter. When there are no sections, the exam strip is filled through setAdapter
 * instead.
 */
package com.zalnonia.app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.abhyas.nta.com.R;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.zalnonia.app.App;
import com.zalnonia.app.activities.HomeActivity;
import com.zalnonia.app.component.DaggerAppComponent;
import com.zalnonia.apps.core.adapters.ExamAdapter;
import com.zalnonia.apps.core.adapters.PracticeAdapter;
import com.zalnonia.apps.core.adapters.SectionAdapter;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Chapter;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.models.Exams;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.zalnonia.apps.core.utils.ApiUtil;
import com.zalnonia.apps.core.utils.AppUtils;
import com.zalnonia.apps.core.utils.NetworkUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class PracticeHomeFragment extends Fragment implements SectionAdapter.SectionChangeListener {
    private static final String TAG_CLASS_NAME = PracticeHomeFragment.class.getName();
    private String selectedSection;
    private TextView textProgress;
    private RelativeLayout containerProgressBar;
    private ProgressBar feedbackDownloadProgressBar;
    RepoProvider repoProvider;
    private RecyclerView recyclerViewSections;
    private RecyclerView recyclerViewPractice;
    private RelativeLayout layoutPlaceholder;
    private RecyclerView examRecyclerview;
    private ConstraintLayout layoutDataContainer;
    private FloatingActionButton btnSearch;
    private List<Exams> examList;

    private SectionAdapter sectionAdapter;
    private List<String> sections;
    private PracticeAdapter practiceAdapter;
    private List<Practice> practices;

    private SearchView searchView;
    private TextView txtPlaceHolder;
    private SwipeRefreshLayout swipeContainer;
    private ExamAdapter examAdapter;

    /**
     * Last non-blank query as typed, or "" once the box is cleared; onResume trims it and applies
     * it again.
     */
    private String searchQuery;
    private BroadcastReceiver messageReceiver;
    private PreferenceManager preferenceManager;
    private String goal;
    private String exam;
    private String locale;
    /**
     * Last percentage from a progress broadcast, shown again by onResume and loadData while the
     * feedback download is still running.
     */
    private int feedbackDownloadProgress;
    private Boolean isSearchEnabled = false;
    /**
     * Index into the case-insensitively sorted sections list; it is kept across reloads and read
     * back through getSelectedSectionIndex.
     */
    private int selectedSectionIndex = 0;

    public PracticeHomeFragment() {
        Log.d(TAG_CLASS_NAME, "new instance");
        // Created here so the list is non-null before loadData runs; loadData clears and refills
        // this same object rather than replacing it, then notifies sectionAdapter.
        sections = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance across configuration changes, so fields such as selectedSectionIndex,
        // searchQuery and feedbackDownloadProgress survive.
        setRetainInstance(true);
        AppUtils.hideKeyboard(getActivity());
        // Sets repoProvider, which loadData reaches through loadPractices as soon as onViewCreated
        // runs.
        DaggerAppComponent.builder()
                .testModule(new TestModule())
                .build()
                .inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is unregistered while the fragment is stopped, so the bar state is rebuilt
        // from the application flag and the last stored percentage.
        if (((LibApp) LibApp.getContext()).isPracticeFeedbackDownloading()) {
            containerProgressBar.setVisibility(View.VISIBLE);
            feedbackDownloadProgressBar.setProgress(feedbackDownloadProgress);
            textProgress.setText(feedbackDownloadProgress + "%");
        } else {
            containerProgressBar.setVisibility(View.GONE);
        }

        // Re-applies the visible query so the grid still matches the search box when the screen
        // returns; otherwise the full list for the section is shown.
        if (searchQuery != null && !searchQuery.trim().isEmpty()) {
            filter(searchQuery.trim());
        } else {
            if (practiceAdapter != null) {
                practiceAdapter.updateList(practices, selectedSection);
            }
        }
    }

    @Override
    public void onSectionChanged(String section) {
        selectedSection = section;
        // indexOf returns -1 for a section that is not in the list; the previous index is then
        // kept.
        int sectionIndex = sections.indexOf(section);
        if (sectionIndex >= 0) {
            selectedSectionIndex = sectionIndex;
        }
        // Empties the query so the new section's list is not filtered by the old text.
        clearSearchView();
        loadPractices(selectedSection);
        practiceAdapter.updateSection(selectedSection);
        recyclerViewPractice.scrollToPosition(0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers with LocalBroadcastManager, so only broadcasts sent inside this app process
        // arrive; onStop unregisters this same instance.
        messageReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("download-pending");
        filter.addAction("practice-download-complete");
        filter.addAction("practice-feedback-download-start");
        filter.addAction("practice-feedback-download-complete");
        filter.addAction("practice-feedback-download-progress");
        filter.addAction("upload-complete");
        filter.addAction("practice_download_progress");
        filter.addAction("practice_download_stared");
        filter.addAction("practice_download_failed");
        filter.addAction("notification_data_synced");
        filter.addAction("practice-download-destroyed");
        filter.addAction("practice-download-paused");
        filter.addAction("practice-download-processing-complete");
        filter.addAction("discard_notification");
        filter.addAction("practice-download-processing");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(messageReceiver, filter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferenceManager = PreferenceManager.getInstance(LibApp.getContext());
        // goal and exam are null when they have never been stored; the language falls back to the
        // English enum name.
        goal = preferenceManager.getString("goal", null);
        exam = preferenceManager.getString("exam", null);
        locale = preferenceManager.getString("language", LocaleEnum.English.toString());
        textProgress = view.findViewById(R.id.textProgress);
        containerProgressBar = view.findViewById(R.id.containerProgressBar);
        feedbackDownloadProgressBar = view.findViewById(R.id.progressBar);
        recyclerViewSections = view.findViewById(R.id.recycler_view_sections);
        layoutPlaceholder = view.findViewById(R.id.layout_place_holder);
        layoutDataContainer = view.findViewById(R.id.layout_data_container);
        examRecyclerview = view.findViewById(R.id.recycler_view_available_practice_exams);
        btnSearch = view.findViewById(R.id.floating_search_btn);
        searchView = view.findViewById(R.id.search_exam);
        txtPlaceHolder = view.findViewById(R.id.text_placeholer);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        // Runs before the adapters are built: loadPractices skips updateList because
        // practiceAdapter is still null, and the filled practices list is then passed to the
        // PracticeAdapter constructor. The views loadData touches are all bound above this call.
        loadData();
        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(getActivity())
                .setScrollingEnabled(false)
                .build();
        recyclerViewSections.setLayoutManager(chipsLayoutManager);

        sectionAdapter = new SectionAdapter(getActivity(), sections, this);
        recyclerViewSections.setAdapter(sectionAdapter);
        // The section chips are built but kept hidden; section changes still arrive through
        // onSectionChanged.
        recyclerViewSections.setVisibility(View.GONE);

        recyclerViewPractice = view.findViewById(R.id.recycler_view_practices);
        recyclerViewPractice.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        practiceAdapter = new PracticeAdapter(getActivity(), practices, selectedSection);
        ((SimpleItemAnimator) recyclerViewPractice.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerViewPractice.setAdapter(practiceAdapter);
        feedbackDownloadProgressBar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorProgressBarBackground, null));
        feedbackDownloadProgressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.image_download_progress_bar, null));
        feedbackDownloadProgressBar.setIndeterminate(false);
        feedbackDownloadProgressBar.setProgress(0);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles between opening the search box and closing it, swapping its
                // icon between search and cross.
                if (!isSearchEnabled) {
                    isSearchEnabled = true;
                    searchView.setVisibility(View.VISIBLE);
                    AppUtils.animateToDown(searchView);
                    searchView.setFocusable(true);
                    btnSearch.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.ic_cross));
                } else {
                    isSearchEnabled = false;
                    // Clears the text without submitting; the full section list is restored
                    // explicitly a few lines below.
                    searchView.setQuery("", false);
                    AppUtils.animateToUP(searchView);
                    // hide the search view once the slide-up animation has run
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchView.setVisibility(View.GONE);
                        }
                    }, 400);
                    btnSearch.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.ic_search));
                    practiceAdapter.updateList(practices, selectedSection);
                    txtPlaceHolder.setVisibility(View.GONE);
                    recyclerViewPractice.setVisibility(View.VISIBLE);
                }
            }
        });
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Blank or whitespace-only text restores the full section list and hides
                        // the no-match text; any other text filters on its trimmed form.
                        if (!newText.trim().isEmpty()) {
                            filter(newText.trim());
                            searchQuery = newText;
                        } else {
                            searchQuery = "";
                            practiceAdapter.updateList(practices, selectedSection);
                            txtPlaceHolder.setVisibility(View.GONE);
                            recyclerViewPractice.setVisibility(View.VISIBLE);
                        }
                        // Returning false leaves the SearchView's default handling in place.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }
                }
        );

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a network, saves the home state, refreshes the cut-off JSON and queues
                // DownloadPracticeService with forceLoadMeta; the spinner keeps running until a
                // notification_data_synced broadcast stops it. Without a network, it stops at once
                // and a toast is shown.
                if (NetworkUtils.isNetworkAvailable(App.getContext())){
                    if (isAdded()) {
                        ((HomeActivity) getActivity()).saveHomeInstanceState();
                    }
                    ApiUtil.downloadCutOffJson();
                    Intent service = new Intent(App.getContext(), DownloadPracticeService.class);
                    service.putExtra("forceLoadMeta", true);
                    DownloadPracticeService.enqueueWork(getActivity().getApplicationContext(), service);
                }else{
                    swipeContainer.setRefreshing(false);
                    Toast.makeText(getActivity(), getString(R.string.internet_connection_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Case-insensitive substring match on practice names within the current section's list. For
     * example, "alg" matches "Linear Algebra". With no matches, the placeholder is shown and the
     * grid is hidden, and the adapter keeps its previous list. Callers pass trimmed, non-empty
     * text.
     */
    void filter(String text) {
        List<Practice> temp = new ArrayList();
        for (Practice practice : practices) {
            if (practice.getPracticeName().toLowerCase().contains(text.toLowerCase())) {
                temp.add(practice);
                txtPlaceHolder.setVisibility(View.GONE);
                recyclerViewPractice.setVisibility(View.VISIBLE);
            }
        }
        if (temp.size() == 0) {
            txtPlaceHolder.setVisibility(View.VISIBLE);
            recyclerViewPractice.setVisibility(View.GONE);
        } else {
            txtPlaceHolder.setVisibility(View.GONE);
            recyclerViewPractice.setVisibility(View.VISIBLE);
            practiceAdapter.updateList(temp, selectedSection);
        }
    }

    /**
     * Stores the list, shows the exams that pass getExamsToDisplay in a horizontal strip and
     * empties the search box.
     */
    public void setAdapter(List<Exams> list) {
        examList = list;
        examAdapter = new ExamAdapter(getContext(), getExamsToDisplay());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        examRecyclerview.setLayoutManager(layoutManager);
        clearSearchView();
        examRecyclerview.setAdapter(examAdapter);
    }

    /**
     * Keeps only exams whose open flag is true and that have at least one practice in the
     * repository, copied into new Exams objects with the same four fields. Example: of three
     * exams, one closed and one open with no practices, only the third is shown.
     */
    private List<Exams> getExamsToDisplay() {
        List<Exams> examListfortab = new ArrayList<>();
        for (int i = 0; i < examList.size(); i++) {
            if (examList.get(i).getOpen()) {
                List<Practice> practiceList = repoProvider.getPracticeRepo().getPracticeByExam(examList.get(i).getExamName());
                if (practiceList != null && practiceList.size() != 0) {
                    examListfortab.add(new Exams(examList.get(i).getExamName(), examList.get(i).getOpen(), examList.get(i).getAmount(), examList.get(i).getGoal()));
                }
            }
        }
        return examListfortab;
    }


    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("practice-feedback-download-start")) {
                setFeedbackDownloadProgress(true, 0, "");
            } else if (intent.getAction().equals("practice-feedback-download-complete")) {
                setFeedbackDownloadProgress(false, 0, "");
                if (PreferenceManager.getInstance(getActivity()).getBoolean("logged_in", false)) {
                    loadData();
                }
            } else if (intent.getAction().equals("practice-feedback-download-progress")) {
                // The percentage is stored even when the goal differs, so a later onResume or
                // loadData shows the latest value.
                feedbackDownloadProgress = intent.getIntExtra("percentage", 0);
                String goal = intent.getStringExtra("goal");
                if (goal.equals(PracticeHomeFragment.this.goal)) {
                    setFeedbackDownloadProgress(true, feedbackDownloadProgress, feedbackDownloadProgress + "%");
                }
            } else if (intent.getAction().equals("notification_data_synced")) {
                Log.i("selected selection", "" + selectedSection);
                swipeContainer.setRefreshing(false);
            } else {
                practiceAdapter.onReceive(context, intent);
            }
        }
    }


    /**
     * Hiding passes 0 and empty text, so the bar starts clean the next time it is shown.
     */
    private void setFeedbackDownloadProgress(Boolean isFeedbackDownloading, int progress, String progressText) {
        containerProgressBar.setVisibility(isFeedbackDownloading ? View.VISIBLE : View.GONE);
        feedbackDownloadProgressBar.setProgress(progress);
        textProgress.setText(progressText);
    }

    /**
     * Reuses the existing list object instead of replacing it. For each chapter of the section,
     * exam and goal, the non-hidden practice for the chapter's xpath is added when it has more
     * than zero questions. Example: for chapters A, B and C, where B's practice has 0 questions,
     * two practices are kept. The placeholder is shown when the section has no chapters.
     */
    public void loadPractices(String section) {
        if (practices == null) {
            practices = new ArrayList<>();
        } else {
            practices.clear();
        }

        List<Chapter> chapters = repoProvider.getPracticeRepo().getChaptersBySubjectAndExamAndGaol(section, exam, goal);
        if (chapters != null && !chapters.isEmpty()) {
            for (Chapter chapter : chapters) {
                Practice practice = repoProvider.getPracticeRepo().getPracticeByXpathAndExamAndGoalAndisHidden(chapter.getChapterXPath(), exam, goal,false);
                if (practice != null && practice.getQuestionCount() > 0) {
                    practices.add(practice);
                }
            }
            // drop duplicate practices
            HashSet<Practice> hashSet = new HashSet<>(practices);
            practices.clear();
            practices.addAll(hashSet);
            if (practiceAdapter != null) {
                practiceAdapter.updateList(practices, section);
            }
            layoutPlaceholder.setVisibility(View.GONE);
        } else {
            if (practiceAdapter != null) {
                practiceAdapter.updateList(practices, section);
            }
            layoutPlaceholder.setVisibility(View.VISIBLE);
        }

        // Sorts in place by ascending sequence after the adapter has been given the list; sequence
        // must be non-null for compareTo.
        Collections.sort(practices, new Comparator<Practice>() {
            @Override
            public int compare(Practice lhs, Practice rhs) {
                return lhs.sequence.compareTo(rhs.sequence);
            }
        });
    }

    public int getSelectedSectionIndex() {
        return selectedSectionIndex;
    }

    /**
     * Re-reads goal, exam and language from preferences, so a value set through setGoal is
     * replaced by the stored one here.
     */
    public void loadData() {
        goal = preferenceManager.getString("goal", null);
        exam = preferenceManager.getString("exam", null);
        locale = preferenceManager.getString("language", LocaleEnum.English.toString());
        if (sections != null) {
            sections.clear();
        }

        // Null subjects are skipped so that the sort and the chips only see real names.
        for (String subject : TestManager.getInstance().getSubjects(2, goal, exam, locale)) {
            if (subject != null)
                sections.add(subject);
        }

        // Sorts alphabetically, ignoring case, so the saved index refers to this order. Example:
        // physics, Chemistry, biology becomes biology, Chemistry, physics.
        Collections.sort(sections, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return ((String) o1).compareToIgnoreCase((String) o2);
            }
        });

        if (!sections.isEmpty()) {
            layoutPlaceholder.setVisibility(View.GONE);
            layoutDataContainer.setVisibility(View.VISIBLE);
            ((LibApp) LibApp.getContext()).getHomeInstanceState();
            // An index beyond the list falls back to the first section without changing
            // selectedSectionIndex. For example, index 3 with two sections selects
            // sections.get(0).
            if (sections.size() > selectedSectionIndex)
                selectedSection = sections.get(selectedSectionIndex);
            else
                selectedSection = sections.get(0);
            isSearchEnabled = false;
            btnSearch.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.ic_search));
            btnSearch.setVisibility(View.VISIBLE);
            loadPractices(selectedSection);
        } else {
            layoutPlaceholder.setVisibility(View.VISIBLE);
            // The isAdded check comes before casting the host to HomeActivity to fetch the exam
            // list for the empty state.
            if (isAdded()) {
                setAdapter(((HomeActivity) getActivity()).getExamListForDisplay());
            }
            layoutDataContainer.setVisibility(View.GONE);
            btnSearch.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
        }
        if (((LibApp) LibApp.getContext()).isPracticeFeedbackDownloading()) {
            containerProgressBar.setVisibility(View.VISIBLE);
            feedbackDownloadProgressBar.setProgress(feedbackDownloadProgress);
            textProgress.setText(feedbackDownloadProgress + "%");
        } else {
            containerProgressBar.setVisibility(View.GONE);
        }

        // sectionAdapter is still null during the first call from onViewCreated, so it is notified
        // only on later reloads.
        if (sectionAdapter != null) {
            sectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes effect only until the next loadData, which re-reads the goal from preferences.
     */
    public void setGoal(String goal) {
        this.goal = goal;
    }

    /**
     * Selects a section by index from the sections already loaded, without asking TestManager
     * again, after re-sorting them the same way as loadData. With no sections, only the search box
     * is cleared and hidden. An out-of-range index is still stored, but the first section is
     * selected.
     */
    public void updateData(int recapTabSectionIndex) {
        searchView.setQuery("", false);
        searchView.setVisibility(View.GONE);
        if (sections != null && sections.size() > 0) {
            selectedSectionIndex = recapTabSectionIndex;
            Collections.sort(sections, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return ((String) o1).compareToIgnoreCase((String) o2);
                }
            });
            if (sections.size() > recapTabSectionIndex)
                selectedSection = sections.get(recapTabSectionIndex);
            else
                selectedSection = sections.get(0);
            isSearchEnabled = false;
            btnSearch.setImageDrawable(ContextCompat.getDrawable(App.getContext(), R.drawable.ic_search));
            btnSearch.setVisibility(View.VISIBLE);
            loadPractices(selectedSection);
        }
    }

    /**
     * Empties the query without submitting it and drops focus; the visibility of the box and
     * isSearchEnabled are left unchanged.
     */
    private void clearSearchView() {
        searchView.setQuery("", false);
        searchView.clearFocus();
    }
}

/*
 * Shows the practice tests for the saved goal, exam and language: section chips, a two-column grid
 * of practices for the selected section, a search box that filters that grid, and a download
 * progress bar. reloadSections reads the preferences, refills sectionList and picks a section, and
 * loadPractices then fills practices from the repository DAO. Chip taps, search text and local
 * broadcasts received while the fragment is started all lead back into these methods or into
 * filterPractices. With no sections, the data area is hidden and a row of open exams is shown
 * instead.
 */
package app.study;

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

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.abhyas.nta.com.R;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.zalnonia.app.App;
import com.zalnonia.app.activities.HomeActivity;
import com.zalnonia.apps.core.adapters.ExamAdapter;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Chapter;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.models.Exams;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import app.api.AppApi;
import app.api.AppUtils;
import app.api.NetworkUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zalnonia.apps.core.enums.LocaleEnum;
import app.practice.ui.PracticeAdapter2;
import app.practice.ui.SectionAdapter;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.testdata.DataManager;

public class PracticeHomeFragment2 extends Fragment implements SectionAdapter.SectionListener {

    private static final String TAG = PracticeHomeFragment2.class.getName();

    /**
     * Created anew in each onStart and unregistered in onStop, so broadcasts reach this fragment
     * only while it is started.
     */
    private BroadcastReceiver downloadReceiver;
    private PreferenceStore preferences;
    private String goal = null;
    private String exam = null;
    private String language = null;
    private List<Practice> practices;
    private List<Exams> exams;
    private SectionAdapter sectionsAdapter;
    private PracticeAdapter2 practicesAdapter;
    private ExamAdapter examAdapter;
    private RecyclerView sectionsRecycler, examsRecycler;
    private FloatingActionButton searchButton;
    private SearchView searchView;
    private RecyclerView practicesRecycler;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView placeholderText;
    private RelativeLayout progressContainer, placeHolderLayout;
    private ConstraintLayout dataContainer;
    /**
     * Whether the search box is open; the search button toggles it, and selectSection and
     * reloadSections reset it to false along with the search icon.
     */
    private Boolean searchOpen = false;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Header of the section whose practices are shown; it is passed to the practice adapter with
     * every list the adapter gets.
     */
    private String selectedSection;

    /**
     * Last non-blank search text as typed (untrimmed), or empty after clearing; onResume reapplies
     * it so the filter survives a pause.
     */
    private String searchQuery;

    /**
     * Position in the case-insensitively sorted sectionList; reloadSections reuses it and falls
     * back to 0 when the list has become shorter. Example: index 3 with only 2 sections selects
     * the first section.
     */
    private int selectedIndex = 0;
    /**
     * This same list instance is given to SectionAdapter, so reloadSections clears and refills it
     * in place and then notifies the adapter; assigning a new list here would leave the chips
     * showing old headers.
     */
    private List<String> sectionList = new ArrayList<>();
    /**
     * Last percentage from a progress broadcast, stored even when the broadcast is for another
     * goal; onResume and reloadSections redisplay it while the app reports a feedback download
     * running.
     */
    private int downloadProgress;


    /**
     * Package-private so PracticeHomeInjector.injectRepository can assign it; it must be set
     * before onViewCreated, whose reloadSections call reaches loadPractices and the DAO.
     */
    DataManager repository;


    /**
     * Clears the query text, then removes the focus from the search box.
     */
    private void clearSearch() {
        // Passing false sets the text without submitting it as a query.
        searchView.setQuery("", false);
        searchView.clearFocus();
    }

    /**
     * Returns the open exams that have practices.
     *
     * @return Exams List which are filtered.
     */
    private List<Exams> openExams() {
        // Keeps an exam only if it is open and the DAO returns at least one practice for its name;
        // kept exams are copied into new Exams objects with the same name, open flag, amount and
        // goal. Example: A (open, 3 practices), B (closed), C (open, none) yields a list holding
        // only A.
        List<Exams> openExams = new ArrayList<>();
        for (int i = 0; i < exams.size(); i++) {
            if (exams.get(i).getOpen()) {
                List<Practice> examPractices = repository.getDao().getPracticesByExam(exams.get(i).getExamName());
                if (examPractices != null && examPractices.size() != 0) {
                    openExams.add(new Exams(exams.get(i).getExamName(), exams.get(i).getOpen(), exams.get(i).getAmount(), exams.get(i).getGoal()));
                }
            }
        }
        return openExams;
    }

    /**
     * Handles the actions registered in onStart: feedback-download start, progress and completion
     * drive the progress bar, the sync notice stops the refresh spinner, and every other action is
     * handed to the practice adapter.
     */
    private class PracticeDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("practice-feedback-download-start")) {
                updateProgress(true, 0, "");
            } else if (intent.getAction().equals("practice-feedback-download-complete")) {
                updateProgress(false, 0, "");
                // Sections are reloaded from the preferences and DAO only when the logged_in
                // preference is true; otherwise only the bar is hidden.
                if (PreferenceStore.getInstance(getActivity())
                        .getBoolean("logged_in", false)) {
                    reloadSections();
                }
            } else if (intent.getAction().equals("practice-feedback-download-progress")) {
                // The percentage (0 if the extra is absent) is cached before the goal check so a
                // later onResume can show it; the visible bar moves only when the goal extra
                // equals this fragment's goal. Example: 40 for the current goal shows a bar at 40
                // and the text 40%.
                downloadProgress = intent.getIntExtra("percentage", 0);
                if (intent.getStringExtra("goal").equals(goal)) {
                    updateProgress(true, downloadProgress, downloadProgress + "%");
                }
            } else if (intent.getAction().equals("notification_data_synced")) {
                Log.i("selected selection", "" + selectedSection);
                // Ends the spinner started by pull-to-refresh; while online, the refresh listener
                // leaves it running until this broadcast.
                refreshLayout.setRefreshing(false);
            } else
                practicesAdapter.onReceive(context, intent);
        }

    }

    /**
     * Update progress bar for practice Download
     */
    private void updateProgress(Boolean isRunning, int progress, String message) {
        // A false isRunning hides the whole container but still resets the bar and text, which is
        // why start and complete both pass 0 and an empty message.
        progressContainer.setVisibility(isRunning ? View.VISIBLE : View.GONE);
        progressBar.setProgress(progress);
        progressText.setText(message);
    }

    /**
     * Provide the default constructor to new PracticeHomeFragment2 instance
     */
    public PracticeHomeFragment2() {

        Log.d(TAG, "new instance");
    }

    /**
     * Loads the practices of all chapters in the given section.
     *
     * @param section header at which chapters are listed in app.
     */
    public void loadPractices(String section) {
        // The list is reused rather than replaced when it already exists, because this same
        // instance is handed to the practice adapter; only practices with a question count above
        // zero are added.
        if (practices == null) {
            practices = new ArrayList<>();
        } else {
            practices.clear();
        }
        List<Chapter> chapters = repository.getDao().getChapters(section, exam, goal);
        if (chapters != null && !chapters.isEmpty()) {
            for (Chapter chapter : chapters) {
                Practice practice = repository.getDao().getPractice(chapter.getChapterXPath(), exam, goal, false);
                if (practice != null && practice.getQuestionCount() > 0)
                    practices.add(practice);
            }
            // Copying through a HashSet drops duplicates as judged by Practice equality, but does
            // not keep insertion order, so the list is sorted by sequence afterwards.
            HashSet<Practice> uniquePractices = new HashSet<Practice>(practices);
            practices.clear();
            practices.addAll(uniquePractices);
            if (practicesAdapter != null)
                practicesAdapter.setPractices(practices, section);
            // Chapters exist, so the empty-state placeholder is hidden even when none of their
            // practices had questions.
            placeHolderLayout.setVisibility(View.GONE);
        } else {
            if (practicesAdapter != null)
                practicesAdapter.setPractices(practices, section);
            // No chapters, or a null result: the adapter receives the list just cleared, and the
            // placeholder shows.
            placeHolderLayout.setVisibility(View.VISIBLE);
        }
        // Runs after setPractices in both branches, on the same list object that was passed to the
        // adapter. Example: sequence values 3, 1, 2 end as 1, 2, 3 by the sequence field's own
        // compareTo.
        Collections.sort(practices, new Comparator<Practice>() {
            @Override
            public int compare(Practice o1, Practice o2) {
                return o1.sequence.compareTo(o2.sequence);
            }
        });
    }

    /**
     * Shows the open exams of the given list.
     *
     * @param examList exams to choose from.
     */
    public void showExams(List<Exams> examList) {
        // The full list is kept in exams for openExams, but the horizontal row shows only the
        // filtered copy; the search query is cleared before the adapter is attached.
        exams = examList;
        examAdapter = new ExamAdapter(getContext(), openExams());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        examsRecycler.setLayoutManager(layoutManager);
        clearSearch();
        examsRecycler.setAdapter(examAdapter);
    }

    /**
     * Sets the goal.
     *
     * @param goal Goal type.
     */
    public void setGoal(String goal) {
        this.goal = goal;
    }

    /**
     * Returns the index of the selected section.
     *
     * @return index of the selected section
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Selects the section at the given index and loads its practices.
     */
    public void selectSection(int index) {
        // The search box is cleared and hidden first, and the button is reset to the search icon
        // below, so the new section starts unfiltered.
        searchView.setQuery("", false);
        searchView.setVisibility(View.GONE);
        if (sectionList != null && sectionList.size() > 0) {
            // The index is stored before its range is checked, so an out-of-range index is
            // remembered while section 0 is shown. Example: index 5 with 3 sections shows
            // sectionList[0] and keeps selectedIndex at 5.
            selectedIndex = index;
            // Sorting here gives the index the same meaning as the case-insensitive order used by
            // reloadSections, e.g. "biology" before "Chemistry".
            Collections.sort(sectionList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return ((String) o1).compareToIgnoreCase((String) o2);
                }
            });
            if (sectionList.size() > index) {
                selectedSection = sectionList.get(index);
            } else {
                selectedSection = sectionList.get(0);
            }
            searchOpen = false;
            searchButton.setImageDrawable(ContextCompat.getDrawable(App.getAppContext(), R.drawable.ic_search));
            searchButton.setVisibility(View.VISIBLE);
            loadPractices(selectedSection);
        }
    }


    /**
     * Filter practices matching search query and update practiceAdapter
     *
     * @param query query to be searched in available practices.
     */
    void filterPractices(String query) {
        // Matches are a case-insensitive substring test on the practice name, over the current
        // section's practices only. Example: query "alg" matches "Linear Algebra". The adapter
        // gets only the matches while practices stays untouched, so clearing the search can
        // restore the full list.
        List<Practice> matches = new ArrayList<>();
        for (Practice practice : practices) {
            if (practice.getPracticeName().toLowerCase().contains(query.toLowerCase())) {
                matches.add(practice);
                placeholderText.setVisibility(View.GONE);
                practicesRecycler.setVisibility(View.VISIBLE);
            }
        }
        if (matches.size() == 0) {
            // show placeholder textVIew
            placeholderText.setVisibility(View.VISIBLE);
            practicesRecycler.setVisibility(View.GONE);
        } else {

            placeholderText.setVisibility(View.GONE);
            practicesRecycler.setVisibility(View.VISIBLE);
            practicesAdapter.setPractices(matches, selectedSection);
        }
    }


    /**
     * On click of any section header update the practices.
     *
     * @param header header clicked by student.
     */
    @Override
    public void onSectionSelected(String header) {
        // Like selectSection, this also updates selectedIndex.
        selectedSection = header;
        // A header not in sectionList gives -1, which leaves selectedIndex unchanged while that
        // header's practices are still loaded.
        int index = sectionList.indexOf(header);
        if (index >= 0)
            selectedIndex = index;
        clearSearch();
        loadPractices(selectedSection);
        // The grid is also told the new category and scrolled back to its first item.
        practicesAdapter.setCategory(selectedSection);
        practicesRecycler.scrollToPosition(0);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as practices, selectedIndex, searchQuery and
        // downloadProgress across configuration changes, while the view is rebuilt in
        // onViewCreated.
        setRetainInstance(true);
        AppUtils.hideKeyboard(getActivity());
        // Done in onCreate, which runs before onViewCreated and its first reloadSections call.
        App.getSharedInstance().getComponent().inject(this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress broadcasts are not received while stopped, so the bar is rebuilt from the
        // app-wide downloading flag and the cached percentage.
        if (((LibApp) LibApp.getAppContext()).isPracticeFeedbackDownloading()) {
            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setProgress(downloadProgress);
            progressText.setText(downloadProgress + "%");
        } else {
            progressContainer.setVisibility(View.GONE);
        }
        // A pending search is reapplied on its trimmed text; otherwise the adapter is given the
        // full practices list again.
        if (searchQuery != null && !searchQuery.trim().isEmpty()) {
            filterPractices(searchQuery.trim());
        } else {
            if (practicesAdapter != null)
                practicesAdapter.setPractices(practices, selectedSection);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Actions other than the three feedback-download ones and the sync notice are registered
        // so the receiver can forward them to the practice adapter.
        downloadReceiver = new PracticeDownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("download-pending");
        intentFilter.addAction("practice-download-complete");
        intentFilter.addAction("practice-feedback-download-start");
        intentFilter.addAction("practice-feedback-download-complete");
        intentFilter.addAction("practice-feedback-download-progress");
        intentFilter.addAction("upload-complete");
        intentFilter.addAction("practice_download_progress");
        intentFilter.addAction("practice_download_stared");
        intentFilter.addAction("practice_download_failed");
        intentFilter.addAction("notification_data_synced");
        intentFilter.addAction("practice-download-destroyed");
        intentFilter.addAction("practice-download-paused");
        intentFilter.addAction("practice-download-processing-complete");
        intentFilter.addAction("discard_notification");
        intentFilter.addAction("practice-download-processing");

        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(downloadReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        // Unregistering here pairs with the registration in onStart; a new receiver object is made
        // on the next start.
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(downloadReceiver);
        super.onStop();
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Goal, exam and language are read here and again by reloadSections; every view that
        // reloadSections touches must be found before the call below.
        preferences = PreferenceStore.getInstance(LibApp.getAppContext());
        goal = preferences.getString("goal", null);
        exam = preferences.getString("exam", null);
        language = preferences.getString("language", LocaleEnum.English.toString());

        progressText = view.findViewById(R.id.textProgress);
        progressContainer = view.findViewById(R.id.containerProgressBar);
        progressBar = view.findViewById(R.id.progressBar);
        sectionsRecycler = view.findViewById(R.id.recycler_view_sections);
        placeHolderLayout = view.findViewById(R.id.layout_place_holder);
        dataContainer = view.findViewById(R.id.layout_data_container);
        examsRecycler = view.findViewById(R.id.recycler_view_available_practice_exams);
        searchButton = view.findViewById(R.id.floating_search_btn);
        searchView = view.findViewById(R.id.search_exam);
        placeholderText = view.findViewById(R.id.text_placeholer);
        refreshLayout = view.findViewById(R.id.swipeContainer);

        // Runs before the section and practice adapters exist, so its adapter calls are skipped by
        // their null checks; the lists it fills are handed to the adapters created below.
        reloadSections();

        // For Flex Box
        ChipsLayoutManager layoutManager = ChipsLayoutManager.newBuilder(getActivity()).setScrollingEnabled(false).build();
        // Wraps the section chips into rows, with the chip manager's own scrolling turned off.
        sectionsRecycler.setLayoutManager(layoutManager);


        // Section header chips
        sectionsAdapter = new SectionAdapter(getActivity(), sectionList, this);
        sectionsRecycler.setAdapter(sectionsAdapter);

        // One chip per section: a tap shows that section's practices (onSectionSelected).
        sectionsRecycler.setVisibility(View.VISIBLE);


        practicesRecycler = view.findViewById(R.id.recycler_view_practices);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        practicesRecycler.setLayoutManager(gridLayoutManager);
        // Receives the practices list filled by reloadSections above, which is still null if no
        // section has ever been loaded.
        practicesAdapter = new PracticeAdapter2(getActivity(), practices, selectedSection);
        ((SimpleItemAnimator) practicesRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

        // Change animations were turned off on the item animator just above, so item change
        // notifications redraw rows in place instead of cross-fading.
        practicesRecycler.setAdapter(practicesAdapter);

        progressBar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorProgressBarBackground, null));
        progressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.image_download_progress_bar, null));
        // Determinate and starting at 0; broadcasts, onResume and reloadSections set the value
        // later.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening shows the box, slides it in and swaps the icon to a cross; closing
                // clears the query, slides it out and restores the full list with the placeholder
                // text hidden.
                if (!searchOpen) {
                    searchOpen = true;
                    searchView.setVisibility(View.VISIBLE);
                    AppUtils.slideInFromTop(searchView);
                    searchView.setFocusable(true);
                    searchButton.setImageDrawable(ContextCompat.getDrawable(App.getAppContext(), R.drawable.ic_cross));
                } else {
                    searchOpen = false;
                    searchView.setQuery("", false);
                    AppUtils.slideOutToTop(searchView);
                    // The box is set to GONE 400 ms later so the slide-out can run before the view
                    // disappears.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            searchView.setVisibility(View.GONE);
                        }
                    }, 400);
                    searchButton.setImageDrawable(ContextCompat.getDrawable(App.getAppContext(), R.drawable.ic_search));
                    practicesAdapter.setPractices(practices, selectedSection);
                    placeholderText.setVisibility(View.GONE);
                    practicesRecycler.setVisibility(View.VISIBLE);
                }
            }
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Non-blank text filters on its trimmed form and is stored untrimmed; blank text
                // empties searchQuery and shows every practice of the section. Returning false
                // leaves the SearchView's default handling in place.
                if (!newText.trim().isEmpty()) {
                    filterPractices(newText.trim());
                    searchQuery = newText;
                } else {
                    searchQuery = "";
                    practicesAdapter.setPractices(practices, selectedSection);
                    placeholderText.setVisibility(View.GONE);
                    practicesRecycler.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Online: the home state is saved through HomeActivity when attached, cut-offs are
                // downloaded and the practice service is queued with forceLoadMeta. Offline: the
                // spinner stops at once and a connection-error toast shows.
                if (NetworkUtils.isConnected(App.getAppContext())) {
                    if (isAdded()) {
                        ((HomeActivity) getActivity())
                                .saveHomeState();
                    }
                    AppApi.downloadCutOff();

                    Intent intent = new Intent(App.getAppContext(), DownloadPracticeService.class);
                    intent.putExtra("forceLoadMeta", true);
                    DownloadPracticeService.enqueueWork(getActivity()
                            .getApplicationContext(), intent);
                } else {
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), getString(R.string.internet_connection_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Reloads the section headers for the saved goal, exam and language
     * and selects the previously selected section.
     */
    public void reloadSections() {
        // Preferences are reread on every reload so a changed goal, exam or language loads
        // different subjects.
        goal = preferences.getString("goal", null);
        exam = preferences.getString("exam", null);
        language = preferences.getString("language", LocaleEnum.English.toString());

        if (sectionList != null) {
            sectionList.clear();
        }
        // Subjects come from SessionManager for the current goal, exam and language, with 2 as the
        // first argument; null entries are skipped and the rest sorted ignoring case.
        List<String> subjects = new ArrayList<>(SessionManager.getInstance()
                .getSubjects(2,
                        goal,
                        exam,
                        language));
        for (String subject : subjects) {
            if (subject != null)
                sectionList.add(subject);
        }
        Collections.sort(sectionList, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((String) o1).compareToIgnoreCase((String) o2);
            }
        });
        if (!sectionList.isEmpty()) {

            placeHolderLayout.setVisibility(View.GONE);
            dataContainer.setVisibility(View.VISIBLE);

            ((LibApp) LibApp.getAppContext()).getInstanceState();

            // If section at previously selected index exists, select the same
            if (sectionList.size() > selectedIndex) {
                selectedSection = sectionList.get(selectedIndex);
            } else {
                // Select the first section
                selectedSection = sectionList.get(0);
            }

            searchOpen = false;
            searchButton.setImageDrawable(ContextCompat.getDrawable(App.getAppContext(), R.drawable.ic_search));
            searchButton.setVisibility(View.VISIBLE);
            loadPractices(selectedSection);
        } else {
            // No sections: the placeholder and, when attached, the open exams from HomeActivity
            // replace the data area and both search controls.
            placeHolderLayout.setVisibility(View.VISIBLE);

            // Get list of exams and put it in adapter
            if (isAdded()) {
                showExams(((HomeActivity) getActivity()).getExamList());
            }
            dataContainer.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
        }

        // Same progress restore as onResume, since a reload can follow a completed download.
        if (((LibApp) LibApp.getAppContext()).isPracticeFeedbackDownloading()) {
            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setProgress(downloadProgress);
            progressText.setText(downloadProgress + "%");
        } else {
            progressContainer.setVisibility(View.GONE);
        }
        // Null on the first call from onViewCreated, which creates the adapter afterwards.
        if (sectionsAdapter != null)
            sectionsAdapter.notifyDataSetChanged();
    }


}

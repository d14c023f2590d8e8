/*
 * Shows the user's assignment practices in a two-column grid with name search, A–Z/Z–A sorting,
 * pull-to-refresh and a progress bar for the assignment feedback download. Practices come from the
 * injected DataManager through loadPractices, are filtered by filterPractices and ordered by
 * sortPractices, then go to PracticeAdapter. DownloadStatusReceiver listens to local broadcasts
 * while the fragment is started: feedback-download events drive the progress bar, a sync event
 * reloads the list, and other actions go to the adapter. The fields hasSearch, searchQuery,
 * filteredPractices and sortOrder are shared, so searching, sorting and reloading respect the
 * active filter. Views and preferences must be bound in onViewCreated before refreshData runs.
 */
package app.study;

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

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.abhyas.nta.com.R;
import com.zalnonia.app.App;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.services.AssignmentFeedbackDownloaderService;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.analytics.EventTracker;
import app.api.AppUtils;
import app.api.NetworkUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dialog.LanguageDialog;
import app.dialog.LanguageItem;
import com.zalnonia.apps.core.enums.LocaleEnum;
import app.practice.ui.PracticeAdapter;
import app.prefs.PreferenceStore;
import app.testdata.DataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class PracticeHomeFragment extends Fragment implements LanguageDialog.LanguageDialogListener {

    private static final String TAG = PracticeHomeFragment.class.getName();
    /**
     * Holds the object made by the latest getInstance call; onDestroy clears it only if it still
     * points to the fragment being destroyed.
     */
    private static PracticeHomeFragment instance;
    private TextView progressText;
    private ProgressBar progressBar;
    private RelativeLayout progressContainer;

    private ConstraintLayout dataContainer;
    private RecyclerView sectionsList;
    private View divider;

    private String language;
    private String exam;
    private Boolean searching = false;

    private RecyclerView availableExamsList;
    private RelativeLayout placeholderLayout;
    private TextView notAvailableText;
    private SwipeRefreshLayout swipeRefresh;

    private RecyclerView practicesList;

    private List<String> sectionNames = new ArrayList<>();
    private SearchView examSearch;
    private FloatingActionButton searchButton;

    private PracticeAdapter practiceAdapter;
    private List<Practice> practices;
    private List<Practice> filteredPractices;
    /**
     * Passed to the adapter with each list update; no code in this class assigns it, so it stays
     * null unless set elsewhere.
     */
    private String selection;

    private TextView placeholderText;

    /**
     * True while a non-empty query is active; sortPractices then sorts filteredPractices instead
     * of the list it is given.
     */
    private boolean hasSearch = false;
    /**
     * Tag of the current sort, used to tick the matching entry in showSortDialog; onResume resets
     * it to A–Z when no search is active.
     */
    private String sortOrder = "test_name_asc";

    private PreferenceStore preferences;
    /**
     * Last percentage from a progress broadcast, kept so refreshData and onResume can restore the
     * bar after the view is rebuilt or resumed.
     */
    private int downloadProgress;
    /**
     * Stored untrimmed, as typed; every reader trims it before filtering.
     */
    private String searchQuery;

    private BroadcastReceiver downloadReceiver;

    DataManager practiceRepository;

    /**
     * Each call makes a new fragment and records it in instance, replacing any earlier one.
     */
    public static PracticeHomeFragment getInstance() {
        instance = new PracticeHomeFragment();
        return instance;
    }

    public PracticeHomeFragment() {
        Log.d(TAG, "new instance");
    }

    /**
     * Replaces the practice list with the DAO's assignment practices, syncs the adapter and
     * placeholder, logs an analytics event, then sorts by sequence.
     */
    private void loadPractices() {

        if (practices == null) {
            practices = new ArrayList<>();
        } else {
            practices.clear();
        }

        // The branch above is overridden here: the field now points to the list returned by the
        // DAO.
        practices = practiceRepository.getPracticeDao().getAssignmentPractices();
        // Duplicates are dropped by Practice's equals and hashCode; the set loses the DAO order,
        // which the sort below restores.
        HashSet<Practice> practicesSet = new HashSet<>(practices);
        practices.clear();
        practices.addAll(practicesSet);

        if (practiceAdapter != null) {
            // With an active search, the adapter gets only matching items; for example a query of
            // "  phy " filters by "phy".
            if (hasSearch && searchQuery != null && !searchQuery.trim().isEmpty()) {
                filterPractices(searchQuery.trim());
            } else {
                practiceAdapter.updatePractices(practices, selection);
            }
        }

        if (practices != null && practices.size() > 0) {
            placeholderLayout.setVisibility(View.GONE);
            EventExtras extras = new EventExtras();
            EventTracker.getInstance(App.getAppContext()).trackExtras("main_window", "assignment " + "list " +
                    "loaded", "main_window", extras);
        } else {
            placeholderLayout.setVisibility(View.VISIBLE);
            notAvailableText.setVisibility(View.GONE);
            EventExtras extras = new EventExtras();
            EventTracker.getInstance(App.getAppContext()).trackExtras("main_window", "assignment " +
                    "list " +
                    "empty", "main_window", extras);
        }
        // Runs after the adapter update, so it orders the list in place by each practice's
        // sequence value.
        Collections.sort(practices, new Comparator<Practice>() {
            @Override
            public int compare(Practice o1, Practice o2) {
                return o1.sequence.compareTo(o2.sequence);
            }
        });
    }

    private void updateProgress(Boolean show, int progress, String progressMessage) {
        progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        progressBar.setProgress(progress);
        progressText.setText(progressMessage);
    }

    /**
     * Case-insensitive substring match on the practice name: "phy" matches "Physics Set 1" and
     * "PHYSICS".
     */
    void filterPractices(String query) {
        filteredPractices = new ArrayList<>();
        for (Practice practice : practices) {
            if (practice.getPracticeName().toLowerCase().contains(query.toLowerCase())) {
                filteredPractices.add(practice);
                placeholderText.setVisibility(View.GONE);
                practicesList.setVisibility(View.VISIBLE);
            }
        }
        // If nothing matches, the placeholder is shown and the adapter keeps its previous items
        // hidden behind it.
        if (filteredPractices.size() == 0) {
            placeholderText.setVisibility(View.VISIBLE);
            practicesList.setVisibility(View.GONE);
        } else {
            placeholderText.setVisibility(View.GONE);
            practicesList.setVisibility(View.VISIBLE);
            practiceAdapter.updatePractices(filteredPractices, selection);
        }
    }

    /**
     * Re-reads the language, reloads practices, and restores the progress bar from the last
     * received percentage while the assignment feedback download runs.
     */
    public void refreshData() {

        // Falls back to English when no language has been saved.
        language = preferences.getString("language", LocaleEnum.English.toString());

        loadPractices();

        // The download flag lives on the application object, so it is correct even when this
        // fragment missed the start broadcast.
        if (((LibApp) LibApp.getAppContext()).isAssignmentFeedbackDownloading()) {

            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setProgress(downloadProgress);
            progressText.setText(downloadProgress + "%");
        } else {
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A blank query clears the search and shows the full list sorted A–Z; a non-empty one is
     * filtered by its trimmed text, so "  math " searches for "math".
     */
    public void applySearch(String query) {
        if (!query.trim().isEmpty()) {
            hasSearch = true;
            filterPractices(query.trim());
            searchQuery = query;
        } else {
            searchQuery = "";
            hasSearch = false;
            sortPractices("test_name_asc", practices);
            placeholderText.setVisibility(View.GONE);
            practicesList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a two-item dialog whose ticked item matches sortOrder; the choice comes back through
     * onItemSelected. Nothing happens when the fragment is not attached to an activity.
     */
    public void showSortDialog() {
        if (getActivity() != null && isAdded()) {
            ArrayList<LanguageItem> listItems = new ArrayList<>();
            listItems.add(new LanguageItem(getActivity().getString(R.string.sort_AtoZ), "test_name_asc",
                    sortOrder.equals("test_name_asc")));

            listItems.add(new LanguageItem(getActivity().getString(R.string.sort_ZtoA), "test_name_dsc",
                    sortOrder.equals("test_name_dsc")));

            LanguageDialog.builder(getActivity(), getActivity().getSupportFragmentManager()).setTitle(getString(R.string.sort_by)).setCancelText(getString(R.string.action_cancel)).setItems(listItems).setCancelable(true).setListener(this).show();
        }
    }

    /**
     * Sorts in place by practice name, ignoring case, and hands the list to the adapter; for
     * ascending order "b", "A", "c" becomes "A", "b", "c".
     */
    public void sortPractices(String tag, List<Practice> practiceList) {
        // While searching, the filtered list is sorted so that the results stay filtered.
        if (hasSearch) {
            practiceList = filteredPractices;
        }
        switch (tag) {
            case "test_name_asc":
                Collections.sort(practiceList, new Comparator<Practice>() {
                    @Override
                    public int compare(Practice c1, Practice c2) {
                        return String.CASE_INSENSITIVE_ORDER.compare(c1.practiceName, c2.practiceName);
                    }
                });
                practiceAdapter.setPractices(practiceList);
                break;

            case "test_name_dsc":
                Collections.sort(practiceList, new Comparator<Practice>() {
                    @Override
                    public int compare(Practice c1, Practice c2) {
                        return String.CASE_INSENSITIVE_ORDER.compare(c2.practiceName, c1.practiceName);
                    }
                });
                practiceAdapter.setPractices(practiceList);
                break;
        }
        // Runs for every tag, so an unknown tag is recorded and the adapter refreshed without any
        // sort being applied.
        sortOrder = tag;
        practiceAdapter.notifyDataSetChanged();
    }

    /**
     * Registered only between onStart and onStop, so broadcasts sent while the fragment is stopped
     * are never seen here.
     */
    private class DownloadStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("assignment-feedback-download-start")) {

                // Start shows the bar at 0 with empty text until the first progress event arrives.
                updateProgress(true, 0, "");

            } else if (intent.getAction().equals("assignment-feedback-download-complete")) {

                updateProgress(false, 0, "");
                // Once the download completes, the list and language are reloaded, and the bar
                // stays hidden because the app flag is no longer set.
                refreshData();


            } else if (intent.getAction().equals("assignment-feedback-download-progress")) {

                // A missing "percentage" extra counts as 0.
                downloadProgress = intent.getIntExtra("percentage", 0);
                updateProgress(true, downloadProgress, downloadProgress + "%");

            } else if (intent.getAction().equals("assignment_notification_data_synced")) {
                Log.i("selected selection", "" + selection);
                loadPractices();
                // Stops the pull-to-refresh spinner started by the swipe listener.
                swipeRefresh.setRefreshing(false);
            } else {
                // The other registered actions, such as practice download progress or failure, are
                // left to the adapter to update its rows.
                practiceAdapter.handleDownloadEvent(context, intent);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object, with its lists, search and sort state, survives configuration
        // changes, while the views are rebuilt each time.
        setRetainInstance(true);
        AppUtils.hideKeyboard(getActivity());
        // Injects practiceRepository, which loadPractices needs before the first refreshData.
        App.getSharedInstance().getComponent().injectPracticeHomeFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Like refreshData, this checks the assignment feedback download. The
        // bar shows the last stored percentage.
        if (((LibApp) LibApp.getAppContext()).isAssignmentFeedbackDownloading()) {

            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setProgress(downloadProgress);
            progressText.setText(downloadProgress + "%");
        } else {
            progressContainer.setVisibility(View.GONE);
        }

        // A stored query is reapplied; with no query the full list is reset to A–Z and the
        // adapter's selection to null.
        if (searchQuery != null && !searchQuery.trim().isEmpty()) {
            filterPractices(searchQuery.trim());
        } else if (practiceAdapter != null) {
            Collections.sort(practices, new Comparator<Practice>() {
                @Override
                public int compare(Practice o1, Practice o2) {
                    return String.CASE_INSENSITIVE_ORDER.compare(o1.practiceName,
                            o2.practiceName);
                }
            });
            sortOrder = "test_name_asc";
            practiceAdapter.updatePractices(practices, null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new receiver is made on each start; onStop unregisters the same object.
        downloadReceiver = new DownloadStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("assignment-download-pending");
        filter.addAction("assignment-download-complete");
        filter.addAction("assignment-feedback-download-start");
        filter.addAction("assignment-feedback-download-complete");
        filter.addAction("assignment-feedback-download-progress");
        filter.addAction("upload-complete");
        filter.addAction("assignment_download_progress");
        filter.addAction("assignment_download_stared");
        filter.addAction("assignment_download_failed");
        filter.addAction("assignment_notification_data_synced");
        filter.addAction("assignment-download-destroyed");
        filter.addAction("assignment-download-paused");
        filter.addAction("assignment-download-processing-complete");
        filter.addAction("discard_notification");
        filter.addAction("practice-download-processing");

        // LocalBroadcastManager limits delivery to broadcasts sent inside this app process.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Preferences and progress views must be ready before refreshData, which reads the
        // language and toggles the progress container.
        preferences = PreferenceStore.getInstance(LibApp.getAppContext());
        exam = preferences.getString("exam", null);
        language = preferences.getString("language", LocaleEnum.English.toString());

        progressText = view.findViewById(R.id.textProgress);
        notAvailableText = view.findViewById(R.id.text_practice_not_available);
        progressContainer = view.findViewById(R.id.containerProgressBar);
        progressBar = view.findViewById(R.id.progressBar);
        sectionsList = view.findViewById(R.id.recycler_view_sections);
        divider = view.findViewById(R.id.divider);
        placeholderLayout = view.findViewById(R.id.layout_place_holder);
        dataContainer = view.findViewById(R.id.layout_data_container);
        availableExamsList = view.findViewById(R.id.recycler_view_available_practice_exams);
        searchButton = view.findViewById(R.id.floating_search_btn);
        examSearch = view.findViewById(R.id.search_exam);
        placeholderText = view.findViewById(R.id.text_placeholer);
        swipeRefresh = view.findViewById(R.id.swipeContainer);

        sectionsList.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        // Loads practices before the adapter is built, so the adapter starts with that list.
        refreshData();

        practicesList = view.findViewById(R.id.recycler_view_practices);
        practicesList.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        practiceAdapter = new PracticeAdapter(getActivity(), practices, null);
        ((SimpleItemAnimator) practicesList.getItemAnimator()).setSupportsChangeAnimations(false);
        practicesList.setAdapter(practiceAdapter);

        progressBar.setBackgroundColor((ResourcesCompat.getColor(getResources(), R.color.colorProgressBarBackground,
                null)));
        progressBar.setProgressDrawable((ResourcesCompat.getDrawable(getResources()
                , R.drawable.image_download_progress_bar, null)));
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);

        swipeRefresh.setOnRefreshListener(() -> {

            // Enqueues a forced metadata reload of assignment practices and a feedback download;
            // the spinner keeps turning until the sync broadcast arrives.
            if (NetworkUtils.isNetworkAvailable(App.getAppContext())) {
                Intent intent = new Intent(App.getAppContext(),
                        DownloadPracticeService.class);
                intent.putExtra("forceLoadMeta", true);
                intent.putExtra("isAssignment", true);
                DownloadPracticeService.enqueueWork(getActivity().getApplicationContext(), intent);

                Intent feedbackIntent = new Intent(getActivity(),
                        AssignmentFeedbackDownloaderService.class);
                AssignmentFeedbackDownloaderService.enqueue(getActivity(), feedbackIntent);
            } else {
                // Without a network the spinner is stopped at once and a toast explains why.
                swipeRefresh.setRefreshing(false);
                Toast.makeText(getActivity(), getString(R.string.internet_connection_error),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Required by the dialog listener; the sort dialog needs no action here.
     */
    @Override
    public void onStateChanged(LanguageDialog dialog, boolean isDecrement) {
    }

    /**
     * The tag is the sort key from showSortDialog, "test_name_asc" or "test_name_dsc".
     */
    @Override
    public void onItemSelected(LanguageDialog dialog, String tag, int position) {
        sortPractices(tag, practices);
    }
}

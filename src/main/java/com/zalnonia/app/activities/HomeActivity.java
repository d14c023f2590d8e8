/*
 * Builds a pager of home tabs from the config, then keeps those tabs in step with the metadata
 * download and with saved selection state. Tab order lives in the tabs list, and findTab maps a
 * tab back to its pager fragment by position, so every later lookup depends on that list never
 * changing after onCreate. The download is stopped by local broadcasts or by two shared-preference
 * flags, and it is restarted by a retry broadcast. The current tab and section choices go to the
 * application's HomeInstanceState whenever the screen is left, and are read back on the next
 * onCreate. The profile dialog keeps its four answers in one-element arrays shared by its
 * listeners and the continue button.
 */
package com.zalnonia.app.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.abhyas.nta.com.R;
import com.google.android.material.tabs.TabLayout;
import com.zalnonia.app.App;
import com.zalnonia.apps.core.activities.MenuEnabledActivity;
import com.zalnonia.apps.core.adapters.LocaleAdapter;
import com.zalnonia.apps.core.context.Configuration;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Pack;
import com.zalnonia.apps.core.enums.TabConstants;
import com.zalnonia.apps.core.fragments.LearnFragment;
import com.zalnonia.apps.core.managers.EventUploadManager;
import com.zalnonia.apps.core.models.Exams;
import com.zalnonia.apps.core.models.HomeInstanceState;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.receiver.SyncNetworkReceiver;
import com.zalnonia.apps.core.services.FirebaseMessageService;
import com.zalnonia.apps.core.services.PracticeFeedbackDownloaderService;
import com.zalnonia.apps.core.tasks.DownloadMetaData;
import com.zalnonia.apps.core.utils.NetworkReceiver;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.api.AppApi;
import app.api.AppUtils;
import app.api.LocaleHelper;
import app.callback.ApiCallback;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.study.PracticeHomeFragment2;
import app.study.StudyFragment;
import app.study.TestHomeFragment;
import app.study.VideoHomeFragment;
import app.testdata.DataManager;
import listeners.LanguageChangeListener;

/**
 * The home screen after sign-in: one pager tab for each tab of TabConstants that the config
 * allows (tests, practice, videos, study, learn), under the home menu, with a way to the
 * assignments when the config has them. It starts the first metadata download, takes up pending
 * uploads when the network returns, and on NTA asks once for the profile details (city, gender,
 * institute).
 */
public class HomeActivity extends MenuEnabledActivity implements TestHomeFragment.CategorySelectionListener,
        LanguageChangeListener, LocaleAdapter.LanguageListener {

    RepoProvider repoProvider;
    DataManager dataRepository;
    /**
     * Hands dataRepository to LocaleAdapter when the language panel opens.
     */
    PreferenceStore prefs;
    /** The dialog the city picker shows; kept here so its handlers dismiss the same one. */
    Dialog profileDialog;
    /**
     * The city view of the profile dialog; stays null until showCompleteProfileDialog runs.
     */
    TextView citySpinner;
    String selectedCity;

    private Dialog completeProfileDialog;
    private Dialog languageDialog;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * The enabled tabs in TabConstants.getList order; pager position i shows tabs.get(i). Filled
     * once in onCreate and never changed, since findTab and the adapter both index into it.
     */
    private final List<TabConstants> tabs = new ArrayList<>();
    /**
     * Started in onCreate, started again by the retry broadcast, and stopped by any other listened
     * broadcast or once both metadata flags are set.
     */
    private DownloadMetaData downloadMetaData;
    private NetworkReceiver networkReceiver;
    private BroadcastReceiver syncReceiver;
    /** Kept in a field: SharedPreferences holds its listeners only weakly. */
    private SharedPreferences.OnSharedPreferenceChangeListener metadataListener;

    /**
     * createTab returns a bare TestHomeFragment, so the attach listener is the only place a test
     * tab gets its goal and listeners, whether the fragment is new or restored. It must be added
     * before the adapter is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        App.getSharedInstance().getComponent().injectHomeActivity(this);
        prefs = PreferenceStore.getInstance(this);

        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        TextView titleText = toolbar.findViewById(R.id.textTitle);
        titleText.setText(getString(R.string.app_title));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Assignments have their own screen, reached from the toolbar when the config has them.
        if (Configuration.getPropertyBoolean("checkassignment")) {
            View assignmentButton = toolbar.findViewById(R.id.textAssignment);
            assignmentButton.setVisibility(View.VISIBLE);
            assignmentButton.setOnClickListener(v -> startActivity(new Intent(this, AssignmentHomeActivity.class)));
        }

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        for (TabConstants tab : TabConstants.getList()) {
            if (isTabEnabled(tab)) {
                tabs.add(tab);
            }
        }
        // Fragments the pager restores after a recreation get their listeners here as well.
        getSupportFragmentManager().addFragmentOnAttachListener((fm, fragment) -> {
            if (fragment instanceof TestHomeFragment) {
                setupTestHome((TestHomeFragment) fragment);
            }
        });
        // A limit of tabs.size() - 1 keeps every page alive, so findTab can reach tabs that are
        // not on screen. For example, 5 tabs give a limit of 4, while 1 tab still gives 1.
        viewPager.setOffscreenPageLimit(Math.max(1, tabs.size() - 1));
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // With a single tab the strip would show one lone label, so it is hidden.
        if (tabs.size() < 2) {
            tabLayout.setVisibility(View.GONE);
        }

        HomeInstanceState state = ((LibApp) LibApp.getAppContext()).getHomeInstanceState();
        // A saved index can be out of range when the config now allows fewer tabs. A saved 3 with
        // only 2 tabs is ignored and the pager stays on 0.
        if (state != null && state.getTabIndex() < tabs.size()) {
            viewPager.setCurrentItem(state.getTabIndex(), false);
        }

        downloadMetaData = new DownloadMetaData(this);
        downloadMetaData.start(false);
        // Any listened action other than the retry one stops the download:
        // notification_data_synced, get-test-meta-data-failed and download-complete.
        syncReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The test tab's Retry after a failed load loads again.
                if ("get-test-meta-data-failed-retry".equals(intent.getAction())) {
                    downloadMetaData.start(false);
                } else if (downloadMetaData != null) {
                    downloadMetaData.stop();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("notification_data_synced");
        filter.addAction("get-test-meta-data-failed");
        filter.addAction("get-test-meta-data-failed-retry");
        filter.addAction("download-complete");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app arrive;
        // it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, filter);
        // A first, unforced metadata load sends no broadcast; its flags tell when it is done.
        metadataListener = (sharedPreferences, key) -> {
            Fragment testHome = findTab(TabConstants.TEST_ENABLED);
            // The reload runs only once the test fragment has a view; before that, the fragment
            // builds its sections when its view is made.
            if ("test_metadata_available".equals(key) && testHome instanceof TestHomeFragment && testHome.getView() != null) {
                ((TestHomeFragment) testHome).reloadSections();
            }
            // Set, not removed as a logout does.
            if ("practice_sitemap_available".equals(key) && prefs.getBoolean(key, false)) {
                Fragment practiceHome = findTab(TabConstants.PRACTICE_ENABLED);
                if (practiceHome instanceof PracticeHomeFragment2 && practiceHome.getView() != null) {
                    ((PracticeHomeFragment2) practiceHome).reloadSections();
                }
                // Can start the feedback download the moment practices become stored;
                // downloadPracticeFeedback checks its own flags again.
                downloadPracticeFeedback();
            }
            if ("test_metadata_available".equals(key) || "practice_sitemap_available".equals(key)) {
                // Without practice in the config, the practice flag defaults to true, so only the
                // test flag decides. If checkpractise is true and the practice flag is absent, the
                // default is false and the download keeps running.
                boolean practiceNeeded = Configuration.getPropertyBoolean("checkpractise");
                if (prefs.getBoolean("test_metadata_available", false)
                        && prefs.getBoolean("practice_sitemap_available", !practiceNeeded)) {
                    downloadMetaData.stop();
                }
            }
        };
        // prefs.preferences is the SharedPreferences the flags are written to; the listener is
        // removed in onDestroy.
        prefs.preferences.registerOnSharedPreferenceChangeListener(metadataListener);

        networkReceiver = new NetworkReceiver(true);
        // Paired with unregisterReceiver in onDestroy; a second registration without it would
        // deliver each change twice.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        SyncNetworkReceiver.registerReceiver(this);

        EventUploadManager.getInstance().uploadPendingEvents();
        FirebaseMessageService.uploadFirebaseKey(getApplicationContext());
        downloadPracticeFeedback();

        // Checked on every creation, so the dialog shows again each time until PROFILE_SUBMITTED
        // is true.
        if (Configuration.getAppType() == Configuration.AppType.NTA
                && !prefs.getBoolean(PreferenceStore.PROFILE_SUBMITTED, false)) {
            showCompleteProfileDialog();
        }
    }

    /**
     * The goal's earlier practice attempts are fetched once, for the practice tab, when its
     * practices are stored.
     */
    private void downloadPracticeFeedback() {
        // Runs from onCreate and whenever the practice flag turns true. The done flag is kept per
        // goal, so with goal "g1" the key is "practice_feedback_downloaded_g1", and a new goal
        // downloads again.
        if (tabs.contains(TabConstants.PRACTICE_ENABLED) && prefs.getBoolean("practice_sitemap_available", false)
                && !prefs.getBoolean("practice_feedback_downloaded_" + prefs.getString("goal"), false)) {
            PracticeFeedbackDownloaderService.startDownload(getApplicationContext(),
                    new Intent(this, PracticeFeedbackDownloaderService.class));
        }
    }

    /**
     * Undoes each registration made in onCreate. Dialogs still showing are dismissed, because a
     * dialog left open when its activity is destroyed leaks its window.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        prefs.preferences.unregisterOnSharedPreferenceChangeListener(metadataListener);
        unregisterReceiver(networkReceiver);
        SyncNetworkReceiver.unregisterReceiver(this);
        if (completeProfileDialog != null && completeProfileDialog.isShowing()) {
            completeProfileDialog.dismiss();
        }
        if (languageDialog != null && languageDialog.isShowing()) {
            languageDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause means the state always holds the last tab and sections the user
        // saw, even if the process ends later.
        saveHomeState();
    }

    /**
     * TEST is always shown; the other tabs are the home features the config lists.
     */
    private boolean isTabEnabled(TabConstants tab) {
        // Videos is read from the home_features array, while the others are booleans. Any constant
        // not listed here gets no tab.
        switch (tab) {
            case TEST_ENABLED:
                return true;
            case PRACTICE_ENABLED:
                return Configuration.getPropertyBoolean("checkpractise");
            case VIDEOS_ENABLED:
                return Configuration.getPropertyArray("home_features").contains("videos");
            case STUDY_ENABLED:
                return Configuration.getPropertyBoolean("study_enabled");
            case LEARN_ENABLED:
                return Configuration.getPropertyBoolean("check_learn");
            default:
                return false;
        }
    }

    private Fragment createTab(TabConstants tab) {
        // Only tabs that passed isTabEnabled reach here; any other constant would fall through to
        // the test fragment.
        switch (tab) {
            case PRACTICE_ENABLED:
                return new PracticeHomeFragment2();
            case VIDEOS_ENABLED:
                return new VideoHomeFragment();
            case STUDY_ENABLED:
                return new StudyFragment();
            case LEARN_ENABLED:
                return new LearnFragment();
            case TEST_ENABLED:
            default:
                return new TestHomeFragment();
        }
    }

    private void setupTestHome(TestHomeFragment fragment) {
        // The goal is read when the fragment attaches, so a goal changed later reaches the tab
        // only when it is attached again.
        fragment.setGoal(prefs.getString("goal", null));
        fragment.setCategorySelectionListener(this);
        fragment.setLanguageListener(this);
    }

    /**
     * Returns null when the tab is not enabled, or when the pager has not yet made a fragment
     * under that tab's tag.
     */
    private Fragment findTab(TabConstants tab) {
        int position = tabs.indexOf(tab);
        if (position < 0) {
            return null;
        }
        return getSupportFragmentManager().findFragmentByTag(AppUtils.getSwitcherTag(R.id.viewpager, position));
    }

    /**
     * Keeps the current tab and the test and practice sections, so that they are shown again when
     * home is rebuilt.
     */
    public void saveHomeState() {
        Fragment testHome = findTab(TabConstants.TEST_ENABLED);
        Fragment practiceHome = findTab(TabConstants.PRACTICE_ENABLED);
        // Missing tabs and unexpected fragment types save 0. viewPager is null only if this runs
        // before onCreate sets it.
        int testSection = testHome instanceof TestHomeFragment ? ((TestHomeFragment) testHome).getSelectedSectionIndex() : 0;
        int practiceSection = practiceHome instanceof PracticeHomeFragment2 ? ((PracticeHomeFragment2) practiceHome).getSelectedIndex() : 0;
        int tabIndex = viewPager != null ? viewPager.getCurrentItem() : 0;
        ((LibApp) LibApp.getAppContext()).setHomeInstanceState(new HomeInstanceState(tabIndex, testSection, practiceSection));
    }

    /**
     * Same as saveHomeState, under a second name.
     */
    public void saveHomeInstanceState() {
        saveHomeState();
    }

    /**
     * One entry for each stored pack, in the order the store gives. The login's packs carry no
     * exam: the pack of the chosen goal gets the exam the login chose, and a pack with neither is
     * left out.
     */
    public List<Exams> getExamList() {
        // For example, a pack with no exam and goal code "g1", while prefs hold goal "g1" and exam
        // "e1", gives an entry for "e1"; a pack for goal "g2" without an exam gives none.
        List<Exams> exams = new ArrayList<>();
        for (Pack pack : SessionManager.getInstance().getPacks()) {
            String exam = pack.getExam() != null ? pack.getExam()
                    : pack.getGoalCode() != null && pack.getGoalCode().equals(prefs.getString("goal", null)) ? prefs.getString("exam", null) : null;
            if (exam != null) {
                // Exams takes the exam, the open flag, the amount and the goal code, in that
                // order.
                exams.add(new Exams(exam, pack.getOpen(), pack.getAmount(), pack.getGoalCode()));
            }
        }
        return exams;
    }

    /**
     * Same list as getExamList, under a second name.
     */
    public List<Exams> getExamListForDisplay() {
        return getExamList();
    }

    @Override
    public void onCategorySelected(String categoryName, String sectionName, String goal, String exam, String language) {
        // The state is saved first, so coming back to home restores the same tab and sections.
        saveHomeState();
        Intent intent = new Intent(this, TestListActivity.class);
        intent.putExtra("category", categoryName);
        intent.putExtra("section", sectionName);
        intent.putExtra("goal", goal);
        intent.putExtra("exam", exam);
        intent.putExtra("locale", language);
        startActivity(intent);
    }

    /**
     * The language panel: the app's languages, with a tick on the current one.
     */
    @Override
    public void openLanguagePannel() {
        // A dialog shown on a finishing or destroyed activity fails to attach its window, so
        // nothing is shown.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // A new dialog on each call; the field keeps the latest so onDestroy can dismiss it.
        languageDialog = new Dialog(this);
        languageDialog.setContentView(R.layout.dialog_home_language);
        RecyclerView recyclerView = languageDialog.findViewById(R.id.recyclerview_langugae);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new LocaleAdapter(this, this, dataRepository));
        languageDialog.show();
    }

    /**
     * LocaleAdapter has saved the language; the locale is applied and home is built again in it.
     */
    @Override
    public void onLanguageSelected(String language) {
        LocaleHelper.setAppLocale(App.getAppContext(), language);
        if (languageDialog != null && languageDialog.isShowing()) {
            languageDialog.dismiss();
        }
        saveHomeState();
        // Finishing and starting the same intent makes a new home under the new locale. The state
        // saved just before lets it open on the same tab, and overridePendingTransition(0, 0)
        // hides the switch.
        finish();
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * The continue button is usable once the city, gender and enrolment are chosen, and, for an
     * enrolled student, the institute name is given.
     */
    void updateContinueButton(Button button, String city, String gender, String enrolled, String instituteName) {
        // Example: city "A", gender "Male", enrolled "true" and institute "  " trims to empty, so
        // it is not ready. With enrolled "false", the institute is not checked and it is ready.
        boolean ready = city != null && !city.isEmpty()
                && gender != null && !gender.isEmpty()
                && enrolled != null && !enrolled.isEmpty()
                && (!"true".equals(enrolled) || (instituteName != null && !instituteName.trim().isEmpty()));
        // Half alpha only greys the button; setClickable(false) is what blocks taps.
        button.setAlpha(ready ? 1.0f : 0.5f);
        button.setClickable(ready);
    }

    private void showCompleteProfileDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Lambdas need effectively final locals, so each answer is a one-element array that every
        // listener and the continue button read and write. They start as "", which
        // updateContinueButton treats as not chosen.
        final String[] cityHolder = new String[]{""};
        final String[] genderHolder = new String[]{""};
        final String[] enrolledHolder = new String[]{""};
        final String[] instituteHolder = new String[]{""};
        // The same list goes to CitySearchDialogListener and to loadCities, so the picker sees the
        // cities once the response fills it.
        final ArrayList<String> cities = new ArrayList<>();

        completeProfileDialog = new Dialog(this);
        completeProfileDialog.setContentView(R.layout.dialog_complete_profile);
        // Not cancelable, so back or an outside tap cannot close the dialog; it stays until the
        // submit path dismisses it.
        completeProfileDialog.setCancelable(false);
        completeProfileDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        completeProfileDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        citySpinner = completeProfileDialog.findViewById(R.id.city_spinner);
        final Button continueButton = completeProfileDialog.findViewById(R.id.button_continue);
        final ProgressBar progressBar = completeProfileDialog.findViewById(R.id.pb_loading);
        RadioGroup genderGroup = completeProfileDialog.findViewById(R.id.genderRadioGroup);
        RadioGroup coachingGroup = completeProfileDialog.findViewById(R.id.coaching_radio_group);
        final LinearLayout instituteLayout = completeProfileDialog.findViewById(R.id.institute_info_layout);
        final EditText instituteEdit = completeProfileDialog.findViewById(R.id.editInstituteName);

        citySpinner.setOnClickListener(new CitySearchDialogListener(this, cities, cityHolder, continueButton,
                genderHolder, enrolledHolder, instituteHolder));
        genderGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than female or other counts as "Male".
            if (checkedId == R.id.radio_female) {
                genderHolder[0] = "Female";
            } else if (checkedId == R.id.radio_other) {
                genderHolder[0] = "Other";
            } else {
                genderHolder[0] = "Male";
            }
            updateContinueButton(continueButton, cityHolder[0], genderHolder[0], enrolledHolder[0], instituteHolder[0]);
        });
        coachingGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radio_yes) {
                instituteLayout.setVisibility(View.VISIBLE);
                enrolledHolder[0] = "true";
            } else {
                instituteLayout.setVisibility(View.GONE);
                enrolledHolder[0] = "false";
            }
            updateContinueButton(continueButton, cityHolder[0], genderHolder[0], enrolledHolder[0], instituteHolder[0]);
        });
        instituteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw text is stored; trimming happens only in the readiness check and on
                // submit.
                instituteHolder[0] = s.toString();
                updateContinueButton(continueButton, cityHolder[0], genderHolder[0], enrolledHolder[0], instituteHolder[0]);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        continueButton.setOnClickListener(v -> {
            boolean enrolled = "true".equals(enrolledHolder[0]);
            String instituteName = enrolled ? instituteHolder[0].trim() : "";
            // The button is disabled and the progress bar shown before the request, so a second
            // tap cannot send it twice.
            continueButton.setAlpha(0.5f);
            continueButton.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
            ReportSubmitCallback callback = new ReportSubmitCallback(this, completeProfileDialog, progressBar,
                    cityHolder[0], instituteName, genderHolder[0], enrolled, continueButton);
            try {
                AppApi.updateProfileInfo(this, callback, cityHolder[0], enrolled, instituteName, genderHolder[0]);
            } catch (JSONException e) {
                // A request that cannot be built goes to the same callback's onFailure as a failed
                // call.
                callback.onFailure(e.getMessage());
            }
        });
        // After setOnClickListener, which makes the button clickable again.
        updateContinueButton(continueButton, cityHolder[0], genderHolder[0], enrolledHolder[0], instituteHolder[0]);
        // The list starts empty and fills when the response comes; the dialog does not wait for
        // it.
        loadCities(cities);
        completeProfileDialog.show();
    }

    /**
     * Fills the list in place when the response arrives: every name under each key of "cities".
     */
    private void loadCities(final ArrayList<String> cities) {
        AppApi.fetchCityInfo(this, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Expects {"cities": {key: [{"name": ...}, ...], ...}}. For example,
                    // {"cities":{"a":[{"name":"X"},{"name":"Y"}],"b":[{"name":"Z"}]}} adds X, Y
                    // and Z, with the groups in the order keys() yields them.
                    JSONObject citiesObject = new JSONObject(response).getJSONObject("cities");
                    Iterator<String> keys = citiesObject.keys();
                    while (keys.hasNext()) {
                        JSONArray array = citiesObject.getJSONArray(keys.next());
                        for (int i = 0; i < array.length(); i++) {
                            cities.add(array.getJSONObject(i).getString("name"));
                        }
                    }
                } catch (JSONException e) {
                    // A parse error stops the loop, but names added before it stay in the list.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // The toast is skipped once the activity is finishing or destroyed, since the
                // response can arrive after the screen is gone.
                if (!isFinishing() && !isDestroyed()) {
                    Toast.makeText(HomeActivity.this, getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {

        HomePagerAdapter(FragmentManager fm) {
            // With this behavior only the page on screen reaches the resumed state; the other kept
            // pages stop at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment for that position exists
            // yet; restored fragments are reused.
            return createTab(tabs.get(position));
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab's display value is passed through LocaleHelper.getLocalizedLabel, so titles
            // follow the app locale.
            return LocaleHelper.getLocalizedLabel(HomeActivity.this, tabs.get(position).getTabDisplayValue());
        }
    }
}

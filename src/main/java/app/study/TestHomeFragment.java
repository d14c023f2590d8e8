/*
 * Shows a screen of test categories, grouped under section chips, and hands the tapped category to
 * a listener. reloadSections reads the exam, the sections and the selected index, then
 * loadCategories rebuilds allCategories, one category set per section and the visibleCategories
 * list that CategoryAdapter draws. Tapping a chip or calling selectSection swaps visibleCategories
 * in place, and tapping a category records its name and, on Android 13 and up, passes through the
 * notification permission flow before the listener is called. SyncReceiver reloads on a local sync
 * broadcast and shows the error view on a failure broadcast. Views, adapters and the snackbar are
 * created in onViewCreated, which must run before reloadSections or refreshCategories.
 */
package app.study;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abhyas.nta.com.R;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.zalnonia.app.App;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.Category;
import com.zalnonia.apps.core.models.HomeInstanceState;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import listeners.LanguageChangeListener;
import com.zalnonia.apps.core.enums.LocaleEnum;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import testdata.DataProvider;
import app.api.AppUtils;
import app.api.LocaleHelper;

public class TestHomeFragment extends Fragment {

    private static final String TAG = TestHomeFragment.class.getName();
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_POST_NOTIFICATIONS = 121;
    /**
     * The section whose list is allCategories rather than a per-section set; most checks compare
     * it case-sensitively, but reloadSections and the chip highlight ignore case.
     */
    public static String ALL_SECTION_NAME = "All";
    /**
     * Part Test and Chapterwise Test are kept out of the All list and appear only in the
     * per-section lists.
     */
    private static String PART_TEST_CATEGORY = "Part Test";
    private static String CHAPTERWISE_TEST_CATEGORY = "Chapterwise Test";
    private static String FULL_TEST_CATEGORY = "Full Test";
    private static String LIVE_TEST_CATEGORY = "Live Test";
    private static String PREVIOUS_YEAR_TEST_CATEGORY = "Previous Year Test";
    /**
     * The generic name-to-drawable transform would give "11th_revision", so this category is
     * mapped to its drawable name explicitly in onBindViewHolder.
     */
    private static String REVISION_11TH_CATEGORY = "11th Revision";
    private static TestHomeFragment sharedInstance;
    @Inject
    DataProvider testDataProvider;
    /**
     * True between onStart and onStop; SyncReceiver ignores broadcasts while it is false.
     */
    protected boolean isStarted;
    /**
     * Chip labels, sorted ignoring case; position i here matches position i in categoriesBySection
     * because loadCategories walks this list in order.
     */
    protected List<String> sectionNames = new ArrayList<>();
    /**
     * Backing list of CategoryAdapter; loadCategories replaces it while the section paths clear
     * and refill it, which works because the adapter reads the field on each call.
     */
    protected List<Category> visibleCategories = new ArrayList<>();
    protected List<Category> allCategories;
    /**
     * Scratch set that loadCategories replaces for each section before adding it to
     * categoriesBySection.
     */
    protected HashSet<Category> sectionCategories;
    /**
     * One set per entry of sectionNames, holding only the Part and Chapterwise categories that
     * have tests in that section; the All entry is always empty.
     */
    private ArrayList<HashSet<Category>> categoriesBySection;
    private BroadcastReceiver syncReceiver;
    private String language;
    private String goal;
    private String exam;
    private String selectedSection;
    private int selectedSectionIndex;
    private RecyclerView sectionRecycler;
    private RecyclerView categoryRecycler;
    private SectionAdapter sectionAdapter;
    private CategoryAdapter categoryAdapter;
    private LanguageChangeListener languageListener;
    private CategorySelectionListener categorySelectionListener;
    private Button languageButton;
    private View divider;
    private RelativeLayout dataContainer;
    private RelativeLayout placeholder;
    private TextView errorText;
    private Button retryButton;
    private Snackbar snackbar;
    /**
     * Set true when a category is tapped so onResume recomputes the counts once the user comes
     * back.
     */
    private Boolean resumeRefresh;
    /**
     * Category name of the last tap, read by notifyCategorySelected, including after the
     * permission dialog returns.
     */
    private String selectedCategoryName;

    public TestHomeFragment() {
        Log.d(TAG, "new instance");
    }

    /**
     * Only reached on Android 13 and up; a granted permission goes straight to the listener,
     * otherwise the system request is shown.
     */
    private void checkPermissionAndProceed() {
        int permissionStatus = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.POST_NOTIFICATIONS);

        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            notifyCategorySelected();
        } else {
            requestPostNotifications();
        }
    }

    /**
     * Needs sectionNames, selectedSection, selectedSectionIndex, goal, exam and language set
     * first. Example: sections [All, Physics] and a Chapterwise Test category with 3 Physics tests
     * give categoriesBySection [{}, {Chapterwise Test}] and leave it out of allCategories.
     */
    private void loadCategories() {

        allCategories = new ArrayList<>();
        categoriesBySection = new ArrayList<>();
        visibleCategories = new ArrayList<>();

        List<Category> categories = SessionManager.getInstance().getCategories(goal, language, exam);

        //Creating All Categories
        for (Category category : categories) {
            // Categories with no tests are dropped everywhere, and the All list never takes the
            // two section-only categories.
            if (category.testCount > 0 && !category.categoryName.equals(PART_TEST_CATEGORY) &&
                    !category.categoryName.equals(CHAPTERWISE_TEST_CATEGORY)) {
                allCategories.add(category);
            }
        }

        //Creating Categories By Section
        for (String section : sectionNames) {

            sectionCategories = new HashSet<>();

            for (Category category : categories) {
                // The All section gets no entries here, but its empty set is still added below so
                // the indices stay aligned.
                if (category.testCount > 0 &&
                        (category.categoryName.equals(PART_TEST_CATEGORY) ||
                                category.categoryName.equals(CHAPTERWISE_TEST_CATEGORY))
                        && !section.equalsIgnoreCase(ALL_SECTION_NAME)) {

                    // One metadata query per section-only category per section, counting the tests
                    // for this exam, goal, section and language.
                    Integer chapterwiseTestCount = testDataProvider.getMetadataDatabase().getTests(exam, category.categoryName, goal, section, false, language).size();

                    if (chapterwiseTestCount != null && chapterwiseTestCount > 0) {
                        sectionCategories.add(category);
                    }
                }
            }
            // Empty sets are added too, so a section with no tests still has its slot.
            categoriesBySection.add(sectionCategories);
        }

        if (ALL_SECTION_NAME.equals(selectedSection)){
            visibleCategories = new ArrayList<>(allCategories);
        } else {
            // An index past the end leaves visibleCategories empty, which shows the no-tests
            // snackbar below.
            if (selectedSectionIndex < categoriesBySection.size() &&
                    categoriesBySection.get(selectedSectionIndex).size() != 0){
                visibleCategories.addAll(new ArrayList<>(categoriesBySection.get(selectedSectionIndex)));
            }
        }

        // Sorting here and after each section switch keeps the list order independent of the set's
        // iteration order.
        sortCategories(visibleCategories);

        // Needs the snackbar from onViewCreated, or this throws.
        updateNoTestsSnackbar();
    }


    /**
     * The placeholder follows the content on this path, even though reloadSections sets it on its
     * own.
     */
    private void setContentVisibility(int visibilityFlag) {
        dataContainer.setVisibility(visibilityFlag);
        categoryRecycler.setVisibility(visibilityFlag);
        sectionRecycler.setVisibility(visibilityFlag);
        divider.setVisibility(visibilityFlag);
        placeholder.setVisibility(visibilityFlag);
    }

    private void setErrorVisibility(int visibilityFlag) {
        errorText.setVisibility(visibilityFlag);
        retryButton.setVisibility(visibilityFlag);
    }

    /**
     * Sorts in place by the natural String order of categoryName, so upper case sorts before lower
     * case.
     */
    private void sortCategories(List<Category> visibleCategories) {
        Collections.sort(visibleCategories, new Comparator<Category>() {
            @Override
            public int compare(Category o1, Category o2) {
                return o1.categoryName.compareTo(o2.categoryName);
            }
        });
    }

    public int getSelectedSectionIndex() {
        return selectedSectionIndex;
    }

    public void setCategorySelectionListener(CategorySelectionListener categorySelectionListener) {
        this.categorySelectionListener = categorySelectionListener;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setLanguageListener(LanguageChangeListener listener) {
        languageListener = listener;
    }

    /**
     * Recomputes the categories for the current sections and selection without re-reading the
     * sections; only the category list is redrawn.
     */
    public void refreshCategories() {
        sectionCategories = new HashSet<>();
        categoriesBySection = new ArrayList<>();
        loadCategories();
        categoryAdapter.notifyDataSetChanged();
        resumeRefresh = false;
    }

    /**
     * Re-reads the exam from preferences and the sections from SessionManager, then rebuilds
     * everything; needs both adapters, so it only works once the view exists.
     */
    public void reloadSections() {
        PreferenceStore preferenceStore = PreferenceStore.getInstance(App.getAppContext());
        exam = preferenceStore.getString("exam", null);

        sectionNames.clear();
        visibleCategories.clear();

        Set<String> sections = SessionManager.getInstance().getSections(1, goal, exam, language);
        // Used only for the placeholder decision at the end.
        List<String> indianLanguages = Arrays.asList(testDataProvider.getMetadataDatabase().getLanguages());

        // Tests of every subject ("all" or "All", as the metadata sends it) add the one All chip;
        // the loop below drops every spelling of it.
        if (sections.contains("all") || sections.contains(ALL_SECTION_NAME)) {
            sectionNames.add(ALL_SECTION_NAME);
        }

        // Null entries are skipped, and any spelling of all is left out since the single All chip
        // was added above.
        for (String section : sections) {
            if (section != null) {
                if (!section.equalsIgnoreCase("All")) {
                    sectionNames.add(section);
                }
            }
        }

        // Sorting ignores case, e.g. [chemistry, All, Biology] becomes [All, Biology, chemistry],
        // so All is not guaranteed to come first.
        Collections.sort(sectionNames, new Comparator() {
            public int compare(Object o1, Object o2) {
                String s1 = (String) o1;
                String s2 = (String) o2;
                return s1.compareToIgnoreCase(s2);
            }
        });

        // Restore the selected section index from the shared home state when available.
        HomeInstanceState state = ((LibApp) LibApp.getAppContext()).getHomeInstanceState();
        // A saved home state always wins over the current index; an out-of-range value is reset to
        // 0 further down.
        if (state != null) {
            selectedSectionIndex = state.getTestSectionIndex();
        } else if (sectionNames.size() <= 1) {
            selectedSectionIndex = 0; // reset index when there is at most one section
        }

        // In the NTA flavor the All section is selected whenever it exists, whatever the index
        // says.
        if (AppConfig.getFlavor() == AppConfig.Flavor.NTA){
            if (sectionNames.size() > 0){
                if (sectionNames.contains(ALL_SECTION_NAME)){
                    selectedSection = ALL_SECTION_NAME;
                } else {
                    if (selectedSectionIndex >= sectionNames.size()) {
                        selectedSectionIndex = 0;
                    }
                    selectedSection = sectionNames.get(selectedSectionIndex);
                }
            }
        } else {
            // Other flavors use the index, falling back to All when there are no sections at all,
            // so the full list is shown.
            if (sectionNames.size() > 0) {
                if (selectedSectionIndex >= sectionNames.size()) {
                    selectedSectionIndex = 0;
                }
                selectedSection = sectionNames.get(selectedSectionIndex);
            } else {
                selectedSection = ALL_SECTION_NAME;
            }
        }

        sectionCategories = new HashSet<>();
        categoriesBySection = new ArrayList<>();

        loadCategories();
        // Both adapters are redrawn since the chips and the list may both have changed.
        categoryAdapter.notifyDataSetChanged();
        sectionAdapter.notifyDataSetChanged();

        // The placeholder shows only when the metadata has more than one language, the config
        // lists more than one locale, and this exam has no sections.
        if (indianLanguages != null && indianLanguages.size() > 1 &&
                AppConfig.getList("locale_languages").size() > 1 && sections.size() == 0){
            if (placeholder != null) {
                placeholder.setVisibility(View.VISIBLE);
            }
        } else {
            if (placeholder != null && dataContainer != null){
                placeholder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A negative index is ignored; an index past the end keeps the previous section name but still
     * clears and rebuilds the list.
     */
    public void selectSection(int sectionIndex) {

        if (AppConfig.getFlavor() == AppConfig.Flavor.NTA){
            if (sectionIndex >= 0) {
                selectedSectionIndex = sectionIndex;

                // In the NTA flavor, any valid index selects All when the All chip exists, so the
                // list is then always the full one.
                if (sectionNames.size() > sectionIndex && sectionNames.contains(ALL_SECTION_NAME)) {
                    selectedSection = ALL_SECTION_NAME;
                } else if (sectionNames.size() > sectionIndex) {
                    selectedSection = sectionNames.get(sectionIndex);
                }

                visibleCategories.clear();

                if (ALL_SECTION_NAME.equals(selectedSection)) {
                    visibleCategories.addAll(allCategories);
                } else {
                   // Bounds check keeps a stale index from throwing when categoriesBySection is
                   // shorter than sectionNames.
                   if (categoriesBySection.size() != 0 && categoriesBySection.size() > sectionIndex){
                       visibleCategories.addAll(new ArrayList<>(categoriesBySection.get(sectionIndex)));
                   }
                }
                sortCategories(visibleCategories);
                categoryAdapter.notifyDataSetChanged();
            }
        } else {
            if (sectionIndex >= 0) {
                selectedSectionIndex = sectionIndex;
                if (sectionNames.size() > sectionIndex) {
                    selectedSection = sectionNames.get(sectionIndex);
                }
                visibleCategories.clear();
                if (ALL_SECTION_NAME.equals(selectedSection)) {
                    visibleCategories.addAll(allCategories);
                } else {
                    if (categoriesBySection.size() != 0 && categoriesBySection.size() > sectionIndex){
                        visibleCategories.addAll(new ArrayList<>(categoriesBySection.get(sectionIndex)));
                    }
                }
                sortCategories(visibleCategories);
                categoryAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained fragment keeps its fields across configuration changes; only the view is
        // rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        AppUtils.setupActivity(getActivity());

        // Registered here and unregistered in onDestroy, so broadcasts still arrive while the view
        // is stopped and are then dropped by the isStarted check.
        syncReceiver = new SyncReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notification_data_synced");
        intentFilter.addAction("get-test-meta-data-failed");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver, intentFilter);
        // Injection must finish before loadCategories, which queries testDataProvider.
        App.getSharedInstance().getComponent().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_home, container, false);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
        super.onDestroy();
        sharedInstance = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_POST_NOTIFICATIONS) {
            // Only one permission is requested, so the first result decides.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                notifyCategorySelected();
            } else {
                // No rationale after a denial sends the user to app settings; otherwise an info
                // dialog whose only button asks again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                        Manifest.permission.POST_NOTIFICATIONS)) {
                    showSettingsDialog();
                } else {
                    showPermissionInfoDialog();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the counts after returning from a test opened from this list, then clears the
        // flag so it runs once.
        if (resumeRefresh) {
            sectionCategories = new HashSet<>();
            categoriesBySection = new ArrayList<>();
            loadCategories();
            categoryAdapter.notifyDataSetChanged();
            resumeRefresh = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Goal and language come from preferences; a missing goal stays null and is passed on as
        // such.
        goal = PreferenceStore.getInstance(App.getAppContext()).getString("goal", null);
        // LocaleEnum.valueOf throws if the activity's language name is not a constant of the enum.
        language = PreferenceStore.getInstance(App.getAppContext()).getString("language", LocaleEnum.valueOf(AppUtils.getLanguageName(getActivity())).toString());
        resumeRefresh = false;

        sectionRecycler = view.findViewById(R.id.recycler_view_sections);
        dataContainer = view.findViewById(R.id.layout_data_container);
        placeholder = view.findViewById(R.id.layout_placeholder);
        languageButton = view.findViewById(R.id.btn_change_language);
        divider = view.findViewById(R.id.divider);

        errorText = view.findViewById(R.id.error_TV);
        retryButton = view.findViewById(R.id.retry_Button);

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (languageListener != null) {
                    languageListener.onLanguageChangeRequested();
                }
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tests show again once the load that the retry starts has stored them.
                showErrorState(View.VISIBLE, View.GONE);
                broadcastRetry();
            }
        });

        // Chips wrap over several rows inside the parent instead of scrolling.
        ChipsLayoutManager layoutManager = ChipsLayoutManager.newBuilder(getActivity())
                .setScrollingEnabled(false)
                .build();
        sectionRecycler.setLayoutManager(layoutManager);
        sectionAdapter = new SectionAdapter();
        sectionRecycler.setAdapter(sectionAdapter);

        categoryRecycler = view.findViewById(R.id.recycler_view_categories);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.horizontal_list_item_divider));
        categoryRecycler.addItemDecoration(itemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        categoryRecycler.setLayoutManager(linearLayoutManager);
        categoryAdapter = new CategoryAdapter();
        categoryRecycler.setAdapter(categoryAdapter);

        String noTestMessage = getString(R.string.no_tests);
        // The NTA flavor uses its own no-tests message.
        if (AppConfig.getFlavor() == AppConfig.Flavor.NTA){
            noTestMessage = getString(R.string.no_tests_available);
        }

        // Indefinite duration keeps the snackbar up until updateNoTestsSnackbar dismisses it when
        // the list has items.
        snackbar = Snackbar.make(getActivity().findViewById(R.id.mainlayout), noTestMessage, Snackbar.LENGTH_INDEFINITE);
        // Runs last because it needs the adapters and the snackbar set up above.
        reloadSections();
    }

    private void showErrorState(int contentVisibility, int errorVisibility) {
        setContentVisibility(contentVisibility);
        setErrorVisibility(errorVisibility);
    }

    /** Also called when a section chip is tapped, so the snackbar follows the shown list. */
    private void updateNoTestsSnackbar() {
        if (visibleCategories.isEmpty()){

            snackbar.setBackgroundTint(getResources().getColor(R.color.colorPrimary));

            // Line count and alignment are set again on every show.
            View sbView = snackbar.getView();
            if (sbView != null) {
                TextView textView =  sbView.findViewById(R.id.snackbar_text);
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
     * Signature matches DialogInterface.OnClickListener so it can serve as a method reference;
     * opens this app's system details page.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", requireActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Static because it only needs the dialog itself.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void retryPermissionRequest(DialogInterface dialog, int which) {
        requestPostNotifications();
    }

    /**
     * Does nothing until a category has been tapped; in the NTA flavor the All section name is
     * sent whenever the All chip exists.
     */
    private void notifyCategorySelected() {
        if (selectedCategoryName != null){
            if (AppConfig.getFlavor() == AppConfig.Flavor.NTA) {
                if (sectionNames.contains(ALL_SECTION_NAME)){
                    categorySelectionListener.onCategorySelected(selectedCategoryName,
                            ALL_SECTION_NAME, goal, exam, language);
                } else {
                    categorySelectionListener.onCategorySelected(selectedCategoryName, selectedSection,
                            goal, exam, language);
                }
            } else {
                categorySelectionListener.onCategorySelected(selectedCategoryName, selectedSection,
                        goal, exam, language);
            }
        }
    }

    private void requestPostNotifications() {
        // Below Android 13 this is a no-op, since the notification permission is only requested at
        // runtime from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_POST_NOTIFICATIONS
            );
        }
    }

    private void broadcastRetry() {
        // Local broadcast with the retry action; the load it starts is handled outside this
        // fragment.
        Intent intent = new Intent("get-test-meta-data-failed-retry");
        LocalBroadcastManager.getInstance(LibApp.getAppContext()).sendBroadcast(intent);
    }

    private void showSettingsDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.title))
                .setMessage(getString(R.string.desc))
                .setPositiveButton(getString(R.string.settings), this::openAppSettings)
                .setNegativeButton(getString(R.string.cancel), TestHomeFragment::dismissDialog)
                .show();
    }

    private void showPermissionInfoDialog() {
        new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.info_title))
                .setMessage(getString(R.string.info_desc))
                .setPositiveButton(getString(R.string.info_ok), this::retryPermissionRequest)
                .setCancelable(false)
                .show();
    }

    // Inner Classes
    private class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
            // The chip is highlighted when its name matches selectedSection, ignoring case.
            if (position >= 0) {
                String sectionName = sectionNames.get(position);
                holder.sectionNameText.setText(LocaleHelper.getLocalizedText(getActivity(), sectionName));
                if (selectedSection.equalsIgnoreCase(sectionName)) {
                    holder.sectionNameText.setBackground(
                            ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_blue));
                    holder.sectionNameText.setTextColor(
                            ContextCompat.getColor(App.getAppContext(), R.color.colorWhite));
                } else {
                    holder.sectionNameText.setBackground(
                            ContextCompat.getDrawable(App.getAppContext(), R.drawable.background_button_capsule_disabled_light));
                    holder.sectionNameText.setTextColor(
                            ContextCompat.getColor(App.getAppContext(), R.color.colorGrey));
                }
            }
        }

        @NonNull
        @Override
        public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_list_item, parent, false);
            return new SectionViewHolder(layoutItemView);
        }

        @Override
        public int getItemCount() {
            return sectionNames != null ? sectionNames.size() : 0;
        }

        public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public ConstraintLayout sectionContainer;
            public TextView sectionNameText;

            public SectionViewHolder(View itemView) {
                super(itemView);
                sectionContainer = itemView.findViewById(R.id.sectionNameContainer);
                sectionNameText = itemView.findViewById(R.id.textSectionName);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Uses the clicked view's position in the recycler to get the tapped chip.
                int position = sectionRecycler.getChildAdapterPosition(view);
                if (position >= 0) {
                    selectedSectionIndex = position;
                    selectedSection = sectionNames.get(position);
                    visibleCategories.clear();
                    if (ALL_SECTION_NAME.equals(selectedSection)) {
                        visibleCategories.addAll(allCategories);
                    } else {
                        // The position indexes categoriesBySection directly because it was built
                        // in sectionNames order.
                        if (categoriesBySection.size() != 0) {
                            visibleCategories.addAll(new ArrayList<>(categoriesBySection.get(position)));
                        }
                    }
                    sortCategories(visibleCategories);
                    updateNoTestsSnackbar();
                    // Redraws every chip so the highlight moves to the new selection.
                    notifyDataSetChanged();
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            Category category = visibleCategories.get(position);
            String categoryName = category.categoryName;

            holder.categoryNameText.setText(LocaleHelper.getLocalizedText(getActivity(), categoryName));
            holder.availableTestText.setText(LocaleHelper.getLocalizedText(getActivity(), "Unattempted"));

            // Example: "Full Test" becomes "full_test" and is looked up as a drawable by name;
            // getIdentifier returns 0 when no such drawable exists.
            String transformedCategoryName = categoryName.replace(" ", "_").toLowerCase();

            if (categoryName.equals(REVISION_11TH_CATEGORY))
                transformedCategoryName = "eleventh_revision";

            int resourceId = getActivity().getResources().getIdentifier(transformedCategoryName, "drawable", getActivity().getPackageName());

            // The NTA flavor always uses the full syllabus image, whether or not a matching
            // drawable was found.
            if (resourceId != 0){
                if (AppConfig.getFlavor() == AppConfig.Flavor.NTA){
                    holder.categoryImage.setImageResource(R.drawable.full_syllabus_test);
                } else {
                    holder.categoryImage.setImageResource(resourceId);
                }
            } else {
                if (AppConfig.getFlavor() == AppConfig.Flavor.NTA){
                    holder.categoryImage.setImageResource(R.drawable.full_syllabus_test);
                } else {
                    holder.categoryImage.setImageResource(R.drawable.custom_test);
                }
            }

            // Chapterwise categories, in the English or the Hindi name, always get the custom test
            // image, overriding the choices above.
            if (categoryName.contains(CHAPTERWISE_TEST_CATEGORY) ||
                    categoryName.contains("अध्यायवार टेस्ट")){
                holder.categoryImage.setImageResource(R.drawable.custom_test);
            }

            // All uses the category's stored counts; a section counts its own tests, e.g. 4 tests
            // with 1 finished shows "3/4".
            if (ALL_SECTION_NAME.equals(selectedSection)) {
                holder.categoryCountText.setText(category.unattempted + "/" + category.testCount);
            } else {
                List<Test> tests = testDataProvider.getMetadataDatabase().getTests(exam, category.categoryName, goal, selectedSection, false, language);
                int unattemptedCount = 0;
                int totalCount = tests.size();
                for (Test test : tests) {
                    if (!test.finished) {
                        unattemptedCount++;
                    }
                }
                // Locale.US keeps the digits ASCII whatever the device locale is.
                holder.categoryCountText.setText(String.format(Locale.US, "%d/%d", unattemptedCount, totalCount));
            }
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item, parent, false);
            return new CategoryViewHolder(layoutItemView);
        }

        @Override
        public int getItemCount() {
            return visibleCategories != null ? visibleCategories.size() : 0;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView categoryNameText;
            public TextView categoryCountText;
            public ImageView categoryImage;
            public TextView availableTestText;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                categoryNameText = itemView.findViewById(R.id.textCategoryName);
                categoryCountText = itemView.findViewById(R.id.textTestCount);
                categoryImage = itemView.findViewById(R.id.testImage);
                availableTestText = itemView.findViewById(R.id.textAvailableTest);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // NO_POSITION occurs while the list is being updated, and such taps are ignored.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {

                    // Any failed condition throws, including an empty list, not only a missing
                    // listener.
                    if (categorySelectionListener != null && visibleCategories.size() > 0) {

                        // Set before the listener runs so the next onResume refreshes the counts.
                        resumeRefresh = true;
                        selectedCategoryName = visibleCategories.get(position).categoryName;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            checkPermissionAndProceed();
                        } else {
                            notifyCategorySelected();
                        }
                    } else {
                        throw new IllegalStateException("CategorySelectionListener not set.");
                    }
                }
            }
        }
    }

    private class SyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isStarted) {
                // Sync rebuilds sections and categories; a failure hides the content and shows the
                // error text and retry button.
                if (intent.getAction().equals("notification_data_synced")) {
                    reloadSections();
                } else if (intent.getAction().equals("get-test-meta-data-failed")) {
                    showErrorState(View.GONE, View.VISIBLE);
                }
            }
        }
    }

    public interface CategorySelectionListener {
        /**
         * Receives the category name and the section, goal, exam and language it was chosen under.
         */
        void onCategorySelected(String categoryName, String sectionName, String goal, String exam, String language);
    }
}

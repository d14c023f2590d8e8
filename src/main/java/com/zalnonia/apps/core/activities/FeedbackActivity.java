/*
 * Shows the feedback screens for one test as pages of a ViewPager and hands off to the
 * chapter-wise or question-wise analysis activities when the navigation order leaves the pager.
 * onCreate binds the views, injects dependencies and reads the test id and starting key from the
 * intent. It then builds the pager from the SequenceConfig fallback's section keys, locks
 * navigation until the result is synced and solutions are public, and wires the debounced buttons.
 * Next and previous look up the current page's key in a second, wider key list and either page
 * within the pager or open an activity. Page fragments read the test, attempts and sections back
 * through the FeedbackDataSource methods, which read the SessionManager singleton.
 */
package com.zalnonia.apps.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.activities.BaseActivity;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import callbacks.FeedbackDataSource;
import com.zalnonia.apps.core.enums.LocaleEnum;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import com.abhyas.nta.com.R;
import app.api.AppUtils;
import app.api.SequenceConfig;

import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.fragments.FeedbackAttemptPlotFragment;
import com.zalnonia.apps.core.fragments.FeedbackEffectFragment;
import com.zalnonia.apps.core.fragments.FeedbackLookedPlotFragment;
import com.zalnonia.apps.core.fragments.FeedbackScoreFragment;
import com.zalnonia.apps.core.fragments.FeedbackTimeSpentFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements FeedbackDataSource {
    private static final String TAG = FeedbackActivity.class.getName();
    /**
     * Keys of the screens shown in the pager, one per page, so a page's position is its index
     * here; null until onCreate finds a fallback sequence.
     */
    ArrayList<String> feedbackKeys;
    /**
     * Full navigation order, which can include analysis screens that are not pager pages; next and
     * previous find the current key here and step one entry forward or back.
     */
    ArrayList<String> navigationKeys;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.buttonNext)
    Button buttonNext;
    @BindView(R.id.buttonPrevious)
    Button buttonPrevious;
    @BindView(R.id.layoutPoweredBy)
    LinearLayout layoutPoweredBy;
    @BindView(R.id.textPoweredByEnglish)
    TextView textPoweredByEnglish;
    @BindView(R.id.textPoweredByHindi)
    TextView textPoweredByHindi;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindString(R.string.feedbackTitle)
    String testFeedback;
    DataManager dataRepository;
    /** Set by the core component's injector (FeedbackActivity_MembersInjector); the activity reads DataManager. */
    RepoProvider repoProvider;
    private ImageView backButton;
    private PagerAdapter pagerAdapter;
    private int pageIndex = 0;
    /**
     * Static, so all instances share it; it is 5 until onCreate replaces it with the size of
     * feedbackKeys, and both the adapter count and the next button's last-page test read it.
     */
    private static int pageCount;
    private int testId;
    private String selectedKey;
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime; starting at 0 lets the
     * first click through once the device has been up longer than 1.5 s.
     */
    private long lastClickTime = 0;
    private TextView titleText;

    static {
        pageCount = 5;
    }

    /**
     * Debounce shared by the back, previous and next buttons, so a tap on any of them within 1.5 s
     * of an accepted tap on another is dropped. Example: accepted at 10000 ms, a tap at 11000
     * gives 1000 < 1500 and is ignored; a tap at 11600 is accepted.
     */
    private boolean shouldProcessClick() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            Log.d(TAG, "Clicked within 1.5 secs");
            return false;
        }
        // Only accepted clicks move the window, so a burst of rejected taps does not keep
        // extending it.
        lastClickTime = SystemClock.elapsedRealtime();
        Log.d(TAG, "Normal click");
        return true;
    }

    private void setClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shouldProcessClick()) {
                    onBackPressed();
                }
            }
        });

        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shouldProcessClick()) {
                    navigatePrevious();
                }
            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shouldProcessClick()) {
                    // While the result is pending sync the next button does nothing, not even the
                    // no-data toast.
                    if (!SessionManager.getInstance().isTestPendingSync(testId)) {
                        if (feedbackKeys != null && feedbackKeys.size() > 0) {
                            if (navigationKeys != null && navigationKeys.size() > 0) {
                                // Not yet on the last pager page.
                                if (pager.getCurrentItem() < pageCount - 1) {
                                    // Takes the navigation entry after the current key. Example:
                                    // feedbackKeys [score, time_spent] and navigationKeys [score,
                                    // chapterwise_analysis, time_spent]; on page 0 this gives
                                    // chapterwise_analysis, which is not page 1's key, so the
                                    // analysis activity opens instead of paging.
                                    String nextScreen = navigationKeys.get(navigationKeys.indexOf(feedbackKeys.get(pager.getCurrentItem())) + 1);
                                    if (feedbackKeys.get(pager.getCurrentItem() + 1).equals(nextScreen)) {
                                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                                    } else {
                                        openAnalysisScreen(nextScreen, false);
                                    }
                                } else {
                                    // On the last page, the activity closes if that key also ends
                                    // the navigation order; otherwise the screen after it is
                                    // opened.
                                    if (navigationKeys.get(navigationKeys.size() - 1).equals(feedbackKeys.get(feedbackKeys.size() - 1))) {
                                        finish();
                                    } else {
                                        openAnalysisScreen(navigationKeys.get(navigationKeys.indexOf(feedbackKeys.get(feedbackKeys.size() - 1)) + 1), false);
                                    }
                                }
                                // Returning here means the no-data toast shows only when either
                                // key list is null or empty.
                                return;
                            }
                        }
                        Toast.makeText(FeedbackActivity.this, R.string.noDataMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Determines if pager scroll (or click on next button) and navigating
     * to next screen should be allowed or not based on whether result has been synced
     * and if the time has reached the `solution_public_at` time
     */
    private void updateNavigationVisibility() {
        // A null test leaves the pager and buttons as they are. solutionPublicAt is in seconds and
        // is scaled to milliseconds before it is compared with the clock, so 1800 becomes
        // 1,800,000 ms.
        Test test = dataRepository.getTestRepository().getTestById(testId);
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (test != null) {
            long targetTime = test.getSolutionPublicAt() * 1000L;

            if (SessionManager.getInstance().isTestPendingSync(testId) || currentTime < targetTime) {
                // Returning true consumes every touch, so swipes cannot change the page; passing
                // null below gives swiping back to the pager.
                pager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                buttonNext.setVisibility(View.GONE);
                buttonPrevious.setVisibility(View.GONE);
            } else {
                pager.setOnTouchListener(null);
                buttonNext.setVisibility(View.VISIBLE);
                buttonPrevious.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Test getTest() {
        return SessionManager.getInstance().getTest();
    }

    @Override
    public Map<String, Attempt> getAttempts() {
        return SessionManager.getInstance().getAttempts();
    }

    /**
     * Finishes this activity before starting the target, so the analysis screen takes its place;
     * the exit transition runs only when moving backwards. A screen name that matches neither case
     * leaves the activity open and unchanged.
     */
    public void openAnalysisScreen(String screen, Boolean isPreviousClicked) {
        switch (screen) {
            case "chapterwise_analysis":
                finish();
                startActivity(new Intent(this, ChapterWiseAnalysisActivity.class));
                if(isPreviousClicked) applyExitTransition();
                break;
            case "questionwise_analysis":
                finish();
                startActivity(new Intent(this, QuestionWiseAnalysisActivity.class));
                if(isPreviousClicked) applyExitTransition();
                break;
        }
    }

    /**
     * Adds nothing to super.finish; onBackPressed and openAnalysisScreen apply the exit transition
     * themselves where they need it.
     */
    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Looks up a fragment the FragmentManager already holds under the pager's tag for this
     * position, so an existing one is reused and not duplicated. Only the attempt-management and
     * first-look screens get the test_id bundle; an unknown key, including the empty string the
     * adapter passes when there are no keys, returns null.
     */
    public Fragment createPageFragment(String screen, int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("test_id", testId);
        String tag = AppUtils.getSwitcherTag(R.id.pager, index);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag); //reuse fragments if already created
        switch (screen) {
            case "subject_wise_score":
                return fragment != null ? (FeedbackScoreFragment) fragment : FeedbackScoreFragment.newInstance(this);
            case "subject_wise_time_spent":
                return fragment != null ? (FeedbackTimeSpentFragment) fragment : FeedbackTimeSpentFragment.newInstance(this);
            case "feedback_attempt_effective":
                return fragment != null ? (FeedbackEffectFragment) fragment : FeedbackEffectFragment.newInstance(this);
            case "feedback_attempt_management":
                fragment = (fragment != null ? (FeedbackAttemptPlotFragment) fragment : FeedbackAttemptPlotFragment.newInstance(this));
                fragment.setArguments(bundle);
                return fragment;
            case "feedback_first_look":
                fragment = (fragment != null ? (FeedbackLookedPlotFragment) fragment : FeedbackLookedPlotFragment.newInstance(this));
                fragment.setArguments(bundle);
                return fragment;
            default:
                return null;
        }
    }

    @Override
    public List<Section> getSections() {
        return SessionManager.getInstance().getSections();
    }

    /**
     * Mirrors the next button: it pages back when the previous navigation key is the previous
     * page, or otherwise opens that analysis screen with the exit transition. Unlike next, it is
     * not gated on pending sync.
     */
    public void navigatePrevious() {
        if (feedbackKeys != null && feedbackKeys.size() > 0) {
            if (navigationKeys != null && navigationKeys.size() > 0) {
                if (pager.getCurrentItem() > 0) {
                    String previousScreen = navigationKeys.get(navigationKeys.indexOf(feedbackKeys.get(pager.getCurrentItem())) - 1);
                    if (feedbackKeys.get(pager.getCurrentItem() - 1).equals(previousScreen)) {
                        pager.setCurrentItem(pager.getCurrentItem() - 1);
                    } else {
                        openAnalysisScreen(previousScreen, true);
                    }
                } else {
                    // On the first page, the activity closes if its key also starts the navigation
                    // order; otherwise the screen before it is opened.
                    if (navigationKeys.get(0).equals(feedbackKeys.get(0))) {
                        finish();
                    } else {
                        openAnalysisScreen(navigationKeys.get(navigationKeys.indexOf(feedbackKeys.get(0)) - 1), true);
                    }
                }
                return;
            }
        }
        Toast.makeText(FeedbackActivity.this, R.string.noDataMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // finish here adds no transition, so back applies the exit transition explicitly.
        finish();
        applyExitTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activityFeedback);
        // The toolbar, pager and buttons stay null until this bind runs, so it must come before
        // any use of them.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        AppUtils.setVisible(AppConfig.isFeatureEnabled("toolbar_subtitle"), toolbar.findViewById(R.id.toolbarSubtitle));
        // Injection must come before updateNavigationVisibility, which reads dataRepository.
        LibApp.getInstance().getAppComponent().inject(this);

        titleText = toolbar.findViewById(R.id.toolbarTitle);
        titleText.setText(testFeedback);

        backButton = toolbar.findViewById(R.id.backButton);

        // Without extras, testId stays 0 and selectedKey stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            testId = extras.getInt("test_id");
            selectedKey = extras.getString("key");
        }

        SequenceConfig sequence = SequenceConfig.getInstance();

        // If there is no sequence or fallback, no adapter is set and both key lists stay null, so
        // next and previous only show the no-data toast.
        if (sequence != null && sequence.fallback != null) {
            feedbackKeys = sequence.fallback.getSectionKeys();
            navigationKeys = sequence.fallback.getFallbackKeys();
            pageCount = feedbackKeys.size();
            // The offscreen limit equals the page count, which keeps every page's fragment alive
            // while swiping.
            pager.setOffscreenPageLimit(pageCount);
            pagerAdapter = new FeedbackPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(pagerAdapter);
            // A key that is missing or null gives -1, which ViewPager clamps to the first page.
            pager.setCurrentItem(feedbackKeys.indexOf(selectedKey));
        }

        updateNavigationVisibility();
        setClickListeners();
        // The stored language falls back to the app's default option mapped through LocaleEnum; it
        // decides which powered-by text is shown.
        String language = PreferenceStore.from(this).getString("language", LocaleEnum.valueOf(AppUtils.getDefaultOption(this)).toString());
        AppUtils.setVisibilityWithLanguage(AppConfig.isFeatureEnabled("feedback_branding"), layoutPoweredBy, language, textPoweredByEnglish, textPoweredByHindi);

    }

    /**
     * The page count comes from the shared static pageCount, and each position maps to the key at
     * the same index in feedbackKeys.
     */
    private class FeedbackPagerAdapter extends FragmentPagerAdapter {

        public FeedbackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            if (feedbackKeys != null && feedbackKeys.size() > 0) {
                return createPageFragment(feedbackKeys.get(position), position);
            } else {
                return createPageFragment("", position);
            }
        }
    }
}

/*
 * Shows a RecyclerView list of tests and draws each row's action state (download, downloading,
 * downloaded, start, resume, feedback, locked, live) from the record reloaded through the DAO.
 * Each bind helper writes a label tag onto the row's action views, and the holder's click handler
 * picks its TestLauncher call by reading those tags back, so a new state must set tags that match
 * a click branch. Download broadcasts reach onDownloadBroadcast, which updates adapter-wide
 * progress fields and then rebinds the affected row. Those fields are shared, so every row in the
 * downloading state shows the same progress.
 */
package app.practice.ui;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnonia.apps.core.context.DownloadLabels;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.DialogeDismissEvent;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.EventInfoV2;
import com.zalnonia.apps.core.services.DownloadTestService;

import app.analytics.EventTracker;
import app.api.AppApi;
import app.api.AssetUtils;
import app.api.DateUtils;
import app.api.LocaleHelper;
import app.api.NetworkUtils;
import app.api.ServiceUtils;
import app.api.TestLauncher;
import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.testdata.DataManager;
import app.callback.FilterCallback;

import java.util.Calendar;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.TestViewHolder> {

    private static final String TAG = "o6.g";

    /**
     * Supplies only ids and row positions. Row content is reloaded from the DAO on each bind, and
     * findPosition looks entries up through Test.equals.
     */
    private List<Test> tests;
    private Context context;
    /**
     * Null until onAttachedToRecyclerView runs. The holder's click handler uses it to look up the
     * holder at a position.
     */
    private RecyclerView recyclerView;
    private DataManager dataManager;
    private String testType;
    /**
     * Receives every progress broadcast as a percentage string and a formatted size.
     */
    private FilterCallback progressReporter;
    /**
     * One percentage shared by all rows. It starts from the constructor string, is replaced by
     * each progress broadcast, and is reset to 0 on complete, started, and on a destroyed
     * broadcast for a test that is no longer downloading.
     */
    private int downloadProgress = 0;
    /**
     * A formatted total size. It is emptied by "download-started", and while it is empty, rows
     * that are downloading show the completing message instead of a percentage.
     */
    private String downloadSize;
    private String sourceTag;
    /**
     * Read once at construction. Only the value "hi" changes the word order of the progress
     * message.
     */
    private String language;
    /**
     * Status codes used by the shown code: 0 progressing, 2 paused, 3 ended, 5 failed, and
     * whatever "download-complete" carries (4 when the extra is absent). bindDownloadingState
     * handles only 0, 2 and 3.
     */
    private int downloadStatus = 0;
    /**
     * Set when the paused toast is shown and cleared by the resumed or failed path, so the resumed
     * toast appears once after each pause.
     */
    private boolean downloadRunning = false;

    /**
     * One timestamp for the whole adapter, so the debounce spans every row, not each row
     * separately.
     */
    private long lastClickTime = 0;  // To prevent multiple button clicks

    /**
     * Holds one row's views plus the test and testId from its last bind. The review button,
     * secondary button, action layout and action button all share the onClick below, which chooses
     * what to do from the tags the bind helpers set.
     */
    public class TestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView detailText;
        public TextView timeText;
        public ImageButton actionButton;
        public ImageButton secondaryButton;
        public Button reviewButton;
        public RelativeLayout statusLayout;
        public RelativeLayout startLayout;
        public TextView statusMessage;
        public TextView questionCountText;
        public TextView durationText;
        public TextView titleView;
        public TextView chaptersLink;
        /**
         * Kept even when the bind finds no record, while test is cleared to null in that case.
         */
        public int testId;
        public Test test;
        public LinearLayout actionLayout;
        public ProgressBar loadingIndicator;
        public ProgressBar downloadProgressBar;
        public RelativeLayout contentLayout;

        public TestViewHolder(View v) {

            super(v);

            statusLayout = v.findViewById(R.id.statusLayout);
            titleView = v.findViewById(R.id.titleView);
            actionLayout = v.findViewById(R.id.actionLayout);
            chaptersLink = v.findViewById(R.id.chaptersLink);
            actionButton = v.findViewById(R.id.actionButton);
            reviewButton = v.findViewById(R.id.reviewButton);
            startLayout = v.findViewById(R.id.startLayout);
            timeText = v.findViewById(R.id.timeText);
            detailText = v.findViewById(R.id.detailText);
            secondaryButton = v.findViewById(R.id.secondaryButton);
            statusMessage = v.findViewById(R.id.statusMessage);
            questionCountText = v.findViewById(R.id.questionCountText);
            durationText = v.findViewById(R.id.durationText);
            loadingIndicator = v.findViewById(R.id.loadingIndicator);
            downloadProgressBar = v.findViewById(R.id.downloadProgressBar);
            contentLayout = v.findViewById(R.id.contentLayout);

            // Decided once, when the holder is created, by comparing the adapter's testType
            // case-insensitively with the localized "Part Test" string. Only matching lists show
            // the chapters link.
            if (LocaleHelper.getLocalizedString(LibApp.getAppContext(), "Part Test").equalsIgnoreCase(testType))
                chaptersLink.setVisibility(View.VISIBLE);
            else
                chaptersLink.setVisibility(View.GONE);


            reviewButton.setOnClickListener(this);
            secondaryButton.setOnClickListener(this);
            actionLayout.setOnClickListener(this);
            actionButton.setOnClickListener(this);

            // Marks the title selected. Nothing in this adapter clears the selection again.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleView.setSelected(true);

                }
            });

            chaptersLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.i(TAG, "Displaying Chapters. TestId: " + test);
                    // Fetches the record again by testId rather than using the bound test object.
                    TestLauncher.showChapterList(dataManager.getTestDao().getTest(testId), context, sourceTag);

                }
            });

        }

        /**
         * Branch order matters. Readiness is checked first, then the action layout's tag
         * (feedback, start or resume), then the secondary button's downloading tag (ignored), then
         * the clicked view's own tag (cancel), then the action button's download tag. For example,
         * in the downloaded state every action view is tagged download and not clickable, so only
         * the review button, tagged cancel, reaches a branch, which is cancelDownload.
         */
        @Override
        public void onClick(final View v) {
            // isClickAllowed records the time before the position and test checks below, so a
            // click that is then dropped still starts a new one-second window.
            if (!isClickAllowed()) {
                return;  // Ignore the click if it's within the debounce interval
            }
            // NO_POSITION occurs while the adapter is changing, and test is null when the last
            // bind found no record. Both cases are ignored.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && test != null) {
                // Looks up the holder the RecyclerView currently shows at this position and passes
                // it to TestLauncher instead of this.
                TestViewHolder holder = (TestViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);

                // Check state in which user clicks
                if (!test.getReadyToOpen()) {
                    Toast.makeText(context, context.getString(R.string.testNotReadyMessage), Toast.LENGTH_SHORT).show();
                } else if (DownloadLabels.viewFeedbackLabel.equals(this.actionLayout.getTag())) {
                    TestLauncher.startFeedbackTask(holder, test, context);
                    // Posted after the feedback task and after a start, so subscribers can close
                    // any dialog that is open.
                    EventBus.getDefault().post(new DialogeDismissEvent());
                } else if (DownloadLabels.startLabel.equals(this.actionLayout.getTag()) || this.actionLayout.getTag().equals(DownloadLabels.resumeLabel)) {
                    // A resume is also tracked as an analytics event, with the test's xPath and
                    // the current session id, before the common start event.
                    if (this.actionLayout.getTag().equals(DownloadLabels.resumeLabel)) {
                        EventExtras eventExtras = new EventExtras();
                        eventExtras.setXpath(this.test.getxPath());
                        eventExtras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
                        EventTracker.getInstance(LibApp.getAppContext()).trackEvent("main_window", "test_resume_TLW", "main_window", eventExtras);
                    }
                    LibApp.preferences.logEvent(new EventV2(LibApp.getAppContext(), "TEST_CLICK_START", new EventInfoV2(test.xPath)));

                    // Live tests go through scheduleTestStart. All other tests go through
                    // verifyPasswordAndStart.
                    if (test.isLiveTest)
                        TestLauncher.scheduleTestStart(holder, test, context, dataManager);
                    else
                        TestLauncher.verifyPasswordAndStart(holder, test, context, dataManager);
                    EventBus.getDefault().post(new DialogeDismissEvent());
                } else if (DownloadLabels.downloadingLabel.equals(this.secondaryButton.getTag())) {
                    // Test download is in progress
                } else if (DownloadLabels.cancelLabel.equals(v.getTag())) {
                    TestLauncher.cancelDownload(holder, test, context);
                } else if (DownloadLabels.downloadLabel.equals(this.actionButton.getTag())) {

                    // When the device is online, the API instance and the app are refreshed before
                    // any download path runs.
                    if(NetworkUtils.isConnected(context)) {
                        AppApi.getInstance();
                        LibApp.reinitialize();
                    }

                    // Live is checked before locked, so a test flagged as both takes the live
                    // path.
                    if (test.getLiveTest()) {
                        TestLauncher.checkStatusAndDownload(holder, test, context);
                    } else if (test.getLocked()) {
                        TestLauncher.checkAndStartTest(holder, test, context);
                    } else {
                        TestLauncher.downloadTest(holder, test, context);
                    }

                }
            }
        }
    }

    /**
     * Lets a click through only when at least 1000 ms have passed since the last accepted click.
     * For example, clicks at 5000 and 5600 give a difference of 600, which is rejected, and
     * lastClickTime stays at 5000. A click at 6100 gives 1100, which is accepted and stored.
     * Rejected clicks never move the window.
     */
    private boolean isClickAllowed() {
        long currentTime = SystemClock.elapsedRealtime();
        if ((currentTime - lastClickTime) < 1000) {  // 1 second debounce interval
            Log.d(TAG, "Clicked within 3 secs");
            return false;
        }
        lastClickTime = currentTime;
        Log.d(TAG, "Normal click");
        return true;
    }

    /**
     * downloadProgress arrives as text, for example "42" becomes 42. The language preference is
     * read once here and is null when it has never been stored, which selects the non-Hindi
     * wording.
     */
    public TestListAdapter(Context context, List<Test> tests,
                           String testType, String sourceTag, DataManager dm, FilterCallback progressReporter, String downloadProgress, String downloadSize) {
        this.context = context;
        this.tests = tests;
        this.testType = testType;
        this.sourceTag = sourceTag;
        this.dataManager = dm;
        this.progressReporter = progressReporter;
        // downloadProgress must not be null. An empty string means 0, and a non-numeric string
        // throws NumberFormatException.
        this.downloadProgress = downloadProgress.isEmpty() ? 0 : Integer.parseInt(downloadProgress);
        this.downloadSize = downloadSize;
        this.language = PreferenceStore.getInstance(context).getString("language", null);
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty list view.
        if (tests != null)
            return tests.size();
        else
            return 0;
    }

    // This method should return the position in the tests list
    public int findPosition(int testId) {
        // Returns -1 both when the list is null and when no entry equals a Test built from just
        // the id. handleDownloadIntent skips the row update in either case.
        if (tests != null)
            return tests.indexOf(new Test(testId));
        else
            return -1;
    }

    @Override
    public void onBindViewHolder(final TestViewHolder holder, final int listIndex) {

        // The row is reloaded from the DAO by id on every bind rather than taken from the list.
        // When no record is found the holder's test is cleared and nothing else is rebound, so
        // the row keeps the views its last bind left in it.
        Test testSet;
        // listIndex must be valid for tests; only the id is taken from the list entry.
        int id = tests.get(listIndex).getTestId();
        testSet = dataManager.getTestDao().getTest(id);

        if (testSet == null) {
            holder.test = null;
            holder.testId = id;
            return;
        }

        // Fill TestViewHolder with data
        holder.test = testSet;

        holder.testId = holder.test.getTestId();

        // The text is set only when the name differs beyond letter case, so a name that changes
        // only in case keeps the old text.
        if (!holder.titleView.getText().toString().toLowerCase().equals(holder.test.getTestName().toLowerCase()))
            holder.titleView.setText(holder.test.getTestName());

        // For example, 50 questions shows "50 " followed by the localized questions label.
        holder.questionCountText.setText(holder.test.getQuestions() + " " + context.getString(R.string.questionsLabel));
        holder.durationText.setText(" " + context.getString(R.string.durationLabel) + " " + holder.test.getTime() + " " + context.getString(R.string.minutesLabel));

        // Reapplying the same layout params requests a new layout pass for the button.
        holder.secondaryButton.setLayoutParams(holder.secondaryButton.getLayoutParams());
        // Holders are recycled and the bind helpers switch clickability off, so it is restored
        // here before a helper decides again.
        holder.secondaryButton.setClickable(true);
        holder.actionButton.setClickable(true);

        // Test is not ready to open
        if (!holder.test.getReadyToOpen()) {
            // The row gets feedback tags, but onClick answers a not-ready test with the not-ready
            // toast before any tag is read.
            holder.downloadProgressBar.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.secondaryButton.setVisibility(View.GONE);
            holder.actionButton.setTag(DownloadLabels.viewFeedbackLabel);
            holder.secondaryButton.setTag(DownloadLabels.viewFeedbackLabel);
            holder.actionLayout.setTag(DownloadLabels.viewFeedbackLabel);
            holder.statusLayout.setVisibility(View.GONE);
            holder.startLayout.setVisibility(View.VISIBLE);
        }
        // Test is finished
        else if (holder.test.getFinished()) {
            // The summary is refreshed before the row's download state is chosen.
            TestLauncher.updateSummary(holder, holder.test, dataManager, context);

            if (testSet.getDataAvailable() == true) {
                bindDataAvailableState(holder, testSet);
            } else {
                // Membership in the app's enabled set means a download is in progress, and
                // membership in the completed set means it is downloaded. The enabled check wins
                // when both hold.
                boolean isDownloading = ((LibApp) LibApp.getAppContext()).containsEnabled(testSet.getTestId());
                boolean isTestDownloaded = ((LibApp) LibApp.getAppContext()).containsCompleted(testSet.getTestId());
                if (isDownloading) {
                    bindDownloadingState(holder, testSet, context);
                } else if (isTestDownloaded) {
                    bindDownloadedState(holder, testSet);
                } else {
                    bindDefaultState(holder, testSet, holder.test.getFinished());
                }
            }
        }
        // Test is not finished yet. Could be locked, live or pending
        else {
            // Unfinished rows never show the detail text.
            holder.detailText.setVisibility(View.GONE);

            if (testSet.getDataAvailable() == true) {
                // A test with its data already available goes straight to start or resume
                // handling, without any download state.
                bindPendingState(holder, testSet);
            } else {
                boolean isDownloading = ((LibApp) LibApp.getAppContext()).containsEnabled(testSet.getTestId());
                boolean isTestDownloaded = ((LibApp) LibApp.getAppContext()).containsCompleted(testSet.getTestId());
                if (isDownloading) {
                    bindDownloadingState(holder, testSet, context);
                } else if (isTestDownloaded) {
                    bindDownloadedState(holder, testSet);
                } else if (testSet.getLocked()) {
                    bindLockedState(holder, testSet, context);
                } else if (testSet.getLiveTest()) {
                    bindLiveState(holder, testSet);
                } else {
                    bindDefaultState(holder, testSet, holder.test.getFinished());
                }
            }

        }

    }

    /**
     * Every tag is set to downloading, so clicks hit the branch that does nothing. The row then
     * renders from the shared downloadStatus. Values other than 0, 2 and 3 match no case and leave
     * the status views as an earlier bind left them.
     */
    private void bindDownloadingState(TestViewHolder holder, Test testSet, Context context) {
        holder.actionButton.setTag(DownloadLabels.downloadingLabel);
        holder.secondaryButton.setTag(DownloadLabels.downloadingLabel);
        holder.actionLayout.setTag(DownloadLabels.downloadingLabel);
        holder.actionButton.setVisibility(View.GONE);

        holder.secondaryButton.setVisibility(View.VISIBLE);

        holder.downloadProgressBar.setVisibility(View.VISIBLE);
        holder.downloadProgressBar.setIndeterminate(false);
        switch (downloadStatus) {

            case 0:
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.reviewButton.setVisibility(View.GONE);
                holder.reviewButton.setClickable(false);
                holder.startLayout.setVisibility(View.GONE);
                holder.downloadProgressBar.setVisibility(View.VISIBLE);
                holder.loadingIndicator.setVisibility(View.GONE);
                holder.downloadProgressBar.setProgress(downloadProgress);
                // The completing state is shown when progress is 100 or the size is empty.
                // Otherwise, with progress 42 and size "12 MB", English gives "42" + percent
                // suffix + " of 12 MB", and Hindi gives "12 MB का 42" + percent suffix.
                if (!(downloadProgress != 100 && !downloadSize.isEmpty())) {
                    bindEndedState(holder);
                } else {
                    if ("hi".equals(language)) {
                        holder.statusMessage.setText(downloadSize + " का " + downloadProgress + context.getString(R.string.percentSuffix));
                    } else {
                        holder.statusMessage.setText(downloadProgress + context.getString(R.string.percentSuffix) + " of " + downloadSize);
                    }
                }
                break;
            // Paused: the status area is hidden and an indeterminate spinner replaces the progress
            // bar.
            case 2:
                holder.statusLayout.setVisibility(View.GONE);
                holder.startLayout.setVisibility(View.VISIBLE);
                holder.downloadProgressBar.setVisibility(View.GONE);
                holder.loadingIndicator.setVisibility(View.VISIBLE);
                break;
            case 3:
                bindEndedState(holder);
                break;
        }

        // Applied after every status, so in the downloading state only the review button can still
        // respond when it is visible.
        holder.secondaryButton.setClickable(false);
        holder.actionLayout.setClickable(false);
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated without attaching to the parent. The holder constructor reads
        // testType at this point to decide the chapters link.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.testListItem, parent, false);

        return new TestViewHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for the click handler's holder lookup by position.
        this.recyclerView = recyclerView;
    }

    /**
     * Turns each download broadcast into the shared fields, then calls handleDownloadIntent so
     * only the named test's row is rebound. "download-pending", and a destroyed broadcast for a
     * test no longer downloading, rebind every row instead.
     */
    public void onDownloadBroadcast(Context context, Intent intent) {
        Log.d(TAG, "Download Progress:" + downloadProgress);

        if ("download-pending".equals(intent.getAction())) {
            notifyDataSetChanged();
        } else if ("download-complete".equals(intent.getAction())) {
            Log.d(TAG, "Action Test Download Complete");
            // The complete status comes from the intent and defaults to 4, which
            // handleDownloadIntent treats as finished.
            downloadStatus = intent.getIntExtra("TestDownloadStatus", 4);
            downloadProgress = 0;
            handleDownloadIntent(intent);
        } else if ("test_download_progress".equals(intent.getAction())) {
            downloadProgress = intent.getIntExtra("download_progress", 0);
            // total_size is formatted by AssetUtils. The reporter receives the same values, for
            // example "42" and the formatted size.
            downloadSize = AssetUtils.formatFileSize(intent.getLongExtra("total_size", 0));
            downloadStatus = 0;
            progressReporter.onProgress(String.valueOf(downloadProgress), downloadSize);
            handleDownloadIntent(intent);
        } else if ("test_download_failed".equals(intent.getAction())) {
            downloadStatus = 5;
            handleDownloadIntent(intent);
        } else if ("download-started".equals(intent.getAction())) {
            // Clearing the size makes downloading rows show the completing text until the first
            // progress broadcast arrives.
            downloadProgress = 0;
            downloadSize = "";
            downloadStatus = 0;
            handleDownloadIntent(intent);
        } else if ("test_download_paused".equals(intent.getAction())) {
            downloadStatus = 2;
            handleDownloadIntent(intent);
        } else if ("test_downloading_destroyed".equals(intent.getAction())) {
            Log.d(TAG, "Action Test Download Failed");
            // Defaults to 0 when absent, which matches no row's update in handleDownloadIntent.
            int testId = intent.getIntExtra("test_id", 0);
            boolean isDownloading = ((LibApp) LibApp.getAppContext())
                    .containsEnabled(testId);

            // If the test is still in the enabled set, it is removed and the event is handled as a
            // failure with code 5 and its toast. Otherwise only the progress is reset and all rows
            // are redrawn.
            if (isDownloading) {
                ((LibApp) LibApp.getAppContext()).removeEnabled(testId);
                downloadStatus = 5;
                handleDownloadIntent(intent);
            } else {
                downloadProgress = 0;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Applies the side effects of downloadStatus, then rebinds the test's row. Code 4 drops the
     * test from the enabled set so the next bind stops showing it as downloading. Code 5 shows the
     * failed toast. Code 2 shows the paused toast only while the download service runs, and code 0
     * shows the resumed toast only after such a pause.
     */
    private void handleDownloadIntent(Intent intent) {
        int testId = intent.getIntExtra("test_id", 0);
        if (downloadStatus == 4) {
            if (((LibApp) LibApp.getAppContext()).containsEnabled(testId)) {
                ((LibApp) LibApp.getAppContext()).removeEnabled(testId);
            }
        } else if (downloadStatus == 5) {
            Toast.makeText(context, R.string.downloadFailedMessage, Toast.LENGTH_SHORT).show();
            downloadRunning = false;
        } else if (downloadStatus == 2 && ServiceUtils.isServiceRunning(DownloadTestService.class, context)) {
            Toast.makeText(context, context.getString(R.string.downloadPausedMessage), Toast.LENGTH_SHORT).show();
            downloadRunning = true;
        } else if (downloadStatus == 0 && downloadRunning) {
            Toast.makeText(context, context.getString(R.string.downloadResumedMessage), Toast.LENGTH_SHORT).show();
            downloadRunning = false;
        }
        // An id of 0 means the intent carried none, so no row is refreshed.
        if (testId != 0) {
            int pos = findPosition(testId);
            if (pos >= 0) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * The action views are tagged download but made unclickable, while the review button gets the
     * cancel tag. Clicking it therefore reaches cancelDownload in onClick.
     */
    private void bindDownloadedState(TestViewHolder holder, Test testSet) {
        holder.startLayout.setVisibility(View.GONE);
        holder.actionButton.setTag(DownloadLabels.downloadLabel);
        holder.secondaryButton.setTag(DownloadLabels.downloadLabel);
        holder.actionLayout.setTag(DownloadLabels.downloadLabel);
        holder.actionLayout.setClickable(false);
        holder.actionButton.setClickable(false);
        holder.secondaryButton.setClickable(false);

        holder.statusLayout.setVisibility(View.VISIBLE);
        holder.reviewButton.setTag(DownloadLabels.cancelLabel);
        holder.reviewButton.setVisibility(View.VISIBLE);
        holder.reviewButton.setClickable(true);
        holder.downloadProgressBar.setVisibility(View.GONE);
        holder.loadingIndicator.setVisibility(View.VISIBLE);
        holder.statusMessage.setText(context.getString(R.string.downloadedStatusText));
    }

    /**
     * Only the action button is visible and clickable here, tagged download, so a click reaches
     * the download branch of onClick. The status text is cleared so a recycled row shows no old
     * message.
     */
    private void bindDefaultState(TestViewHolder holder, Test testSet, boolean finished) {
        holder.actionButton.setTag(DownloadLabels.downloadLabel);
        holder.secondaryButton.setTag(DownloadLabels.downloadLabel);
        holder.actionLayout.setTag(DownloadLabels.downloadLabel);

        holder.actionLayout.setClickable(false);
        holder.actionButton.setClickable(true);

        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionButton.setColorFilter(context.getResources().getColor(R.color.enabledActionColor));
        holder.secondaryButton.setVisibility(View.GONE);
        holder.downloadProgressBar.setVisibility(View.GONE);
        holder.loadingIndicator.setVisibility(View.GONE);
        holder.reviewButton.setVisibility(View.GONE);
        holder.statusLayout.setVisibility(View.GONE);
        holder.startLayout.setVisibility(View.VISIBLE);
        holder.statusMessage.setText("");
        holder.actionLayout.setClickable(false);
    }

    /**
     * A stored "load_paper" event for the test selects resume tags. Otherwise the current time is
     * compared with the start and lock times, which are stored in seconds and multiplied by 1000,
     * so startsAt 100 becomes 100000 ms.
     */
    private void bindPendingState(TestViewHolder holder, Test testSet) {
        final long now = Calendar.getInstance().getTimeInMillis();
        Event loadPaperEvent = dataManager.getEventDao().getEvent(testSet.getTestId(), "load_paper");

        holder.downloadProgressBar.setVisibility(View.GONE);
        holder.statusLayout.setVisibility(View.GONE);
        holder.startLayout.setVisibility(View.VISIBLE);
        holder.actionButton.setVisibility(View.GONE);
        holder.secondaryButton.setVisibility(View.VISIBLE);
        holder.statusMessage.setText("");

        if (loadPaperEvent == null) {
            final long startTime = testSet.getStartsAt() * 1000L;
            final long lockTime = testSet.getLocksAt() * 1000L;

            // For a live test with start 100000, lock 200000 and now 150000, the row is startable.
            // Now 50000 shows "starts on", and now 250000 shows "ended on". A time exactly equal
            // to start or lock matches no branch, leaving tags and time text from an earlier bind.
            if ((!testSet.getLiveTest() && !testSet.getLocked()) || (testSet.getLocked() && now > startTime) || (testSet.getLiveTest() && now > startTime && now < lockTime)) {
                // Clicks go through the action layout, whose start tag sends onClick to the start
                // path.
                holder.actionLayout.setClickable(true);
                holder.actionButton.setClickable(false);
                holder.actionButton.setTag(DownloadLabels.startLabel);
                holder.secondaryButton.setTag(DownloadLabels.startLabel);
                holder.actionLayout.setTag(DownloadLabels.startLabel);

                holder.timeText.setVisibility(View.GONE);
            } else if (now < startTime) {
                holder.actionButton
                        .setTag(DownloadLabels.startLabel);
                holder.secondaryButton.setTag(DownloadLabels.startLabel);
                holder.actionLayout.setTag(DownloadLabels.startLabel);
                // The row carries start tags, but the layout is not clickable until the start time
                // has passed.
                holder.actionLayout.setClickable(false);

                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.startLayout.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);

                holder.timeText.setText(context.getString(R.string.startsOnLabel)
                        + " "
                        + DateUtils.formatIstDate(startTime));

            } else if (now > lockTime) {

                holder.actionButton.setTag(DownloadLabels.startLabel);
                holder.secondaryButton.setTag(DownloadLabels.startLabel);
                holder.actionLayout.setTag(DownloadLabels.startLabel);
                holder.actionLayout.setClickable(false);
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.startLayout.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);

                holder.timeText.setText(context.getString(R.string.endedOnLabel)
                        + " "
                        + DateUtils.formatIstDate(lockTime));
            }
        } else {
            // A paper was loaded before, so the click takes the resume path and also sends the
            // resume tracking event.
            holder.actionButton.setTag(DownloadLabels.resumeLabel);
            holder.secondaryButton.setTag(DownloadLabels.resumeLabel);
            holder.actionLayout.setTag(DownloadLabels.resumeLabel);

            holder.actionLayout.setClickable(true);
            holder.actionButton.setClickable(false);

        }
    }

    /**
     * The layout is clickable with feedback tags, so a click opens the feedback task.
     */
    private void bindDataAvailableState(TestViewHolder holder, Test testSet) {
        holder.downloadProgressBar.setVisibility(View.GONE);
        holder.statusLayout.setVisibility(View.GONE);
        holder.startLayout.setVisibility(View.VISIBLE);
        holder.actionButton.setVisibility(View.GONE);
        holder.secondaryButton.setVisibility(View.VISIBLE);
        holder.timeText.setVisibility(View.GONE);
        holder.actionLayout.setClickable(true);

        holder.actionButton.setTag(DownloadLabels.viewFeedbackLabel);
        holder.secondaryButton.setTag(DownloadLabels.viewFeedbackLabel);
        holder.actionLayout.setTag(DownloadLabels.viewFeedbackLabel);
    }

    /**
     * Inside the live window, the action button is enabled and tagged download, so onClick calls
     * checkStatusAndDownload. Before the start or after the lock, the button is tinted as
     * disabled, made unclickable and its tags are left unchanged.
     */
    private void bindLiveState(TestViewHolder holder, Test testSet) {
        final long now = Calendar.getInstance().getTimeInMillis();
        final long startTime = testSet.getStartsAt() * 1000L;
        final long lockTime = testSet.getLocksAt() * 1000L;
        holder.secondaryButton.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.timeText.setVisibility(View.VISIBLE);
        holder.actionLayout.setClickable(false);

        if (now > startTime && now < lockTime) {
            holder.actionButton.setClickable(true);
            holder.actionButton.setColorFilter(context.getResources().getColor(R.color.enabledActionColor));

            holder.actionButton.setTag(DownloadLabels.downloadLabel);
            holder.secondaryButton.setTag(DownloadLabels.downloadLabel);
            holder.actionLayout.setTag(DownloadLabels.downloadLabel);

            holder.timeText.setText(context.getString(R.string.liveEndsOnLabel)
                    + " "
                    + DateUtils.formatIstDate(lockTime));
        } else if (now > lockTime) {

            holder.timeText.setText(context.getString(R.string.liveEndedOnLabel)
                    + " "
                    + DateUtils.formatIstDate(lockTime));

            holder.actionButton.setColorFilter(context.getResources().getColor(R.color.disabledActionColor));
            holder.actionButton.setClickable(false);

        } else if (now < startTime) {
            holder.timeText.setText(context.getString(R.string.liveStartsOnLabel)
                    + " "
                    + DateUtils.formatIstDate(startTime));
            holder.actionButton.setClickable(false);
            holder.actionButton.setColorFilter(context.getResources().getColor(R.color.disabledActionColor));

        }
    }

    /**
     * The test is treated as unlocked once its start time is strictly earlier than now, and an
     * equal time still counts as locked. Both branches tint timeText's first (left) compound
     * drawable, so the layout must give timeText one.
     */
    private void bindLockedState(TestViewHolder holder, Test testSet, Context context) {
        holder.secondaryButton.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionLayout.setClickable(false);

        final long now = Calendar.getInstance().getTimeInMillis();
        final long startTime = testSet.getStartsAt() * 1000L;

        if (startTime < now) {

            holder.statusLayout.setVisibility(View.GONE);
            holder.startLayout.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.GONE);

            holder.actionButton.setColorFilter(context.getResources().getColor(R.color.enabledActionColor));
            holder.actionButton.setClickable(true);

            holder.actionButton.setTag(DownloadLabels.downloadLabel);
            holder.secondaryButton.setTag(DownloadLabels.downloadLabel);
            holder.actionLayout.setTag(DownloadLabels.downloadLabel);
            holder.timeText.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.unlockedIconTint));


        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.startLayout.setVisibility(View.GONE);
            holder.timeText.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.lockedIconTint));

            holder.timeText.setText(context.getString(R.string.unlocksOnLabel)
                    + " "
                    + DateUtils.formatIstDate(startTime));

            holder.actionButton.setClickable(false);
            holder.actionButton.setColorFilter(context.getResources().getColor(R.color.disabledActionColor));
        }
    }

    /**
     * Only views change here. Tags stay as the caller set them, so clicks behave as the
     * surrounding state decides.
     */
    private void bindEndedState(TestViewHolder holder) {
        holder.statusMessage.setText(R.string.downloadCompletingText);
        holder.startLayout.setVisibility(View.GONE);
        holder.statusLayout.setVisibility(View.VISIBLE);
        holder.downloadProgressBar.setVisibility(View.GONE);
        holder.loadingIndicator.setVisibility(View.VISIBLE);
        holder.reviewButton.setVisibility(View.GONE);
        holder.reviewButton.setClickable(false);
    }

    /**
     * Replaces the list and redraws every row. The shared download fields are left as they were.
     */
    public void setTests(List<Test> tests) {
        this.tests = tests;
        notifyDataSetChanged();
    }

}

/*
 * Shows a list of tests in a RecyclerView and gives each row one state at bind time: feedback,
 * start, resume, queued, downloading, locked, live or plain download. The state is chosen from the
 * repository's copy of the test and from the app's downloading and queue sets. Each state is
 * encoded in view tags, and the shared click handler reads those tags back to pick a
 * TestActionUtils action. Download progress reaches the adapter only through onReceive, which the
 * owner must call with broadcast intents. onReceive updates adapter-wide status fields and then
 * refreshes the affected row, so the next bind reads the new values.
 */
package com.zalnonia.apps.core.adapters;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.context.Constants;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Event;
import com.zalnonia.apps.core.entity.EventV2;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.interfaces.ProgressListener;
import com.zalnonia.apps.core.managers.PreferenceManager;
import com.zalnonia.apps.core.managers.TestManager;
import com.zalnonia.apps.core.models.DialogeDismissEvent;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.EventInfoV2;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.DownloadTestService;
import app.analytics.EventTracker;
import com.zalnonia.apps.core.utils.ApiUtil;
import com.zalnonia.apps.core.utils.DateTimeUtils;
import com.zalnonia.apps.core.utils.FileUtils;
import com.zalnonia.apps.core.utils.LocaleManager;
import com.zalnonia.apps.core.utils.NetworkReceiver;
import com.zalnonia.apps.core.utils.NetworkUtils;
import com.zalnonia.apps.core.utils.TestActionUtils;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.TestViewHolder> {

    private final static String TAG_CLASS_NAME = TestListAdapter.class.getName();

    // Download status codes
    private static final int DOWNLOADING = 0;
    private static final int DOWNLOAD_PAUSED = 2;
    private static final int DOWNLOAD_PROCESSING = 3;
    private static final int DOWNLOAD_COMPLETED = 4;
    private static final int DOWNLOAD_FAILED = 5;

    private Context context;
    private List<Test> filteredTestList;
    private String category;
    private String section;
    /**
     * downloadProgress, testDownloadStatus and currentDownloadSize hold one value for the whole
     * adapter, not one per test. Every row bound in the downloading state reads the same numbers,
     * and onReceive overwrites them before asking for a refresh.
     */
    private int downloadProgress = 0;
    /**
     * Starts at 0, which equals DOWNLOADING.
     */
    private int testDownloadStatus = 0;
    private ProgressListener progressListener;
    private String currentDownloadSize;
    private String locale;
    private RepoProvider repoProvider;
    /**
     * Set when a pause is reported while the download service runs, so the next DOWNLOADING status
     * shows the resumed toast once and clears it again.
     */
    private boolean wasNetworkConnectionLost = false;
    /**
     * Captured in onAttachedToRecyclerView. onClick looks up holders through it, so clicks need
     * the adapter to be attached first.
     */
    private RecyclerView recyclerView;
    /**
     * elapsedRealtime of the last accepted click. It is shared by all rows, so the debounce spans
     * the whole list rather than each row.
     */
    private long mLastClickTime = 0;

    public TestListAdapter(Context context, List<Test> filteredTestList, String category, String section,
                           RepoProvider repoProvider, ProgressListener progressListener, String downloadProgress,
                           String currentDownloadSize) {
        this.context = context;
        this.filteredTestList = filteredTestList;
        this.category = category;
        this.section = section;
        this.repoProvider = repoProvider;
        this.progressListener = progressListener;
        // Progress arrives as text. An empty string becomes 0, "42" becomes 42, and any
        // non-numeric text throws NumberFormatException.
        this.downloadProgress = Integer.parseInt(downloadProgress.isEmpty() ? "0" : downloadProgress);
        // Must not be null, because setStatusDownloading calls isEmpty on it.
        this.currentDownloadSize = currentDownloadSize;
        // May be null when no language is stored. It is only ever compared through "hi".equals,
        // which accepts null.
        locale = PreferenceManager.getInstance(this.context).getString("language", null);
    }

    @NonNull
    @Override
    public TestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item_test, parent,
                false);

        return new TestViewHolder(rowView);
    }

    /**
     * Holds the row views plus the test bound to them. It is also the single click listener for
     * the cancel, action, row and download views, and it chooses what to do from the tags the
     * binding helpers set.
     */
    public class TestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout containerDownloadPercent;
        public TextView textTitle, message, textScore;
        public LinearLayout parentLayout;
        public TextView textViewChapters;
        public ImageButton downloadButton;
        public Button cancelDownloadButton;
        public RelativeLayout containerAction;
        public ImageButton textAction;
        public TextView textDownloadedProgress;
        public TextView textNumberOfQuestionsLabel;
        public TextView textDurationLabel;
        public ProgressBar progressBarInterminate;
        public ProgressBar progressBar;
        /**
         * Null when the repository had no copy at bind time; onClick then returns without acting.
         */
        public Test test;
        /**
         * Set on every bind, even when test is null, so the chapters link can still refetch by id.
         */
        public int testId;

        public TestViewHolder(View rowView) {
            super(rowView);
            containerDownloadPercent = rowView.findViewById(R.id.containerDownloadPercent);
            textTitle = rowView.findViewById(R.id.textTitle);
            parentLayout = rowView.findViewById(R.id.parentLayout);
            textViewChapters = rowView.findViewById(R.id.textViewChapters);
            downloadButton = rowView.findViewById(R.id.downloadButton);
            cancelDownloadButton = rowView.findViewById(R.id.cancelProgressButton);
            containerAction = rowView.findViewById(R.id.conatinerAction);
            message = rowView.findViewById(R.id.message);
            textScore = rowView.findViewById(R.id.score);
            textAction = rowView.findViewById(R.id.textAction);
            textDownloadedProgress = rowView.findViewById(R.id.tvImageDownloadPercentage);
            textNumberOfQuestionsLabel = rowView.findViewById(R.id.textNumberOfQuestionsLabel);
            textDurationLabel = rowView.findViewById(R.id.textDurationLabel);
            progressBarInterminate = rowView.findViewById(R.id.progressBarInterminate);
            progressBar = rowView.findViewById(R.id.progressBar);
            RelativeLayout questionCountContainer = rowView.findViewById(R.id.questionCountContainer);

            // The chapters link shows only when the category matches the localized "Part Test"
            // text, ignoring case. This is decided once per holder, since category is fixed for
            // the adapter.
            if (LocaleManager.getString(LibApp.getContext(), "Part Test").equalsIgnoreCase(category)) {
                textViewChapters.setVisibility(View.VISIBLE);
            } else {
                textViewChapters.setVisibility(View.GONE);
            }

            // All four views share onClick below. Which branch runs depends on tags, not on the
            // view pressed, except for the cancel check, which reads the clicked view's own tag.
            cancelDownloadButton.setOnClickListener(this);
            textAction.setOnClickListener(this);
            parentLayout.setOnClickListener(this);
            downloadButton.setOnClickListener(this);

            textTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textTitle.setSelected(true);
                }
            });

            textViewChapters.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG_CLASS_NAME, "Displaying Chapters. TestId: " + test);
                    // Refetches by testId instead of using the holder's test, so this works even
                    // when the last bind found no test.
                    Test test = repoProvider.getTestRepo().getTestByTestId(testId);
                    TestActionUtils.showChapters(test, context, section);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // A second click within 1000 ms of the last accepted one, anywhere in the list, is
            // ignored.
            if(isLastClickValid()) {
                int position = getAdapterPosition();
                // NO_POSITION occurs while the row is being removed, or after a data change before
                // layout has run.
                if (position == RecyclerView.NO_POSITION || this.test == null) {
                    return;
                }

                TestViewHolder holder = (TestViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

                // The order of checks matters. Not-ready tests only get a toast. After that, the
                // row tag picks feedback, then start or resume, and only then download or cancel.
                if (!this.test.getReadyToOpen()) {
                    Toast.makeText(context, context.getString(R.string.please_wait_while_feedback_is_downloading),
                            Toast.LENGTH_SHORT).show();
                } else if (Constants.ACTION_VIEW_FEEDBACK.equals(parentLayout.getTag())) {
                    TestActionUtils.viewFeedback(holder, test, context);
                    EventBus.getDefault().post(new DialogeDismissEvent());
                } else if (Constants.ACTION_START.equals(parentLayout.getTag())
                        || parentLayout.getTag().equals(Constants.ACTION_RESUME)){
                    // Resume differs from start only by an extra analytics event carrying the
                    // xpath and the current session id. Both then log TEST_CLICK_START and open
                    // the test.
                    if(parentLayout.getTag().equals(Constants.ACTION_RESUME)) {
                        EventExtras eventExtras = new EventExtras();
                        eventExtras.setXpath(test.getxPath());
                        eventExtras.setSession_id(String.valueOf(TestManager.getInstance().getSessionID()));
                        EventTracker.getInstance(LibApp.getContext()).track("main_window", "test_resume_TLW",
                                "main_window", eventExtras);
                    }

                    LibApp.eventUploadManager.add(new EventV2(LibApp.getContext(), "TEST_CLICK_START", new EventInfoV2(test.xPath)));
                    // Live tests take a separate start path from ordinary ones.
                    if (test.isLiveTest) {
                        TestActionUtils.startLiveTest(holder, test, context, repoProvider);
                    }
                    else {
                        TestActionUtils.startTest(holder, this.test, context, repoProvider);
                    }
                    EventBus.getDefault().post(new DialogeDismissEvent());
                } else if (!Constants.STATUS_DOWNLOADING.equals(textAction.getTag())) {
                    // Only the cancel button carries ACTION_CANCEL as its own tag.
                    // setActionCancelDownload sets it for queued tests.
                    if (Constants.ACTION_CANCEL.equals(v.getTag())) {
                        TestActionUtils.cancelDownload(holder, test, context);
                    } else if (Constants.ACTION_DOWNLOAD.equals(downloadButton.getTag())) {
                        // Refreshes cut-off data and remote config only when online. The download
                        // call below runs whether or not a network is available.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            ApiUtil.downloadCutOffJson();
                            LibApp.FetchDetailsForRemoteConfig();
                        }
                        // Live is checked before locked, so a test flagged as both uses the live
                        // download.
                        if (test.getLiveTest()) {
                            TestActionUtils.downloadLiveTest(holder, this.test, context);
                        } else if (test.getLocked()) {
                            TestActionUtils.downloadLockedTest(holder, this.test, context);
                        } else {
                            TestActionUtils.downloadTest(holder, this.test, context);
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns true and records the time when at least 1000 ms have passed since the last accepted
     * click. Example: with a click accepted at 5000, a click at 5600 is rejected without updating
     * the time, and a click at 6100 passes. The starting value 0 lets the first click through,
     * since elapsedRealtime counts from boot.
     */
    private boolean isLastClickValid() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            Log.d(TAG_CLASS_NAME, "Clicked within 3 secs");
            return false;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        Log.d(TAG_CLASS_NAME, "Normal click");
        return true;
    }

    /**
     * Overload that takes the intent. It reacts to the status onReceive just stored by showing
     * toasts and updating the lost-connection flag. It then refreshes the single row for the
     * intent's test_id through the int overload.
     */
    private void notifyItemChanged(Intent intent) {

        int testId = intent.getIntExtra("test_id", 0);
        // Completed: drops the test from the app's in-progress set, so the next bind no longer
        // treats it as downloading.
        if (testDownloadStatus == DOWNLOAD_COMPLETED) {
            if (((LibApp) LibApp.getContext()).isDownloading(testId)) {
                ((LibApp) LibApp.getContext()).removeDownloading(testId);
            }
        } else if (testDownloadStatus == DOWNLOAD_FAILED) {
            Toast.makeText(context, R.string.meta_data_download_failed, Toast.LENGTH_SHORT).show();
            wasNetworkConnectionLost = false;
        } else if (testDownloadStatus == DOWNLOAD_PAUSED && NetworkReceiver.isServiceRunning(DownloadTestService.class, context)) {
            Toast.makeText(context, context.getString(R.string.meta_data_download_paused), Toast.LENGTH_SHORT).show();
            wasNetworkConnectionLost = true;
        } else if ((testDownloadStatus == DOWNLOADING) && wasNetworkConnectionLost) {
            Toast.makeText(context, context.getString(R.string.meta_data_download_resumed), Toast.LENGTH_SHORT).show();
            wasNetworkConnectionLost = false;
        }

        // test_id 0 is the default when the extra is missing, so no row is refreshed. A test that
        // is not in the filtered list gives -1 and is skipped as well.
        if (testId != 0) {
            int index = getPosition(testId);
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }

    }


    /**
     * Shows the downloading state from the adapter-wide status and progress. Tagging all three
     * views STATUS_DOWNLOADING keeps onClick out of the start, feedback and download branches.
     */
    private void setStatusDownloading(TestListAdapter.TestViewHolder holder, Test test, Context context) {
        holder.downloadButton.setTag(Constants.STATUS_DOWNLOADING);
        holder.textAction.setTag(Constants.STATUS_DOWNLOADING);
        holder.parentLayout.setTag(Constants.STATUS_DOWNLOADING);
        holder.downloadButton.setVisibility(View.GONE);
        holder.textAction.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setIndeterminate(false);

        // DOWNLOAD_COMPLETED and DOWNLOAD_FAILED have no case here, so only the shared setup above
        // and the clickability below apply to them.
        switch (testDownloadStatus) {
            case DOWNLOADING:
                holder.containerDownloadPercent.setVisibility(View.VISIBLE);
                holder.cancelDownloadButton.setVisibility(View.GONE);
                holder.cancelDownloadButton.setClickable(false);
                holder.containerAction.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBarInterminate.setVisibility(View.GONE);
                holder.progressBar.setProgress(downloadProgress);

                // At 100 percent, or while the size is still empty after download-started, the row
                // shows processing. Example: progress 42 and size "12 MB" give 42, then the
                // percent resource, then " of 12 MB".
                if (downloadProgress != 100 && !currentDownloadSize.isEmpty()) {
                    // For the "hi" locale the size comes first, followed by a fixed connector and
                    // then the percentage.
                    if ("hi".equals(locale)) {
                        holder.textDownloadedProgress.setText(currentDownloadSize + " \u0915\u093e " + downloadProgress
                                + context.getString(R.string.symbol_percent));
                    } else {
                        holder.textDownloadedProgress.setText(downloadProgress
                                + context.getString(R.string.symbol_percent) + " of " + currentDownloadSize);
                    }
                } else {
                    setProcessingView(holder);
                }
                break;

            case DOWNLOAD_PROCESSING:
                setProcessingView(holder);
                break;

            case DOWNLOAD_PAUSED:
                holder.containerDownloadPercent.setVisibility(View.GONE);
                holder.containerAction.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBarInterminate.setVisibility(View.VISIBLE);
                break;
        }

        // Set last, after whichever case ran, so neither the action view nor the row responds
        // while in this state.
        holder.textAction.setClickable(false);
        holder.parentLayout.setClickable(false);
    }

    /**
     * Indeterminate bar with the processing text and no cancel button. Used once progress hits
     * 100, while the size is unknown, or for the processing status.
     */
    private void setProcessingView(TestListAdapter.TestViewHolder holder) {
        holder.textDownloadedProgress.setText(R.string.download_processing);
        holder.containerAction.setVisibility(View.GONE);
        holder.containerDownloadPercent.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBarInterminate.setVisibility(View.VISIBLE);
        holder.cancelDownloadButton.setVisibility(View.GONE);
        holder.cancelDownloadButton.setClickable(false);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return filteredTestList != null ? filteredTestList.size() : 0;
    }

    /**
     * Builds a Test from only the id and calls indexOf, so the match relies on how Test.equals
     * compares. Returns -1 for a null list or when nothing matches.
     */
    public int getPosition(int testId) {
        return filteredTestList != null ? filteredTestList.indexOf(new Test(testId)) : -1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Handles download broadcasts forwarded by the owner. Each action first updates the shared
     * status fields and then refreshes rows, so the bind that follows sees the new values.
     */
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG_CLASS_NAME, "Download Progress:" + downloadProgress);
        // A pending download only changes queue membership, so every row is rebound.
        if ("download-pending".equals(intent.getAction())) {
            notifyDataSetChanged();
        } else if ("download-complete".equals(intent.getAction())) {
            Log.d(TAG_CLASS_NAME, "Action Test Download Complete");
            // Senders may pass their own status. Without the extra, the status counts as
            // DOWNLOAD_COMPLETED, which is 4.
            testDownloadStatus = intent.getIntExtra("TestDownloadStatus", DOWNLOAD_COMPLETED);
            downloadProgress = 0;
            notifyItemChanged(intent);
        } else if ("test_download_progress".equals(intent.getAction())) {
            downloadProgress = intent.getIntExtra("download_progress", 0);

            // total_size in bytes is turned into display text. The listener gets progress and size
            // as strings, the same forms the constructor accepts.
            currentDownloadSize = FileUtils.getStringSizeLengthFile(intent.getLongExtra("total_size", 0L));
            testDownloadStatus = DOWNLOADING;
            progressListener.onProgressChanged(String.valueOf(downloadProgress), currentDownloadSize);

            notifyItemChanged(intent);
        } else if ("test_download_failed".equals(intent.getAction())) {
            testDownloadStatus = DOWNLOAD_FAILED;
            notifyItemChanged(intent);
        } else if ("download-started".equals(intent.getAction())) {
            // A new download clears the size, so the row shows processing until the first progress
            // report arrives.
            downloadProgress = 0;
            currentDownloadSize = "";
            testDownloadStatus = DOWNLOADING;
            notifyItemChanged(intent);
        } else if ("test_download_paused".equals(intent.getAction())) {
            testDownloadStatus = DOWNLOAD_PAUSED;
            notifyItemChanged(intent);
        } else if ("test_downloading_destroyed".equals(intent.getAction())) {
            Log.d(TAG_CLASS_NAME, "Action Test Download Failed");
            // If the app still counts the test as downloading, it is removed and handled as a
            // failure with a toast. Otherwise only the progress resets and every row rebinds.
            int testId = intent.getIntExtra("test_id", 0);
            if (((LibApp) LibApp.getContext()).isDownloading(testId)) {
                ((LibApp) LibApp.getContext()).removeDownloading(testId);
                testDownloadStatus = DOWNLOAD_FAILED;
                notifyItemChanged(intent);
            } else {
                downloadProgress = 0;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces the list reference without copying it and rebinds every row.
     */
    public void updateList(List<Test> filteredTestList) {
        this.filteredTestList = filteredTestList;
        notifyDataSetChanged();
    }

    /**
     * Queued state. The row, action and download views are tagged ACTION_DOWNLOAD but made
     * unclickable, so only the cancel button is active. Because textAction is not tagged
     * STATUS_DOWNLOADING, a cancel tap reaches the cancel branch in onClick.
     */
    private void setActionCancelDownload(TestListAdapter.TestViewHolder holder, Test test) {

        holder.containerAction.setVisibility(View.GONE);
        holder.downloadButton.setTag(Constants.ACTION_DOWNLOAD);
        holder.textAction.setTag(Constants.ACTION_DOWNLOAD);
        holder.parentLayout.setTag(Constants.ACTION_DOWNLOAD);
        holder.parentLayout.setClickable(false);
        holder.downloadButton.setClickable(false);
        holder.textAction.setClickable(false);
        holder.containerDownloadPercent.setVisibility(View.VISIBLE);
        holder.cancelDownloadButton.setTag(Constants.ACTION_CANCEL);
        holder.cancelDownloadButton.setVisibility(View.VISIBLE);
        holder.cancelDownloadButton.setClickable(true);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBarInterminate.setVisibility(View.VISIBLE);
        holder.textDownloadedProgress.setText(context.getString(R.string.status_download_pending));

    }

    @Override
    public void onBindViewHolder(@NonNull TestViewHolder holder, int position) {
        // The list item supplies only the id. The row content comes from the repository copy. When
        // that is null, the holder's test is cleared and binding stops, so the row keeps the
        // views a previous bind left in it.
        int testID = filteredTestList.get(position).getTestId();
        Test test = repoProvider.getTestRepo().getTestByTestId(testID);
        if (test == null) {
            holder.test = null;
            holder.testId = testID;
            return;
        }

        holder.test = test;
        holder.testId = test.getTestId();

        // Sets the text only when the names differ ignoring case, so a rebind with the same name
        // leaves the TextView untouched.
        if (!holder.textTitle.getText().toString().toLowerCase().equals(test.getTestName().toLowerCase())) {
            holder.textTitle.setText(test.getTestName());
        }

        holder.textNumberOfQuestionsLabel.setText(test.getQuestions() + " " + context.getString(R.string.no_of_questions));
        holder.textDurationLabel.setText(" " + this.context.getString(R.string.filled_bullet) + " " + test.getTime() + " " + context.getString(R.string.duration_in_minutes));
        ImageButton textAction = holder.textAction;
        // Reassigning the button's own layout params requests a fresh layout pass for it.
        textAction.setLayoutParams(textAction.getLayoutParams());
        // Several helpers below turn clickability off, so a recycled holder is reset here before
        // its state is chosen.
        holder.textAction.setClickable(true);
        holder.downloadButton.setClickable(true);

        // Not ready: the row is tagged for feedback and binding stops here. onClick answers such
        // rows with a wait toast before it reads any tag.
        if (!test.getReadyToOpen()) {
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.textAction.setVisibility(View.GONE);
            holder.downloadButton.setTag(Constants.ACTION_VIEW_FEEDBACK);
            holder.textAction.setTag(Constants.ACTION_VIEW_FEEDBACK);
            holder.parentLayout.setTag(Constants.ACTION_VIEW_FEEDBACK);
            holder.containerDownloadPercent.setVisibility(View.GONE);
            holder.containerAction.setVisibility(View.VISIBLE);
            return;
        }
        // Finished tests show the score, then feedback if their data is present. Without data, the
        // choice is downloading first, then queued, then plain download.
        if (test.getFinished()) {
            TestActionUtils.showScore(holder, test, repoProvider, context);
            if (test.getDataAvailable()) {
                setActionViewFeedback(holder, test);
            } else {
                boolean isDownloading = ((LibApp) LibApp.getContext()).isDownloading(test.getTestId());
                boolean isQueued = ((LibApp) LibApp.getContext()).isTestInQueue(test.getTestId());

                if (isDownloading) {
                    setStatusDownloading(holder, test, context);
                } else if (isQueued) {
                    setActionCancelDownload(holder, test);
                } else {
                    setActionDownloadTest(holder, test, test.getFinished());
                }
            }

        } else {
            holder.textScore.setVisibility(View.GONE);

            // Unfinished tests with data go to start or resume. Without data, the priority is
            // downloading, queued, locked, live, then plain download.
            if (test.getDataAvailable()) {
                setActionStartTest(holder, test);
            } else {
                boolean isDownloading = ((LibApp) LibApp.getContext()).isDownloading(test.getTestId());
                boolean isQueued = ((LibApp) LibApp.getContext()).isTestInQueue(test.getTestId());
                if (isDownloading) {
                    setStatusDownloading(holder, test, this.context);
                } else if (isQueued) {
                    setActionCancelDownload(holder, test);
                } else if (test.getLocked()) {
                    setLockedTest(holder, test, this.context);
                } else if (test.getLiveTest()) {
                    setLiveTest(holder, test);
                } else {
                    setActionDownloadTest(holder, test, test.getFinished());
                }
            }
        }
    }

    /**
     * Enables the row click and sets all three tags, so onClick's feedback branch runs.
     */
    private void setActionViewFeedback(TestViewHolder holder, Test test) {
        holder.progressBar.setVisibility(View.GONE);
        holder.containerDownloadPercent.setVisibility(View.GONE);
        holder.containerAction.setVisibility(View.VISIBLE);
        holder.downloadButton.setVisibility(View.GONE);
        holder.textAction.setVisibility(View.VISIBLE);
        holder.message.setVisibility(View.GONE);
        holder.parentLayout.setClickable(true);
        holder.downloadButton.setTag(Constants.ACTION_VIEW_FEEDBACK);
        holder.textAction.setTag(Constants.ACTION_VIEW_FEEDBACK);
        holder.parentLayout.setTag(Constants.ACTION_VIEW_FEEDBACK);
    }

    /**
     * Turns the row click off, so only the tinted download button reacts, and clears any progress
     * text a recycled row left behind.
     */
    private void setActionDownloadTest(TestViewHolder holder, Test test, boolean finished) {
        holder.downloadButton.setTag(Constants.ACTION_DOWNLOAD);
        holder.textAction.setTag(Constants.ACTION_DOWNLOAD);
        holder.parentLayout.setTag(Constants.ACTION_DOWNLOAD);
        holder.parentLayout.setClickable(false);
        holder.downloadButton.setClickable(true);
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.downloadButton.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
        holder.textAction.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.progressBarInterminate.setVisibility(View.GONE);
        holder.cancelDownloadButton.setVisibility(View.GONE);
        holder.containerDownloadPercent.setVisibility(View.GONE);
        holder.containerAction.setVisibility(View.VISIBLE);

        holder.textDownloadedProgress.setText("");
        holder.parentLayout.setClickable(false);

    }

    /**
     * A stored load_paper event for the test makes the row resume. Without one, the test's times
     * decide whether it can start.
     */
    private void setActionStartTest(TestListAdapter.TestViewHolder holder, Test test) {
        Event event = repoProvider.getCommonRepo().getEventByTestIdAndEventType(test.getTestId(), "load_paper");
        holder.progressBar.setVisibility(View.GONE);
        holder.containerDownloadPercent.setVisibility(View.GONE);
        holder.containerAction.setVisibility(View.VISIBLE);
        holder.downloadButton.setVisibility(View.GONE);
        holder.textAction.setVisibility(View.VISIBLE);
        holder.textDownloadedProgress.setText("");

        if (event == null) {
            Calendar calendar = Calendar.getInstance();
            long currentTimeMillis = calendar.getTimeInMillis();
            // Times are stored in seconds. Multiplying by 1000L gives milliseconds in long
            // arithmetic, so 90 becomes 90000.
            long startsAtTimeMillis = test.getStartsAt() * 1000L;
            long lockAtTimeMillis = test.getLocksAt() * 1000L;


            // A test can start when it is neither live nor locked, when it is locked and past
            // startsAt, or when it is live and inside its startsAt to locksAt window. Example: a
            // locked test whose startsAt is still ahead fails all three, so the start-at message
            // below shows instead.
            if(!test.getLiveTest() && !test.getLocked() || (test.getLocked() && (currentTimeMillis > startsAtTimeMillis)) || (test.getLiveTest() &&
                    (currentTimeMillis > startsAtTimeMillis && currentTimeMillis < lockAtTimeMillis))){
                holder.parentLayout.setClickable(true);
                holder.downloadButton.setClickable(false);
                holder.downloadButton.setTag(Constants.ACTION_START);
                holder.textAction.setTag(Constants.ACTION_START);
                holder.parentLayout.setTag(Constants.ACTION_START);

                holder.message.setVisibility(View.GONE);
            }else if(currentTimeMillis < startsAtTimeMillis){
                holder.downloadButton.setTag(Constants.ACTION_START);
                holder.textAction.setTag(Constants.ACTION_START);
                holder.parentLayout.setTag(Constants.ACTION_START);
                holder.parentLayout.setClickable(false);
                holder.containerDownloadPercent.setVisibility(View.VISIBLE);
                holder.containerAction.setVisibility(View.GONE);
                holder.message.setVisibility(View.VISIBLE);
                holder.message.setText(context.getString(R.string.you_can_start_test_at) + " " + DateTimeUtils.toDateFormat(startsAtTimeMillis));
            }else if(currentTimeMillis > lockAtTimeMillis){
                holder.downloadButton.setTag(Constants.ACTION_START);
                holder.textAction.setTag(Constants.ACTION_START);
                holder.parentLayout.setTag(Constants.ACTION_START);
                holder.parentLayout.setClickable(false);
                holder.containerDownloadPercent.setVisibility(View.VISIBLE);
                holder.containerAction.setVisibility(View.GONE);
                holder.message.setVisibility(View.VISIBLE);
                holder.message.setText(context.getString(R.string.test_already_expired_on) + " " + DateTimeUtils.toDateFormat(lockAtTimeMillis));
            }
        } else {
            // Resume ignores the time windows and leaves the message and containers as they are.
            holder.downloadButton.setTag(Constants.ACTION_RESUME);
            holder.textAction.setTag(Constants.ACTION_RESUME);
            holder.parentLayout.setTag(Constants.ACTION_RESUME);
            holder.parentLayout.setClickable(true);
            holder.downloadButton.setClickable(false);
        }
    }

    /**
     * For locked tests without data, the download button is enabled once startsAt has passed.
     * Before that it is greyed out and the unlock time is shown. getCompoundDrawables index 0 is
     * the left drawable, which the message view must have or the setTint calls fail.
     */
    private void setLockedTest(TestListAdapter.TestViewHolder holder, Test test, Context context) {

        holder.textAction.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.parentLayout.setClickable(false);
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis();
        long startsAtTimeMillis = test.getStartsAt() * 1000L;

        if (startsAtTimeMillis < currentTimeMillis) {
            holder.containerDownloadPercent.setVisibility(View.GONE);
            holder.containerAction.setVisibility(View.VISIBLE);
            holder.message.setVisibility(View.GONE);
            holder.downloadButton.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            holder.downloadButton.setClickable(true);
            holder.downloadButton.setTag(Constants.ACTION_DOWNLOAD);
            holder.textAction.setTag(Constants.ACTION_DOWNLOAD);
            holder.parentLayout.setTag(Constants.ACTION_DOWNLOAD);
            holder.message.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.test_message));
        } else {
            holder.message.setVisibility(View.VISIBLE);
            holder.containerDownloadPercent.setVisibility(View.VISIBLE);
            holder.containerAction.setVisibility(View.GONE);
            holder.message.getCompoundDrawables()[0].setTint(context.getResources().getColor(R.color.test_expiring));
            holder.message.setText(context.getString(R.string.test_locked_message) + " " + DateTimeUtils.toDateFormat(startsAtTimeMillis));
            holder.downloadButton.setClickable(false);
            holder.downloadButton.setColorFilter(context.getResources().getColor(R.color.colorGrey));
        }
    }

    /**
     * For live tests without data, download is allowed only strictly between startsAt and locksAt.
     * Before or after that window the button is grey, and the message shows the start or lock
     * time.
     */
    private void setLiveTest(TestListAdapter.TestViewHolder holder, Test test) {
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = calendar.getTimeInMillis();
        long startsAtTimeMillis = test.getStartsAt() * 1000L;
        long lockAtTimeMillis = test.getLocksAt() * 1000L;


        holder.textAction.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.VISIBLE);
        holder.message.setVisibility(View.VISIBLE);
        holder.parentLayout.setClickable(false);

        if (currentTimeMillis > startsAtTimeMillis && currentTimeMillis < lockAtTimeMillis) {
            holder.downloadButton.setClickable(true);
            holder.downloadButton.setColorFilter(context.getResources().getColor(R.color.colorPrimary));
            holder.downloadButton.setTag(Constants.ACTION_DOWNLOAD);
            holder.textAction.setTag(Constants.ACTION_DOWNLOAD);
            holder.parentLayout.setTag(Constants.ACTION_DOWNLOAD);
            holder.message.setText(context.getString(R.string.test_expire_message) + " "
                    + DateTimeUtils.toDateFormat(lockAtTimeMillis));
        } else if (currentTimeMillis > lockAtTimeMillis) {
            holder.message.setText(context.getString(R.string.test_was_live_between) + " "
                    + DateTimeUtils.toDateFormat(lockAtTimeMillis));
            holder.downloadButton.setColorFilter(context.getResources().getColor(R.color.colorGrey));
            holder.downloadButton.setClickable(false);

        } else if (currentTimeMillis < startsAtTimeMillis) {
            holder.message.setText(context.getString(R.string.test_live_message) + " "
                    + DateTimeUtils.toDateFormat(startsAtTimeMillis));
            holder.downloadButton.setClickable(false);
            holder.downloadButton.setColorFilter(context.getResources().getColor(R.color.colorGrey));
        }
    }
}

/*
 * Shows a list of practices, each row with a title, question and attempted counts, and an action
 * button whose label and tag come from the download state and the attempt counts. The constructor
 * injects repoProvider, and onBindViewHolder uses only the id of each list entry, rereading the
 * practice and its counts from the repositories. Download broadcasts passed to onReceive set the
 * adapter-wide practiceDownloadStatus and downloadProgress and then refresh the affected row,
 * whose binding reads those fields back. Clicks dispatch on the tag that binding stored, calling
 * PracticeActionUtils, so a row must be bound before its button can act.
 */
package com.zalnonia.apps.core.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnonia.apps.core.R;
import com.zalnonia.apps.core.component.DaggerCoreAppComponent;
import com.zalnonia.apps.core.context.Constants;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.module.TestModule;
import com.zalnonia.apps.core.providers.RepoProvider;
import com.zalnonia.apps.core.services.DownloadPracticeService;
import com.zalnonia.apps.core.utils.LocaleManager;
import com.zalnonia.apps.core.utils.NetworkReceiver;
import com.zalnonia.apps.core.utils.NetworkUtils;
import com.zalnonia.apps.core.utils.PracticeActionUtils;

import java.util.List;

import javax.inject.Inject;

public class PracticeAdapter extends RecyclerView.Adapter<PracticeAdapter.PracticeViewHolder> {

    /**
     * Log tag shared by every Log.d call in the adapter.
     */
    private static final String TAG_CLASS_NAME = PracticeAdapter.class.getName();
    @Inject
    RepoProvider repoProvider;
    /**
     * Rows to show; may be null, in which case getItemCount returns 0 and getPosition returns -1.
     */
    private List<Practice> filteredList;
    private Context context;
    /**
     * Last reported download percentage. It is one value for the whole adapter, written by
     * onReceive and read by setStatusDownloading whenever a downloading row is bound.
     */
    private int downloadProgress = 0;
    /**
     * One status for the whole adapter, not one per practice. The value 0 and COMPLETED=4 match no
     * case in setStatusDownloading, so only its shared tail runs for them.
     */
    private int practiceDownloadStatus = 0; // DOWNLOADING=1, PAUSED=2, PROCESSING=3, COMPLETED=4
    /**
     * Section name passed to PracticeActionUtils.downloadPractice; it is never displayed.
     */
    private String section;
    /**
     * Set in onAttachedToRecyclerView. Both click handlers look up their holder through it, so the
     * adapter must be attached before any click is handled.
     */
    private RecyclerView recyclerView;
    /**
     * elapsedRealtime of the last accepted action click. Starting at 0 means the first click is
     * accepted once the device has been up for at least 5 seconds.
     */
    private long mLastClickTime = 0;

    public PracticeAdapter(Context context, List<Practice> filteredList, String section) {
        this.context = context;
        this.filteredList = filteredList;
        this.section = section;
        // Injection runs inside the constructor, so repoProvider is set before the first
        // onBindViewHolder.
        DaggerCoreAppComponent.builder()
                .testModule(new TestModule())
                .build()
                .inject(this);
    }

    @Override
    public int getItemCount() {
        if (filteredList != null)
            return filteredList.size();
        else
            return 0;
    }

    /**
     * Matches by List.indexOf against a Practice built from the id alone, so the lookup depends on
     * how Practice.equals compares. Returns -1 when the id is absent.
     */
    public int getPosition(int id) {
        if (filteredList != null)
            return filteredList.indexOf(new Practice(id));
        else
            return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that click handlers can call findViewHolderForAdapterPosition.
        this.recyclerView = recyclerView;
    }

    /**
     * Single path for the full refreshes used by onReceive and updateList.
     */
    private void callNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    //Handles practice download broadcasts.
    public void onReceive(Context context, Intent intent) {
        // The branch is chosen by comparing intent.getAction() to fixed strings; other actions are
        // ignored. Each branch sets the shared status before refreshing, because the rebind reads
        // it. Example: a progress intent with download_progress 45 sets status 1 and progress 45,
        // and that row rebinds showing 45%.
        Log.d(TAG_CLASS_NAME, "" + downloadProgress);
        if (intent.getAction().equals("download-pending")) {
            callNotifyDataSetChanged(); //Update Data
        } else if (intent.getAction().equals("practice-download-complete") ||
                intent.getAction().equals("practice-download-processing-complete")) { //Download Complete.
            // Completion resets progress and sets status 4. Removing the id from the downloading
            // set below makes the next bind of that row take the count-based branch instead of
            // setStatusDownloading.
            downloadProgress = 0;
            practiceDownloadStatus = 4;
            // A missing extra gives 0, which notifyItemChanged(Intent) skips.
            int id = intent.getIntExtra("practice_id", 0);
            if (((LibApp) LibApp.getContext()).isPracticeDownloading(id)) {
                ((LibApp) LibApp.getContext()).removePracticeDownloading(id);
            }
            notifyItemChanged(intent);
        } else if (intent.getAction().equals("practice_download_progress")) { // Download Progress.
            practiceDownloadStatus = 1;
            downloadProgress = intent.getIntExtra("download_progress", 0);
            notifyItemChanged(intent);
        } else if (intent.getAction().equals("practice_download_stared")) {  // Download Started.
            practiceDownloadStatus = 1;
            downloadProgress = 0;
            notifyItemChanged(intent);
        } else if (intent.getAction().equals("practice-download-destroyed") ||
                intent.getAction().equals("practice_download_failed")) { //Download Failed
            // Failure or destruction clears the downloading flag and redraws every row, leaving
            // practiceDownloadStatus unchanged.
            Log.d(TAG_CLASS_NAME, "Action Practice Download Failed");
            int id = intent.getIntExtra("practice_id", 0);
            if (((LibApp) LibApp.getContext()).isPracticeDownloading(id)) {
                ((LibApp) LibApp.getContext()).removePracticeDownloading(id);
            }
            callNotifyDataSetChanged();
        } else if (intent.getAction().equals("practice-download-processing")) { //Process Started
            // Processing is status 3, shown as a disabled Start button with an indeterminate bar.
            practiceDownloadStatus = 3;
            notifyItemChanged(intent);
        } else if (intent.getAction().equals("practice-download-paused")) {  //Download Paused
            practiceDownloadStatus = 2;
            notifyItemChanged(intent);
        }
    }

    /**
     * Overload of RecyclerView's notifyItemChanged(int) that maps the intent's practice_id to a
     * row. An id of 0, or one not in the list, refreshes nothing.
     */
    private void notifyItemChanged(Intent intent) {
        if (practiceDownloadStatus == 2) {
            // The paused toast appears only when DownloadPracticeService is not running.
            if (!NetworkReceiver.isServiceRunning(DownloadPracticeService.class, context)) {
                Toast.makeText(context, LocaleManager.getString(context, "Download paused. Please turn on your internet connection."), Toast.LENGTH_SHORT).show();
            }
        }
        int practiceId = intent.getIntExtra("practice_id", 0);
        if (practiceId != 0) {
            int position = getPosition(practiceId);
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * Replaces both the rows and the section, then redraws everything.
     */
    public void updateList(List<Practice> filteredList, String section) {
        this.filteredList = filteredList;
        this.section = section;
        callNotifyDataSetChanged();
    }

    /**
     * Changes only the section used by later downloads; nothing is redrawn, because binding never
     * shows it.
     */
    public void updateSection(String section) {
        this.section = section;
    }

    @Override
    public void onBindViewHolder(@NonNull PracticeViewHolder practiceViewHolder, int position) {
        // Only the id is taken from the list entry; the repository must return a practice for
        // every listed id, since its name is read right away.
        int practiceId = filteredList.get(position).getPracticeId();

        Practice currentPractice = repoProvider.getPracticeRepo().getPracticeByPractiecId(practiceId);
        practiceViewHolder.practice = currentPractice;
        practiceViewHolder.textTitle.setText(currentPractice.getPracticeName());

        // Count
        long totalQuestionCount = repoProvider.getCommonRepo().getQuestionCountForPractice(practiceId);
        // Attempts in any of the three statuses count as attempted.
        long attemptedQuestionCount = repoProvider.getCommonRepo().getAttemtsCountByPracticeIdAndStatusIn(practiceId, new String[]{"finalized", "answered", "notAnswered"});
        // Clamps the total so that attempted never exceeds it. For example, 12 attempted of 10
        // stored shows 12 of 12, and the row then gets View Feedback.
        if (attemptedQuestionCount > totalQuestionCount) {
            totalQuestionCount = attemptedQuestionCount;
        }
        practiceViewHolder.textQuestionCount.setText(String.valueOf(totalQuestionCount));
        practiceViewHolder.textAttemptedCount.setText(String.valueOf(attemptedQuestionCount));

        // Rows are recycled and setStatusDownloading makes the button unclickable, so clicks are
        // re-enabled on every bind.
        practiceViewHolder.textAction.setClickable(true); // (Re)Enable button if required.

        // Order of precedence: downloading first, then queued, then the choice based on counts.
        if (((LibApp) LibApp.getContext()).isPracticeDownloading(practiceId)) {
            setStatusDownloading(practiceViewHolder, currentPractice);
        } else if (((LibApp) LibApp.getContext()).isPracticeInQueue(practiceId)) {
            setActionCancel(practiceViewHolder, currentPractice);
        } else {

            // Examples: 0 total and 0 attempted gives Download; 10 total and 4 attempted gives
            // Start or Resume; 10 total and 10 attempted gives View Feedback.
            if (totalQuestionCount == 0 && attemptedQuestionCount == 0) {
                //Download
                setActionDownload(practiceViewHolder, currentPractice);
            } else if (attemptedQuestionCount < totalQuestionCount) {
                //Start
                setActionStartPractice(practiceViewHolder, currentPractice);
            } else {
                //Show Feedback
                setActionShowFeedback(practiceViewHolder, currentPractice);
            }

            //Reset state
            practiceViewHolder.progressBar.setVisibility(View.GONE);
            // Hides any progress views a recycled row may still show from an earlier download
            // state.
            practiceViewHolder.textDownloadedProgress.setVisibility(View.GONE);

        }
        // Download More is shown only when the main tag is feedback, start or resume and the local
        // total is below getQuestionCount(). For example, 10 stored of 50 shows it, while 50 of 50
        // hides it.
        if (practiceViewHolder.textAction.getTag() == null || (practiceViewHolder.textAction.getTag().toString().equals(Constants.ACTION_DOWNLOAD) ||
                practiceViewHolder.textAction.getTag().toString().equals(Constants.STATUS_DOWNLOADING) ||
                practiceViewHolder.textAction.getTag().toString().equals(Constants.ACTION_CANCEL) ||
                totalQuestionCount >= currentPractice.getQuestionCount())) {
            practiceViewHolder.textAction2.setVisibility(View.GONE);
        } else {
            // The tag is set, but textAction2's own listener never reads it.
            practiceViewHolder.textAction2.setTag(Constants.ACTION_DOWNLOAD_MORE);
            practiceViewHolder.textAction2.setVisibility(View.VISIBLE);
            practiceViewHolder.textAction2.setText(LocaleManager.getString(context, "Download More"));
        }
    }

    /**
     * The label depends on the shared status. Whatever the status, the tail hides Download More,
     * blocks clicks and shows the styled progress bar. Status 0 or 4 sets no label or tag, so the
     * view keeps whatever it last showed.
     */
    private void setStatusDownloading(PracticeViewHolder practiceViewHolder, Practice practice) {
        switch (practiceDownloadStatus) {
            case 1:
                //Downloading
                setText(practiceViewHolder.textAction, "Downloading...", Constants.STATUS_DOWNLOADING);
                practiceViewHolder.textDownloadedProgress.setVisibility(View.VISIBLE);
                practiceViewHolder.progressBar.setIndeterminate(false);
                // Works as a percentage because the bar's max is set to 100 in the view holder.
                practiceViewHolder.progressBar.setProgress(downloadProgress);
                practiceViewHolder.textDownloadedProgress.setText(downloadProgress + "%");
                break;
            case 2:
                //Paused
                setText(practiceViewHolder.textAction, "Waiting for network", Constants.STATUS_DOWNLOADING);
                practiceViewHolder.textDownloadedProgress.setVisibility(View.INVISIBLE);
                practiceViewHolder.progressBar.setIndeterminate(true);
                break;
            case 3:
                //Processing
                setText(practiceViewHolder.textAction, "Start", Constants.STATUS_DOWNLOADING);
                practiceViewHolder.textAction.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_disabled));
                practiceViewHolder.textDownloadedProgress.setVisibility(View.VISIBLE);
                practiceViewHolder.progressBar.setIndeterminate(true);
                practiceViewHolder.textDownloadedProgress.setText(LocaleManager.getString(context, "Processing"));
                break;
        }
        practiceViewHolder.textAction2.setVisibility(View.GONE);
        // Blocks taps while a download is active; onBindViewHolder re-enables them for all other
        // states.
        practiceViewHolder.textAction.setClickable(false);
        practiceViewHolder.progressBar.setVisibility(View.VISIBLE);
        practiceViewHolder.progressBar.setBackgroundColor(ResourcesCompat.getColor(LibApp.getContext().getResources(), R.color.progressBarBackground, null));
        practiceViewHolder.progressBar.setProgressDrawable(ResourcesCompat.getDrawable(LibApp.getContext().getResources(), R.drawable.image_download_progress_bar, null));
    }

    private void setActionCancel(PracticeViewHolder practiceViewHolder, Practice practice) {
        // A queued row keeps a clickable Cancel button above an indeterminate bar with the pending
        // text.
        setText(practiceViewHolder.textAction, "Cancel", Constants.ACTION_CANCEL);
        practiceViewHolder.progressBar.setBackgroundColor(ResourcesCompat.getColor(LibApp.getContext().getResources(), R.color.colorProgressBarBackground, null));
        practiceViewHolder.progressBar.setIndeterminate(true);
        practiceViewHolder.progressBar.setVisibility(View.VISIBLE);
        practiceViewHolder.textDownloadedProgress.setVisibility(View.VISIBLE);
        practiceViewHolder.textDownloadedProgress.setText(LocaleManager.getString(context, "Download Pending..."));
        practiceViewHolder.textAction.setEnabled(true);
        practiceViewHolder.textAction2.setVisibility(View.GONE);
    }

    private void setActionDownload(PracticeViewHolder practiceViewHolder, Practice practice) {
        // The progress views are hidden afterwards by onBindViewHolder.
        setText(practiceViewHolder.textAction, "Download", Constants.ACTION_DOWNLOAD);
        practiceViewHolder.textAction.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_blue));
        practiceViewHolder.textAction2.setVisibility(View.GONE);
    }

    private void setActionShowFeedback(PracticeViewHolder practiceViewHolder, Practice practice) {
        // Leaves Download More alone; onBindViewHolder decides its visibility.
        setText(practiceViewHolder.textAction, "View Feedback", Constants.ACTION_VIEW_FEEDBACK);
        practiceViewHolder.textAction.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_primary));
    }

    private void setActionStartPractice(PracticeViewHolder practiceViewHolder, Practice practice) {
        // Resume when a stored event exists for the practice, Start otherwise; both tags lead to
        // startPractice on click.
        if (repoProvider.getCommonRepo().getEventByPracticeID(practice.practiceId) != null) {
            setText(practiceViewHolder.textAction, "Resume", Constants.ACTION_RESUME);
            practiceViewHolder.textAction.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_yellow));
        } else {
            setText(practiceViewHolder.textAction, "Start", Constants.ACTION_START);
            practiceViewHolder.textAction.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_blue));
        }
    }

    /**
     * Sets tag to the TextView and associates the string to add Multi language support.
     *
     * @param textView
     * @param localeString
     * @param tag
     */
    private void setText(TextView textView, String localeString, String tag) {
        // The tag is what onClick dispatches on and what the Download More check in
        // onBindViewHolder reads.
        textView.setTag(tag);
        // localeString is a lookup key for LocaleManager, not the text to display.
        textView.setText(LocaleManager.getString(context, localeString));
        // Reassigning the same params makes the view request a new layout, so its size follows the
        // new label.
        textView.setLayoutParams(textView.getLayoutParams());
    }

    @NonNull
    @Override
    public PracticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item_practice, parent, false);
        return new PracticeViewHolder(view);
    }

    /**
     * Throttles action clicks across all rows with a 5000 ms window. Example: if the last accepted
     * click was at 100000 and a click comes at 103000, the gap of 3000 is rejected and
     * mLastClickTime is not updated, so the window counts from the last accepted click.
     */
    private boolean isLastClickValid() {
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - mLastClickTime;
        if (elapsedTime < 5 * 1000) {
            Log.d(TAG_CLASS_NAME, "Clicked within 5 secs");
            return false;
        } else {
            mLastClickTime = SystemClock.elapsedRealtime();
            Log.d(TAG_CLASS_NAME, "Normal click");
            return true;
        }
    }

    /**
     * Finds the row's views, sets the localized fixed labels and wires the listeners; the main
     * button uses this holder's onClick.
     */
    public class PracticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textTitle;
        public TextView textAttemptedCount;
        public TextView textQuestionCount;
        public TextView textAction;
        public TextView textAction2;
        public TextView textDownloadedProgress;
        public ProgressBar progressBar;
        /**
         * Reassigned on every bind; the click handlers pass it to PracticeActionUtils.
         */
        public Practice practice;
        public TextView textViewAttemptedQuestionLabel;
        public TextView textViewAttemptedQuestionCountLabel;

        public PracticeViewHolder(@NonNull View view) {
            super(view);
            this.textTitle = view.findViewById(R.id.textTitle);
            this.textAttemptedCount = view.findViewById(R.id.textAttemptedCount);
            this.textQuestionCount = view.findViewById(R.id.textQuestionCount);
            this.textAction = view.findViewById(R.id.textAction);
            this.textAction2 = view.findViewById(R.id.textAction2);
            this.textDownloadedProgress = view.findViewById(R.id.tvDownloadProgress);
            this.progressBar = view.findViewById(R.id.progressBar);
            this.textViewAttemptedQuestionLabel = view.findViewById(R.id.textViewAttemptedQuestionLabel);
            this.textViewAttemptedQuestionCountLabel = view.findViewById(R.id.textViewAttemptedQuestionCountLabel);
            this.textViewAttemptedQuestionLabel.setText(LocaleManager.getString(context, "Attempted Ques."));
            this.textViewAttemptedQuestionCountLabel.setText(LocaleManager.getString(context, "Ques"));

            // Max 100 lets downloadProgress be used directly as a percentage.
            progressBar.setMax(100);
            progressBar.setProgress(0);
            textAction.setOnClickListener(this);
            textAction2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Download More needs a network and no feedback sync running; it is not
                    // throttled by isLastClickValid.
                    if (NetworkUtils.isNetworkAvailable(LibApp.getContext())) {
                        if (((LibApp) LibApp.getContext()).isPracticeFeedbackDownloading()) {
                            Toast.makeText(context, LocaleManager.getString(context, "Syncing is in progress, please wait and try after sometime"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // Looked up through the recyclerView stored on attach.
                            PracticeViewHolder viewHolder = (PracticeViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                            PracticeActionUtils.downloadPractice(viewHolder, practice, section, context);
                        }
                    } else {
                        Toast.makeText(context, LocaleManager.getString(context, "No Internet Connection."), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            textTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing in binding resets this, so the title stays selected after the row is
                    // recycled.
                    textTitle.setSelected(true);
                }
            });
        }

        @Override
        public void onClick(View view) {

            // The throttle is checked first, so a rejected click shows no toast at all.
            if (!isLastClickValid()) {
                return;
            }

            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Null when the position has no laid-out holder; the click is then dropped.
                PracticeViewHolder viewHolder = (PracticeViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (viewHolder == null) {
                    return;
                }

                // A running feedback sync blocks every action. Otherwise the tag set during
                // binding picks the action.
                if (((LibApp) LibApp.getContext()).isPracticeFeedbackDownloading()) {
                    Toast.makeText(context, LocaleManager.getString(context, "Syncing is in progress, please wait and try after sometime"), Toast.LENGTH_SHORT).show();
                } else if (textAction.getTag().equals(Constants.ACTION_DOWNLOAD)) {
                    PracticeActionUtils.downloadPractice(viewHolder, practice, section, context);
                } else if (textAction.getTag().equals(Constants.ACTION_VIEW_FEEDBACK)) {
                    PracticeActionUtils.showFeedback(viewHolder, practice, context);
                } else if (textAction.getTag().equals(Constants.ACTION_CANCEL)) {
                    PracticeActionUtils.cancelDownload(viewHolder, practice, context);
                    // Redraws the row so that it rebinds to its state after cancelling.
                    notifyItemChanged(position);
                } else if (textAction.getTag().equals(Constants.ACTION_START) ||
                        textAction.getTag().equals(Constants.ACTION_RESUME)) {
                    PracticeActionUtils.startPractice(viewHolder, practice, context);
                } else {
                    // Reached for tags with no action, such as the downloading tag.
                    Toast.makeText(context, LocaleManager.getString(context, "Something went wrong. Please try again."), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
}

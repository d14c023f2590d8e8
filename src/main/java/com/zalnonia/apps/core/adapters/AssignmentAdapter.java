/*
 * Lists practices in a RecyclerView and gives each row one action button, which becomes download,
 * cancel, start, resume or view feedback. The choice comes from per-practice counts read through
 * the injected RepoProvider and from the downloading and queued sets held by LibApp. Download
 * broadcasts passed to onReceive update the adapter-wide downloadProgress and
 * practiceDownloadStatus and then redraw the matching row. onBindViewHolder reads those two fields
 * for whichever row LibApp reports as downloading. The tag that setText puts on a button decides
 * what PracticeViewHolder.onClick does.
 */
package com.zalnonia.apps.core.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.zalnonia.apps.core.utils.NetworkReceiver;
import com.zalnonia.apps.core.utils.NetworkUtils;
import com.zalnonia.apps.core.utils.PracticeActionUtils;

import java.util.List;

import javax.inject.Inject;

public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.PracticeViewHolder> {
    private final static String TAG_CLASS_NAME = AssignmentAdapter.class.getName();
    // Download states tracked from the received broadcasts
    private static final int DOWNLOAD_PENDING = 0;
    private static final int DOWNLOAD_STARTED = 1;
    private static final int DOWNLOAD_PAUSED = 2;
    private static final int DOWNLOAD_PROCESSING = 3;
    private static final int DOWNLOAD_PROCESSING_COMPLETE = 4;
    @Inject
    RepoProvider repoProvider;
    private List<Practice> filteredList;
    private String section;
    /**
     * Shared by all rows rather than kept per practice, so the latest broadcast's values apply to
     * whichever row is bound as downloading.
     */
    private int downloadProgress = 0;
    private int practiceDownloadStatus = DOWNLOAD_PENDING;
    /**
     * Set in onAttachedToRecyclerView; the view holders' click handlers use it to find the holder
     * at the clicked position.
     */
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Created only when the constructor gets a live Activity. A resume-style click in onClick
     * shows it, and a processing-complete or failure broadcast hides it.
     */
    private ProgressDialog progressDialog;

    public AssignmentAdapter(Context context, List<Practice> filteredList, String section) {
        this.context = context;
        this.filteredList = filteredList;
        this.section = section;
        // A component built with a new TestModule fills repoProvider by member injection, so every
        // repo call in the adapter depends on this step running first.
        DaggerCoreAppComponent.Builder builder = DaggerCoreAppComponent.builder();
        builder.testModule(new TestModule());
        builder.build().inject(this);
        // The context is cast to Activity without a check, so it must be an Activity or null. The
        // dialog is made only when that Activity is neither destroyed nor finishing.
        if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing())
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
            }
    }

    /**
     * Redraws every row, for broadcasts that can affect rows other than the one named in their
     * practice_id.
     */
    private void callNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    /**
     * Redraws the broadcast's row without trying to open the practice or its feedback.
     */
    private void notifyItemChanged(Intent intent) {
        notifyItemChanged(intent, false);
    }

    /**
     * Finds the row for the intent's practice_id and redraws it. When isProcessingComplete is
     * true, it may instead open the practice's feedback or start the practice.
     */
    private void notifyItemChanged(Intent intent, Boolean isProcessingComplete) {
        // Tests the shared status, not that of the practice named in the intent, so any broadcast
        // arriving while paused can show this toast if DownloadPracticeService is not running.
        if (practiceDownloadStatus == DOWNLOAD_PAUSED && !NetworkReceiver.isServiceRunning(DownloadPracticeService.class, context)) {
            Toast.makeText(context, context.getString(R.string.meta_data_download_paused), Toast.LENGTH_SHORT).show();
        }
        int practiceId = intent.getIntExtra("practice_id", 0);
        // A missing practice_id defaults to 0, and then nothing is redrawn.
        if (practiceId != 0) {
            int position = getPosition(practiceId);
            if (isProcessingComplete) {
                // Hides the dialog opened by a resume-style click, using the same checks that the
                // Activity is alive.
                if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing() && progressDialog.isShowing())
                    progressDialog.dismiss();
                int attemptCount = repoProvider.getCommonRepo().getAttemptsByPracticeId(practiceId).size();
                int questionCount = (int) repoProvider.getCommonRepo().getQuestionCountForPractice(practiceId);
                Practice practice = repoProvider.getPracticeRepo().getPracticeByPractiecId(practiceId);
                // Example with 10 expected questions: 10 stored and 10 attempts open feedback; 10
                // stored and 4 attempts start the practice; 6 stored only redraws the row.
                if (practice.getQuestionCount() == (attemptCount) && practice.getQuestionCount() == questionCount) {
                    PracticeActionUtils.showFeedback(practice, context);
                } else if (practice.getQuestionCount() == questionCount && attemptCount > 0) {
                    PracticeActionUtils.startPractice(practice, context);
                } else if (position >= 0)
                    notifyItemChanged(position);
            } else if (position >= 0)
                notifyItemChanged(position);
        }
    }

    /**
     * Used for a practice waiting in LibApp's queue. It shows an indeterminate bar with a pending
     * label, and the button's ACTION_CANCEL tag makes onClick call cancelDownload.
     */
    private void setActionCancel(PracticeViewHolder holder, Practice practice) {
        setText(holder.textAction, context.getString(R.string.action_cancel), Constants.ACTION_CANCEL);
        holder.progressBar.setBackgroundColor(ResourcesCompat.getColor(LibApp.getContext().getResources(), R.color.colorProgressBarBackground, null));
        holder.progressBar.setIndeterminate(true);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.textDownloadedProgress.setVisibility(View.VISIBLE);
        holder.textDownloadedProgress.setText(context.getString(R.string.status_download_pending));
        holder.textAction.setEnabled(true);
        holder.textAction2.setVisibility(View.GONE);
    }

    /**
     * Used when nothing is stored or attempted yet. The ACTION_DOWNLOAD tag together with the
     * download text makes onClick download without showing the dialog.
     */
    private void setActionDownload(PracticeViewHolder holder, Practice practice) {
        setText(holder.textAction, context.getString(R.string.action_download), Constants.ACTION_DOWNLOAD);
        holder.textAction.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_blue));
        holder.textAction2.setVisibility(View.GONE);
    }

    /**
     * Counts every attempt from getAttemptsByPracticeId, not the status-filtered count that
     * onBindViewHolder uses to choose this method.
     */
    private void setActionShowFeedback(PracticeViewHolder holder, Practice practice) {
        int attemptCount = repoProvider.getCommonRepo().getAttemptsByPracticeId(practice.practiceId).size();
        int questionCount = (int) repoProvider.getCommonRepo().getQuestionCountForPractice(practice.practiceId);
        // All three counts equal, for example 10 expected, 10 attempts and 10 stored: a plain
        // view-feedback button.
        if (practice.getQuestionCount() == (attemptCount) && practice.getQuestionCount() == questionCount) {
            setText(holder.textAction, context.getString(R.string.action_view_feedback), Constants.ACTION_VIEW_FEEDBACK);
            holder.textAction.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_primary));
        } else if (practice.getQuestionCount() != (attemptCount)) {
            setText(holder.textAction, context.getString(R.string.action_resume), Constants.ACTION_DOWNLOAD);
            holder.textAction.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_yellow));
        } else {
            setText(holder.textAction, context.getString(R.string.action_view_feedback), Constants.ACTION_DOWNLOAD);
            holder.textAction.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_primary));
        }
    }

    /**
     * Resume is chosen over start when the common repo holds an event for the practice; onClick
     * sends both tags to startPractice.
     */
    private void setActionStartPractice(PracticeViewHolder holder, Practice practice) {
        if (repoProvider.getCommonRepo().getEventByPracticeID(practice.practiceId) != null) {
            setText(holder.textAction, context.getString(R.string.action_resume), Constants.ACTION_RESUME);
            holder.textAction.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_yellow));
        } else {
            setText(holder.textAction, context.getString(R.string.action_start), Constants.ACTION_START);
            holder.textAction.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_blue));
        }
    }

    /**
     * Draws the downloading row from the shared practiceDownloadStatus. PENDING and
     * PROCESSING_COMPLETE match no case, so then only the settings after the switch apply and the
     * button keeps its previous text and tag.
     */
    private void setStatusDownloading(PracticeViewHolder holder, Practice practice) {
        switch (practiceDownloadStatus) {
            case DOWNLOAD_PROCESSING:
                // Processing shows the start label on a disabled-look capsule, tagged
                // STATUS_DOWNLOADING so that onClick does not treat it as startable.
                setText(holder.textAction, context.getString(R.string.action_start), Constants.STATUS_DOWNLOADING);
                holder.textAction.setBackground(ContextCompat.getDrawable(LibApp.getContext(), R.drawable.background_button_capsule_disabled));
                holder.textDownloadedProgress.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(true);
                holder.textDownloadedProgress.setText(com.zalnonia.apps.core.R.string.download_processing);
                break;
            case DOWNLOAD_PAUSED:
                setText(holder.textAction, context.getString(R.string.waiting_for_network), Constants.STATUS_DOWNLOADING);
                holder.textDownloadedProgress.setVisibility(View.INVISIBLE);
                holder.progressBar.setIndeterminate(true);
                break;
            case DOWNLOAD_STARTED:
                setText(holder.textAction, context.getString(R.string.status_dowloading), Constants.STATUS_DOWNLOADING);
                holder.textDownloadedProgress.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(false);
                // Read against the bar's max of 100 set in the holder, so a value of 45 fills the
                // bar to 45% and prints "45%".
                holder.progressBar.setProgress(downloadProgress);
                holder.textDownloadedProgress.setText(downloadProgress + "%");
                break;
        }
        holder.textAction2.setVisibility(View.GONE);
        // Set for every status, so taps on a downloading row are not delivered as clicks.
        holder.textAction.setClickable(false);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setBackgroundColor(ResourcesCompat.getColor(LibApp.getContext().getResources(), R.color.progressBarBackground, null));
        holder.progressBar.setProgressDrawable(ResourcesCompat.getDrawable(LibApp.getContext().getResources(), R.drawable.image_download_progress_bar, null));
    }

    /**
     * The tag is the action key that onClick and the bind's final check read, since the same label
     * can carry different tags. Setting the same layout params again requests a layout pass.
     */
    private void setText(TextView textView, String text, String tag) {
        textView.setTag(tag);
        textView.setText(text);
        textView.setLayoutParams(textView.getLayoutParams());
    }

    @Override
    public int getItemCount() {
        if (filteredList != null)
            return filteredList.size();
        return 0;
    }

    /**
     * Searches with a Practice built only from the id, so a match depends on Practice.equals
     * comparing ids. It returns -1 when the id is absent or the list is null.
     */
    public int getPosition(int practiceId) {
        if (filteredList != null) {
            return filteredList.indexOf(new Practice(practiceId));
        }
        return -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Maps a download broadcast's action to a state change and a redraw. The action strings must
     * match the sender's exactly, including their mix of hyphens and underscores.
     */
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG_CLASS_NAME, downloadProgress + "");
        // The pending action redraws every row, because queue membership decides which rows show
        // cancel.
        if (intent.getAction().equals("assignment-download-pending")) {
            callNotifyDataSetChanged();
        } else if (intent.getAction().equals("assignment-download-complete")
                || intent.getAction().equals("assignment-download-processing-complete")) {
            // Both completion actions reset progress and remove the practice from LibApp's
            // downloading set before the redraw, so the bind stops treating the row as
            // downloading. Only the processing-complete action may open the practice or its
            // feedback.
            downloadProgress = 0;
            practiceDownloadStatus = DOWNLOAD_PROCESSING_COMPLETE;
            int practiceId = intent.getIntExtra("practice_id", 0);
            if (((LibApp) LibApp.getContext()).isPracticeDownloading(practiceId)) {
                ((LibApp) LibApp.getContext()).removePracticeDownloading(practiceId);
            }
            notifyItemChanged(intent, intent.getAction().equals("assignment-download-processing-complete"));
        } else if (intent.getAction().equals(("assignment_download_progress"))) {
            // Progress updates set STARTED, the only case that draws a determinate bar.
            practiceDownloadStatus = DOWNLOAD_STARTED;
            downloadProgress = intent.getIntExtra("download_progress", 0);
            notifyItemChanged(intent);
        } else if (intent.getAction().equals("assignment_download_stared")) {
            // This action only zeroes the progress; the status stays at whatever the last
            // broadcast set.
            downloadProgress = 0;
            notifyItemChanged(intent);
        } else if (intent.getAction().equals("assignment-download-destroyed")
                || intent.getAction().equals("assignment_download_failed")) {
            Log.d(TAG_CLASS_NAME, "Action Practice Download Failed");
            // Failure or teardown clears the downloading flag and hides any open dialog before
            // every row is redrawn.
            int practiceId = intent.getIntExtra("practice_id", 0);
            if (((LibApp) LibApp.getContext()).isPracticeDownloading(practiceId)) {
                ((LibApp) LibApp.getContext()).removePracticeDownloading(practiceId);
            }
            if (this.context != null && !((Activity) this.context).isDestroyed() && !((Activity) this.context).isFinishing() && progressDialog.isShowing())
                progressDialog.dismiss();
            callNotifyDataSetChanged();
        } else if (intent.getAction().equals("practice-download-processing")) {
            practiceDownloadStatus = DOWNLOAD_PROCESSING;
            notifyItemChanged(intent);
        } else if (intent.getAction().equals("assignment-download-paused")) {
            // Paused shows the waiting-for-network label; notifyItemChanged also shows a toast if
            // the service is not running.
            practiceDownloadStatus = DOWNLOAD_PAUSED;
            notifyItemChanged(intent);
        }
    }

    /**
     * Stores the given list reference as is and replaces the section that clicks pass on to
     * downloadAssignment.
     */
    public void updateList(List<Practice> list, String section) {
        filteredList = list;
        this.section = section;
        callNotifyDataSetChanged();
    }

    @NonNull
    @Override
    public PracticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_item_practice, parent, false);
        return new PracticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PracticeViewHolder holder, int position) {
        // Loads the row's Practice from the repo by id, so the list items only need to carry an
        // id.
        int practiceId = filteredList.get(position).getPracticeId();
        Practice practice = repoProvider.getPracticeRepo().getPracticeByPractiecId(practiceId);
        holder.practice = practice;
        holder.textTitle.setText(practice.getPracticeName());
        // The stored question count, compared with attempts in any of the three listed statuses,
        // picks the button. It is raised to the attempt count, so 0 stored with 3 attempts becomes
        // 3 against 3 and leads to setActionShowFeedback.
        long questionCount = repoProvider.getCommonRepo().getQuestionCountForPractice(practiceId);
        String[] status = {"finalized", "answered", "notAnswered"};
        long attemptedCount = repoProvider.getCommonRepo().getAttemtsCountByPracticeIdAndStatusIn(practiceId, status);
        if (attemptedCount > questionCount)
            questionCount = attemptedCount;
        // Shows the practice's expected question count, not the stored count computed above.
        holder.textQuestionCount.setText(String.valueOf(practice.getQuestionCount()));
        holder.textAttemptedCount.setText(String.valueOf(attemptedCount));
        // Reset because setStatusDownloading may have made this recycled holder's button
        // unclickable.
        holder.textAction.setClickable(true);
        // Downloading takes priority over queued, and queued over the count-based choice. Only the
        // count-based path hides the bar and the progress text.
        if (((LibApp) LibApp.getContext()).isPracticeDownloading(practiceId))
            setStatusDownloading(holder, practice);
        else if (((LibApp) LibApp.getContext()).isPracticeInQueue(practiceId)) {
            setActionCancel(holder, practice);
        } else {
            // Example: 0 stored and 0 attempted gives download; 10 stored and 4 attempted gives
            // start or resume; 10 and 10 gives setActionShowFeedback.
            if (questionCount == 0 && attemptedCount == 0)
                setActionDownload(holder, practice);
            else if (attemptedCount < questionCount)
                setActionStartPractice(holder, practice);
            else
                setActionShowFeedback(holder, practice);
            holder.progressBar.setVisibility(View.GONE);
            holder.textDownloadedProgress.setVisibility(View.GONE);
        }
        // Hides the second action for download, downloading and cancel tags, or once stored
        // questions reach the expected count.
        if (holder.textAction.getTag() != null && (holder.textAction.getTag().toString().equals(Constants.ACTION_DOWNLOAD) || holder.textAction.getTag().toString().equals(Constants.STATUS_DOWNLOADING) || holder.textAction.getTag().toString().equals(Constants.ACTION_CANCEL) || (questionCount >= practice.getQuestionCount()))) {
            holder.textAction2.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the two-argument form but keeps the current section.
     */
    public void updateList(List<Practice> filteredList) {
        this.filteredList = filteredList;
        callNotifyDataSetChanged();
    }

    /**
     * An inner class, so its handlers can use the adapter's context, recyclerView and section.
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
         * Set on each bind; both click handlers act on this Practice rather than reading the list
         * again.
         */
        public Practice practice;

        public PracticeViewHolder(View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.textTitle);
            textAttemptedCount = itemView.findViewById(R.id.textAttemptedCount);
            textQuestionCount = itemView.findViewById(R.id.textQuestionCount);
            textAction = itemView.findViewById(R.id.textAction);
            textAction2 = itemView.findViewById(R.id.textAction2);
            textDownloadedProgress = itemView.findViewById(com.zalnonia.apps.core.R.id.tvDownloadProgress);
            progressBar = itemView.findViewById(R.id.progressBar);
            // A max of 100 lets the percentage from progress broadcasts map straight onto the bar.
            progressBar.setMax(100);
            progressBar.setProgress(0);
            textAction.setOnClickListener(this);
            // The second action downloads with the trailing true flag. It runs only when the
            // network is available and no practice feedback download is running.
            textAction2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(LibApp.getContext())) {
                        if (((LibApp) LibApp.getContext()).isPracticeFeedbackDownloading()) {
                            Toast.makeText(context, context.getString(R.string.please_wait_while_feedback_is_downloading), Toast.LENGTH_SHORT).show();
                        } else {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                // Looks the holder up by its current adapter position, so the call
                                // gets the holder that RecyclerView shows there now.
                                PracticeViewHolder holder = (PracticeViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                                PracticeActionUtils.downloadAssignment(holder, practice, getAdapter().section, context, true);
                            }
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            /* to enable the marquee*/
            textTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textTitle.setSelected(true);
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Ignores clicks on rows with NO_POSITION or without an attached holder. While an
            // assignment feedback download runs, every action is blocked with a toast.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                PracticeViewHolder holder = (PracticeViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    if (((LibApp) LibApp.getContext()).isAssignmentFeedbackDownloading()) {
                        Toast.makeText(context, context.getString(R.string.please_wait_while_feedback_is_downloading), Toast.LENGTH_SHORT).show();
                    } else if ((textAction.getTag().equals(Constants.ACTION_DOWNLOAD))) {
                        // A download-tagged button whose text is not "download" comes from
                        // setActionShowFeedback; a blocking dialog is shown until a
                        // processing-complete or failure broadcast hides it. Offline no download
                        // starts, so no broadcast would come and the dialog is not shown.
                        if (!textAction.getText().equals(context.getString(R.string.action_download))) {
                            if (context != null && !((Activity) context).isDestroyed() && !((Activity) context).isFinishing()
                                    && NetworkUtils.isNetworkAvailable(context))
                                progressDialog.show();
                            PracticeActionUtils.downloadAssignment(holder, practice, getAdapter().section, context);
                        } else {
                            PracticeActionUtils.downloadAssignment(holder, practice, getAdapter().section, context);
                        }
                    } else if (textAction.getTag().equals((Constants.ACTION_VIEW_FEEDBACK))) {
                        PracticeActionUtils.showFeedback(practice, context);
                    } else if (textAction.getTag().equals(Constants.ACTION_CANCEL)) {
                        PracticeActionUtils.cancelDownload(practice, context);
                        // Redraws this row at once instead of waiting for a broadcast.
                        notifyItemChanged(position);
                    } else if (textAction.getTag().equals(Constants.ACTION_START) || textAction.getTag().equals(Constants.ACTION_RESUME)) {
                        PracticeActionUtils.startPractice(practice, context);
                    } else {
                        // Any other tag, such as STATUS_DOWNLOADING, gets a generic error toast.
                        Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        /**
         * Gives the anonymous listener the outer adapter, whose section it reads.
         */
        final AssignmentAdapter getAdapter() {
            return AssignmentAdapter.this;
        }
    }
}

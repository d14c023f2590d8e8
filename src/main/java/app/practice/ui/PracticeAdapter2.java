/*
 * Shows a list of practices as rows, each with a title, a question count, an answered count, an
 * action button and a "Download More" button. Each bind reloads the practice and its counts from
 * the stores reached through controller, then picks the button state from the app's selected and
 * failed id sets and from those counts. Download broadcasts reach onReceive, which updates the
 * adapter-wide downloadState and downloadProgress and rebinds rows, so every row in the selected
 * set shows the same progress. Clicks dispatch on the action button's tag to PracticeActions,
 * finding the holder through the RecyclerView kept by onAttachedToRecyclerView. controller must be
 * non-null before the first bind.
 */
package app.practice.ui;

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

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnonia.apps.core.context.DownloadLabels;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.services.DownloadPracticeService;

import com.abhyas.nta.com.R;
import app.api.LocaleHelper;
import app.api.NetworkUtils;
import app.api.PracticeActions;
import app.api.ServiceUtils;
import app.testdata.DataManager;

import java.util.List;

public class PracticeAdapter2 extends RecyclerView.Adapter<PracticeAdapter2.PracticeViewHolder> {

    private static final String TAG = "o6.d";

    private Context context;
    private List<Practice> practices;
    private String category;

    private RecyclerView recyclerView;
    /**
     * Package-private so PracticeAdapterBinder2, in the same package, can assign it.
     */
    DataManager controller;

    // downloadState: 1 downloading, 2 paused, 3 processing, 4 complete
    private int downloadProgress = 0, downloadState = 0;

    /**
     * These two fields are shared by all rows, not kept per practice. A state of 0 (the start
     * value) or 4 has no case in showDownloadState's switch, so only its shared tail runs.
     */
    public PracticeAdapter2(Context context, List<Practice> practices, String category) {
        this.context = context;
        this.practices = practices;
        this.category = category;
        LibApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * Rebinds every row; used when a change is not tied to one practice id.
     */
    private void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        if (this.practices != null) {
            return this.practices.size();
        }

        return 0;
    }

    /**
     * Builds a Practice from only the id, so a match depends on how Practice defines equality.
     * Returns -1 when the id is absent, as List.indexOf does, and when there is no list.
     */
    public int indexOfPractice(int practiceId) {
        if (this.practices != null) {
            return this.practices.indexOf(new Practice(practiceId));
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(PracticeViewHolder holder, int position) {
        // Only the id is taken from the list; the practice shown is reloaded from the practice
        // store, so name and question count come from the store.
        int practiceId = practices.get(position).getPracticeId();
        Practice practice = controller.getPracticeStore().getPractice(practiceId);

        holder.practice = practice;

        holder.titleView.setText(practice.getPracticeName());
        String[] labels = new String[]{"finalized", "answered", "notAnswered"};
        // stored is the number of stored questions and answered counts those in the three answer
        // states. stored is raised to answered so the row never shows more answered than total; for
        // example, 8 stored and 10 answered shows 10 and 10.
        long stored = controller.getQuestionStore().getQuestionCount(practiceId);
        long answered = controller.getQuestionStore().getQuestionCountByStates(practiceId, labels);
        if (answered > stored) {
            stored = answered;
        }
        holder.scoreView.setText(String.valueOf(stored));
        holder.answeredCountView.setText(String.valueOf(answered));

        // Resets clickability on recycled holders, because showDownloadState turns it off.
        holder.actionButton.setClickable(true);
        // The selected set is checked first, so an id in both sets shows download progress, not
        // the pending state.
        if (((LibApp) LibApp.getAppContext()).containsSelected(practiceId)) {
            showDownloadState(holder, practice);
        } else if (((LibApp) LibApp.getAppContext()).containsFailed(practiceId)) {
            showLoadingState(holder, practice);
        } else {
            // Because stored is never below answered, the last branch means every stored question
            // is answered and at least one exists.
            if (stored == 0 && answered == 0) {
                showNotStartedState(holder, practice);
            } else if (answered < stored) {
                showInProgressState(holder, practice);
            } else {
                showQuestionsState(holder, practice);
            }

            // Hides any bar or status text left over from a download state this recycled holder
            // showed before.
            holder.progressBar.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so a null tag alone shows the button; otherwise the tag must
        // not be download, downloading or cancel and the store must hold fewer questions than the
        // practice has. Example: tag resume, 8 stored, question count 20 shows it; tag download
        // hides it whatever the counts.
        if (holder.actionButton.getTag() == null || !(holder.actionButton.getTag().toString().equals(DownloadLabels.downloadLabel) || holder.actionButton.getTag().toString().equals(DownloadLabels.downloadingLabel) || holder.actionButton.getTag().toString().equals(DownloadLabels.cancelLabel)) && stored < practice.getQuestionCount()) {
            holder.moreButton.setTag(DownloadLabels.downloadMoreLabel);
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setText(LocaleHelper.getLocalizedLabel(context, "Download More"));
        } else {
            holder.moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * One timestamp for the whole adapter, so an action-button click on any row blocks action
     * clicks on every row for five seconds.
     */
    private long lastClickTime = 0L;

    private boolean isClickAllowed() {
        // elapsedRealtime counts from boot and ignores wall-clock changes. Example: an accepted
        // click at 10000 ms, another at 13000 ms is rejected and lastClickTime stays 10000, so one
        // at 15000 ms passes.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 5000) {
            Log.d(TAG, "Clicked within 5 secs");
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        Log.d(TAG, "Normal click");
        return true;
    }

    @Override
    public PracticeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.practice_item, viewGroup, false);
        return new PracticeViewHolder(view);
    }


    /**
     * Not an override; the adapter is no BroadcastReceiver, so the owner has to forward each
     * intent here. Actions not listed are ignored.
     */
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "" + downloadProgress);

        if (intent.getAction().equals("download-pending")) {
            refresh();
        } else if (intent.getAction().equals("practice-download-complete") || intent.getAction().equals("practice-download-processing-complete")) {
            // On completion the id leaves the selected set, so the rebind falls through to the
            // count-based states with fresh counts.
            downloadProgress = 0;
            downloadState = 4;
            // A missing extra reads as 0; no practice is removed then, and updateItemFromIntent
            // skips id 0.
            int practiceId = intent.getIntExtra("practice_id", 0);
            if (((LibApp) LibApp.getAppContext()).containsSelected(practiceId)) {
                ((LibApp) LibApp.getAppContext()).removeSelected(practiceId);
            }
            updateItemFromIntent(intent);
        } else if (intent.getAction().equals("practice_download_progress")) {
            downloadState = 1;
            // A percentage, matching the progress bar maximum of 100 set in the holder.
            downloadProgress = intent.getIntExtra("download_progress", 0);
            updateItemFromIntent(intent);
        } else if (intent.getAction().equals("practice_download_stared")) {
            downloadState = 1;
            downloadProgress = 0;

            updateItemFromIntent(intent);

        } else if (intent.getAction().equals("practice-download-destroyed") || intent.getAction().equals("practice_download_failed")) {
            // Failure leaves downloadState unchanged and rebinds all rows instead of one.
            Log.d(TAG, "Action Practice Download Failed");
            int practiceId = intent.getIntExtra("practice_id", 0);
            if (((LibApp) LibApp.getAppContext()).containsSelected(practiceId)) {
                ((LibApp) LibApp.getAppContext()).removeSelected(practiceId);
            }
            refresh();
        } else if (intent.getAction().equals("practice-download-processing")) {
            downloadState = 3;
            updateItemFromIntent(intent);
        } else if (intent.getAction().equals("practice-download-paused")) {
            downloadState = 2;
            updateItemFromIntent(intent);
        }
    }

    /**
     * Rebinds only the row whose id the intent carries; id 0 or an id not in the list, where
     * indexOfPractice gives -1, changes nothing.
     */
    private void updateItemFromIntent(Intent intent) {

        // The paused toast is shown only when the download service is not running.
        if (downloadState == 2 && !ServiceUtils.isServiceRunning(DownloadPracticeService.class, context)) {
            Toast.makeText(context, LocaleHelper.getLocalizedLabel(context, "Download paused. Please turn on your internet connection."), Toast.LENGTH_SHORT).show();
        }

        int practiceId = intent.getIntExtra("practice_id", 0);
        if (practiceId != 0) {
            int pos = indexOfPractice(practiceId);
            if (pos >= 0) {
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Used for ids in the failed set: an indeterminate bar, pending text and a Cancel button that
     * onClick dispatches on its cancel tag.
     */
    private void showLoadingState(PracticeViewHolder holder, Practice practice) {
        setButton(holder.actionButton,"Cancel", DownloadLabels.cancelLabel);
        holder.progressBar.setBackgroundColor(ResourcesCompat.getColor(LibApp.getAppContext().getResources(), R.color.colorPrimary, null));
        holder.progressBar.setIndeterminate(true);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.statusText.setVisibility(View.VISIBLE);
        holder.statusText.setText(LocaleHelper.getLocalizedLabel(context, "Download Pending..."));
        holder.actionButton.setEnabled(true);
        holder.moreButton.setVisibility(View.GONE);
    }

    /**
     * Reads the adapter-wide state, so the choice does not depend on the practice passed in.
     * Example in state 1 with progress 42: the bar shows 42 of 100 and the status reads "42%".
     */
    private void showDownloadState(PracticeViewHolder holder, Practice practice) {
        switch (downloadState) {
            case 1:
                setButton(holder.actionButton, "Downloading...", DownloadLabels.downloadingLabel);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(false);
                holder.progressBar.setProgress(downloadProgress);
                holder.statusText.setText(downloadProgress + "%");
                break;
            case 2:
                setButton(holder.actionButton, "Waiting for network", DownloadLabels.downloadingLabel);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.progressBar.setIndeterminate(true);
                break;
            case 3:
                setButton(holder.actionButton, "Start", DownloadLabels.downloadingLabel);
                holder.actionButton.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.processing_button_bg));
                holder.statusText.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(true);
                holder.statusText.setText(LocaleHelper.getLocalizedLabel(context, "Processing"));
                break;
        }

        holder.moreButton.setVisibility(View.GONE);
        // The action button stays unclickable until a later bind leaves this state, so taps are
        // ignored while downloading.
        holder.actionButton.setClickable(false);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setBackgroundColor(ResourcesCompat.getColor(LibApp.getAppContext().getResources(), R.color.colorPrimaryLight, null));
        holder.progressBar.setProgressDrawable(ResourcesCompat.getDrawable(LibApp.getAppContext().getResources(), R.drawable.progress_bar_hor, null));
    }

    /**
     * An open attempt gives Resume, otherwise Start; onClick sends both tags to startPractice.
     */
    private void showInProgressState(PracticeViewHolder holder, Practice practice) {
        if (controller.getQuestionStore().getOpenAttempt(practice.practiceId) != null) {
            setButton(holder.actionButton, "Resume", DownloadLabels.resumeLabel);
            holder.actionButton.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.resume_button_bg));
        } else {
            setButton(holder.actionButton, "Start", DownloadLabels.startLabel);
            holder.actionButton.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.active_button_bg));
        }
    }

    private void showNotStartedState(PracticeViewHolder holder, Practice practice) {
        setButton(holder.actionButton, "Download", DownloadLabels.downloadLabel);
        holder.actionButton.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.active_button_bg));
        holder.moreButton.setVisibility(View.GONE);
    }

    /**
     * Reached only when every stored question is answered, so the button offers feedback.
     */
    private void showQuestionsState(PracticeViewHolder holder, Practice practice) {
        setButton(holder.actionButton, "View Feedback", DownloadLabels.viewFeedbackLabel);
        holder.actionButton.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.view_feedback_button_bg));
    }

    /**
     * The tag, not the shown text, drives onClick and the more-button check, so text can be
     * localized freely. Passing the button its own layout params requests a new layout so it can
     * resize to the new text.
     */
    private void setButton(TextView button, String text, String tag) {
        button.setTag(tag);
        button.setText(LocaleHelper.getLocalizedLabel(context, text));
        button.setLayoutParams(button.getLayoutParams());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only the last RecyclerView is kept; click handlers look up holders through it.
        this.recyclerView = recyclerView;
    }

    /**
     * Replaces the list and category together, then rebinds every row.
     */
    public void setPractices(List<Practice> practices, String category) {
        this.practices = practices;
        this.category = category;
        refresh();
    }

    /**
     * No rebind here, since category is only passed on when a download or start happens.
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Inner, not static, so it reads the adapter's context, category and recyclerView and can call
     * notifyItemChanged.
     */
    public class PracticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Assigned on every bind; click handlers act on this practice.
         */
        public Practice practice;
        public TextView titleView, scoreView, actionButton, moreButton, answeredCountView, statusText, attemptedLabel, questionsLabel;
        public ProgressBar progressBar;

        public PracticeViewHolder(View item) {
            super(item);
            this.titleView = item.findViewById(R.id.practice_name);
            this.answeredCountView = item.findViewById(R.id.answered_count);
            this.scoreView = item.findViewById(R.id.score);
            this.actionButton = item.findViewById(R.id.action_button);
            this.moreButton = item.findViewById(R.id.more_button);
            this.statusText = item.findViewById(R.id.status);
            this.progressBar = item.findViewById(R.id.prb_sync);
            this.attemptedLabel = item.findViewById(R.id.attempted_label);
            this.questionsLabel = item.findViewById(R.id.questions_label);

            attemptedLabel.setText(LocaleHelper.getLocalizedLabel(context, "Attempted Ques."));
            questionsLabel.setText(LocaleHelper.getLocalizedLabel(context, "Ques"));

            // A maximum of 100 lets download percentages go to setProgress unchanged.
            this.progressBar.setMax(100);
            this.progressBar.setProgress(0);

            actionButton.setOnClickListener(this);

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Not throttled by isClickAllowed; it checks network, then the feedback sync
                    // flag, then starts a download.
                    if (NetworkUtils.isNetworkAvailable(LibApp.getAppContext())) {
                        if (((LibApp) LibApp.getAppContext()).isPracticeFeedbackDownloading()) {
                            Toast.makeText(context, LocaleHelper.getLocalizedLabel(context, "Syncing is in progress, please wait and try after sometime"), Toast.LENGTH_SHORT).show();
                        } else {
                            int index = getAdapterPosition();
                            if (index != RecyclerView.NO_POSITION) {
                                PracticeViewHolder holder = (PracticeViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
                                PracticeActions.downloadPractice(holder, practice, category, context);
                            }
                        }
                    } else {
                        Toast.makeText(context, LocaleHelper.getLocalizedLabel(context, "No Internet Connection."), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleView.setSelected(true);
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Checks run in order: throttle, a valid position, a visible holder, no feedback sync,
            // then dispatch on the tag. A tag not matched, such as downloading, shows the generic
            // error toast.
            if (isClickAllowed()) {
                int index = getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    PracticeViewHolder holder = (PracticeViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
                    if (holder != null) {
                        if (((LibApp) LibApp.getAppContext()).isPracticeFeedbackDownloading()) {
                            Toast.makeText(context, LocaleHelper.getLocalizedLabel(context, "Syncing is in progress, please wait and try after sometime"), Toast.LENGTH_SHORT).show();
                        } else if (actionButton.getTag().equals(DownloadLabels.downloadLabel)) {
                            PracticeActions.downloadPractice(holder, practice, category, context);
                        } else if (actionButton.getTag().equals(DownloadLabels.viewFeedbackLabel)) {
                            PracticeActions.showFeedback(holder, practice, context);
                        } else if (actionButton.getTag().equals(DownloadLabels.cancelLabel)) {
                            PracticeActions.cancelDownload(holder, practice, context);
                            // Rebinds this row at once so it shows whatever state the selected and
                            // failed sets now hold.
                            notifyItemChanged(index);
                        } else if (actionButton.getTag().equals(DownloadLabels.startLabel) || actionButton.getTag().equals(DownloadLabels.resumeLabel)) {
                            PracticeActions.startPractice(holder, practice, context);
                        } else {
                            Toast.makeText(context, LocaleHelper.getLocalizedLabel(context, "Something went wrong. Please try again."), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }
}

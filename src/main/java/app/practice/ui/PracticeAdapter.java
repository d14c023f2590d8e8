/*
 * Lists practices in a RecyclerView and moves each row's action button through download, resume,
 * start and feedback states. Binding re-reads the practice and its question counts from the
 * injected store, then checks the app-wide selected and failed id sets to pick one state helper,
 * which writes both the button text and a tag. Clicks branch on that tag. Download broadcasts
 * enter through handleDownloadEvent, which updates one progress value and state shared by all
 * downloading rows and refreshes the matching row, or on completion opens feedback or the
 * practice.
 */
package app.practice.ui;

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

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.api.NetworkUtils;
import app.api.PracticeActions;
import app.api.ServiceUtils;
import com.abhyas.nta.com.R;
import app.testdata.DataManager;

import com.zalnonia.apps.core.context.DownloadLabels;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.services.DownloadPracticeService;

import java.util.List;

public class PracticeAdapter extends RecyclerView.Adapter<PracticeAdapter.PracticeViewHolder> {

    private static final String LOG_TAG = "o6.a";
    /**
     * Package-private so it can be filled by the app component's inject call in the constructor or
     * by PracticeAdapterBinder; every bind and click path reads it, so it must be set before rows
     * are bound.
     */
    DataManager practiceStore;
    private List<Practice> practices;
    private Context context;
    /**
     * Blocking, non-cancelable dialog shown before some downloads and dismissed on completion or
     * failure; it is created only when the constructor's context is a live Activity.
     */
    private ProgressDialog progressDialog;
    private String classId;

    /**
     * Captured on attach and used by the click handlers to find the holder at a position, so
     * clicks depend on the adapter being attached.
     */
    private RecyclerView recyclerView;

    /**
     * One percentage for the whole adapter, not per row, so every row in the selected set shows
     * the same figure.
     */
    private int downloadProgress = 0;
    // 1 = downloading, 2 = paused, 3 = processing, 4 = complete
    private int downloadState = 0;

    /**
     * The context is cast to Activity whenever it is non-null, so a non-null context must be an
     * Activity.
     */
    public PracticeAdapter(Context context, List<Practice> practices, String classId) {
        this.context = context;
        this.practices = practices;
        this.classId = classId;
        // injects practiceStore
        LibApp.getInstance().getAppComponent().inject(this);

        if (context != null) {
            if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setCancelable(false);
                }
            }
        }
    }

    private void refreshList() {
        notifyDataSetChanged();
    }

    private void handleDownloadIntent(Intent intent) {
        dispatchDownloadUpdate(intent, false);
    }

    /**
     * Refreshes the row of the practice id carried by the intent; an id of 0 or a missing extra
     * does nothing beyond the paused check. With complete true it also dismisses the dialog and
     * chooses where to go from the stored counts.
     */
    private void dispatchDownloadUpdate(Intent intent, Boolean complete) {
        // A paused state with the download service no longer running is reported to the user
        // before any row refresh.
        if (downloadState == 2) {
            if (!ServiceUtils.isServiceRunning(DownloadPracticeService.class, context)) {
                Toast.makeText(context, context.getString(R.string.downloadServiceStopped), Toast.LENGTH_SHORT).show();
            }
        }
        int practiceId = intent.getIntExtra("practice_id", 0);
        if (practiceId != 0) {
            // The index is -1 when the practice is not in the current list; the store lookups on
            // completion still run.
            int index = indexOfPractice(practiceId);
            if (complete) {
                if (context != null) {
                    if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
                int attempted = practiceStore.questionRepository().getAttemptedQuestions(practiceId).size();
                int stored = (int) practiceStore.questionRepository().countQuestions(practiceId);
                Practice practice = practiceStore.practiceRepository().getPractice(practiceId);

                // Worked cases for a question count of 10: attempted 10 and stored 10 opens
                // feedback; stored 10 and attempted 4 reopens the practice; stored 7 falls through
                // to a row refresh.
                if (practice.getQuestionCount() == attempted && practice.getQuestionCount() == stored) {
                    PracticeActions.openFeedback(practice, context);

                } else if (practice.getQuestionCount() == stored && attempted > 0) {
                    PracticeActions.openPractice(practice, context);

                } else {
                    if (index >= 0) {
                        notifyItemChanged(index);
                    }
                }

            } else {
                if (index >= 0) {
                    notifyItemChanged(index);
                }
            }
        }
    }

    /**
     * Used for ids in the app's failed set: the button reads cancel with the cancel tag, the bar
     * spins on the queued background and the status text says it is waiting.
     */
    private void showLoadingState(PracticeViewHolder holder, Practice practice) {
        setStatusButton(holder.actionButton, context.getString(R.string.cancel), DownloadLabels.cancelLabel);
        holder.progressBar.setBackgroundColor(ResourcesCompat.getColor(LibApp.getAppContext().getResources(), R.color.queuedProgressBackground, null));
        holder.progressBar.setIndeterminate(true);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.statusText.setVisibility(View.VISIBLE);
        holder.statusText.setText(context.getString(R.string.waitingForDownload));
        holder.actionButton.setEnabled(true);
        holder.cancelButton.setVisibility(View.GONE);
    }

    /**
     * Leaves the progress bar and status text to the caller, which hides both on this branch.
     */
    private void showNotStartedState(PracticeViewHolder holder, Practice practice) {
        setStatusButton(holder.actionButton, context.getString(R.string.download), DownloadLabels.downloadLabel);
        holder.actionButton.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.downloadButtonBackground));
        holder.cancelButton.setVisibility(View.GONE);
    }

    /**
     * Reached when the status-based answered count is at least the stored count. Here the counts
     * are taken again, with attempted from the attempted-question query rather than the status
     * count the caller used.
     */
    private void showQuestionsState(PracticeViewHolder holder, Practice practice) {
        int attempted = practiceStore.questionRepository().getAttemptedQuestions(practice.practiceId).size();
        int stored = (int) practiceStore.questionRepository().countQuestions(practice.practiceId);

        if (practice.getQuestionCount() == attempted && practice.getQuestionCount() == stored) {
            setStatusButton(holder.actionButton, context.getString(R.string.viewFeedback), DownloadLabels.viewFeedbackLabel);
            holder.actionButton.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.feedbackButtonBackground));

        } else if (practice.getQuestionCount() != attempted) {
            setStatusButton(holder.actionButton, context.getString(R.string.resume), DownloadLabels.downloadLabel);
            holder.actionButton.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.resumeButtonBackground));

        } else {
            setStatusButton(holder.actionButton, context.getString(R.string.viewFeedback), DownloadLabels.downloadLabel);
            holder.actionButton.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.feedbackButtonBackground));
        }
    }

    /**
     * An existing attempt record picks resume, otherwise start; both tags make a click call
     * openPractice.
     */
    private void showInProgressState(PracticeViewHolder holder, Practice practice) {
        if (practiceStore.questionRepository().findPracticeAttempt(practice.practiceId) != null) {
            setStatusButton(holder.actionButton, context.getString(R.string.resume), DownloadLabels.resumeLabel);
            holder.actionButton.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.resumeButtonBackground));
        } else {
            setStatusButton(holder.actionButton, context.getString(R.string.start), DownloadLabels.startLabel);
            holder.actionButton.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.downloadButtonBackground));
        }

    }

    /**
     * The shared tail below runs for every state, including 0 and 4, which match no case, and
     * leaves the button unclickable until the next bind turns clicking back on.
     */
    private void showDownloadState(PracticeViewHolder holder, Practice practice) {
        switch (downloadState) {
            case 1:
                setStatusButton(holder.actionButton, context.getString(R.string.downloading), DownloadLabels.downloadingLabel);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(false);
                holder.progressBar.setProgress(downloadProgress);
                // A progress of 42 fills the bar to 42 of its maximum of 100 and shows the text
                // 42%.
                holder.statusText.setText(downloadProgress + "%");
                break;
            case 2:
                setStatusButton(holder.actionButton, context.getString(R.string.downloadPaused), DownloadLabels.downloadingLabel);
                holder.statusText.setVisibility(View.INVISIBLE);
                holder.progressBar.setIndeterminate(true);
                break;
            case 3:
                setStatusButton(holder.actionButton, context.getString(R.string.start), DownloadLabels.downloadingLabel);
                holder.actionButton.setBackground(ContextCompat.getDrawable(LibApp.getAppContext(), R.drawable.processingButtonBackground));

                holder.statusText.setVisibility(View.VISIBLE);
                holder.progressBar.setIndeterminate(true);
                holder.statusText.setText(R.string.processing);
                break;
        }

        holder.cancelButton.setVisibility(View.GONE);
        holder.actionButton.setClickable(false);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setBackgroundColor(ResourcesCompat.getColor(LibApp.getAppContext().getResources(), R.color.downloadProgressBackground, null));
        holder.progressBar.setProgressDrawable(ResourcesCompat.getDrawable(LibApp.getAppContext().getResources(), R.drawable.downloadProgressDrawable, null));
    }

    /**
     * The tag, not the text, is what the click handler compares. Setting the layout params to
     * themselves requests a new layout so the changed text is measured again.
     */
    private void setStatusButton(TextView textView, String text, String tag) {
        textView.setTag(tag);
        textView.setText(text);
        textView.setLayoutParams(textView.getLayoutParams());
    }

    @Override
    public int getItemCount() {
        if (practices != null) {
            return practices.size();
        }
        return 0;
    }

    /**
     * List.indexOf on an id-only probe, so the match depends on Practice equality, and -1 means
     * absent, also when practices is null.
     */
    public int indexOfPractice(int practiceId) {
        int index = -1;
        if (practices != null) {
            index = practices.indexOf(new Practice(practiceId));
        }
        return index;
    }

    @Override
    public void onBindViewHolder(PracticeViewHolder holder, int position) {
        // The row is re-read from the repository, so the bound data can differ from the list
        // element.
        int practiceId = practices.get(position).getPracticeId();
        Practice practice = practiceStore.practiceRepository().getPractice(practiceId);
        holder.practice = practice;

        holder.titleView.setText(practice.getPracticeName());

        // Both counts come from the store on each bind; answered counts questions in any of the
        // three listed statuses.
        long stored = practiceStore.questionRepository().countQuestions(practiceId);
        long answered = practiceStore.questionRepository().countQuestionsWithStatus(practiceId, new String[]{"finalized", "answered", "notAnswered"});
        // Keeps the larger of the two counts. For example, stored 3 and answered 5 gives stored 5,
        // so the in-progress branch is reached only when countQuestions exceeds the status count.
        stored = stored > answered ? stored : answered;
        // The total shown is the practice's declared question count, not either stored figure.
        holder.totalCountView.setText(String.valueOf(practice.getQuestionCount()));
        holder.answeredCountView.setText(String.valueOf(answered));
        // Turned back on at every bind because the download state helper turns clicking off and
        // holders are reused.
        holder.actionButton.setClickable(true);

        // Selected ids take priority over failed ones, and only the last branch hides the bar and
        // status text.
        if (((LibApp) LibApp.getAppContext()).containsSelected(practiceId)) {
            showDownloadState(holder, practice);

        } else if (((LibApp) LibApp.getAppContext()).containsFailed(practiceId)) {
            showLoadingState(holder, practice);

        } else {
            if (stored == 0 && answered == 0) {
                showNotStartedState(holder, practice);

            } else {
                if (answered < stored) {
                    showInProgressState(holder, practice);
                } else {
                    showQuestionsState(holder, practice);
                }
            }

            holder.progressBar.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
        }

        // This block only hides the cancel button and never shows it, so otherwise its visibility
        // carries over from the layout or an earlier bind of a reused holder. It hides for the
        // download, downloading and cancel tags, or when stored reaches the declared count.
        if (holder.actionButton.getTag() != null) {
            String tag = holder.actionButton.getTag().toString();
            if (tag.equals(DownloadLabels.downloadLabel) || tag.equals(DownloadLabels.downloadingLabel) || tag.equals(DownloadLabels.cancelLabel) || stored >= practice.getQuestionCount()) {
                holder.cancelButton.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public PracticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.practiceListItem, parent, false);
        return new PracticeViewHolder(view);
    }

    /**
     * Expects a non-null action; unknown actions are ignored. Completion and failure remove the id
     * from the selected set before refreshing, which takes the row out of the download display on
     * the next bind.
     */
    public void handleDownloadEvent(Context context, Intent intent) {
        Log.d(LOG_TAG, "" + downloadProgress);

        // A pending download only redraws all rows.
        if (intent.getAction().equals("assignment-download-pending")) {
            this.refreshList();

        } else if (intent.getAction().equals("assignment-download-complete")
                || intent.getAction().equals("assignment-download-processing-complete")) {
            downloadProgress = 0;
            downloadState = 4;
            int pid = intent.getIntExtra("practice_id", 0);
            if (((LibApp) LibApp.getAppContext()).containsSelected(pid)) {
                ((LibApp) LibApp.getAppContext()).removeSelected(pid);
            }
            // Only the processing-complete action counts as complete, so a plain download-complete
            // just refreshes the row.
            dispatchDownloadUpdate(intent, intent.getAction().equals("assignment-download-processing-complete"));

        } else if (intent.getAction().equals("assignment_download_progress")) {
            downloadState = 1;
            downloadProgress = intent.getIntExtra("download_progress", 0);
            handleDownloadIntent(intent);
        } else if (intent.getAction().equals("assignment_download_stared")) {
            downloadProgress = 0;
            handleDownloadIntent(intent);
        } else if (intent.getAction().equals("assignment-download-destroyed")
                || intent.getAction().equals("assignment_download_failed")) {

            Log.d(LOG_TAG, "Action Practice Download Failed");
            int pid = intent.getIntExtra("practice_id", 0);
            if (((LibApp) LibApp.getAppContext()).containsSelected(pid)) {
                ((LibApp) LibApp.getAppContext()).removeSelected(pid);
            }
            if (this.context != null) {
                if (!((Activity) this.context).isDestroyed() && !((Activity) this.context).isFinishing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
            refreshList();

        } else if (intent.getAction().equals("practice-download-processing")) {
            downloadState = 3;
            handleDownloadIntent(intent);
        } else if (intent.getAction().equals("assignment-download-paused")) {
            downloadState = 2;
            handleDownloadIntent(intent);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * The new list is kept by reference, so later changes the caller makes to it show on the next
     * refresh.
     */
    public void setPractices(List<Practice> practices) {
        this.practices = practices;
        refreshList();
    }

    /**
     * Same as setPractices, but also changes the class id passed to later download calls.
     */
    public void updatePractices(List<Practice> practices, String classId) {
        this.practices = practices;
        this.classId = classId;
        refreshList();
    }


    /**
     * Holds one row's views and the practice last bound to it; the action button uses this holder
     * as its listener.
     */
    public class PracticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView totalCountView;
        public TextView answeredCountView;
        public TextView actionButton;
        public TextView cancelButton;
        public TextView statusText;
        public ProgressBar progressBar;

        /**
         * Set on each bind from the store, so clicks act on the record most recently read for this
         * row.
         */
        public Practice practice;

        public PracticeViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.practiceName);
            answeredCountView = view.findViewById(R.id.answeredCount);
            totalCountView = view.findViewById(R.id.questionCount);
            actionButton = view.findViewById(R.id.actionButton);
            cancelButton = view.findViewById(R.id.cancelButton);
            statusText = view.findViewById(R.id.statusText);
            progressBar = view.findViewById(R.id.progressBar);
            // A maximum of 100 lets download progress extras be used directly as percentages.
            progressBar.setMax(100);
            progressBar.setProgress(0);

            actionButton.setOnClickListener(this);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button restarts this row's download, but only when online and
                    // when no practice feedback download is running.
                    if (NetworkUtils.isNetworkAvailable(LibApp.getAppContext())) {
                        if (((LibApp) LibApp.getAppContext()).isPracticeFeedbackDownloading()) {
                            Toast.makeText(context, context.getString(R.string.actionInProgress), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // The holder found at the position, which is null if that row is not
                            // laid out, is passed on with this row's practice and the adapter's
                            // class id.
                            PracticeAdapter.PracticeViewHolder holder = (PracticeAdapter.PracticeViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                            PracticeActions.restartDownload(holder, practice, PracticeAdapter.this.classId, context, true);
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.noInternetConnection), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting the title lets a TextView configured for marquee start scrolling;
                    // the effect depends on the layout's settings.
                    titleView.setSelected(true);
                }
            });
        }

        /**
         * Branches on the tag written by the last bind; a null holder or a running assignment
         * feedback download stops the click.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                PracticeAdapter.PracticeViewHolder holder = (PracticeAdapter.PracticeViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (holder == null) {
                } else if (((LibApp) LibApp.getAppContext()).isAssignmentFeedbackDownloading()) {
                    Toast.makeText(context, context.getString(R.string.actionInProgress), Toast.LENGTH_SHORT).show();
                } else if (actionButton.getTag().equals(DownloadLabels.downloadLabel)) {

                    // Rows tagged download whose text is not the plain download label, such as
                    // resume or view feedback from showQuestionsState, also show the loading
                    // dialog before the same startDownload call.
                    if (!actionButton.getText().equals(context.getString(R.string.download))) {
                        if (context != null) {
                            if (!((Activity) context).isDestroyed() && !((Activity) context).isFinishing()) {
                                progressDialog.show();
                            }
                        }
                        PracticeActions.startDownload(holder, practice, classId, context);
                    } else {
                        PracticeActions.startDownload(holder, practice, classId, context);
                    }
                } else if (actionButton.getTag().equals(DownloadLabels.viewFeedbackLabel)) {
                    PracticeActions.openFeedback(practice, context);
                } else if (actionButton.getTag().equals(DownloadLabels.cancelLabel)) {
                    PracticeActions.cancelDownload(practice, context);
                    // Redraws this row right away from the updated store and id sets.
                    notifyItemChanged(position);

                } else if (actionButton.getTag().equals(DownloadLabels.startLabel) || actionButton.getTag().equals(DownloadLabels.resumeLabel)) {
                    PracticeActions.openPractice(practice, context);
                } else {
                    Toast.makeText(context, context.getString(R.string.actionNotAvailable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

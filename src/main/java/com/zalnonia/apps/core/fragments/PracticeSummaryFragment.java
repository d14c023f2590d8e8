/*
 * Shows the result of one practice session: six counts from the session's stored summary, and a
 * five-column grid with one badge icon per attempt. Tapping a cell opens that question's solution.
 * SummaryLoadTask loads the practice, summary and attempts into fields that the adapter and click
 * handler then share, so the adapter is attached only after that task finishes. On a device with a
 * network, a tap starts QuestionDownloadTask. On a worker thread it fetches practice metadata over
 * HTTP, stores questions and concepts not yet saved, copies or downloads missing images one at a
 * time, and then opens the solution. onDestroy cancels both tasks and clears the static instance
 * kept by getInstance.
 */
package com.zalnonia.apps.core.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.zalnonia.apps.core.activities.PracticeSummaryActivity;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Concept;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.PracticeData;
import com.zalnonia.apps.core.models.PracticeSummary;
import com.zalnonia.apps.core.models.QuestionSetItem;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.analytics.EventTracker;
import app.api.AppApi;
import app.api.NetworkUtils;
import network.VolleyQueue;
import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;
import app.testdata.S3ClientFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class PracticeSummaryFragment extends Fragment {

    private static final String TAG = PracticeSummaryFragment.class.getName();
	private static PracticeSummaryFragment instance;

    /**
     * Drawable for each attempt badge. onBindViewHolder picks one from the attempt's badge string
     * and correctness.
     */
    private static final int iconCorrect = R.drawable.smd_correct;
    private static final int iconIncorrect = R.drawable.smd_incorrect;
    private static final int iconPerfect = R.drawable.smd_perfect;
    private static final int iconWasted = R.drawable.smd_wasted;
    private static final int iconOvertimeCorrect = R.drawable.smd_overtime_correct;
    private static final int iconOvertimeIncorrect = R.drawable.smd_overtime_incorrect;
    private static final int iconDefault = R.drawable.default_placeholder;

    @BindView (R.id.summary_title)
    TextView textTitle;
    @BindView (R.id.perfect_value)
    TextView textPerfectAttempValue;
    @BindView (R.id.correct_value)
    TextView textCorrectAttempValue;
    @BindView (R.id.incorrect_value)
    TextView textIncorrectAttempValue;
    @BindView (R.id.wasted_value)
    TextView textWastedAttemptValue;
    @BindView (R.id.overtime_correct_value)
    TextView textOvertimeCorrectValue;
    @BindView (R.id.overtime_incorrect_value)
    TextView textOvertimeIncorrectValue;
	@BindView (R.id.header)
	TextView textHeader;

    @BindView (R.id.summary_recycler_view)
    RecyclerView recyclerView;
	@BindString(R.string.fo_data_not_available_alert)
	String data_not_available_alert;
	@BindString(R.string.fo_ok)
	String ok;
	@BindString (R.string.fo_fetching_question_data)
	String fetching_question_data;

    DataManager dataManager;

    /** Set by the core component's injector (PracticeSummaryFragment_MembersInjector); the fragment reads DataManager. */
    RepoProvider repoProvider;

    private ProgressBar progressBar;
    private PracticeSummary summary;
    private Practice practice;
    /**
     * Filled in the background by SummaryLoadTask and never left null after it runs. getItemCount,
     * onBindViewHolder and onClick all index into this same list by adapter position.
     */
    private List<Attempt> attempts;
    private PracticeSummaryAdapter adapter;
    /**
     * Kept so onDestroy can cancel the latest download task and dismiss its progress dialog. Each
     * tap replaces it with a new task.
     */
    private QuestionDownloadTask questionTask;
    private SummaryLoadTask summaryLoadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_summary, container, false);
        ButterKnife.bind(this, view);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Clears the static instance only when it is this fragment, so a newer instance from
     * getInstance is not wiped. Cancelling the AsyncTasks means their onPostExecute does not run
     * against views of a destroyed fragment, and dismissing the dialog keeps it from outliving its
     * window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        if(summaryLoadTask != null) {
            summaryLoadTask.cancel(true);
        }
        if(questionTask != null) {
            questionTask.cancel(true);
            if(questionTask.progressDialog != null && questionTask.progressDialog.isShowing()) {
                questionTask.progressDialog.dismiss();
            }
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
	    // The progress bar is hidden only when the activity is finishing. A plain stop, such as
	    // going to the background, leaves it as it is.
	    if(getActivity().isFinishing()) {
		    if(progressBar != null && progressBar.isShown()) {
		        progressBar.setVisibility(View.GONE);
            }
	    }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection runs before SummaryLoadTask starts, so the injected fields are in place when
        // the task's callbacks run.
        LibApp.getInstance().getAppComponent().inject(this);

        // Five columns, so for example 12 attempts fill two full rows and two cells of a third.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(),5);
        recyclerView.setLayoutManager(layoutManager);

        summaryLoadTask = new SummaryLoadTask();
        summaryLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    /**
     * Loads the screen's data in three steps. onPreExecute, on the UI thread, sets practice first
     * because doInBackground needs it. doInBackground reads the summary and attempts.
     * onPostExecute fills the views and attaches the adapter.
     */
    private class SummaryLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SessionManager sessionManager = SessionManager.getInstance();
            practice = dataManager.getPracticeDao().getPractice(sessionManager.getPracticeId());
            // The title is set here, and again in onPostExecute, so it shows as soon as the
            // practice is known.
            if(practice != null && !isCancelled()) {
                textTitle.setText(practice.getPracticeName());
            }
        }
        @Override
        protected Void doInBackground(Void... params) {
            SessionManager sessionManager = SessionManager.getInstance();
            summary = sessionManager.getPracticeSummary(sessionManager.getPracticeId());
            if (practice != null) {
                // Only attempts in these three states are listed, so the grid has one cell per
                // attempt of those kinds, in the order the DAO returns them.
                String [] filterTypes = {"finalized","answered","notAnswered"};
                attempts = dataManager.getContentDao().getAttempts(practice.getPracticeId(), filterTypes);
            }

            // With no practice, or no rows returned, the list is empty rather than null, so the
            // adapter shows zero cells instead of failing in getItemCount.
            if (attempts == null) {
                attempts = new ArrayList<>();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d(TAG, "Data loaded.");
            // Views are only filled when the task was not cancelled. The progress bar below is
            // hidden in either case.
            if(!isCancelled()) {
                if (practice != null) {
                    textTitle.setText(practice.getPracticeName());
                }
                textCorrectAttempValue.setText(String.valueOf(summary.correct));
                textIncorrectAttempValue.setText(String.valueOf(summary.incorrect));
                textPerfectAttempValue.setText(String.valueOf(summary.perfect));
                textWastedAttemptValue.setText(String.valueOf(summary.wasted));
                textOvertimeCorrectValue.setText(String.valueOf(summary.overtimeCorrect));
                textOvertimeIncorrectValue.setText(String.valueOf(summary.overtimeIncorrect));

                adapter = new PracticeSummaryAdapter();
                recyclerView.setAdapter(adapter);
                // The completed-practice header replaces the layout's default header text only
                // when the DAO reports this practice as completed.
                if (practice != null && dataManager.getPracticeDao().isPracticeCompleted(practice.practiceId)) {
                    textHeader.setText(getString(R.string.practice_summary_header));
                }
            }
            if(progressBar != null && progressBar.isShown()) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    class PracticeSummaryAdapter extends RecyclerView.Adapter<PracticeSummaryAdapter.ViewHolder> {

        /**
         * A single grid cell. Each holder handles its own taps and works out which attempt was
         * tapped from the RecyclerView's current position of the tapped view.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {

            public View rootView;

            @BindView (R.id.summary_icon)
            ImageView summaryIcon;
            @BindView (R.id.text_question_number)
            TextView textQuestionNumber;

            public ViewHolder(View v) {
                super(v);
                ButterKnife.bind(this, v);
                rootView = v;
                rootView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // NO_POSITION is returned for a view that is no longer tied to an adapter item,
                // for example during a layout change, so such taps are ignored.
                int selectedPosition = recyclerView.getChildAdapterPosition(view);
                if (selectedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                String questionCode = attempts.get(selectedPosition).getQuestionCode();

                EventTracker eventTracker = EventTracker.getInstance(getActivity().getApplicationContext());
                EventExtras extras = new EventExtras();
                extras.setQuestion_code(questionCode);
                extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
                eventTracker.trackExtras("practice_window", "click question TF", "practice_window", extras);

                // The rest runs only inside PracticeSummaryActivity, because both branches cast
                // the activity to call showSolution. QuestionDownloadTask.onPostExecute relies on
                // the same cast.
                if (getActivity() instanceof PracticeSummaryActivity) {
                    dataManager.getContentDao()
                            .getQuestion(practice.getPracticeId(), questionCode);
                    // For non-B2B apps the solution opens at once with a one-based question index.
                    // The network branch below runs either way.
                    if (AppConfig.getAppType() != AppConfig.AppType.B2B) {
                        ((PracticeSummaryActivity) getActivity()).showSolution(questionCode, 0, selectedPosition + 1);
                    }
                    // Without a network the user only gets an alert and no download starts. With
                    // one, a download task runs and opens the solution when it finishes.
                    if(!NetworkUtils.isNetworkAvailable(getContext())) {
						showAlert(data_not_available_alert);
					}
                    else {
                        // The pre-increment turns the zero-based adapter position into the
                        // one-based question index, the same value as selectedPosition + 1 above.
                        // Tapping the first cell (position 0) passes 1.
                        questionTask = new QuestionDownloadTask(attempts.get(selectedPosition), 0, ++selectedPosition);
                        questionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return attempts.size();
        }

        /**
         * Every bind first resets to the default icon, so a recycled holder never keeps the
         * previous attempt's badge.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Attempt attempt = attempts.get(position);
            holder.summaryIcon.setImageResource(iconDefault);
            // With no badge, correctness 1 shows the correct icon and -1 the incorrect one. Any
            // other value, such as 0, keeps the default icon.
            if (attempt.getBadge() == null || attempt.getBadge().isEmpty()) {
                if (attempt.getCorrectness() == 1) {
                    holder.summaryIcon.setImageResource(iconCorrect);
                } else if (attempt.getCorrectness() == -1) {
                    holder.summaryIcon.setImageResource(iconIncorrect);
                }
            } else if (attempt.getBadge().equals("perfect-attempt")) {
                holder.summaryIcon.setImageResource(iconPerfect);
            } else if (attempt.getBadge().equals("wasted-attempt")) {
                holder.summaryIcon.setImageResource(iconWasted);
            } else if (attempt.getBadge().equals("overtime-attempt")) {
                if (attempt.getCorrectness() == 1) {
                    holder.summaryIcon.setImageResource(iconOvertimeCorrect);
                }
                else {
                    holder.summaryIcon.setImageResource(iconOvertimeIncorrect);
                }
            }

            // The cell shows the attempt's stored question sequence, not its grid position.
            holder.textQuestionNumber.setText(String.valueOf(attempt.getQuestionSequence()));
        }

        @Override
        public PracticeSummaryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View summaryView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_practice_summary, parent, false);

            return new PracticeSummaryAdapter.ViewHolder(summaryView);
        }
    }

    /**
     * Fetches and stores the data behind one tapped attempt, then opens its solution. startIndex
     * and questionIndex are passed unchanged to showSolution once the background work is done.
     */
    private class QuestionDownloadTask extends AsyncTask<Void, Void, Void> {

        private Attempt attempt;
        private int startIndex;
        private int questionIndex;
        private ProgressDialog progressDialog;

        public QuestionDownloadTask(Attempt attempt, int startIndex, int questionIndex) {
            this.attempt = attempt;
            this.startIndex = startIndex;
            this.questionIndex = questionIndex;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // All blocking work happens here, off the UI thread. fetchPracticeData waits on the
            // network, and downloadImages waits on each image transfer.
            downloadQuestionData(practice, attempt);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The solution opens only while the fragment is still attached. The dialog is
            // dismissed first, when the activity is still alive, so it does not stay over the
            // solution screen.
            if(isAdded()) {
                if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
                ((PracticeSummaryActivity) getActivity()).showSolution(attempt.getQuestionCode(), startIndex, questionIndex);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created only for a live activity. onPostExecute and onDestroy both
            // check it for null before dismissing it.
            if (isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(fetching_question_data);
                progressDialog.show();
            }
        }
    }

    /**
     * Makes a blocking GET request and returns the parsed PracticeData, or null if the request was
     * interrupted, failed, or returned JSON Gson could not parse. Every failure is logged through
     * AppApi. It must run on a worker thread, as it does from QuestionDownloadTask.
     */
    public PracticeData fetchPracticeData(Practice practice, Attempt attempt) {
        String userId = PreferenceStore.getInstance(LibApp.getAppContext()).getString("user_id", null);
        String deviceId
                = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String basePracticeUrl = AppConfig.getStringSetting("base_service_url");
        Log.d(TAG, "Fetching practice metadata from server for question code: " + attempt.getQuestionCode());
        String fetchPracticeUrl = basePracticeUrl
                + AppConfig.getStringSetting("fetch_practice_data") ;
        // The configured URL template is filled in order with question code, question version,
        // user id, device id, practice id and the literal "Practice". Its placeholders must follow
        // that same order.
        fetchPracticeUrl = String.format(fetchPracticeUrl, attempt.getQuestionCode(), attempt.getQuestionVersion(),
                userId, deviceId, practice.getPracticeId(), "Practice");
        try {
            RequestFuture<JSONObject> futureRequest = RequestFuture.newFuture();
            JsonObjectRequest request = new JsonObjectRequest(fetchPracticeUrl, null, futureRequest, futureRequest);
            // Sets a 60-second timeout with no retries, so a slow server fails once after a minute
            // instead of being retried.
            request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));

            VolleyQueue.getInstance().addToRequestQueue(request);

            // Blocks until Volley delivers the response or an error. An error response comes back
            // wrapped in the ExecutionException caught below.
            JSONObject response = futureRequest.get();
            String output = response.toString();
            Log.d(TAG, "Metadata fetched from server for question code: " + attempt.getQuestionCode());
            Gson gson = new Gson();
            return gson.fromJson(output, PracticeData.class);
        } catch (InterruptedException error) {
            AppApi.logApiFailure(fetchPracticeUrl, error.getMessage(), getContext());
            error.printStackTrace();
        } catch (ExecutionException error) {
            AppApi.logApiFailure(fetchPracticeUrl, error.getMessage(), getContext());
            error.printStackTrace();
        }
        catch (JsonParseException ex) {
            AppApi.logApiFailure(fetchPracticeUrl, ex.getMessage(), getContext());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing when the fetch returned null. Otherwise it stores questions, then concepts,
     * then images, in that order.
     */
    private void downloadQuestionData(Practice practice, Attempt attemptedQuestion) {
        PracticeData practiceData = fetchPracticeData(practice, attemptedQuestion);
        if(practiceData != null) {
            Log.d(TAG, "Downloading data for question code: " + attemptedQuestion.getQuestionCode());
            List<Question> questions = practiceData.getQuestions();
            // Every newly inserted question gets the section and sequence of the first
            // question-set item. An empty question set fails here before anything is stored.
            QuestionSetItem questionSetItem = practiceData.getQuestionset().get(0);
            for (Question question : questions) {
                // Questions already stored for this practice are left untouched, so repeated taps
                // do not duplicate or overwrite them.
                if (dataManager.getContentDao().getQuestion(practice.getPracticeId(), question.getQuestionCode()) == null) {
                    question.setPracticeId(practice.getPracticeId());
                    question.setSectionId(questionSetItem.sectionId);
                    question.setSequenceNumber(questionSetItem.sequenceNumber);
                    dataManager.getContentDao().insertQuestion(question);
                }
            }
            Log.i(TAG, "Question download complete. question code: " + attemptedQuestion.getQuestionCode());
            for (Concept concept : practiceData.getConcepts()) {
                // Each concept is checked and inserted on its own, so an exception for one concept
                // is logged and the loop carries on with the rest.
                try {
                    Concept dbConcept = dataManager.getContentDao().getConcept(concept.getQuestionCode());
                    if (dbConcept == null) {
                        dataManager.getContentDao().insertConcept(concept);
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            downloadImages(practiceData.getImages());
            Log.i(TAG, "Practice concepts download complete. question code: " + attemptedQuestion.getQuestionCode());
        }
    }
    
    /**
     * For each image name, a local copy under files/images is kept if present. Otherwise the image
     * is copied from studyapp/images on external storage, or failing that downloaded from the
     * configured S3 bucket. Images are handled strictly one after another.
     */
    private void downloadImages(List<String> images) {
        String bucket = AppConfig.getStringSetting("s3_image_bucket_name");
        AmazonS3 s3Client = S3ClientFactory.createClient(Regions.US_EAST_1);
        final Object lock = new Object();
        StringBuilder builder = new StringBuilder();
        // Both the images folder and its ci subfolder are created up front, so names such as
        // "ci/x.png" have a parent folder to write into. mkdir creates one level only.
        builder.append(getContext().getFilesDir().getPath()).append("/")
                .append("images").append("/");
        File imageFolder = new File(builder.toString());
        if(!imageFolder.exists()) {
            imageFolder.mkdir();
        }
        builder.append("ci");
        File inlineConceptFolder = new File(builder.toString());
        if(!inlineConceptFolder.exists()) {
            inlineConceptFolder.mkdir();
        }

        builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        String sdPath = builder.toString();
        for(String imageName : images) {
            // The S3 key keeps its prefix, but the local path drops it. For example,
            // "resources/images/ci/a.png" is stored as files/images/ci/a.png, and the full key is
            // still used for the S3 download.
            String name = imageName.replace("resources/images/", "");
            builder = new StringBuilder();
            builder.append(getContext().getFilesDir().getPath()).append("/")
                    .append("images").append("/").append(name);
            String imageFileName = builder.toString();
            File imageFile = new File(imageFileName);
            // A name that resolves outside the images folder, such as one containing "../", is
            // skipped and nothing is written for it.
            if (!isInsideFolder(imageFolder, imageFile)) {
                Log.w(TAG, "Skipping image outside images folder. " + name);
                continue;
            }

            // An existing local file counts as complete and is never downloaded again. This is why
            // failed copies below delete their partial file.
            if(!imageFile.exists()) {
                Environment.getExternalStorageState();
                // try to download image from sd card
                builder = new StringBuilder();
                builder.append(sdPath).append("/").append("studyapp")
                        .append("/").append("images").append("/").append(name);
                String fullSDImageFileName = builder.toString();

                File sdImageFile = new File(fullSDImageFileName);
                if (!sdImageFile.exists()) {
                    // A one-element array lets the anonymous listener, running on another thread,
                    // set the flag that the wait loop below reads. Reads and writes happen while
                    // holding lock.
                    final boolean[] done = {false};
                    try {
                        TransferNetworkLossHandler.getInstance(getContext());
                        TransferUtility transferUtility =
                                TransferUtility.builder()
                                        .s3Client(s3Client)
                                        .context(getContext())
                                        .build();
                        TransferObserver imageDownloadJob =
                                transferUtility.download(bucket, imageName, new File(imageFileName));
                        imageDownloadJob.setTransferListener(new TransferListener() {
                            @Override
                            public void onStateChanged(int id, TransferState state) {
                                if (state == TransferState.COMPLETED) {
                                    Log.d(TAG, "Image download complete. " + name);
                                }
                                // WAITING_FOR_NETWORK also ends the wait. Without network the loop
                                // moves on to the next image instead of hanging, and that image
                                // stays missing locally.
                                if (state == TransferState.COMPLETED || state == TransferState.FAILED
                                        || state == TransferState.CANCELED || state == TransferState.WAITING_FOR_NETWORK) {
                                    synchronized (lock) {
                                        done[0] = true;
                                        lock.notify();
                                    }
                                }
                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                Log.w(TAG, "Failed to get image. " + name);
                                synchronized (lock) {
                                    done[0] = true;
                                    lock.notify();
                                }
                            }
                        });
                    } catch (AmazonClientException e) {
                        e.printStackTrace();
                        // A failure while building or starting the transfer marks it done, so the
                        // wait loop below is skipped for this image.
                        done[0] = true;
                    }

                    // This blocks the worker thread until the listener reports completion, failure,
                    // cancellation, a wait for network, or an error, so images download one at a
                    // time. It must only run off the main thread, as it does from QuestionDownloadTask.
                    synchronized (lock) {
                        // The loop guards against spurious wakeups and against the listener
                        // finishing before this wait starts. In that case done is already true and
                        // no wait happens.
                        while (!done[0]) {
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // The interrupt flag is restored, for example after the task is
                                // cancelled with interruption, and the remaining images are
                                // abandoned.
                                Thread.currentThread().interrupt();
                                return;
                            }
                        }
                    }
                } else {
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        Log.d(TAG, "Downloading image from sd card. " + name);

                        // A failure at any point of the copy deletes the local file, so a
                        // half-copied image does not pass the existence check on a later attempt.
                        new File(imageFileName).createNewFile();
                        out = new FileOutputStream(imageFileName);
                        in = new FileInputStream(fullSDImageFileName);

                        copyStream(in, out);

                    } catch (IOException e) {
                        Log.w(TAG, "Failed to download image from sd card. " + name);
                        e.printStackTrace();
                        imageFile.delete();
                    }
                    finally {
                        // The input is closed before the output is flushed and closed. An
                        // IOException while closing is only logged and does not remove the copied
                        // file.
                        try {
                            if(in != null) {
                                in.close();
                            }

                            if(out != null) {
                                out.flush();
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else {
                Log.d(TAG, "Image already exists. " + name);
            }
        }

        Log.i(TAG, "Images download complete.");
    }

    /**
     * Both paths are resolved to canonical form, so "..", "." and symbolic links are resolved
     * before comparing. The trailing separator stops a sibling such as "images2/x" from matching
     * "images". A path that cannot be resolved counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String basePath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks, writing only the bytes actually read. For example, 2500 bytes
     * are written as 1024, 1024 and 452. The caller closes both streams.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Lazily creates one shared fragment, locking on the class only on the first call. It returns
     * the same object until onDestroy of that fragment clears it.
     */
    public static PracticeSummaryFragment getInstance() {
        if (instance == null) {
            synchronized (PracticeSummaryFragment.class) {
				if (instance == null) {
					instance = new PracticeSummaryFragment();
				}
            }
        }
        return instance;
    }

	/**
	 * Shows the message only while the fragment is attached and its activity is alive. Otherwise
	 * nothing is shown. The OK button just cancels the dialog.
	 */
	private void showAlert(String msg) {
		if(isAdded() && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(msg)
					.setCancelable(true)
					.setPositiveButton(ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}
}

/*
 * Loads the session's sections and questions on a background thread, flattens them into one
 * ordered list of question identifiers, and runs a timed question screen that subclasses draw
 * through the abstract hooks. The session starts only after two things finish: the load, and a
 * start delay posted from onViewCreated. Whichever ends second calls startSession, which dismisses
 * the progress dialog, starts the countdown and calls the hooks. The current, previous and next
 * indexes point into that list and are shared with the section tab adapter, which moves them when
 * a tab is tapped. markCurrentQuestion flags one question per section so a tab can reopen where it
 * was left.
 */
package com.zalnonia.apps.core.fragments;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.QuestionIdentifierModel;

import app.analytics.EventTracker;
import app.api.LocaleHelper;
import com.abhyas.nta.com.R;
import app.prefs.SessionManager;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class QuestionsFragment extends Fragment {
    private static final String logTag = QuestionsFragment.class.getName();

    @BindView(R.id.RECYCLER_VIEW_SECTIONS)
    RecyclerView recyclerViewSections;

    @BindString(R.string.QF_DIALOG_TITLE)
    String qf_dialog_title;

    /**
     * Injected in onViewCreated before loadQuestions runs, because the background resume walk
     * reads the question store through it.
     */
    DataManager questionRepository;

    /** Set by the core component's injector (QuestionsFragment_MembersInjector); the fragment reads DataManager. */

    RepoProvider repoProvider;

    protected CountDownTimer timer;
    protected List<Section> sections;
    /**
     * Buckets keyed by section id. loadQuestions assumes every listed section has one, since it
     * calls getQuestions on the lookup result without a null check.
     */
    protected SparseArray<SessionManager.SectionBucket> sectionDataById;
    protected SectionAdapter sectionAdapter;
    /**
     * One entry per non-null question, with sections in list order and questions in bucket order.
     * A position here is the global question index that every index field uses.
     */
    protected List<QuestionIdentifierModel> questionModels;

    /**
     * Set to current minus one and current plus one each time this class moves the current index,
     * so they can fall outside the list, e.g. -1 at the first question.
     */
    protected int nextQuestionIndex;
    protected int previousQuestionIndex;
    protected int currentQuestionIndex;
    private long startDelayMillis;
    /**
     * Bound to the main looper so the start runnable runs on the same thread as onPostExecute. The
     * two gate flags are then touched only from that thread, and each view starts its session
     * once.
     */
    private final Handler startHandler = new Handler(Looper.getMainLooper());
    private final Runnable startSessionRunnable = this::onStartDelayElapsed;
    private boolean questionsLoaded;
    private boolean startDelayElapsed;
    protected ProgressDialog progressDialog;
    /**
     * Test length converted from minutes to seconds during the load.
     */
    protected long durationSeconds;
    /**
     * Milliseconds left; set from the session during the load, then overwritten on each timer
     * tick.
     */
    protected long remainingMillis;

    public abstract void onSessionStarted();

    public abstract void onQuestionsLoaded();

    public abstract void onTimerTick(String formattedTime);

    public abstract void onTimerFinished();

    public abstract void refreshDrawer();

    public abstract void loadCurrentQuestion();

    private void showProgressDialog() {
        progressDialog.show();
    }

    /**
     * Delay half of the start gate: records that the delay passed and starts only if the load
     * already finished; otherwise onPostExecute starts the session.
     */
    private void onStartDelayElapsed() {
        startDelayElapsed = true;
        if (questionsLoaded) {
            startSession();
        }
    }

    /**
     * The dialog is dismissed only while the fragment is attached and its activity is alive, but
     * the timer and both hooks run either way.
     */
    private void startSession() {
        if (isAdded() && !(getActivity().isDestroyed() || getActivity().isFinishing()) && (progressDialog != null)) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        startTimer(remainingMillis);
        onQuestionsLoaded();
        onSessionStarted();
    }

    /**
     * Runs the data work on the thread pool. The fields it fills are read on the UI thread only
     * from onPostExecute onward.
     */
    private void loadQuestions() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                sections = SessionManager.getInstance().getSections();
                sectionDataById = SessionManager.getInstance().getSectionBuckets();

                // Minutes to seconds: a 90-minute test gives 5400.
                durationSeconds = (SessionManager.getInstance().getTestTime() * 60);
                // Seconds to milliseconds. The long literal keeps the product in long arithmetic,
                // e.g. 3600 seconds left gives 3,600,000.
                remainingMillis = (SessionManager.getInstance().getRemainingTime() * 1000L);

                questionModels = new ArrayList<>();

                for (final Section section : sections) {
                    for (final Question question : sectionDataById.get(section.getSectionId()).getQuestions()) {
                        if (question != null) {
                            int seqNumber;
                            // B2B apps use the jumbled sequence when one exists and the plain
                            // sequence number otherwise. Every other app type takes the jumbled
                            // sequence directly.
                            if (AppConfig.getAppType() == AppConfig.AppType.B2B) {
                                if (question.getJumbledSequence() != null) {
                                    seqNumber = question.getJumbledSequence();
                                    questionModels.add(new QuestionIdentifierModel(question.questionCode,
                                            section.getSectionId(), seqNumber));
                                } else {
                                    seqNumber = question.getSequenceNumber();
                                    questionModels.add(new QuestionIdentifierModel(question.questionCode,
                                            section.getSectionId(), seqNumber));
                                }
                            } else {
                                seqNumber = question.getJumbledSequence();
                                questionModels.add(new QuestionIdentifierModel(question.questionCode,
                                        section.getSectionId(), seqNumber));
                            }

                        }
                    }
                }

                // Built here but attached to the RecyclerView only in onPostExecute, on the UI
                // thread.
                sectionAdapter = new SectionAdapter();

                String lastViewedQuestionCode = SessionManager.getInstance().getLastViewedQuestionCode();

                if (lastViewedQuestionCode != null && !lastViewedQuestionCode.isEmpty()) {

                    // Matches only if QuestionIdentifierModel equality treats this code-only model
                    // as equal to a stored one. No match restarts at the first question.
                    currentQuestionIndex = questionModels.indexOf(new QuestionIdentifierModel(lastViewedQuestionCode));
                    if (currentQuestionIndex == -1) {
                        currentQuestionIndex = 0;
                    } else {
                        // skip forward to the first question that exists in the store
                        Question question = null;
                        // Walks forward from the resumed question until a stored question is
                        // found or the list ends, checking the test store for TestFragment and the
                        // practice store otherwise.
                        while (question == null && currentQuestionIndex < questionModels.size()) {
                            String questionCode = questionModels.get(currentQuestionIndex).questionCode;
                            if (QuestionsFragment.this instanceof TestFragment) {
                                int testId = SessionManager.getInstance().getTestId();
                                question = questionRepository.getQuestionStore().getTestQuestion(testId, questionCode);
                            } else {
                                int practiceId = SessionManager.getInstance().getPracticeId();
                                question = questionRepository.getQuestionStore().getPracticeQuestion(practiceId, questionCode);
                            }
                            if (question == null) {
                                ++currentQuestionIndex;
                            }
                        }
                        // The walk reached the end without finding a stored question, so start
                        // from the first one.
                        if (question == null) {
                            currentQuestionIndex = 0;
                        }
                    }
                } else {
                    currentQuestionIndex = 0;
                }

                // E.g. resuming at index 4 gives previous 3 and next 5.
                previousQuestionIndex = currentQuestionIndex - 1;
                nextQuestionIndex = currentQuestionIndex + 1;

                // Flags the resumed question as its section's current one, so its tab reopens
                // there.
                markCurrentQuestion();
                SessionManager.getInstance().logStartEvent();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // UI thread: the adapter, drawer and first question are in place before the load
                // is marked done.
                recyclerViewSections.setAdapter(sectionAdapter);
                refreshDrawer();
                loadCurrentQuestion();
                Log.i(logTag, "Setting first question");
                // Load half of the start gate. If the delay already ran, start now; otherwise
                // onStartDelayElapsed will.
                questionsLoaded = true;
                if (startDelayElapsed) {
                    startSession();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Replaces any running timer. A negative amount builds a timer without starting it, so neither
     * ticks nor onTimerFinished come from it. Zero starts a timer that finishes at once.
     */
    private void startTimer(long millis) {
        // stop already running timer
        if (timer != null) {
            timer.cancel();
        }

        if (millis >= 0) {
            timer = new ExamCountDownTimer(millis, 1000);
            timer.start();
        } else {
            timer = new ExamCountDownTimer(millis, 1000);
        }
    }

    /**
     * Ticks every second, saving the time left and passing it to onTimerTick as HH:MM:SS. onFinish
     * forwards to onTimerFinished.
     */
    private class ExamCountDownTimer extends CountDownTimer {

        public ExamCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            onTimerFinished();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;

            // Each field subtracts the larger units: 3,725,000 ms gives hours 1, minutes 62 - 60 =
            // 2 and seconds 3725 - 3720 = 5, shown as 01:02:05.
            String hms = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

            onTimerTick(hms);
        }
    }

    /**
     * Returns the bucket of the current question's section, or null before the load or when the
     * list is empty. The current index must lie within the list.
     */
    public SessionManager.SectionBucket getCurrentSectionData() {
        SessionManager.SectionBucket sectionData = null;

        if (questionModels != null && !questionModels.isEmpty()) {
            int sectionId = questionModels.get(currentQuestionIndex).sectionId;

            if (sectionDataById != null) {
                sectionData = sectionDataById.get(sectionId);
            }
        }
        return sectionData;
    }

    /**
     * Despite taking only a section id, finds the first model in that section flagged as current,
     * or -1 if none is flagged yet.
     */
    protected int findQuestionIndex(int sectionId) {
        for (int index = 0; index < questionModels.size(); index++) {
            QuestionIdentifierModel questionIdentifierModel = questionModels.get(index);
            if (questionIdentifierModel.sectionId == sectionId && questionIdentifierModel.isCurrentQuestion) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Moves the section's current flag to the question at currentQuestionIndex; an out-of-range
     * index changes nothing. Clearing the old flag first keeps at most one flag per section.
     */
    protected void markCurrentQuestion() {
        QuestionIdentifierModel questionModel = null;
        if (questionModels.size() > 0 && currentQuestionIndex < questionModels.size()) {
            questionModel = questionModels.get(currentQuestionIndex);
        }
        if (questionModel != null) {
            int flaggedIndex = findQuestionIndex(questionModel.sectionId);
            if (flaggedIndex >= 0 && flaggedIndex < questionModels.size()) {
                questionModels.get(flaggedIndex).isCurrentQuestion = false;
            }
            questionModel.isCurrentQuestion = true;
        }
    }

    /**
     * Removing the pending start runnable and cancelling the timer keeps startSession and the
     * timer hooks from running after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        Log.d(logTag, "Destroyed");
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        startHandler.removeCallbacks(startSessionRunnable);
        startDelayElapsed = false;

        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Order matters: views are bound before injection, and injection comes before loadQuestions,
     * whose background work reads the injected repository. Both gate flags are reset before the
     * load starts.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        LibApp.getInstance().getAppComponent().inject(this);

        recyclerViewSections.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        questionsLoaded = false;
        startDelayElapsed = false;
        loadQuestions();

        if (isAdded() && !(getActivity().isDestroyed() || getActivity().isFinishing())) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(qf_dialog_title);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog.show();
            } catch (WindowManager.BadTokenException e) {
                new Handler().postDelayed(() -> {
                    showProgressDialog();
                }, 200);
            }
        }

        AppConfig.getStringSetting("check_test_orientation");
        // Landscape waits 11 s before the session starts, portrait 6 s. The session starts once
        // this delay has passed and the load has finished.
        boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (isLandscape) {
            startDelayMillis = 11000;
        } else {
            startDelayMillis = 6000;
        }

        // Posts the delay half of the start gate on the main-thread handler; onDestroy removes it.
        startHandler.postDelayed(startSessionRunnable, startDelayMillis);
    }

    /**
     * One horizontal tab per section. The tab of the section holding the current question is
     * highlighted, made unclickable and scrolled into view.
     */
    public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {

        @Override
        public QuestionsFragment.SectionAdapter.SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.SECTION_ITEM, parent, false);
            return new SectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final QuestionsFragment.SectionAdapter.SectionViewHolder holder, final int position) {
            Section section = sections.get(position);
            holder.textTitle.setText(LocaleHelper.getLocalizedLabel(getContext(), (section.getSectionName().toUpperCase())));

            // Reads the current question's section, so the list must be non-empty with the current
            // index inside it.
            if (questionModels.get(currentQuestionIndex).sectionId == section.getSectionId()) {
                holder.textTitle.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.SECTION_SELECTED));
                holder.textTitle.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.SECTION_SELECTED_TEXT));
                // Tapping the already selected tab does nothing.
                holder.itemLayout.setClickable(false);
                recyclerViewSections.smoothScrollToPosition(position);
            } else {
                holder.textTitle.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.SECTION_NORMAL));
                holder.textTitle.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.SECTION_NORMAL_TEXT));
                holder.itemLayout.setClickable(true);
            }
        }

        @Override
        public int getItemCount() {
            // Zero until the load fills sections.
            return sections != null ? sections.size() : 0;
        }

        public class SectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.TEXT_TITLE)
            TextView textTitle;

            public View itemLayout;

            public SectionViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemLayout = itemView;
                itemView.setOnClickListener(this);
            }

            /**
             * First global index of the section's questions, or 0 when the section has none.
             */
            private int findFirstQuestionIndex(int sectionId) {
                for (QuestionIdentifierModel questionModel : questionModels) {
                    if (questionModel.sectionId == sectionId) {
                        return questionModels.indexOf(questionModel);
                    }
                }
                return 0;
            }

            @Override
            public void onClick(View view) {

                int position = recyclerViewSections.getChildAdapterPosition(view);

                // Ignores taps on views that no longer have an adapter position, e.g. during a
                // rebind.
                if (position < 0 || position >= sections.size()) {
                    return;
                }

                int currentSectionId = sections.get(position).getSectionId();
                // move cursor to the first question of the selected section.
                currentQuestionIndex = findFirstQuestionIndex(currentSectionId);

                // then to the section's current question.
                int currentIndex = findQuestionIndex(currentSectionId);
                // Adds questionNumber - 1 to the section's first index: first index 10 and
                // questionNumber 4 give 13. With no flagged question, the cursor stays at the
                // section start.
                if (currentIndex >= 0 && currentIndex < questionModels.size()) {
                    QuestionIdentifierModel questionModel = questionModels.get(currentIndex);
                    currentQuestionIndex += (questionModel.questionNumber - 1);
                }

                previousQuestionIndex = currentQuestionIndex - 1;
                nextQuestionIndex = currentQuestionIndex + 1;

                // Rebinds all tabs so the highlight follows the new current section.
                notifyDataSetChanged(); // update section tabs

                loadCurrentQuestion();
                refreshDrawer();

                // Analytics event naming the chosen section and the session id.
                EventExtras eventExtras = new EventExtras();
                eventExtras.setSubject_name(sections.get(position).sectionName);
                eventExtras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));

                EventTracker.getInstance(getActivity().getApplicationContext()).trackExtras("test_window", "select subject TW", "test_window", eventExtras);
            }
        }
    }
}

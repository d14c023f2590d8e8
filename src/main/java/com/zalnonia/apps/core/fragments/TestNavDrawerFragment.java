/*
 * Shows the current section's questions in the test's side drawer as a five-column grid of
 * numbered cells, each coloured by its attempt state from SessionManager. refreshQuestions
 * rebuilds the code list from TestActivity's section bucket and sets the section title, and
 * scrollToQuestion redraws one cell and scrolls to it. Tapping a cell asks TestActivity to show
 * that question, and the instructions and all-questions buttons also call TestActivity; each of
 * these actions logs an analytics event. onViewCreated must run before a refresh or scroll,
 * because it creates the adapter and the list.
 */
package com.zalnonia.apps.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.activities.TestActivity;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventExtras;

import app.analytics.EventTracker;
import com.abhyas.nta.com.R;
import app.prefs.SessionManager;
import app.api.LocaleHelper;

import java.util.ArrayList;
import java.util.List;

public class TestNavDrawerFragment extends Fragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.buttonInstructions)
    Button buttonInstructions;
    @BindView(R.id.buttonQuestions)
    Button buttonQuestions;
    @BindView(R.id.textSectionName)
    TextView textSectionName;
    @BindView(R.id.questionCardView)
    CardView questionCardView;

    /**
     * Created in onViewCreated; refreshQuestions and scrollToQuestion use it without a null check.
     */
    private QuestionAdapter adapter;
    /**
     * Codes of the section's questions in display order. Position p shows the number p+1 and maps
     * back to its code on tap. Each refresh replaces the list with a new one.
     */
    private List<String> questionCodes;
    private boolean questionPaperEnabled;

    public static TestNavDrawerFragment newInstance() {
        return new TestNavDrawerFragment();
    }

    /**
     * Both handlers cast the host to TestActivity and log a sidebar event. The all-questions event
     * also carries the test's xPath and the session id.
     */
    private void setupButtons() {
        buttonInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TestActivity) getActivity()).showInstructions();
                EventTracker.getInstance(getActivity().getApplicationContext())
                        .trackNav("test_window", "view instruction TW", "sidebar");
            }
        });
        buttonQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TestActivity) getActivity()).showAllQuestions();
                Test test = SessionManager.getInstance().getTest();
                EventExtras eventExtras = new EventExtras();
                eventExtras.setXpath(test.getxPath());
                eventExtras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
                EventTracker.getInstance(getActivity().getApplicationContext())
                        .trackExtras("test_window", "view all questions TW", "sidebar", eventExtras);
            }
        });
    }

    /**
     * A code outside the current section gives -1 and is ignored. For a code at index 3, only cell
     * 3 is rebound, picking up its latest attempt colour, and the grid scrolls to it.
     */
    public void scrollToQuestion(String questionCode) {
        int index = questionCodes.indexOf(questionCode);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
            recyclerView.scrollToPosition(index);
        }
    }

    /**
     * The adapter reads questionCodes directly, so the new list must be in place before
     * notifyDataSetChanged. A null bucket leaves the grid empty and the section title unchanged.
     */
    public void refreshQuestions() {
        SessionManager.SectionBucket bucket = ((TestActivity) getActivity()).getTestState();
        questionCodes = new ArrayList<>();
        if (bucket != null) {
            for (Question question : bucket.getQuestions()) {
                questionCodes.add(question.questionCode);
            }
            String sectionName = SessionManager.getInstance().getSectionName(bucket.getSectionId());
            textSectionName.setText(LocaleHelper.getLocalizedLabel(getContext(), sectionName));
        }
        adapter.notifyDataSetChanged();
    }

    public void resetQuestions() {
        if (questionCodes != null) {
            questionCodes.clear();
        }
        refreshQuestions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_test_nav_drawer, container, false);
        ButterKnife.bind(this, rootView);
        // The question-paper card is shown only when the question_paper feature flag is on.
        questionPaperEnabled = AppConfig.isFeatureEnabled("question_paper");
        if (questionPaperEnabled) {
            questionCardView.setVisibility(View.VISIBLE);
        } else {
            questionCardView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts empty, so the grid shows nothing until refreshQuestions fills it.
        questionCodes = new ArrayList<>();
        adapter = new QuestionAdapter();
        // Five columns: positions 0 to 4 fill the first row, 5 to 9 the second, and so on.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        setupButtons();
    }

    public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

        /**
         * Picks the background in this order: answered and marked, answered, marked, notAnswered,
         * then not visited for any other status or no attempt. For example, notAnswered with
         * markedForReview true gets the marked drawable, because the mark check comes first. The
         * label is 1-based, so position 0 reads 1.
         */
        @Override
        public void onBindViewHolder(QuestionViewHolder holder, int position) {
            String questionCode = questionCodes.get(position);
            Attempt attempt = SessionManager.getInstance().getAttempt(questionCode);
            if (attempt != null) {
                if (attempt.getStatus().equals("answered")) {
                    if (attempt.markedForReview) {
                        holder.textQuestionNumber.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.bg_question_answered_marked));
                    } else {
                        holder.textQuestionNumber.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.bg_question_answered));
                    }
                } else {
                    if (attempt.markedForReview) {
                        holder.textQuestionNumber.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.bg_question_marked));
                    } else if (attempt.getStatus().equals("notAnswered")) {
                        holder.textQuestionNumber.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.bg_question_not_answered));
                    } else {
                        holder.textQuestionNumber.setBackground(
                            ContextCompat.getDrawable(getContext(), R.drawable.bg_question_not_visited));
                    }
                }
            } else {
                holder.textQuestionNumber.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.bg_question_not_visited));
            }
            holder.textQuestionNumber.setText(String.valueOf(position + 1));

        }

        @Override
        public QuestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_test_nav_question, viewGroup, false);
            return new QuestionViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return questionCodes.size();
        }

        public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.textQuestionNumber)
            TextView textQuestionNumber;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays correct after the list changes.
                // NO_POSITION, which the view can report while an update is pending, is ignored.
                int itemPosition = recyclerView.getChildAdapterPosition(v);
                if (itemPosition != RecyclerView.NO_POSITION) {
                    String questionCode = questionCodes.get(itemPosition);
                    if (getActivity() != null) {
                        ((TestActivity) getActivity()).showQuestionInTest(questionCode);
                        EventExtras eventExtras = new EventExtras();
                        eventExtras.setQuestion_code(questionCode);
                        eventExtras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
                        EventTracker.getInstance(getActivity().getApplicationContext())
                                .trackExtras("test_window", "click question TW", "sidebar", eventExtras);
                    }
                }
            }
        }
    }
}

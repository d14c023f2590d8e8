/*
 * Shows the current practice's questions as a five-column grid of numbered cells in a drawer. Each
 * cell is drawn as current, visited with a result badge, or locked, based on the practice
 * fragment's current index and the attempt stored in SessionManager. Tapping a cell tells the host
 * PracticeActivity to open that question and logs a click event. The adapter and the fragment
 * share the questionCodes list, which onViewCreated creates, so loadQuestions, reloadQuestions and
 * notifyQuestionChanged can run only after the view exists.
 */
package com.zalnonia.apps.core.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.activities.PracticeActivity;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.models.EventExtras;

import app.analytics.EventTracker;
import com.abhyas.nta.com.R;
import app.prefs.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class PracticeNavDrawerFragment extends Fragment {
  private static final String TAG = PracticeNavDrawerFragment.class.getSimpleName();

  /**
   * These constants hold drawable resource ids. getBadgeIcon returns one of them, or
   * 0 when no rule matches.
   */
  private static final int CORRECT_ICON = R.drawable.ic_correct;
  private static final int WRONG_ICON = R.drawable.ic_wrong;
  private static final int PERFECT_ICON = R.drawable.ic_perfect_attempt;
  private static final int WASTED_ICON = R.drawable.ic_wasted_attempt;
  private static final int OVERTIME_CORRECT_ICON = R.drawable.ic_overtime_correct;
  private static final int OVERTIME_WRONG_ICON = R.drawable.ic_overtime_wrong;
  private static final int NOT_ANSWERED_ICON = R.drawable.ic_not_answered;
  private static final int SKIPPED_ICON = R.drawable.ic_skipped;

  /**
   * Holds the question codes in display order: adapter position i is questionCodes.get(i), and its
   * cell shows the number i + 1.
   */
  private List<String> questionCodes;

  @BindView(R.id.recycler_view) RecyclerView recyclerView;
  @BindView(R.id.textSectionName) TextView textSectionName;

  private QuestionAdapter adapter;
  /**
   * Set from SessionManager's not-allowed flag in onCreateView; it selects the AWP or PW label for
   * click events.
   */
  private Boolean awpMode = false;

  public static PracticeNavDrawerFragment newInstance() {
    return new PracticeNavDrawerFragment();
  }

  /**
   * Rebinds only the cell for the given code, which also recomputes that cell's view type and
   * badge. indexOf returns -1 for an unknown code, which is ignored.
   */
  public void notifyQuestionChanged(String questionCode) {
    int index = questionCodes.indexOf(questionCode);
    if (index >= 0) {
      adapter.notifyItemChanged(index);
    }
  }

  /**
   * Appends codes from the activity's practice summary bucket without clearing the list first;
   * reloadQuestions clears it first. A null bucket leaves the list as it is, but the title is
   * still set and the grid refreshed.
   */
  public void loadQuestions() {

    // The host activity must be a PracticeActivity, or this cast throws ClassCastException.
    SessionManager.SectionBucket practiceBucket = ((PracticeActivity) getActivity()).getPracticeSummaryState();
    if (practiceBucket != null) {
      for (Question question : practiceBucket.getQuestions()) {
        questionCodes.add(question.getQuestionCode());
      }
    }
    String practiceName = SessionManager.getInstance().getPractice().getPracticeName();
    textSectionName.setText(practiceName);
    adapter.notifyDataSetChanged();
  }

  public void reloadQuestions() {
    questionCodes.clear();
    loadQuestions();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_practice_nav_drawer, container, false);
    awpMode = SessionManager.getInstance().getNotAllowedFlag();
    // The two annotated views stay null until this bind runs.
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The list and adapter are rebuilt each time the view is created, so questions must be loaded
    // again after the view is recreated.
    questionCodes = new ArrayList<>();
    adapter = new QuestionAdapter();

    // Five columns: position 7 falls in row 1, column 2, counting from zero (7 / 5 and 7 % 5).
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 5);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setAdapter(adapter);
  }

  /**
   * As an inner class, it reads the fragment's questionCodes, recyclerView and activity directly.
   * A cell's view type is recomputed from session state every time it is bound.
   */
  public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

    /**
     * Types select the layout: current, visited (with a badge icon), and locked for a skipped
     * question that is not the current one.
     */
    private static final int TYPE_CURRENT = 0;
    private static final int TYPE_VISITED = 1;
    private static final int TYPE_LOCKED = -1;

    private class CurrentQuestionViewHolder extends QuestionViewHolder {

      CurrentQuestionViewHolder(View itemView) {
        super(itemView);
      }
    }

    /**
     * Only this holder has a badge icon; item_question_visited must contain an ImageView with id
     * icon.
     */
    public class VisitedQuestionViewHolder extends QuestionViewHolder {

      @BindView(R.id.icon) ImageView icon;

      VisitedQuestionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }
    }

    class LockedQuestionViewHolder extends QuestionViewHolder {

      LockedQuestionViewHolder(View itemView) {
        super(itemView);
      }
    }

    /**
     * This is the base class for all three cell kinds. It holds the number text and handles clicks
     * on the whole item view.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      @BindView(R.id.textQuestionNumber) TextView textQuestionNumber;

      QuestionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
      }

      @Override public void onClick(View v) {
        // The position is read at click time instead of being stored, so it follows item moves.
        // NO_POSITION, as for a view no longer tied to an item, drops the click.
        int position = recyclerView.getChildAdapterPosition(v);
        if (position == RecyclerView.NO_POSITION) {
          return;
        }
        String questionCode = questionCodes.get(position);

        ((PracticeActivity) getActivity()).selectPractice(questionCode);
        // The activity is told about the selection before the click is logged. The log carries the
        // question code and the session id as a string.
        EventTracker tracker = EventTracker.getInstance(getActivity().getApplicationContext());
        EventExtras extras = new EventExtras();
        extras.setQuestion_code(questionCode);
        extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
        tracker.trackExtras(
            "practice_window",
            awpMode ? "click question AWP" : "click question PW",
            "sidebar", extras);
      }
    }

    /**
     * An attempt counts as answered when its status is "answered" or its answer text is non-empty.
     * Answered attempts use their badge if there is one, otherwise their correctness. Unanswered
     * ones are marked not answered or skipped by status. Example: status "answered", no badge,
     * correctness -1 gives WRONG_ICON. An unknown badge, or correctness 0 with no badge, gives 0.
     */
    private int getBadgeIcon(int position) {
      String qCode = questionCodes.get(position);
      Attempt attempt = SessionManager.getInstance().getAttempt(qCode);

      int badgeIcon = 0;
      // getAttempt must return an attempt whose status is non-null, since equals is called on the
      // status.
      if (attempt.getStatus().equals("answered") ||
          (attempt.getAnswer() != null && !attempt.getAnswer().isEmpty())) {
        String attemptBadge = attempt.getBadge();
        if (attemptBadge != null && !attempt.getBadge().isEmpty()) {
          switch (attempt.getBadge()) {
            case "perfect-attempt":
              badgeIcon = PERFECT_ICON;
              break;
            case "wasted-attempt":
              badgeIcon = WASTED_ICON;
              break;
            case "overtime-attempt":
              int correctness = attempt.getCorrectness();
              // Only correctness 1 counts as correct here, so 0 also gets the overtime-wrong icon.
              badgeIcon = (correctness == 1) ? OVERTIME_CORRECT_ICON : OVERTIME_WRONG_ICON;
              break;
          }
        } else {
          int correctness = attempt.getCorrectness();
          if (correctness == 1) {
            badgeIcon = CORRECT_ICON;
          } else if (correctness == -1) {
            badgeIcon = WRONG_ICON;
          }
        }
      } else {
        // Any other status without an answer counts as skipped, which getItemViewType turns into a
        // locked cell unless the question is the current one.
        if (attempt.getStatus().equals("notAnswered") || attempt.getStatus().equals("finalized")) {
          badgeIcon = NOT_ANSWERED_ICON;
        } else {
          badgeIcon = SKIPPED_ICON;
        }
      }
      return badgeIcon;
    }

    /**
     * Compares an adapter position with the practice fragment's current index, which is fetched
     * fresh through the activity on every call. The two match only if both count from zero over
     * the same question order.
     */
    private boolean isCurrentPosition(int position) {
      int currentQuestionIndex = ((PracticeActivity) getActivity()).getPracticeFragment().getCurrentIndex();
      Log.d(TAG, "position= "+position+", currentQuestionIndex= " + currentQuestionIndex);
      return (position == currentQuestionIndex);
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
      // The type is recomputed here. The cast relies on the holder given for this position having
      // been created as TYPE_VISITED.
      int viewType = getItemViewType(position);
      if (viewType == TYPE_VISITED) {
        ((VisitedQuestionViewHolder)holder).icon.setImageResource(getBadgeIcon(position));
      }

      // Numbers start at one: position 0 shows "1".
      final String number = String.valueOf(position + 1);
      holder.textQuestionNumber.setText(number);
    }

    @Override public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // TYPE_VISITED, or any other type, falls through to the visited layout below.
      if (viewType == TYPE_CURRENT) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_question_current, parent, false);
        return new CurrentQuestionViewHolder(view);
      } else if (viewType == TYPE_LOCKED) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_question_locked, parent, false);
        return new LockedQuestionViewHolder(view);
      }
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_question_visited, parent, false);
      return new VisitedQuestionViewHolder(view);
    }

    @Override
    public int getItemCount() {
      return questionCodes.size();
    }

    /**
     * A cell is locked only when it is not current, so a skipped question at the current index
     * still shows as current. Example: position 3 skipped with current index 3 gives TYPE_CURRENT,
     * and with current index 5 gives TYPE_LOCKED. An answered position 3 with current index 5
     * gives TYPE_VISITED.
     */
    @Override
    public int getItemViewType(int position) {
      boolean isCurrent = isCurrentPosition(position);
      int badgeIcon = getBadgeIcon(position);
      if (badgeIcon == SKIPPED_ICON && !isCurrent) {
        return TYPE_LOCKED;
      }
      if (isCurrent) {
        return TYPE_CURRENT;
      }
      return TYPE_VISITED;
    }
  }
}

/*
 * Shows one question inside a timed test and saves the current choice through SessionManager, then
 * reports it to EventTracker. Both save methods follow the same steps. They stop the shared timer
 * and derive an "answered" or "notAnswered" status from selectedAnswer. They persist the choice,
 * then send the question code, a map of each option to whether it was picked, the codes of the
 * correct options and the session id. The overrides that return null or 0 add no subtitle, image,
 * hint, explanation or attempt count of their own. getLocale takes its value from stored
 * preferences.
 */
package com.zalnonia.apps.core.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.EventTracker;
import app.api.AppUtils;
import app.api.LocaleHelper;
import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.models.EventExtras;

import com.zalnonia.apps.core.enums.LocaleEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestQuestionFragment extends QuestionFragment {
    private static final String TAG = TestQuestionFragment.class.getName();

    public static TestQuestionFragment newInstance() {
        return new TestQuestionFragment();
    }

    @Override
    public void updateQuestionHeader() {
        // getActivity() on the next lines is null while the fragment is detached, so the header is
        // only filled once it is added.
        if (isAdded()) {
            textQuestionNumber.setText(LocaleHelper.getLocalizedLabel(LibApp.getAppContext(), "Q. ") + questionJson.getQuestionNumber());
            textQuestionType.setText(LocaleHelper.getLocalizedLabel(getActivity(), questionJson.getQuestion().category));
        }
    }

    /**
     * Saves through SessionManager.saveAnswer with flags (true, false) and tags the event "review
     * later TW". With no loaded question, nothing is saved or tracked.
     */
    public void saveAndReviewLater() {
        if (question != null) {
            // Stops the countdown before saving so it does not keep ticking for a question that is
            // being left.
            if (timer != null) timer.cancel();
            Log.d(TAG, "Submitting answer. Time Spent: " + timeSpent);
            // A null or empty selection both count as "notAnswered". For example, "" gives
            // "notAnswered" and "B" gives "answered".
            String status = (selectedAnswer != null && !selectedAnswer.isEmpty()) ? "answered" : "notAnswered";

            SessionManager.getInstance().saveAnswer(question.getQuestionCode(), selectedAnswer, status, 0, true, false);
            EventTracker eventTracker = EventTracker.getInstance(LibApp.getAppContext());
            EventExtras eventExtras = new EventExtras();
            eventExtras.setQuestion_code(question.getQuestionCode());
            // Maps every option code to whether it equals selectedAnswer. For options A, B, C with
            // "B" picked this gives {A:false, B:true, C:false}. A null selection makes every entry
            // false.
            Map<String, Boolean> user_selected = new HashMap<>();
            for (Answer answer : question.getAnswers()) {
                user_selected.put(answer.getCode(), answer.getCode().equals(selectedAnswer));
            }
            eventExtras.setAnswer_selected(user_selected);
            List<String> correct_answer = new ArrayList<>();
            for (Answer answer : question.getAnswers()) {
                // getCorrect() is a Boolean, so the null check keeps unboxing from throwing. A
                // null value counts as not correct.
                if (answer.getCorrect() != null && answer.getCorrect()) {
                    correct_answer.add(answer.getCode());
                }
            }
            eventExtras.setCorrect_answer_choice(correct_answer);
            eventExtras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));

            eventTracker.trackExtras("test_window", "review later TW", "footer",eventExtras);
        }
    }

    @Override
    public void onAnswerCleared() {

    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getHint2() {
        return null;
    }

    @Override
    public String getExplanation2() {
        return null;
    }

    @Override
    public Boolean isHintShown() {
        return null;
    }

    @Override
    public int getMaxAttempts() {
        return 0;
    }

    /**
     * saveAndNext picks which trailing flags saveAttempt gets, and the event is sent in every
     * branch. A null question returns at once with nothing saved or tracked.
     */
    public void saveAnswer(boolean saveAndNext) {
        if (question == null) return;
        if (timer != null) timer.cancel();
        Log.d(TAG, "Submitting answer. Time Spent: " + timeSpent);
        String status = (selectedAnswer != null && !selectedAnswer.isEmpty()) ? "answered" : "notAnswered";
        // An attempt marked for review keeps the flags (true, true) when moving on, and its
        // selections are not cleared.
        if(attempt.markedForReview && saveAndNext) {
            SessionManager.getInstance().saveAttempt(question.getQuestionCode(), selectedAnswer, status, 0, true, true);
        }else if (saveAndNext) {
            // Only a plain save-and-next clears SessionManager's selections, and it does so before
            // the attempt is stored.
            SessionManager.getInstance().clearSelections();
            SessionManager.getInstance().saveAttempt(question.getQuestionCode(), selectedAnswer, status, 0, false, true);
        } else {
            // Without saveAndNext both flags are false, whether or not the attempt is marked for
            // review.
            SessionManager.getInstance().saveAttempt(question.getQuestionCode(), selectedAnswer, status, 0, false, false);
        }
        EventTracker eventTracker = EventTracker.getInstance(LibApp.getAppContext());
        EventExtras eventExtras = new EventExtras();
        eventExtras.setQuestion_code(question.getQuestionCode());
        Map<String, Boolean> user_selected = new HashMap<>();
        for (Answer answer : question.getAnswers()) {
            user_selected.put(answer.getCode(), answer.getCode().equals(selectedAnswer));
        }
        eventExtras.setAnswer_selected(user_selected);
        List<String> correct_answer = new ArrayList<>();
        for (Answer answer : question.getAnswers()) {
            if (answer.getCorrect() != null && answer.getCorrect()) {
                correct_answer.add(answer.getCode());
            }
        }
        eventExtras.setCorrect_answer_choice(correct_answer);
        eventExtras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
        eventTracker.trackExtras("test_window", "save answer TW", "footer",eventExtras);

    }

    @Override
    public String getLocale() {
        PreferenceStore preferences = PreferenceStore.getInstance(LibApp.getAppContext());
        // The stored "language" preference wins. The default argument is still built on every
        // call, and LocaleEnum.valueOf throws if the default option is not a constant name.
        return preferences.getString("language", LocaleEnum.valueOf(AppUtils.getDefaultOption(getActivity())).toString());
    }

    /**
     * attachToRoot is false because the fragment framework adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_test_question, container, false);
    }
}

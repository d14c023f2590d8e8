/*
 * Shows one question inside an HTML template hosted in a WebView and reports what the user does
 * with it. loadQuestionWithCallback resets the question state and starts a QuestionLoadTask, which
 * reads the question JSON and the saved attempt from SessionManager off the UI thread.
 * onPostExecute copies those results into fields only if it is still the latest task. The data is
 * pushed into the page through loadQuestionData once the template has finished loading. The page
 * calls back through a CommonAndroidBridge wrapping this fragment to report answers, notes and
 * reviews and to read hints. QuestionTimer counts timeSpent up once a second, and resumeTracking
 * and pauseTimeTracking start and stop it around question views.
 */
package com.zalnonia.apps.core.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.analytics.EventTracker;
import app.api.AppUtils;
import com.abhyas.nta.com.R;
import app.prefs.SessionManager;
import bridge.CommonAndroidBridge;

import com.zalnonia.apps.core.activities.TestActivity;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Answer;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Hint;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventExtras;
import com.zalnonia.apps.core.models.QuestionJson;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QuestionFragment extends Fragment implements CommonAndroidBridge.JsBridgeCallback {
	private static final String LOG_TAG = QuestionFragment.class.getName();
	/**
	 * Bound in onViewCreated, so it is null before then.
	 */
	@BindView(R.id.WEB_VIEW) WebView webView;
	@BindView(R.id.TEXT_QUESTION_NUMBER) TextView textQuestionNumber;
	@BindView(R.id.TEXT_QUESTION_TYPE) TextView textQuestionType;
	protected Question question;
	/**
	 * Resolved synchronously when a load starts, so time tracking can use it before the async load
	 * finishes.
	 */
	protected String currentQuestionCode;
	protected Attempt attempt;
	/**
	 * Null until a load completes with data; startTimer and the page-finished push both wait on
	 * it.
	 */
	protected QuestionJson questionJson;
	protected String selectedAnswer;
	protected int questionNumber;
	/**
	 * 3600 * 1000 = 3,600,000 ms, one hour, used as the timer's millisInFuture.
	 */
	protected long timeLimit = 3600 * 1000;
	protected int timeSpent;
	/**
	 * Set once the template page reports it has finished loading; until then loaded data waits in
	 * questionJson.
	 */
	private boolean pageReady;
	protected QuestionTimer timer;
	private boolean isPracticeMode;
	protected int lastIndex;
	/**
	 * The most recently started load; onPostExecute compares against it to drop stale results.
	 */
	private QuestionLoadTask loadTask;

	public String getSelectedAnswer() {
		return selectedAnswer;
	}

	public Question getQuestion() {
		if (question != null) {
			return question;
		} else {
			return null;
		}
	}

	public String getQuestionCode() {
		return question != null ? question.getQuestionCode() : null;
	}

	public QuestionFragment() {
		Log.i(LOG_TAG, "New Fragment");
	}

	/**
	 * JavaScript and the bridge named "CommonAndroidAPI" let the template's script call this
	 * fragment's callback methods; file access is needed because the template is read from the
	 * app's files directory.
	 */
	private void setupWebView() {
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override public void onPageFinished(WebView view, String title) {
				super.onPageFinished(view, title);
				// Template loading and the async question load can finish in either order.
				// Whichever finishes second pushes the data. A push from here passes the current
				// question code, so "allowed" is checked as well.
				pageReady = true;
				if (questionJson != null)
					QuestionFragment.this.loadQuestionData(currentQuestionCode);
				Log.i(LOG_TAG, "Web view ready");
			}
		});
		webView.getSettings().setAllowFileAccess(true);
		webView.setLongClickable(false);
		webView.getSettings().setJavaScriptEnabled(true);
		// The renderer priority API exists from Android O; passing false keeps the priority even
		// when the view is not visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false);
		}
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.addJavascriptInterface(new CommonAndroidBridge(this), "CommonAndroidAPI");
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Templates are read from <filesDir>/assets/templates/, for example
		// template_question.html.
		String assetsPath = LibApp.getAppContext().getFilesDir().getPath() + "/assets/";
		String rootUrl = "file://" + assetsPath;
		String url = rootUrl + "templates/template_question.html";
		// Mode 2 uses the practice template
		if(SessionManager.getInstance().getMode() == 2)
		{
			url = rootUrl + "templates/practice_question.html";
		}
		Log.i(LOG_TAG, "Loading template, " + questionNumber);
		AppUtils.disableLongClick(webView);
		webView.loadUrl(url);


	}

	/**
	 * With no question loaded the page is reset; otherwise the header hooks run and the whole
	 * question is serialized into a setData call.
	 */
	private void loadQuestionData(String questionCode) {
		try {
			onQuestionDataLoading();
			if (question == null) {
				String action = "javascript:reset()";
				webView.loadUrl(action);
			} else {
				if(getActivity() instanceof TestActivity && isAdded()){
					((TestActivity) getActivity()).onSectionChanged(selectedAnswer);
				}
				Gson gson = new Gson();
				// Clear explanations before serializing
				for (Answer answer : question.getAnswers()) {
					answer.setExplanation(null);
				}
				// A null code skips the session check and defaults to true.
				Boolean allowed = questionCode != null ? SessionManager.getInstance().checkQuestionAllowed(questionCode) : Boolean.TRUE;
				String json = gson.toJson(question);

				// javascript: URLs are percent-decoded before running, so a literal "50%" in the
				// question text is sent as "50%25" to survive decoding.
				String action = "javascript:setData(" + json.replace("%", "%25") + "," + allowed + ")";
				webView.loadUrl(action);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	}

	/** The subclasses refresh their timer here (PracticeQuestionFragment: updateTimer). */
	public void onTimeSpentChanged() {
		updateTimer();
	}

	/** The subclasses refresh their header here (updateQuestionHeader, updateQuestionView). */
	public void onQuestionDataLoading() {
		updateQuestionHeader();
		updateQuestionView();
	}

	public void updateTimer() {
	}

	public void updateQuestionHeader() {
	}

	public void updateQuestionView() {
	}

	/**
	 * No timer starts until data has loaded, and any previous timer is cancelled so only one ticks
	 * at a time. With the default limit and a 1000 ms interval it ticks up to 3600 times.
	 */
	private void startTimer(long timeLeft) {
		if (questionJson == null) {
			return;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new QuestionTimer(timeLeft, 1000);
		timer.start();
	}

	/**
	 * The analytics event is built before selectedAnswer is cleared, so it records the selection
	 * being removed. Nothing happens when no question is loaded.
	 */
	public void clearSelection() {
		if (question != null) {
			EventTracker eventTracker = EventTracker.getInstance(LibApp.getAppContext());
			EventExtras eventExtras = new EventExtras();
			eventExtras.setQuestion_code(question.getQuestionCode());
			Map<String, Boolean> answer_selected = new HashMap<>();
			for (Answer answer : question.getAnswers()) {
				// equals(null) is false, so with no selection every answer maps to false.
				answer_selected.put(answer.getCode(), answer.getCode().equals(selectedAnswer));
			}
			eventExtras.setAnswer_selected(answer_selected);
			eventExtras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));

			eventTracker.trackExtras("test_window", "clear selection TW", "footer", eventExtras);

			webView.loadUrl("javascript:clearSelections()");
			selectedAnswer = null;
			if(getActivity() instanceof TestActivity && isAdded()){
				((TestActivity) getActivity()).onSectionChanged(selectedAnswer);
			}
			SessionManager.getInstance().clearAnswer(question.getQuestionCode());
		}
	}

	/**
	 * Does nothing before a question code is known. cancel() does not invoke onFinish, so it is
	 * called directly to reset timeSpent to 0 before the attempt is persisted.
	 */
	public void pauseTimeTracking() {
		if (this.currentQuestionCode == null) {
			return;
		}
		Log.d(LOG_TAG, "Time spent counter paused. Time Spent: " + timeSpent);
		if (timer != null) {
			timer.cancel();
			timer.onFinish();
		}
		if (this.currentQuestionCode != null) {
			SessionManager.getInstance().persistAttempt(this.currentQuestionCode);
		}
		Log.d(LOG_TAG, "Question UnViewed: " + this.currentQuestionCode);
	}

	public void resumeTimeTracking() {
		resumeTracking(false);
	}

	/**
	 * An unanswered question restarts the timer from the full limit. An answered one starts no
	 * timer and shows the attempt's stored time rounded, so 42.6 becomes 43.
	 */
	public void resumeTracking(boolean updateSpent) {
		timeSpent = 0;
		Log.d(LOG_TAG, "Time spent counter resumed. Time Spent: " + timeSpent);
		if (selectedAnswer == null) {
			startTimer(timeLimit);
		} else {
			timeSpent = (int) Math.round(attempt.getTimeSpent());
			onTimeSpentChanged();
		}

		// Passing updateSpent true skips recording a view; resumeTimeTracking passes false, so it
		// does record one.
		if (this.currentQuestionCode != null && !updateSpent) {
			SessionManager.getInstance().recordQuestionView(this.currentQuestionCode);
		}
		Log.d(LOG_TAG, "Question Viewed: " + this.currentQuestionCode);
	}

	public void setActive(boolean active) {
		String action = "javascript:setActive(" + active + ")";
		webView.loadUrl(action);
	}

	public void loadQuestion(int sectionId, int questionNumber) {
		loadQuestionWithCallback(sectionId, questionNumber, null);
	}

	/**
	 * Loads Question. calls callback on load completion on UI thread
	 */
	public void loadQuestionWithCallback(int sectionId, int questionNumber, QuestionLoadListener callback) {
		// Fields are cleared before the task starts, so a page load or callback in the meantime
		// sees no question rather than the previous one.
		lastIndex = -1;
		this.questionNumber = questionNumber;
		this.questionJson = null;
		this.question = null;
		selectedAnswer = null;
		if (timer != null) {
			timer.cancel();
		}
		currentQuestionCode = SessionManager.getInstance().getQuestionCode(sectionId, questionNumber);
		QuestionLoadTask questionLoadTask = new QuestionLoadTask(sectionId, questionNumber, callback, currentQuestionCode);
		// Runs on the thread pool rather than the default serial executor. Only the latest task
		// writes the fragment's fields, on the UI thread.
		loadTask = questionLoadTask;
		questionLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public interface QuestionLoadListener {
		void onLoaded();
	}

	/**
	 * Results are kept in the task's own fields, so the background thread never writes the
	 * fragment; onPostExecute applies them on the UI thread.
	 */
	private class QuestionLoadTask extends AsyncTask<Void, Void, Void> {
		private int sectionId;
		private int questionNumber;
		private QuestionLoadListener callback;
		private String questionCode;
		private QuestionJson loadedJson;
		private Question loadedQuestion;
		private Attempt loadedAttempt;
		private String loadedAnswer;

		public QuestionLoadTask(int sectionId, int questionNumber, QuestionLoadListener callback, String questionCode) {
			this.sectionId = sectionId;
			this.questionNumber = questionNumber;
			this.callback = callback;
			this.questionCode = questionCode;
		}

		/**
		 * Exceptions are logged and swallowed, and onPostExecute then works with whatever fields
		 * were set before the failure.
		 */
		@Override protected Void doInBackground(Void... params) {
			Log.i(LOG_TAG, "LoadNext Question called. " + questionNumber);
			try {
				SessionManager sessionManager = SessionManager.getInstance();
				loadedJson = sessionManager.getQuestionJson(sectionId, questionNumber);
				if (loadedJson != null && loadedJson.getQuestion() != null) {
					Log.i(LOG_TAG, "Question Loaded. " + questionNumber);
					Question question = loadedJson.getQuestion();
					if (question != null) {
						loadedAttempt = sessionManager.getAttempt(question.getQuestionCode());
						loadedQuestion = question;
						loadedAnswer = loadedAttempt.getAnswer();
					}
					// Crashlytics custom keys describe the question being loaded, so later crash
					// reports carry this context.
					FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
					crashlytics.setCustomKey("Question Number", questionNumber);
					crashlytics.setCustomKey("Section ID", sectionId);
					crashlytics.setCustomKey("Test ID", sessionManager.getTestId());
					crashlytics.setCustomKey("Practice ID", sessionManager.getPracticeId());
					if (loadedQuestion != null) {
						crashlytics.setCustomKey("Question Version", loadedQuestion.getVersion());
						crashlytics.setCustomKey("Question Code", loadedQuestion.getQuestionCode());
					}
					// XPath comes from the test when one is set, otherwise from the practice.
					if (sessionManager.getTest() != null) {
						crashlytics.setCustomKey("XPath", sessionManager.getTest().getxPath());
					} else if (sessionManager.getPractice() != null) {
						crashlytics.setCustomKey("XPath", sessionManager.getPractice().getxPath());
					}
				}
			} catch (Exception exception) {
				Log.e(LOG_TAG, String.valueOf(exception.getLocalizedMessage()));
			}
			return null;
		}

		@Override protected void onPostExecute(Void results) {
			// If the user moves to question 5 and then 6 before the first load ends, the task for
			// 5 finds loadTask pointing at 6's task and discards its results.
			if (loadTask != this) {
				return;
			}
			// questionJson is taken even without a question, while attempt, question and answer
			// are only replaced when a question was loaded.
			questionJson = loadedJson;
			if (loadedQuestion != null) {
				attempt = loadedAttempt;
				question = loadedQuestion;
				selectedAnswer = loadedAnswer;
			}
			if (questionJson != null) {
				// When the page is not ready yet, onPageFinished pushes the data later because
				// questionJson is now set; the callback runs only when data exists.
				if (pageReady) {
					QuestionFragment.this.loadQuestionData(questionCode);
				}
				if (callback != null) {
					callback.onLoaded();
				}
			}
		}
	}

	/**
	 * Returns null without a question or hints, otherwise the first non-empty hint body, and ""
	 * when every body is empty.
	 */
	@Override public String getHint() {
		if (question != null) {
			List<Hint> hints = question.getHints();
			if (hints == null || hints.isEmpty()) {
				Log.d(LOG_TAG, "Hint not available. Question Code: " + question.questionCode);
				return null;
			}
			for (Hint hint : hints) {
				if (hint.getBody() != null && !hint.getBody().isEmpty()) {
					return hint.getBody();
				}
			}
			return "";
		}
		return null;
	}

	@Override
	public String getStatus() {
		return null;
	}

	@Override public void saveNotes(String notes) {
		SessionManager.getInstance().inputAnswer(question.getQuestionCode(), notes);
	}

	@Override public String getExplanation() {
		return null;
	}

	@Override public String getOptionText(String code) {
		return null;
	}

	@Override public String getOptionImage(String code) {
		return null;
	}

	@Override public String getAnswer() {
		return selectedAnswer;
	}

	/**
	 * Joins the codes of correct answers with ";" and drops the trailing separator: A (correct),
	 * B, C (correct) gives "A;C". It returns null for no answers; Math.max keeps the end at 0, so
	 * "" comes back when none is correct.
	 */
	@Override public String getCorrectAnswerCodes() {
		List<Answer> answers = question.answers;
		StringBuilder correctAnswerCodes = new StringBuilder();
		for (Answer answer : answers) {
			if (answer.correct) {
				correctAnswerCodes.append(answer.code).append(";");
			}
		}
		if (answers.size() > 0) {
			return correctAnswerCodes.substring(0, Math.max(0, correctAnswerCodes.length() - 1));
		} else {
			return null;
		}
	}

	/**
	 * A null code still updates the activity, but only a non-null one is tracked. The event goes
	 * to the test window when the purpose equals "Test" ignoring case, else to the practice window
	 * labelled by isPracticeMode.
	 */
	@Override public void onAnswerSelected(String code) {
		selectedAnswer = code;
		if(getActivity() instanceof TestActivity && isAdded()){
			((TestActivity) getActivity()).onSectionChanged(selectedAnswer);
		}
		if(selectedAnswer != null) {
			EventTracker eventTracker = EventTracker.getInstance(LibApp.getAppContext());
			EventExtras eventExtras = new EventExtras();
			eventExtras.setQuestion_code(question.getQuestionCode());
			Map<String, Boolean> answer_selected = new HashMap();
			for (Answer answer : question.getAnswers()) {
				answer_selected.put(answer.getCode(), answer.getCode().equals(selectedAnswer));
			}

			eventExtras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
			if (question.getPurpose().equalsIgnoreCase("Test")) {
				eventTracker.trackExtras("test_window", "answer choice TW", "test_window", eventExtras);
			} else {
				eventTracker.trackExtras("practice_window", isPracticeMode ? "answer choice AWP" : "answer choice PW", "practice_window", eventExtras);
			}
		}
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override public void onDestroyView() {
		Log.i(LOG_TAG, "onDestroyView");
		// Loading a blank page stops the question page before the view goes away.
		if (webView != null) {
			webView.loadUrl("about:blank");
		}
		super.onDestroyView();
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		Log.i(LOG_TAG, "Fragment onViewCreated");
		super.onViewCreated(view, savedInstanceState);
		// Binding must come before setupWebView, which uses webView.
		ButterKnife.bind(this, view);
		isPracticeMode = SessionManager.getInstance().getNotAllowedFlag();
		setupWebView();
	}

	/**
	 * A remark saved here deselects the answer in the session; saveReview selects it instead.
	 */
	@Override public void saveRemark(String remark) {
		SessionManager sessionManager = SessionManager.getInstance();
		sessionManager.deselectAnswer(question.getQuestionCode(), remark);
	}

	@Override public void showExamInfoDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setCancelable(true);
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Test test = SessionManager.getInstance().getTest();
		String message;
		// Only "JEE Main" and "JEE Main Paper 2" get the exam-specific text; every other exam gets
		// the general one.
		if (test.getExam().equals("JEE Main") || (test.getExam().equals("JEE Main Paper 2"))) {
			message = getString(R.string.EXAM_INFO_JEE_MAIN);
		} else {
			message = getString(R.string.EXAM_INFO_GENERAL);
		}
		dialog.setMessage(message);
		dialog.show();
	}

	@Override public void saveReview(String remark) {
		SessionManager sessionManager = SessionManager.getInstance();
		sessionManager.selectAnswer(question.getQuestionCode(), remark);
	}

	/**
	 * Counts timeSpent up although CountDownTimer counts down; reaching the limit resets timeSpent
	 * to 0 through onFinish.
	 */
	protected class QuestionTimer extends CountDownTimer {
		public QuestionTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override public void onFinish() {
			timeSpent = 0;
		}

		/**
		 * With the 1000 ms interval from startTimer, each tick adds about one second.
		 */
		@Override public void onTick(long millisUntilFinished) {
			++timeSpent;
			onTimeSpentChanged();
		}
	}
}

/*
 * Shows one question's solution in a WebView running a local HTML template, which reaches this
 * fragment through a CommonAndroidBridge JavaScript interface. A host calls loadSolution with the
 * question's identifiers; the fragment stores them and triggers the page's loadData. The bridge
 * getters then look up the stored question code in the injected question store or the session,
 * returning question JSON, concept JSON and the answer. Previous and next buttons forward
 * navigation to the hosting activity and are debounced to one click per 1.5 s. A static cached
 * instance, retained across configuration changes, is shared until the fragment is destroyed.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.activities.ErrorReportActivity;
import com.zalnonia.apps.core.activities.PracticeActivity;
import com.zalnonia.apps.core.activities.PracticeSummaryActivity;
import com.zalnonia.apps.core.context.AppConfig;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Attempt;
import com.zalnonia.apps.core.entity.Concept;
import com.zalnonia.apps.core.entity.Question;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.api.AppUtils;
import bridge.CommonAndroidBridge;
import listeners.ChapterConceptListener;
import com.zalnonia.apps.core.enums.LocaleEnum;
import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;

public class SolutionFragment extends Fragment implements CommonAndroidBridge.JsBridgeCallback {
    private static final String logTag = SolutionFragment.class.getName();

    /**
     * Cleared in onDestroy, so getInstance after destruction builds a fresh fragment.
     */
    private static SolutionFragment cachedInstance = null;

    @BindString(R.string.error_report_activity_title)
    String error_report_activity_title;

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.buttonPrevious)
    Button buttonPrevious;

    @BindView(R.id.buttonNext)
    Button buttonNext;

    @BindView(R.id.layoutPoweredBy)
    LinearLayout layoutPoweredBy;

    @BindView(R.id.imageReportError)
    ImageView imageReportError;

    @BindView(R.id.textPoweredByEnglish)
    TextView textPoweredByEnglish;

    @BindView(R.id.textPoweredByHindi)
    TextView textPoweredByHindi;

    /**
     * Injected in onViewCreated. fetchQuestion and fetchConcept read the question store through
     * it, so the bridge getters need the view created first.
     */
    DataManager questionRepository;

    /** Set by the core component's injector (SolutionFragment_MembersInjector); the fragment reads DataManager. */

    RepoProvider repoProvider;

    /**
     * Set by loadSolution. A testId above zero selects the test store; otherwise practiceId
     * selects the practice store.
     */
    private int testId;
    private int practiceId;
    /**
     * Key for every question, concept, attempt, sequence and section-name lookup the bridge makes.
     */
    private String questionCode;
    private int sectionId;
    private int questionIndex;
    private int questionNumber;

    /**
     * Shared by all three buttons, so a tap on any of them blocks the others for 1.5 s.
     */
    private long lastClickTime = 0;


    public SolutionFragment() {
        Log.d(logTag, "new instance");
    }

    /**
     * Returns one shared fragment until it is destroyed. The null check is repeated inside the
     * lock so two threads cannot both create one.
     */
    public static SolutionFragment getInstance() {
        if (cachedInstance == null) {
            synchronized (SolutionFragment.class) {
                if (cachedInstance == null) {
                    cachedInstance = new SolutionFragment();
                }
            }
        }
        return cachedInstance;
    }

    /**
     * A click within 1500 ms of the last accepted one is rejected without updating the time: after
     * a click accepted at 10,000 ms, a click at 11,000 ms fails (1000 < 1500) and one at 11,600 ms
     * passes.
     */
    private boolean isClickAllowed() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
            Log.d(logTag, "Clicked within 1.5 secs");
            return false;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        Log.d(logTag, "Normal click");
        return true;
    }

    /**
     * Copies the stored concept through Concept's copy constructor; any exception is printed and
     * null is returned.
     */
    private Concept fetchConcept() {
        Concept concept = null;
        try {
            Concept bean = questionRepository.getQuestionStore().getConcept(questionCode);
            concept = new Concept(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return concept;

    }

    /**
     * Null when the lookup throws; otherwise whatever the chosen store returns.
     */
    private Question fetchQuestion() {
        Question question = null;
        try {
            if (this.testId > 0) {
                question = questionRepository.getQuestionStore().getTestQuestion(this.testId, questionCode);
            } else {
                question = questionRepository.getQuestionStore().getPracticeQuestion(this.practiceId, questionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return question;
    }

    private void setupClickListeners() {

        buttonPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickAllowed()) {
                    // The listener check comes first, so a host implementing
                    // ChapterConceptListener moves to the previous index even if it is also a
                    // practice activity. Practice hosts close the solution, and summary hosts
                    // return to the summary.
                    if (getActivity() instanceof ChapterConceptListener) {
                        ((ChapterConceptListener) getActivity()).onQuestionSelected(null, sectionId, questionIndex - 1);
                    } else if (getActivity() instanceof PracticeActivity) {
                        ((PracticeActivity) getActivity()).hideSolution();
                    } else if (getActivity() instanceof PracticeSummaryActivity) {
                        ((PracticeSummaryActivity) getActivity()).showSummary();
                    }
                }
            }
        });

        imageReportError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickAllowed()) {
                    // Test and practice ids come from the session, not from the ids passed to
                    // loadSolution; section id and question number come from loadSolution.
                    Intent reportErrorIntent = new Intent(getActivity(), ErrorReportActivity.class);
                    reportErrorIntent.putExtra("title", error_report_activity_title);
                    reportErrorIntent.putExtra("test_id", SessionManager.getInstance().getTestId());
                    reportErrorIntent.putExtra("practice_id", SessionManager.getInstance().getPracticeId());
                    reportErrorIntent.putExtra("section_id", sectionId);
                    reportErrorIntent.putExtra("source", "solution_fragment");
                    if (SessionManager.getInstance().getTestId() > 0) {
                        reportErrorIntent.putExtra("question_number", questionNumber);
                    } else {
                        reportErrorIntent.putExtra("question_number", questionNumber);
                    }
                    getActivity().startActivity(reportErrorIntent);
                }
            }
        });

        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickAllowed()) {
                    // Only ChapterConceptListener hosts can move forward; for practice hosts this
                    // button is hidden in onViewCreated.
                    if (getActivity() instanceof ChapterConceptListener) {
                        ((ChapterConceptListener) getActivity()).onQuestionSelected(null, sectionId, questionIndex + 1);
                    }
                }
            }
        });
    }

    /**
     * Calls the page's setActive with the literal true or false.
     */
    public void setWebViewActive(boolean active) {
        final String command = "javascript:setActive(" + active + ")";
        webView.loadUrl(command);
    }

    /**
     * Accepts only "next" or "previous"; any other name is ignored. Disabled buttons are drawn at
     * half opacity and cannot be clicked.
     */
    public void setButtonState(String buttonName, boolean enabled) {
        if (buttonName.equals("next")) {
            if (enabled) {
                buttonNext.setEnabled(true);
                buttonNext.setAlpha(1.0f);
                buttonNext.setClickable(true);
            } else {
                buttonNext.setAlpha(0.5f);
                buttonNext.setClickable(false);
                buttonNext.setEnabled(false);
            }
        } else if (buttonName.equals("previous")) {
            if (enabled) {
                buttonPrevious.setAlpha(1.0f);
                buttonPrevious.setClickable(true);
                buttonPrevious.setEnabled(true);
            } else {
                buttonPrevious.setAlpha(0.5f);
                buttonPrevious.setClickable(false);
                buttonPrevious.setEnabled(false);
            }
        }
    }

    /**
     * Needs the view bound. Stores the identifiers the bridge getters read, then runs the page's
     * loadData function. The WebView stays invisible until 500 ms later, so the page is hidden
     * while it reloads and scrolls to the top.
     */
    public void loadSolution(int testId, int practiceId, String questionCode, int sectionId, int questionIndex, int questionNumber) {
        webView.setVisibility(View.INVISIBLE);

        this.testId = testId;
        this.practiceId = practiceId;
        this.questionCode = questionCode;
        this.sectionId = sectionId;
        this.questionIndex = questionIndex;
        this.questionNumber = questionNumber;

        final String command = "javascript:loadData()";

        webView.loadUrl(command);
        webView.scrollTo(0, 0);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    @Override
    public void onLog(String message) {
    }

    @Override
    public void onReport(String message) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onNavigate(String url) {
    }

    @Override
    public void onEvent(String event) {
    }

    /**
     * Serialises the stored question with Gson; null when no question is found.
     */
    @Override
    public String getQuestionJson() {
        String questionJson = null;

        try {
            Question question = fetchQuestion();

            if (question != null) {
                Gson gson = new Gson();
                questionJson = gson.toJson(question);
                Log.i(logTag, questionJson);
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        return questionJson;
    }

    @Override
    public String getLabel(String key) {
        return null;
    }

    /**
     * Stored language preference, defaulting to the LocaleEnum constant named by the app's default
     * option. valueOf throws if that name is not a constant.
     */
    @Override
    public String getLocale() {
        String languagePreference = PreferenceStore.getInstance(LibApp.getAppContext())
                .getString("language",
                        LocaleEnum.valueOf(AppUtils.getDefaultOption(getActivity())).toString());
        return languagePreference;
    }

    /**
     * The answer recorded in the session for this question, or null when there is no attempt.
     */
    @Override
    public String getAnswer() {
        String answer = null;
        Attempt attempt = SessionManager.getInstance().getAttempt(questionCode);
        if (attempt != null) {
            answer = attempt.getAnswer();
        }
        return answer;
    }

    @Override
    public String getTranslation(String property) {
        return null;
    }

    /**
     * In Hindi the concept follows the test_show_concept feature flag; every other locale shows
     * it.
     */
    @Override
    public Boolean shouldShowConcept() {
        if(getLocale().equals("hi")){
            return AppConfig.isFeatureEnabled("test_show_concept");
        }
        return true;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    /**
     * A jumbled sequence of zero falls back to the stored index: index 7 with no jumbled sequence
     * gives 7, while jumbled sequence 12 gives 12.
     */
    @Override
    public int getQuestionNumber() {
        int jumbledSequence = SessionManager.getInstance().getJumbledSequence(questionCode);
        return jumbledSequence == 0 ? this.questionIndex : jumbledSequence;
    }

    @Override
    public String getHint() {
        return null;
    }

    @Override
    public String getSectionName() {
        return SessionManager.getInstance().getSectionNameForQuestion(questionCode);
    }

    /**
     * When fetchConcept returns null, Gson serialises it as the string "null" rather than
     * returning null.
     */
    @Override
    public String getConceptJson() {
        String conceptJson = null;

        try {
            Concept concept = fetchConcept();
            Gson gson = new Gson();
            conceptJson = gson.toJson(concept);
            Log.i(logTag, conceptJson);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        return conceptJson;
    }

    @Override
    public String getNote() {
        return null;
    }

    /**
     * Retained across configuration changes, so the stored identifiers and the cached instance
     * survive activity recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.SOLUTION_FRAGMENT, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cachedInstance = null;
    }

    /**
     * Loading a blank page stops the template before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.loadUrl("about:blank");
        }
        super.onDestroyView();
    }

    /**
     * Injection runs first because the bridge getters use the repository. The template is loaded
     * from the app's files directory, not from packaged assets, and the page reaches this fragment
     * through the CommonAndroidAPI interface.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LibApp.getInstance().getAppComponent().inject(this);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CommonAndroidBridge(this), "CommonAndroidAPI");
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        String filePath = "file://" + getActivity().getApplicationContext().getFilesDir().getPath() + "/assets/" + "templates/question-wise-analysis.html";
        AppUtils.disableLongClick(webView);
        webView.loadUrl(filePath);

        String languagePreference = PreferenceStore.getInstance(LibApp.getAppContext())
                .getString("language",
                        LocaleEnum.valueOf(AppUtils.getDefaultOption(getActivity())).toString());

        AppUtils.setVisibilityWithLanguage(AppConfig.isFeatureEnabled("test_branding"), layoutPoweredBy, languagePreference, textPoweredByEnglish, textPoweredByHindi);

        // Practice hosts get a Previous label and no Next button, since forward navigation only
        // works for ChapterConceptListener hosts.
        if (getActivity() instanceof PracticeActivity || getActivity() instanceof PracticeSummaryActivity) {
            buttonPrevious.setText(getString(R.string.BUTTON_PREVIOUS));
            buttonNext.setVisibility(View.GONE);
        }

        setupClickListeners();
    }
}

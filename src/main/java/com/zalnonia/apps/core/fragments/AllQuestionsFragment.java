/*
 * Shows a local HTML page of questions in a WebView and answers the page's JavaScript through a
 * CommonAndroidBridge registered as CommonAndroidAPI. Section, question and bucket lookups come
 * from the SessionManager session and are returned as Gson JSON strings. The other bridge
 * callbacks return null or 0, or ignore their input. One shared instance is handed out by
 * getInstance and dropped in onDestroy, and onStop records a tracking event while a test is in the
 * session.
 */
package com.zalnonia.apps.core.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Question;
import com.zalnonia.apps.core.entity.Section;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.models.EventExtras;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

import com.abhyas.nta.com.R;
import app.analytics.EventTracker;
import app.api.AppUtils;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import com.zalnonia.apps.core.enums.LocaleEnum;
import bridge.CommonAndroidBridge;

public class AllQuestionsFragment extends Fragment implements CommonAndroidBridge.JsBridgeCallback {
    private static final String TAG = AllQuestionsFragment.class.getName();
    /**
     * Shared instance behind getInstance; onDestroy resets it to null so the next call builds a
     * fresh fragment.
     */
    private static AllQuestionsFragment instance;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.cancel_btn)
    FloatingActionButton cancelBtn;

    /**
     * Creates the instance on first use under a class lock, checking again inside the lock so two
     * threads do not both create one.
     */
    public static AllQuestionsFragment getInstance() {
        if (instance == null) {
            synchronized (AllQuestionsFragment.class) {
                if (instance == null) {
                    instance = new AllQuestionsFragment();
                }
            }
        }

        return instance;
    }

    public AllQuestionsFragment() {
        Log.d(TAG, "new instance");
    }

    /**
     * Must run after ButterKnife.bind, since webView is null until then. The bridge is added here,
     * before loadUrl in onViewCreated, so the page's scripts can reach CommonAndroidAPI from the
     * start.
     */
    private void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Uses cached resources whenever they exist, even stale ones, and goes to the network only
        // without them.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.addJavascriptInterface(new CommonAndroidBridge(this), "CommonAndroidAPI");
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public String getLocale() {
        // The stored "language" preference wins. Without it, the device language is passed through
        // LocaleEnum.valueOf.
        String language = PreferenceStore.getInstance(LibApp.getAppContext()).getString("language", null);
        if (language != null) {
            return language;
        }
        // LocaleEnum.valueOf throws IllegalArgumentException if the device language is not exactly
        // the name of one of its constants.
        return LocaleEnum.valueOf(AppUtils.getDeviceLanguage(getActivity())).toString();
    }

    @Override
    public String getSectionQuestions(String qtype) {
        // qtype must be a decimal integer or Integer.parseInt throws NumberFormatException; it
        // selects the bucket, and a missing bucket gives null.
        SessionManager.SectionBucket sectionBucket = SessionManager.getInstance().getSectionBuckets().get(Integer.parseInt(qtype));
        if (sectionBucket != null) {
            List<Question> questions = sectionBucket.getQuestions();
            String jsonStr = null;

            try {
                Gson gson = new Gson();
                // A JsonParseException is only printed and leaves jsonStr null, so the page gets
                // null both when serialising fails and when no bucket exists.
                jsonStr = gson.toJson(questions);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

            return jsonStr;
        }

        return null;
    }

    @Override
    public Boolean isReady() {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public String getChapterConcepts() {
        return null;
    }

    @Override
    public String getChapterName() {
        return null;
    }

    @Override
    public String getAttempts() {
        return null;
    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public String getConfig() {
        return null;
    }

    @Override
    public String getState() {
        return null;
    }

    @Override
    public void setSectionId(String sectionId) {

    }

    @Override
    public String getQuestion(String qCode) {
        // An unknown qCode gives a null question and therefore a null result, the same as a failed
        // serialisation.
        Question question = SessionManager.getInstance().getQuestion(qCode);
        String jsonStr = null;

        if (question != null) {
            try {
                Gson gson = new Gson();
                jsonStr = gson.toJson(question);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        return jsonStr;
    }

    @Override
    public String getSections() {
        // The whole section list is serialised; if the session returns null, Gson produces the
        // JSON text null.
        List<Section> sections = SessionManager.getInstance().getSections();

        String json = null;

        try {
            Gson gson = new Gson();
            json = gson.toJson(sections);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public void setContentType(String contentType) {

    }

    @Override
    public String getResults() {
        return null;
    }

    @Override
    public void setNodeVariable(String nodeVariable) {
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound in onViewCreated, not here.
        return inflater.inflate(R.layout.fragment_all_questions, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that getInstance does not hand back a destroyed fragment.
        instance = null;
    }

    @Override
    public void onStop() {
        super.onStop();

        Test test = SessionManager.getInstance().getTest();

        // Tracking happens only while a test is in the session; the event carries the test's xPath
        // and the session id as text.
        if (test != null) {
            EventTracker eventTracker = EventTracker.getInstance(getActivity().getApplicationContext());
            EventExtras extras = new EventExtras();
            extras.setXpath(test.getxPath());
            extras.setSession_id(String.valueOf(SessionManager.getInstance().getSessionId()));
            eventTracker.trackExtras("test_window", "back from all questions TW", "back_button", extras);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because setupWebView and the click listener below use the bound
        // fields.
        ButterKnife.bind(this, view);

        setupWebView();

        // The template is read from assets/templates under the app's internal files directory
        // rather than from packaged assets.
        String assetsPath = getActivity().getApplicationContext().getFilesDir().getPath()
                + "/assets/";
        String url = "file://" + assetsPath + "templates/template_all_questions.html";
        AppUtils.prepareWebView(webView);
        webView.loadUrl(url);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen the same way the system back key would.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void onClose() {
    }
}

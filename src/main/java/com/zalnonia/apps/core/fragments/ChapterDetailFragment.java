/*
 * Shows one chapter's concepts in a WebView page, chapter.html from the app's files directory, and
 * answers its CommonAndroidAPI bridge calls. loadChapter sets the current chapter and asks the
 * loaded page to reload. getChapterName and getChapterConcepts then serve that name and its
 * SessionManager concepts JSON, while the other bridge callbacks return null or 0 or ignore their
 * input. The screen also has a close button, an error-report button and a powered-by label set
 * from the language. One shared instance is handed out by getInstance and dropped in onDestroy.
 */
package com.zalnonia.apps.core.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnonia.apps.core.activities.ChapterWiseAnalysisActivity;
import com.zalnonia.apps.core.activities.ErrorReportActivity;
import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.context.AppConfig;

import com.abhyas.nta.com.R;
import app.prefs.PreferenceStore;
import app.prefs.SessionManager;
import app.api.AppUtils;
import com.zalnonia.apps.core.enums.LocaleEnum;
import bridge.CommonAndroidBridge;

public class ChapterDetailFragment extends Fragment implements CommonAndroidBridge.JsBridgeCallback {
    private static final String TAG = ChapterDetailFragment.class.getName();
    private static ChapterDetailFragment instance;
    @BindView(R.id.web_view)
    WebView webView;

    @BindView(R.id.button_close)
    Button buttonClose;

    @BindView(R.id.layout_action_back)
    RelativeLayout layoutActionBack;

    @BindView(R.id.image_report_error)
    ImageView imageReportError;

    @BindString(R.string.error_report_activity_title)
    String errorReportActivityTitle;

    @BindView(R.id.layout_powered_by)
    LinearLayout layoutPoweredBy;

    @BindView(R.id.text_powered_by_english)
    TextView textPoweredByEnglish;

    @BindView(R.id.text_powered_by_hindi)
    TextView textPoweredByHindi;

    /**
     * The current chapter, set by loadChapter. It stays null until then, and that null is what
     * getChapterName, getChapterConcepts and the error report see.
     */
    private String chapterName;

    public ChapterDetailFragment() {
        Log.d(TAG, "new instance");
    }

    /**
     * Creates the instance on first use, checking again under the class lock so concurrent callers
     * get the same object.
     */
    public static ChapterDetailFragment getInstance() {
        if (instance == null) {
            synchronized (ChapterDetailFragment.class) {
                if (instance == null) {
                    instance = new ChapterDetailFragment();
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chapter_detail, container, false);
        // Binding here, before onViewCreated runs, lets onViewCreated use webView and the other
        // bound fields.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped so the next getInstance call makes a new fragment instead of reusing a destroyed
        // one.
        instance = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());

        webView.getSettings().setAllowFileAccess(true);
        // Bypasses the cache so each load reads the page's files afresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        // Registered before loadUrl below so the page's scripts can reach CommonAndroidAPI as soon
        // as they run.
        webView.addJavascriptInterface(new CommonAndroidBridge(this), "CommonAndroidAPI");
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        String language = getStoredLanguage();
        AppUtils.setupPoweredBy(AppConfig.getFeatureVisibility("test_branding"), layoutPoweredBy,
                language, textPoweredByEnglish, textPoweredByHindi);

        setupClickListeners();

        String assetsPath = getActivity().getApplicationContext().getFilesDir().getPath()
                + "/assets/";
        String url = "file://" + assetsPath + "templates/chapter.html";
        AppUtils.prepareWebView(webView);
        webView.loadUrl(url);
    }

    private void setupClickListeners() {
        buttonClose.setOnClickListener(new View.OnClickListener() {
            // Assumes the host activity is a ChapterWiseAnalysisActivity; any other host makes
            // this cast throw ClassCastException on tap.
            @Override
            public void onClick(View v) {
                ((ChapterWiseAnalysisActivity) getActivity()).showMainContent();
            }
        });

        imageReportError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report carries the session's test and practice ids and the current chapter,
                // which is null if loadChapter has not run yet.
                Intent intent = new Intent(getActivity(), ErrorReportActivity.class);
                intent.putExtra("title", errorReportActivityTitle);
                intent.putExtra("test_id", SessionManager.getInstance().getTestId());
                intent.putExtra("practice_id", SessionManager.getInstance().getPracticeId());
                intent.putExtra("chapter_name", chapterName);

                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Needs the view to exist: before onCreateView binds webView the field is null and this
     * throws. Storing the name first means getChapterName and getChapterConcepts answer for the
     * new chapter by the time loadData() runs in the page.
     */
    public void loadChapter(String chapterName) {
        this.chapterName = chapterName;

        webView.setVisibility(View.INVISIBLE);
        webView.loadUrl("javascript:loadData()");

        // Puts the reloaded content back at its top instead of keeping the previous chapter's
        // scroll position.
        webView.scrollTo(0, 0);

        // Shows the web view again once the reload has had time to render
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms later on the looper of the thread that called loadChapter, so that
                // thread must have a looper, as the main thread does.
                webView.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    @Override
    public String getSectionQuestions(String qCode) {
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
        // Looks up concepts for the current chapter; before loadChapter this asks for a null name.
        return SessionManager.getInstance().getConceptsJson(chapterName);
    }

    @Override
    public String getChapterName() {
        return chapterName;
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
    public void setNodeVariable(String nodeVariable) {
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
    public void setSectionId(String qCode) {
    }

    @Override
    public String getSections() {
        return null;
    }

    @Override
    public String getQuestion(String qCode) {
        return null;
    }

    @Override
    public void setContentType(String contentType) {
    }

    @Override
    public String getResults() {
        return null;
    }

    @Override
    public void onClose() {
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public String getLocale() {
        // Prefers the stored "language" preference and falls back to the device language through
        // LocaleEnum.valueOf.
        return getStoredLanguage();
    }

    private String getStoredLanguage() {
        String language = PreferenceStore.getInstance(LibApp.getAppContext()).getString("language", null);
        // LocaleEnum.valueOf throws IllegalArgumentException when the device language is not
        // exactly a constant's name. onViewCreated also uses this result for the powered-by label.
        return language != null ? language : LocaleEnum.valueOf(AppUtils.getDeviceLanguage(getActivity())).toString();
    }
}

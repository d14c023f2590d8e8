/*
 * Hosts learn-site pages in a WebView with JavaScript, zoom and DOM storage on and the cache
 * bypassed. Through a bridge named LearnAndroidAPI, page scripts read the stored email, token and
 * user id and ask to open a practice or test. Those requests split the page URL on slashes,
 * rebuild a four-segment path, look up the matching entity in the repository and show a dialog on
 * the fragment manager. setupNavigation must run before any open request, since it supplies that
 * fragment manager, and the repository must be bound through LearnWebviewBinder. Navigation is
 * limited to learn-site hosts, and the chrome client hides a progress view and derives a category
 * name from each page URL for a listener.
 */
package com.zalnonia.apps.core.views;

import app.testdata.DataManager;
import com.zalnonia.apps.core.providers.RepoProvider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zalnonia.apps.core.context.LibApp;
import com.zalnonia.apps.core.entity.Practice;
import com.zalnonia.apps.core.entity.Test;
import com.zalnonia.apps.core.fragments.LearnFragment;

import app.web.LearnJsBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import com.abhyas.nta.com.R;

import app.practice.PracticeFragment2;
import app.practice.TestListDialog;

import app.api.AppUtils;

import app.listeners.LearnPageListener;

import app.prefs.PreferenceStore;

public class LearnWebview extends WebView implements LearnJsBridge.Callback {

    private FragmentManager fragmentManager;
    /**
     * Shared by both open methods: each call replaces it with the latest URL's segments.
     */
    private List<String> tokens;

    private String practiceType = "PRACTICE";
    private String testType = "TEST";
    /**
     * Assigned by LearnWebviewBinder.bindRepository; the open methods look up practices and tests
     * through it.
     */
    DataManager repository;
    /** Set by the core component's injector (LearnWebview_MembersInjector); the view reads DataManager. */
    RepoProvider repoProvider;
    private Context context;

    private LearnPageListener webViewListener;

    /**
     * Bundle keys under which showResultDialog passes the name, type, section and category to the
     * dialog.
     */
    public static String NAME_KEY = "name";
    public static String TYPE_KEY = "type";
    public static String SECTION_KEY = "section";
    public static String CATEGORY_KEY="category";


    public LearnWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initWebView uses its parameter, not the context field, which is only set afterwards and
        // is read by the bridge getters.
        initWebView(context);
        this.context = context;
    }

    private List<String> tokenize(String stringToTokenize) {
        StringTokenizer st = new StringTokenizer(stringToTokenize, "/");
        tokens = new ArrayList<>();
        while (st.hasMoreTokens()) {
            String token = st.nextToken();
            Log.d("Token: ", token);
            tokens.add(token);
        }
        return tokens;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context mContext) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        setInitialScale(1);
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setScrollbarFadingEnabled(false);
        // Page scripts reach this view's Callback methods through the name LearnAndroidAPI.
        addJavascriptInterface(new LearnJsBridge(this), "LearnAndroidAPI");
        LibApp.getInstance().getAppComponent().inject(this);
    }


    private void showResultDialog(String testName, String type, String section, FragmentManager fragmentManager,String category) {
        DialogFragment dialogFragment;
        // A null category selects the practice dialog; otherwise a test list dialog is built from
        // the category, the section and the stored goal.
        if(category == null){
            dialogFragment = new PracticeFragment2();
        }   else {
            dialogFragment = TestListDialog.newInstance(category,section,PreferenceStore.getInstance(LibApp.getAppContext()).getString("goal"));
        }

        Bundle args = new Bundle();
        args.putString(NAME_KEY, testName);
        args.putString(TYPE_KEY, type);
        args.putString(SECTION_KEY, section);
        // Null section or category values are stored as null entries in the bundle.
        args.putString(LearnWebview.CATEGORY_KEY,category);

        if (!dialogFragment.isAdded()) {
            dialogFragment.setArguments(args);
            dialogFragment.show(fragmentManager, "show");
        }

    }

    @Override
    public String getEmail() {
        return PreferenceStore.getInstance(context).getString("email");
    }

    @Override
    public String getToken() {
        return PreferenceStore.getInstance(context).getString("zalnonia-token");
    }

    // The practice path is built from the 4th to 7th segments of the url
    @Override
    public void openPractice(String url) {
        tokens = tokenize(url);
        String practice_url = "/" + tokens.get(3) + "/" + tokens.get(4) + "/" + tokens.get(5) + "/" + tokens.get(6);
        String section = tokens.get(4);
        Log.d("practice url ---> ", url);
        Practice practice;
        if (practice_url != null) {
            Log.d("xPath: ", practice_url);
            practice = repository.getPracticeDao().getPracticeByXpath(practice_url);
            if (practice != null) {
                // Practices open with a null category, which picks the practice dialog.
                showResultDialog(practice.getPracticeName(), practiceType, section, fragmentManager,null);
            } else {
                // When no entity matches the path, a short toast is shown instead of a dialog.
                Toast.makeText(getContext(), context.getString(R.string.entity_null_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // The test path is built from the 3rd to 6th segments of the url
    @Override
    public void openTest(String url) {
        tokens = tokenize(url);
        String test_url = "/" + tokens.get(2) + "/" + tokens.get(3) + "/" + tokens.get(4) + "/" + tokens.get(5);
        String section = tokens.get(3);
        Log.d("test url ---> ", url);
        Test test;
        if (test_url != null) {
            test = repository.getTestDao().getTestByXpath(test_url);
            if (test!=null) {
                // The segment is passed as the category with a null section, so a test always
                // opens the test list dialog.
                showResultDialog(test.getTestName(), testType, null, fragmentManager,section);
            } else {
                Toast.makeText(getContext(), context.getString(R.string.entity_null_message), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public String getUserId() {
        return PreferenceStore.getInstance(context).getString("user_id");
    }

    public void setupNavigation(FragmentManager fragmentManager, WebView webView) {

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning true stops the WebView from navigating on its own. Learn-site URLs are
                // reloaded here after the in-memory cache is cleared, and any other link does
                // nothing.
                if (isLearnSiteUrl(url)) {
                    view.clearCache(false);

                    view.loadUrl(url);
                }

                return true;
            }
        });
        this.fragmentManager = fragmentManager;
    }

    private static boolean isLearnSiteUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("learnsite.example") || host.endsWith(".learnsite.example");
    }

    public void setWebChromeClient(View progressView) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A blank 50 by 50 bitmap replaces the default video poster.
                return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Past 90 percent the progress view is hidden and the page shown; this runs again
                // on each later progress update.
                if (newProgress > 90) {
                    progressView.setVisibility(GONE);
                    view.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Any exception while parsing or notifying, such as an unset listener, is caught
                // and ignored.
                try {
                    String url = view.getUrl().toString();
                    // Skips URLs containing 404 and the one already stored as
                    // LearnFragment.selectedSection, unless that is empty.
                    if (!url.contains("404") && (LearnFragment.selectedSection.isEmpty() || !LearnFragment.selectedSection.equals(url))) {
                        int start = url.lastIndexOf("/") + 1;
                        int end = url.indexOf("?");
                        String categoryWords = "";
                        // The last path segment without its final dash-separated part gives the category words
                        if (end > 0 && end > start) {
                            // Example: .../physics-laws-of-motion-12?x=1 yields
                            // physics-laws-of-motion-12, and the words before the final part give
                            // physics laws of motion.
                            url = url.substring(start, end);
                            String[] words = url.split("-");

                            for (int i = 0; i < words.length - 1; i++) {
                                categoryWords = categoryWords + words[i] + " ";
                            }
                        }
                        // Without a query string, end is -1, so the words stay empty and the
                        // listener gets the full URL; with one, it gets only the last path
                        // segment.
                        String category = AppUtils.toTitleCase(categoryWords);

                        webViewListener.onPageTitleReceived(url, true, category);
                    }
                } catch (Exception ex) {
                }

            }
        });

    }

    public void setWebViewListener(LearnPageListener webViewListener) {
        this.webViewListener = webViewListener;
    }
}

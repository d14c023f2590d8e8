package app.web;

import android.webkit.JavascriptInterface;

/**
 * The object the learn site's scripts call as "LearnAndroidAPI" (the names of
 * core.webapi.LearnAndroidAPI). Each call is handed to the Callback, which is the web view.
 */
public class LearnJsBridge {

    public interface Callback {
        String getEmail();

        String getToken();

        String getUserId();

        void openPractice(String url);

        void openTest(String url);
    }

    private final Callback callback;

    public LearnJsBridge(Callback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public String getUserId() {
        return callback.getUserId();
    }

    @JavascriptInterface
    public String setUID() {
        return callback.getEmail();
    }

    @JavascriptInterface
    public String setZalnoniaToken() {
        return callback.getToken();
    }

    @JavascriptInterface
    public void startTest(String params) {
        callback.openTest(params);
    }

    @JavascriptInterface
    public void startPractice(String params) {
        callback.openPractice(params);
    }
}

/*
 * Connects a WebView page to a LearnAPIOnCallListener in the same way as CommonAndroidAPI: each
 * @JavascriptInterface method forwards to the listener, and returns null or does nothing when
 * there is none.
 */
package com.zalnonia.apps.core.webapi;

import android.webkit.JavascriptInterface;

public class LearnAndroidAPI {

    private LearnAPIOnCallListener listener;

    public LearnAndroidAPI(LearnAPIOnCallListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public String getUserId() {
        if (listener != null) {
            return listener.getUserId();
        }
        return null;
    }

    /**
     * setUID and the token method below take no argument; each simply returns the listener's
     * String to JavaScript.
     */
    @JavascriptInterface
    public String setUID() {
        if (listener != null) {
            return listener.setUID();
        }
        return null;
    }

    @JavascriptInterface
    public String setZalnoniaToken() {
        if (listener != null) {
            return listener.setZalnoniaToken();
        }
        return null;
    }

    /**
     * params is passed on unchanged, and how it is read is left entirely to the listener.
     */
    @JavascriptInterface
    public void startTest(String params) {
        if (listener != null) {
            listener.startTest(params);
        }
    }

    @JavascriptInterface
    public void startPractice(String params) {
        if (listener != null) {
            listener.startPractice(params);
        }
    }

    public interface LearnAPIOnCallListener {

        void startTest(String checkState);

        void startPractice(String chapterId);

        String setUID();

        String setZalnoniaToken();

        String getUserId();
    }
}

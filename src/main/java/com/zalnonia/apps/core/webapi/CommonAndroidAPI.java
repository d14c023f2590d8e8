/*
 * Exposes methods, each marked @JavascriptInterface, to JavaScript running in an Android WebView,
 * and forwards every call to the single AndroidAPIOnCallListener given at construction. Methods
 * that return a value pass back the listener's result. When the listener is null, methods
 * returning an object give null, showConcept gives false, getQuestionNumber gives -1, and void
 * methods do nothing. The class keeps no other state, so the listener alone decides what each call
 * means.
 */
package com.zalnonia.apps.core.webapi;

import android.webkit.JavascriptInterface;

public class CommonAndroidAPI {

    /**
     * May be null, which is why every bridge method checks it before forwarding.
     */
    private AndroidAPIOnCallListener listener;

    public CommonAndroidAPI(AndroidAPIOnCallListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public String getQuestion(String questionId) {
        if (listener != null) {
            return listener.getQuestion(questionId);
        }
        return null;
    }

    @JavascriptInterface
    public void showPopUp() {
        if (listener != null) {
            listener.showPopUp();
        }
    }

    @JavascriptInterface
    public String getCorrectAnswer() {
        if (listener != null) {
            return listener.getCorrectAnswer();
        }
        return null;
    }

    @JavascriptInterface
    public String getQuestionSet(String id) {
        if (listener != null) {
            return listener.getQuestionSet(id);
        }
        return null;
    }

    /**
     * The listener's Boolean is unboxed into the primitive boolean that JavaScript receives; false
     * is the result only when no listener is attached.
     */
    @JavascriptInterface
    public boolean showConcept() {
        if (listener != null) {
            return listener.showConcept();
        }
        return false;
    }

    @JavascriptInterface
    public String getQuestion() {
        if (listener != null) {
            return listener.getQuestion();
        }
        return null;
    }

    @JavascriptInterface
    public String getConcept() {
        if (listener != null) {
            return listener.getConcept();
        }
        return null;
    }

    @JavascriptInterface
    public String getSections() {
        if (listener != null) {
            return listener.getSections();
        }
        return null;
    }

    @JavascriptInterface
    public String getSectionName() {
        if (listener != null) {
            return listener.getSectionName();
        }
        return null;
    }

    @JavascriptInterface
    public String getChapterName() {
        if (listener != null) {
            return listener.getChapterName();
        }
        return null;
    }

    @JavascriptInterface
    public String getHint() {
        if (listener != null) {
            return listener.getHint();
        }
        return null;
    }

    /**
     * -1 is returned only when no listener is attached; otherwise the listener's value passes
     * through unchanged.
     */
    @JavascriptInterface
    public int getQuestionNumber() {
        if (listener != null) {
            return listener.getQuestionNumber();
        }
        return -1;
    }

    /**
     * selectAnswer and deselectAnswer pass an option id, while inputAnswer and setAnswer pass a
     * raw value. None of them returns anything to JavaScript, so the page has to read state back
     * through getters such as getAnswer.
     */
    @JavascriptInterface
    public void selectAnswer(String optionId) {
        if (listener != null) {
            listener.selectAnswer(optionId);
        }
    }

    @JavascriptInterface
    public void deselectAnswer(String optionId) {
        if (listener != null) {
            listener.deselectAnswer(optionId);
        }
    }

    @JavascriptInterface
    public void inputAnswer(String value) {
        if (listener != null) {
            listener.inputAnswer(value);
        }
    }

    @JavascriptInterface
    public void setAnswer(String value) {
        if (listener != null) {
            listener.setAnswer(value);
        }
    }

    @JavascriptInterface
    public String getAnswer() {
        if (listener != null) {
            return listener.getAnswer();
        }
        return null;
    }

    @JavascriptInterface
    public String getChapterJson() {
        if (listener != null) {
            return listener.getChapterJson();
        }
        return null;
    }

    @JavascriptInterface
    public String getLocale() {
        if (listener != null) {
            return listener.getLocale();
        }
        return null;
    }

    /**
     * Callback contract the bridge forwards to; its methods match the bridge's one for one, except
     * that showConcept returns a boxed Boolean here.
     */
    public interface AndroidAPIOnCallListener {

        void selectAnswer(String id);

        void deselectAnswer(String id);

        void inputAnswer(String value);

        void setAnswer(String value);

        String getAnswer();

        String getChapterName();

        String getSectionName();

        String getQuestion();

        String getChapterJson();

        String getQuestionSet(String id);

        String getQuestion(String questionId);

        String getConcept();

        String getSections();

        String getLocale();

        Boolean showConcept();

        int getQuestionNumber();

        String getCorrectAnswer();

        void showPopUp();

        String getHint();
    }
}

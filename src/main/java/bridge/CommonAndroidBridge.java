/*
 * Sits between a page's scripts and a Java callback: each annotated method checks the callback and
 * forwards to one callback method, returning its answer where there is one. The callback is fixed
 * at construction, so a bridge made with null stays inert for its whole life. Getters and most
 * actions run on the thread the WebView uses for the call and hold the script until the callback
 * returns; showPopUp, onClose and onNavigate are posted to the main looper and return at once.
 * Several script names lead to the same callback method, and the interface's defaults let a
 * fragment override only what its page uses.
 */
package bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The page-script bridge of the question, all-questions, solution and chapter pages, added to
 * their WebViews as "CommonAndroidAPI". It keeps the JavaScript names of the older bridge
 * core.webapi.CommonAndroidAPI (selectAnswer, setAnswer, getQuestionSet, showPopUp, ...) and adds
 * the calls the newer pages make under the callback's own names. The WebView calls it on a background thread; the calls
 * that only show something (showPopUp, onClose, onNavigate) are handed to the main thread.
 * Without a callback, actions do nothing and getters return null, false or -1.
 */
public class CommonAndroidBridge {

    /**
     * Final and possibly null; because it never changes, the null check in each method still holds
     * when a posted lambda runs later.
     */
    private final JsBridgeCallback callback;
    /**
     * Bound to the main looper whatever thread builds the bridge, so posts from the WebView's
     * thread run on the UI thread in the order they were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CommonAndroidBridge(JsBridgeCallback callback) {
        this.callback = callback;
    }

    // The names of the older bridge.

    /** The question the page shows, as JSON. */
    @JavascriptInterface
    public String getQuestion() {
        // Reads the same callback method as getQuestionJson below, so both script names give the
        // same JSON.
        return callback != null ? callback.getQuestionJson() : null;
    }

    @JavascriptInterface
    public String getQuestion(String questionCode) {
        // The code is passed on unchanged; what an unknown or null code yields is up to the
        // callback.
        return callback != null ? callback.getQuestion(questionCode) : null;
    }

    @JavascriptInterface
    public void showPopUp() {
        if (callback != null) {
            // The method reference is bound now but runs later on the main thread, so the script's
            // showPopUp returns before the dialog opens.
            mainHandler.post(callback::showExamInfoDialog);
        }
    }

    @JavascriptInterface
    public String getCorrectAnswer() {
        return callback != null ? callback.getCorrectAnswerCodes() : null;
    }

    /** The questions of a section, as JSON. */
    @JavascriptInterface
    public String getQuestionSet(String sectionId) {
        // Shares its callback method with getSectionQuestions, so old and new pages asking for the
        // same section id get the same answer.
        return callback != null ? callback.getSectionQuestions(sectionId) : null;
    }

    @JavascriptInterface
    public boolean showConcept() {
        // Boolean.TRUE.equals turns a null Boolean from the callback into false instead of failing
        // on unboxing; isHintShown, isAwpEnabled, isReady and shouldShowConcept use the same
        // guard.
        return callback != null && Boolean.TRUE.equals(callback.shouldShowConcept());
    }

    @JavascriptInterface
    public String getConcept() {
        // Same source as getConceptJson, so both names stay in step.
        return callback != null ? callback.getConceptJson() : null;
    }

    @JavascriptInterface
    public String getSections() {
        return callback != null ? callback.getSections() : null;
    }

    @JavascriptInterface
    public String getSectionName() {
        return callback != null ? callback.getSectionName() : null;
    }

    @JavascriptInterface
    public String getChapterName() {
        return callback != null ? callback.getChapterName() : null;
    }

    @JavascriptInterface
    public String getHint() {
        return callback != null ? callback.getHint() : null;
    }

    @JavascriptInterface
    public int getQuestionNumber() {
        // Two fallbacks meet here: with no callback the page gets -1, while a callback that does
        // not override getQuestionNumber gives 0, so a page can tell the two cases apart.
        return callback != null ? callback.getQuestionNumber() : -1;
    }

    /** An option was selected (multiple-choice pages report each one). */
    @JavascriptInterface
    public void selectAnswer(String optionId) {
        if (callback != null) {
            // Not posted, so the save runs on the WebView's thread and finishes before the
            // script's call returns; the callback has to cope with being called off the main
            // thread.
            callback.saveReview(optionId);
        }
    }

    @JavascriptInterface
    public void deselectAnswer(String optionId) {
        if (callback != null) {
            callback.saveRemark(optionId);
        }
    }

    /** A typed value changed. */
    @JavascriptInterface
    public void inputAnswer(String value) {
        if (callback != null) {
            callback.saveNotes(value);
        }
    }

    /** The whole answer as it now stands (an empty string when nothing is chosen). */
    @JavascriptInterface
    public void setAnswer(String value) {
        if (callback != null) {
            // An empty string goes to onAnswerSelected as it is; only clearAnswer below reaches
            // onAnswerCleared.
            callback.onAnswerSelected(value);
        }
    }

    @JavascriptInterface
    public String getAnswer() {
        return callback != null ? callback.getAnswer() : null;
    }

    @JavascriptInterface
    public String getChapterJson() {
        // Older name for getChapterConcepts; both read the same callback method.
        return callback != null ? callback.getChapterConcepts() : null;
    }

    @JavascriptInterface
    public String getLocale() {
        return callback != null ? callback.getLocale() : null;
    }

    // The newer names.

    @JavascriptInterface
    public String getStatus() {
        return callback != null ? callback.getStatus() : null;
    }

    @JavascriptInterface
    public String getExplanation() {
        return callback != null ? callback.getExplanation() : null;
    }

    @JavascriptInterface
    public String getOptionText(String code) {
        return callback != null ? callback.getOptionText(code) : null;
    }

    @JavascriptInterface
    public String getOptionImage(String code) {
        return callback != null ? callback.getOptionImage(code) : null;
    }

    @JavascriptInterface
    public void clearAnswer() {
        if (callback != null) {
            callback.onAnswerCleared();
        }
    }

    @JavascriptInterface
    public String getSubtitle() {
        return callback != null ? callback.getSubtitle() : null;
    }

    @JavascriptInterface
    public String getImageUrl() {
        return callback != null ? callback.getImageUrl() : null;
    }

    @JavascriptInterface
    public String getHint2() {
        return callback != null ? callback.getHint2() : null;
    }

    @JavascriptInterface
    public String getExplanation2() {
        return callback != null ? callback.getExplanation2() : null;
    }

    @JavascriptInterface
    public boolean isHintShown() {
        return callback != null && Boolean.TRUE.equals(callback.isHintShown());
    }

    @JavascriptInterface
    public int getMaxAttempts() {
        return callback != null ? callback.getMaxAttempts() : -1;
    }

    @JavascriptInterface
    public int getTimeSpent() {
        return callback != null ? callback.getTimeSpent() : -1;
    }

    @JavascriptInterface
    public String getCorrectAnswerText() {
        return callback != null ? callback.getCorrectAnswerText() : null;
    }

    @JavascriptInterface
    public String getQuestionType() {
        return callback != null ? callback.getQuestionType() : null;
    }

    @JavascriptInterface
    public String getTitle() {
        return callback != null ? callback.getTitle() : null;
    }

    @JavascriptInterface
    public boolean isAwpEnabled() {
        return callback != null && Boolean.TRUE.equals(callback.isAwpEnabled());
    }

    @JavascriptInterface
    public String getSectionQuestions(String sectionId) {
        return callback != null ? callback.getSectionQuestions(sectionId) : null;
    }

    @JavascriptInterface
    public boolean isReady() {
        return callback != null && Boolean.TRUE.equals(callback.isReady());
    }

    @JavascriptInterface
    public int getCount() {
        // Same -1 versus 0 split as getQuestionNumber; getMaxAttempts and getTimeSpent follow it
        // too.
        return callback != null ? callback.getCount() : -1;
    }

    @JavascriptInterface
    public String getChapterConcepts() {
        return callback != null ? callback.getChapterConcepts() : null;
    }

    @JavascriptInterface
    public String getAttempts() {
        return callback != null ? callback.getAttempts() : null;
    }

    @JavascriptInterface
    public String getData() {
        return callback != null ? callback.getData() : null;
    }

    @JavascriptInterface
    public void onMessage(String message) {
        if (callback != null) {
            callback.onMessage(message);
        }
    }

    @JavascriptInterface
    public String getConfig() {
        return callback != null ? callback.getConfig() : null;
    }

    @JavascriptInterface
    public String getState() {
        return callback != null ? callback.getState() : null;
    }

    @JavascriptInterface
    public void setSectionId(String sectionId) {
        if (callback != null) {
            callback.setSectionId(sectionId);
        }
    }

    @JavascriptInterface
    public void setContentType(String contentType) {
        if (callback != null) {
            callback.setContentType(contentType);
        }
    }

    @JavascriptInterface
    public String getResults() {
        return callback != null ? callback.getResults() : null;
    }

    @JavascriptInterface
    public void setNodeVariable(String nodeVariable) {
        if (callback != null) {
            callback.setNodeVariable(nodeVariable);
        }
    }

    @JavascriptInterface
    public String getSummary() {
        return callback != null ? callback.getSummary() : null;
    }

    @JavascriptInterface
    public void onClose() {
        if (callback != null) {
            // Posted like showPopUp, so the script keeps running after onClose returns and the
            // callback's close happens later on the main thread.
            mainHandler.post(callback::onClose);
        }
    }

    @JavascriptInterface
    public void onLog(String message) {
        if (callback != null) {
            // Log and report messages go straight to the callback on the calling thread, with no
            // hop to the main thread.
            callback.onLog(message);
        }
    }

    @JavascriptInterface
    public void onReport(String message) {
        if (callback != null) {
            callback.onReport(message);
        }
    }

    @JavascriptInterface
    public void onNavigate(String url) {
        if (callback != null) {
            // The url is captured when the call arrives and delivered later on the main thread; a
            // second onNavigate sent before the first has run queues behind it rather than
            // replacing it.
            mainHandler.post(() -> callback.onNavigate(url));
        }
    }

    @JavascriptInterface
    public void onEvent(String event) {
        if (callback != null) {
            callback.onEvent(event);
        }
    }

    @JavascriptInterface
    public String getQuestionJson() {
        return callback != null ? callback.getQuestionJson() : null;
    }

    @JavascriptInterface
    public String getLabel(String key) {
        return callback != null ? callback.getLabel(key) : null;
    }

    @JavascriptInterface
    public String getTranslation(String property) {
        return callback != null ? callback.getTranslation(property) : null;
    }

    @JavascriptInterface
    public boolean shouldShowConcept() {
        // Same callback method as showConcept, under the name the newer pages use.
        return callback != null && Boolean.TRUE.equals(callback.shouldShowConcept());
    }

    @JavascriptInterface
    public String getBody() {
        return callback != null ? callback.getBody() : null;
    }

    @JavascriptInterface
    public String getConceptJson() {
        return callback != null ? callback.getConceptJson() : null;
    }

    @JavascriptInterface
    public String getNote() {
        return callback != null ? callback.getNote() : null;
    }

    /**
     * Everything a page can ask of its fragment. Each fragment overrides the part its page uses;
     * the rest answer null, false or 0. The older bridge's JavaScript names map onto these: the
     * page's selectAnswer saves a review, deselectAnswer a remark, inputAnswer notes, setAnswer is
     * the chosen answer, getQuestionSet gives a section's questions, and so on.
     */
    public interface JsBridgeCallback {

        /**
         * A fragment that overrides nothing still compiles and answers every page call with these
         * defaults.
         */
        default String getAnswer() { return null; }
        default String getChapterName() { return null; }
        default String getSectionName() { return null; }
        default String getQuestion(String questionCode) { return null; }
        default String getSections() { return null; }
        default String getLocale() { return null; }
        /**
         * The int defaults here and below are 0, so a page reading 0 cannot tell an override that
         * returns 0 from no override at all.
         */
        default int getQuestionNumber() { return 0; }
        default String getHint() { return null; }

        // Answering a question.
        default void onAnswerSelected(String value) { }
        default void onAnswerCleared() { }
        default void saveReview(String remark) { }
        default void saveRemark(String remark) { }
        default void saveNotes(String notes) { }
        /**
         * Reached only through a main-thread post, so an override may touch views directly, unlike
         * the unposted actions around it.
         */
        default void showExamInfoDialog() { }
        default String getStatus() { return null; }
        default String getExplanation() { return null; }
        default String getOptionText(String code) { return null; }
        default String getOptionImage(String code) { return null; }
        default String getCorrectAnswerCodes() { return null; }
        default String getSubtitle() { return null; }
        default String getImageUrl() { return null; }
        default String getHint2() { return null; }
        default String getExplanation2() { return null; }
        /**
         * Boolean rather than boolean, so an override may return null; the bridge reads null as
         * false.
         */
        default Boolean isHintShown() { return false; }
        default int getMaxAttempts() { return 0; }
        default int getTimeSpent() { return 0; }
        default String getCorrectAnswerText() { return null; }
        default String getQuestionType() { return null; }
        default String getTitle() { return null; }
        default Boolean isAwpEnabled() { return false; }

        // The all-questions and chapter pages.
        default String getSectionQuestions(String sectionId) { return null; }
        default Boolean isReady() { return false; }
        default int getCount() { return 0; }
        default String getChapterConcepts() { return null; }
        default String getAttempts() { return null; }
        default String getData() { return null; }
        /**
         * Like onLog, onReport and onEvent, this runs on the WebView's thread, not the main
         * thread.
         */
        default void onMessage(String message) { }
        default String getConfig() { return null; }
        default String getState() { return null; }
        default void setSectionId(String sectionId) { }
        default void setContentType(String contentType) { }
        default String getResults() { return null; }
        default void setNodeVariable(String nodeVariable) { }
        default String getSummary() { return null; }
        /**
         * Called through a main-thread post, after the script's onClose call has already returned.
         */
        default void onClose() { }

        // The solution page.
        default void onLog(String message) { }
        default void onReport(String message) { }
        /**
         * Also reached through a main-thread post, carrying the url exactly as the script sent it.
         */
        default void onNavigate(String url) { }
        default void onEvent(String event) { }
        default String getQuestionJson() { return null; }
        default String getLabel(String key) { return null; }
        default String getTranslation(String property) { return null; }
        default Boolean shouldShowConcept() { return false; }
        default String getBody() { return null; }
        default String getConceptJson() { return null; }
        /**
         * A default added here does nothing for pages until an annotated bridge method forwards to
         * it.
         */
        default String getNote() { return null; }
    }
}

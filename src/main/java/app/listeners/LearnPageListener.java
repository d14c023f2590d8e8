package app.listeners;

/**
 * Told by LearnWebview when a page of the learn site has loaded: its url, whether it was opened
 * from a suggestion, and the category words read from its path.
 */
public interface LearnPageListener {
    void onPageTitleReceived(String url, Boolean fromSuggestion, String category);
}

package com.zalnonia.apps.core.interfaces;

import app.listeners.LearnPageListener;

/**
 * The Learn page's listener (LearnFragment). LearnWebview reports the title of the page it opened
 * through onPageTitleReceived, which hands on to onSearchRequested.
 */
public interface WebViewListener extends LearnPageListener {
    /**
     * fail is a boxed Boolean, so implementers should allow null.
     */
    default void onWebViewClient(String currentUrl, Boolean fail, String error) {
    }

    void onSearchRequested(String section, Boolean fromSuggestion, String query);

    @Override
    default void onPageTitleReceived(String url, Boolean fromSuggestion, String category) {
        onSearchRequested(url, fromSuggestion, category);
    }
}

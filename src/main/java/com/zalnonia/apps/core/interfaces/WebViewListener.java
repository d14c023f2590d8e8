package com.zalnonia.apps.core.interfaces;

public interface WebViewListener {
    /**
     * fail is a boxed Boolean, so implementers should allow null.
     */
    void onWebViewClient(String currentUrl, Boolean fail, String error);
}

package com.zalnonia.apps.core.interfaces;

/**
 * Listener Interface to handle listener response for api calling.
 */

public interface OnAPIResponseListener {
    /**
     * Receives the response as a string; implementers do any parsing.
     */
    void onResponse(String response);

    void onError(String message);
}

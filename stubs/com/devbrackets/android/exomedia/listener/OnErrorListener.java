// Stand-in for ExoMedia (com.devbrackets.android:exomedia, whose versions on Maven Central need ExoPlayer): only the members this app calls.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {

    /** Returns true when the error was handled. */
    boolean onError(Exception e);
}

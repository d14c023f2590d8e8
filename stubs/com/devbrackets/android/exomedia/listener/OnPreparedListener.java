// Stand-in for ExoMedia (com.devbrackets.android:exomedia, whose versions on Maven Central need ExoPlayer): only the members this app calls.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {

    void onPrepared();
}

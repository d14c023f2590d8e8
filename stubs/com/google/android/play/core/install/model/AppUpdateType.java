// Stand-in for Play Core's in-app update (com.google.android.play:core, not on Maven Central): only the members this app calls.
package com.google.android.play.core.install.model;

public final class AppUpdateType {

    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}

// Stand-in for Play Core's in-app update (com.google.android.play:core, not on Maven Central): only the members this app calls.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}

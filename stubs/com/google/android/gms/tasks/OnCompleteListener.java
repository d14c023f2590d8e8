// Stand-in for Play Services tasks (com.google.android.gms:play-services-tasks, not on Maven Central): only the members this app calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}

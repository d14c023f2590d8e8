// Stand-in for Play Core's in-app update (com.google.android.play:core, not on Maven Central): only the members this app calls.
package com.google.android.play.core.tasks;

/** The result of an update-manager call; it is complete when handed out (the same holder as the Firebase one). */
public class Task<T> extends com.google.android.gms.tasks.Task<T> {

    public Task(T result, Exception exception) {
        super(result, exception);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (isSuccessful()) {
            listener.onSuccess(getResult());
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (!isSuccessful()) {
            listener.onFailure(getException());
        }
        return this;
    }
}

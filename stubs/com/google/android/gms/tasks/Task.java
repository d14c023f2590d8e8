// Stand-in for Play Services tasks (com.google.android.gms:play-services-tasks, not on Maven Central): only the members this app calls.
package com.google.android.gms.tasks;

/** The result of a Firebase call; it is complete when handed out. */
public class Task<T> {

    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}

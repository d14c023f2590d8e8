package app.callback;

/**
 * Result of an AppApi call. AppApi reports failures through onFailure; callers override either
 * onFailure or onError, so each hands on to the other's default.
 */
public interface ApiCallback {

    void onSuccess(String response);

    default void onFailure(String error) {
        onError(error);
    }

    default void onError(String error) {
    }
}

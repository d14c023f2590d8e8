package callbacks;

import app.callback.ApiCallback;

/** An ApiCallback for AppApi.fetchUserCredentials whose results arrive under credential names. */
public interface UserCredentialsCallback extends ApiCallback {

    void onCredentialsFetch(String result);

    void onCredentialsFetchFailure(String message);

    @Override
    default void onSuccess(String response) {
        onCredentialsFetch(response);
    }

    @Override
    default void onFailure(String error) {
        onCredentialsFetchFailure(error);
    }
}

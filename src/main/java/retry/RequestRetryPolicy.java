package retry;

import com.android.volley.DefaultRetryPolicy;

/** Volley's DefaultRetryPolicy (timeout, retries, backoff) under the name its callers use. */
public class RequestRetryPolicy extends DefaultRetryPolicy {

    public RequestRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}

package retry;

import com.android.volley.DefaultRetryPolicy;

/** Volley's DefaultRetryPolicy (timeout, retries, backoff) under the name its callers use. */
public class TimeoutRetryPolicy extends DefaultRetryPolicy {

    public TimeoutRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}

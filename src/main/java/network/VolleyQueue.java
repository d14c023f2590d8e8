/*
 * Creates one shared instance on first use, and one Volley RequestQueue on the first
 * getRequestQueue call. add and addToRequestQueue both pass a request to that queue; only add
 * returns it.
 */
package network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalnonia.apps.core.context.LibApp;

/** The app's one Volley request queue, made on first use from the application context. */
public class VolleyQueue {

    private static VolleyQueue instance;

    private RequestQueue requestQueue;

    protected VolleyQueue() {
    }

    public static synchronized VolleyQueue getInstance() {
        if (instance == null) {
            instance = new VolleyQueue();
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built from LibApp's application context rather than from any caller's context.
            requestQueue = Volley.newRequestQueue(LibApp.getAppContext());
        }
        return requestQueue;
    }

    public <T> Request<T> add(Request<T> request) {
        return getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}

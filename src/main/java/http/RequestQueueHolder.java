package http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.Volley;

/** A new, started request queue of its own over the given HTTP stack (the downloads use OkHttp). */
public class RequestQueueHolder {

    public static RequestQueue create(Context context, BaseHttpStack stack) {
        return Volley.newRequestQueue(context, stack);
    }

    public static RequestQueue newRequestQueue(Context context, BaseHttpStack stack) {
        return Volley.newRequestQueue(context, stack);
    }
}

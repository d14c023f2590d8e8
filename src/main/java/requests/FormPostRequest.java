package requests;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/** A Volley string request; callers override getParams, getHeaders or getBody for their form. */
public class FormPostRequest extends StringRequest {

    public FormPostRequest(int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}

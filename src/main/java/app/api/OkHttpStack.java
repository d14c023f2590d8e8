/*
 * Turns each Volley request into a synchronous OkHttp 2 call and wraps the reply as Volley's
 * HttpResponse. executeRequest copies the shared client to set that request's timeouts, merges the
 * headers, maps Volley's method code to a builder call, runs the call, then copies the status,
 * headers and body stream back. body() supplies the request bodies for POST, PUT and PATCH.
 */
package app.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Volley's HTTP stack over an OkHttp 2 client (so the client's network interceptors see each call). */
public class OkHttpStack extends BaseHttpStack {

    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // Timeouts are set on a clone, so they never change the shared client; concurrent requests
        // with different timeouts don't overwrite each other's settings.
        OkHttpClient requestClient = client.clone();
        // The single Volley timeout is used for the connect, read and write phases alike. For
        // example, a 5000 ms request allows up to 5000 ms for each phase.
        int timeoutMs = request.getTimeoutMs();
        requestClient.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        requestClient.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        requestClient.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();
        builder.url(request.getUrl());
        // putAll runs after the copy, so additionalHeaders win over a request header of the same
        // name. builder.header replaces any earlier value, so each name is sent only once.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        switch (request.getMethod()) {
            // This is Volley's legacy method code: a null body means GET, and any body makes it a
            // POST with the request's content type.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] body = request.getBody();
                if (body == null) {
                    builder.get();
                } else {
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), body));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                // POST, PUT and PATCH always get a body, because OkHttp rejects these methods
                // without one.
                builder.post(body(request));
                break;
            case Request.Method.PUT:
                builder.put(body(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE have no builder shortcut, so they go through method() with a
                // null body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(body(request));
                break;
            // Any other method code fails the request before anything is sent.
            default:
                throw new IllegalStateException("Unknown method type.");
        }

        // execute() blocks until the reply arrives, and an I/O failure reaches Volley as an
        // IOException.
        Response response = requestClient.newCall(builder.build()).execute();
        List<Header> responseHeaders = new ArrayList<>();
        // Headers are copied by index, so a repeated name (e.g. two Set-Cookie lines) stays as two
        // separate Header entries.
        for (int i = 0; i < response.headers().size(); i++) {
            responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return new HttpResponse(response.code(), responseHeaders);
        }
        // The body stream is handed on unread for Volley to consume. contentLength is -1 when the
        // length is unknown.
        return new HttpResponse(response.code(), responseHeaders,
                (int) responseBody.contentLength(), responseBody.byteStream());
    }

    /**
     * Returns the request's bytes, or an empty array when getBody gives null, tagged with
     * getBodyContentType.
     */
    private static RequestBody body(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        return RequestBody.create(MediaType.parse(request.getBodyContentType()),
                body == null ? new byte[0] : body);
    }
}

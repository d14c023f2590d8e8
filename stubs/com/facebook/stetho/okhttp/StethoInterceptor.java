// Stand-in for Stetho's OkHttp 2 interceptor (com.facebook.stetho:stetho-okhttp, needs Stetho's debug bridge): only the members this app calls.
package com.facebook.stetho.okhttp;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;

/** Passes every request on unchanged; there is no debugging bridge to report to here. */
public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}

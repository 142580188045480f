/*
 * OkHttp interceptor that appends the device language and the API key as query parameters to each
 * outgoing request before passing it down the chain, and logs the rewritten URL with the key
 * masked.
 */
package com.caldano.owm.rest;

import android.util.Log;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Locale;

public class OWMInterceptor implements Interceptor {
    private static final String TAG = "OWMInterceptor";
    private final static String APPID_QUERY_TITLE = "&APPID=";
    private final static String LANG_QUERY_TITLE = "&lang=";
    private final String apiKey;

    public OWMInterceptor(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Log.e(TAG, "intercept: ");
        Request originalRequest = chain.request();
        // Both parameters are appended as raw text starting with &, so the original URL needs a
        // query string already; every Api method supplies at least one @Query. With language en
        // the suffix reads &lang=en, then &APPID= and the key.
        String lang = LANG_QUERY_TITLE + Locale.getDefault().getLanguage();
        String appid = APPID_QUERY_TITLE + apiKey;
        String url = originalRequest.urlString() + lang + appid;
        Log.e(TAG, redact(url));
        Request.Builder newRequestBuilder = originalRequest.newBuilder();
        // Method and body are carried over, so only the URL differs from the original request.
        Request newRequest = newRequestBuilder
                .method(originalRequest.method(), originalRequest.body())
                .url(url)
                .build();
        Log.i(TAG, "I:    original " + originalRequest.toString());
        Log.i(TAG, "I: transformed " + redact(newRequest.toString()));
        return chain.proceed(newRequest);
    }

    // keeps the api key out of the log output
    private String redact(String text) {
        // A null or empty key leaves the text unchanged; otherwise every occurrence of the key
        // becomes ***.
        if (apiKey == null || apiKey.isEmpty()) {
            return text;
        }
        return text.replace(apiKey, "***");
    }
}

/*
 * All GETs share one static client made at class load; get only forwards, and the handler is
 * called back asynchronously.
 */
package com.tl.mods.mcpe.yanderemod;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One AsyncHttpClient shared by the whole app.
 */
public class WebClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }
}

package com.valvivik.net.asynchttp;

import android.content.Context;

import com.valvivik.net.NetHook;

/**
 * Hooks android-async-http's request and response methods, when the library is in the app.
 */
public final class AsyncHttpClientProxy {
  public static void init(Context context) {
    // If android-async-http is not in the app, the hook returns without doing anything.
    NetHook.hook("com.loopj.android.http.AsyncHttpClient#sendRequest",
        "com.loopj.android.http.AsyncHttpResponseHandler#sendResponseMessage");
  }
}

package com.valvivik.net.androidasync;

import com.valvivik.net.NetHook;

/**
 * Hooks AndroidAsync's request and response methods, when the library is in the app.
 */
public final class TsAndroidAsyncProxy {
  public static void init() {
    // If AndroidAsync is not in the app, the hook returns without doing anything.
    NetHook.hook("com.koushikdutta.async.http.AsyncHttpClient#execute",
        "com.koushikdutta.async.http.AsyncHttpResponseImpl#onHeadersReceived");
  }
}

package com.valvivik.net.okhttp3;

import android.content.Context;

import com.valvivik.net.NetHook;

/**
 * Hooks OkHttp 3's request, response body and response header methods, when the library is in the app.
 */
public final class TsOkHttp3Proxy {
  public static void init(Context context) {
    // Three names, passed to hookMethods in its order (out, in, state): request headers, response
    // body, response headers.
    NetHook.hook("okhttp3.internal.connection.Exchange#writeRequestHeaders",
        "okhttp3.internal.connection.Exchange#openResponseBody",
        "okhttp3.internal.connection.Exchange#readResponseHeaders");
  }
}

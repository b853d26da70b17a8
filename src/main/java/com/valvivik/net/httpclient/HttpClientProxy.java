package com.valvivik.net.httpclient;

import android.content.Context;

import com.valvivik.net.NetHook;

/**
 * Hooks Apache HttpClient's request and response methods, when the library is in the app.
 */
public final class HttpClientProxy {
  public static void init(Context context) {
    // Both methods belong to one class, sending the request and receiving the response.
    NetHook.hook("org.apache.http.protocol.HttpRequestExecutor#doSendRequest",
        "org.apache.http.protocol.HttpRequestExecutor#doReceiveResponse");
  }
}

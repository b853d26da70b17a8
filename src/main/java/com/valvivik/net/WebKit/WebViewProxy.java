package com.valvivik.net.WebKit;

import android.content.Context;

import com.valvivik.net.NetHook;

/**
 * Hooks WebView's page load and its client's request interception, so that pages, local HTML too, are filtered.
 */
public final class WebViewProxy {
  public static void hookWebView(Context context) {
    // The pair is the page load and the client's request interception.
    NetHook.hook("android.webkit.WebView#loadUrl", "android.webkit.WebViewClient#shouldInterceptRequest");
  }
}

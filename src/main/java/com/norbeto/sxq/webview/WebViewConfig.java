/*
 * Single-method callback contract that is given a WebView to configure.
 */
package com.norbeto.sxq.webview;

import android.webkit.WebView;

public interface WebViewConfig {
  public void configWebView(WebView webView);
}

package com.valvivik;

/**
 * The JavaScript interface that connectWebView adds to a WebView.
 */
final class Helper {
}

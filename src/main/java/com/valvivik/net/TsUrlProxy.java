package com.valvivik.net;

/**
 * Hooks HttpURLConnection's request and response methods.
 */
public final class TsUrlProxy {
  public static void init() {
    // Two names, so the request and response methods go to hookMethodPair.
    NetHook.hook("java.net.URL#openConnection", "java.net.HttpURLConnection#getResponseCode");
  }
}

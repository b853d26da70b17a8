package com.valvivik.net.react;

import com.valvivik.net.NetHook;

/**
 * Hooks React Native's networking request and response methods, when React Native is in the app.
 */
public final class TsReactProxy {
  public static void init() {
    // If React Native is not in the app, the hook returns without doing anything.
    NetHook.hook("com.facebook.react.modules.network.NetworkingModule#sendRequest",
        "com.facebook.react.modules.network.ResponseUtil#onResponseReceived");
  }
}

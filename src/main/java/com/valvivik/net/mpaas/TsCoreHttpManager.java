package com.valvivik.net.mpaas;

import android.content.Context;

import com.valvivik.MSecClient;

/**
 * Has the native engine create mPaaS's CoreHttpManager, when mPaaS is in the app.
 */
public final class TsCoreHttpManager {
  public static void init(Context context) {
    try {
      // Class.forName initializes the class. Any Throwable, the class being absent included, is
      // ignored.
      MSecClient.createMPassCoreHttpManager(context,
          Class.forName("com.alipay.mobile.common.transport.http.CoreHttpManager"));
    } catch (Throwable absent) {
    }
  }
}

/*
 * Logs the library's numbered events under the "MSec" tag, as the code and its fixed message.
 * print always writes. printDetail writes only while the static detailEnabled flag is on.
 */
package com.valvivik;

import android.util.Log;

/**
 * The library's log: print always writes the code's message, printDetail only while detailed
 * logging is on.
 */
final class MLog {
  /**
   * Each code is an index into MESSAGES, so a code must equal the position of its message, and a
   * new code needs a message at that position.
   */
  static final int LOG_CODE_INVALID_URL = 0;
  static final int LOG_CODE_NULL_CONTEXT = 1;
  static final int LOG_CODE_GET_TOKEN = 2;
  static final int LOG_CODE_LOG_DETAIL = 3;
  static final int LOG_CODE_GET_HEADER_KEY = 4;
  static final int LOG_CODE_GET_REQUEST_HEADER = 5;
  static final int LOG_CODE_DECRYPT_RESPONSE = 6;
  static final int LOG_CODE_ENCRYPT_REQUEST = 7;
  static final int LOG_CODE_ON_RESPONSE_HEADER = 8;
  static final int LOG_CODE_EMPTY_RESPONSE_HEADER = 9;
  static final int LOG_CODE_NULL_WEBVIEW = 10;
  static final int LOG_CODE_CONNECT_WEBVIEW = 11;
  static final int LOG_CODE_WRAPPER_ENCRYPT = 12;

  /**
   * Order matters: the first entry belongs to code 0, the last to code 12.
   */
  private static final String[] MESSAGES = {
      "Invalid URL",
      "Context is null",
      "Get authenticate token",
      "Detailed logging changed",
      "Get header key",
      "Get request header",
      "Decrypt response body",
      "Encrypt request body",
      "On response header",
      "Response header is empty",
      "WebView is null",
      "WebView connected",
      "Body protection enabled",
  };

  /**
   * A static switch shared by the whole process.
   */
  static boolean detailEnabled = false;

  static void print(int code) {
    // For example, code 9 logs "9: Response header is empty"; a code outside 0 to 12 throws
    // ArrayIndexOutOfBoundsException.
    Log.i("MSec", code + ": " + MESSAGES[code]);
  }

  static void printDetail(int code) {
    // Detail messages are dropped without any output while the flag is off.
    if (detailEnabled) {
      print(code);
    }
  }
}

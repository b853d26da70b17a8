package com.valvivik;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a free-text value so that it holds no ':' or line break and can't break the
 * colon-separated record.
 */
final class StringEncoder {
  static String encode(String value) {
    // The Base64 alphabet holds no ':', and NO_WRAP adds no line breaks. A null value throws.
    return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
  }
}

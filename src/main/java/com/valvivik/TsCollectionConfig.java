package com.valvivik;

/**
 * The collection bits that the collectors check (for example 65536 for cellular state, 32768 for
 * Wi-Fi). With no bit set, everything is collected.
 */
final class TsCollectionConfig {
  private static int config = 0;

  static void setCollectionConfig(int status) {
    config = status;
  }

  static boolean checkCollectionConfig(int bit) {
    // Example: with config 65536, checking 65536 is true and 32768 is false. With config 0, every
    // check is true.
    return config == 0 || (config & bit) != 0;
  }
}

package com.valvivik;

import android.content.Context;

/**
 * One part of the device record that DataCollector gathers.
 */
interface InfoCollector {
  /**
   * setContext must be called before collect; DataCollector does so for both collectors.
   */
  String collect();

  void setContext(Context context);
}

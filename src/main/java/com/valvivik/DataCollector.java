package com.valvivik;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Gathers the device record and keeps it in the app's files folder (RECORD_FILE), as one
 * colon-separated line: token, user id, cellular state (12 fields), Wi-Fi state (7), DNS and
 * gateway (2), battery status, plug and level (3), then the URLs reported, one "1 url" (got a
 * response header) or "0 url" (reported) a line. Free text is encoded by StringEncoder.
 */
final class DataCollector {
  static final String RECORD_FILE = "msec_record";
  private static final String SEPARATOR = ":";
  private static Context context;
  private static String token = "";
  private static String userId = "";
  // The cellular, Wi-Fi and DNS part; null until start() has collected it.
  private static String device = null;
  private static final StringBuilder urls = new StringBuilder();

  /**
   * Starts battery collection, and the record itself unless collection is pending.
   */
  static synchronized void init(Context appContext, String authenticateToken, boolean pending) {
    context = appContext;
    // The token is stored already encoded. A null token becomes "" and is not encoded.
    token = authenticateToken == null ? "" : encodeToken(authenticateToken);
    // init discards the device part and the URLs collected so far; nothing is saved again until
    // start() runs.
    device = null;
    urls.setLength(0);
    // Battery collection starts even while the record itself is pending.
    MSecClient.startCollectBattery(appContext);
    if (!pending) {
      start();
    }
  }

  /**
   * Static synchronized methods share the class lock, and save() is called only from inside them.
   */
  static synchronized void start() {
    InfoCollector cell = new CellInfoCollector();
    cell.setContext(context);
    InfoCollector wifi = new WifiInfoCollector();
    wifi.setContext(context);
    // The parts are joined in record order: cellular, Wi-Fi, then DNS and gateway.
    device = cell.collect() + SEPARATOR + wifi.collect() + SEPARATOR + WifiInfoCollector.drainDnsInfo();
    save();
  }

  static synchronized void recordUrl(String url, boolean responded) {
    // One line per URL. The whole list is encoded at save, so a ':' or line break inside a URL
    // can't split the record.
    urls.append(responded ? "1 " : "0 ").append(url).append('\n');
    // Every call rewrites the whole file, and the list keeps growing until the next init.
    save();
  }

  static synchronized void setUserId(String id) {
    userId = id == null ? "" : id;
    save();
  }

  static String encodeToken(String authenticateToken) {
    return StringEncoder.encode(authenticateToken);
  }

  private static void save() {
    // Before start(), saving does nothing. The user id and URLs stay in memory and go into the
    // first save after it.
    if (device == null) {
      return;
    }
    // The token was encoded in init; the user id is encoded here on each save.
    StringBuilder record = new StringBuilder(token).append(SEPARATOR)
        .append(StringEncoder.encode(userId)).append(SEPARATOR)
        .append(device).append(SEPARATOR);
    // MSecClient appends the battery part to the record.
    MSecClient.addBatteryInfo(record, SEPARATOR);
    record.append(StringEncoder.encode(urls.toString()));
    // The stream is opened without append, so each save replaces the file.
    try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), RECORD_FILE))) {
      out.write(record.toString().getBytes(StandardCharsets.UTF_8));
    } catch (IOException ignored) {
    }
  }
}

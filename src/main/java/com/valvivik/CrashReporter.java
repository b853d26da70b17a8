package com.valvivik;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Saves crash reports in the app's data folder, one file per dump file, and at the next start
 * writes each saved one to the log and deletes it. The report names the first URL that got a
 * response header.
 */
final class CrashReporter {
  private static final String PREFIX = ".msec_crash_";
  /**
   * Static and shared by every instance. It stays "" until setUrl and is read each time a report
   * is saved.
   */
  private static String url = "";
  private final File folder;

  CrashReporter(Context context, String dataDir) {
    // A null dataDir falls back to the app's files folder.
    folder = dataDir != null ? new File(dataDir) : context.getFilesDir();
  }

  static String getUrl() {
    return url;
  }

  static void setUrl(String value) {
    url = value;
  }

  /**
   * Numbers the frames of a call stack, one a line.
   */
  static String formatCallStack(String stacktrace) {
    StringBuilder sb = new StringBuilder();
    int frame = 0;
    // valueOf turns a null stack into "null", one frame. Blank lines are skipped and not numbered,
    // so "a\n\nb" gives "#00 a\n#01 b\n".
    for (String line : String.valueOf(stacktrace).split("\n")) {
      if (!line.trim().isEmpty()) {
        sb.append(String.format("#%02d %s\n", frame++, line.trim()));
      }
    }
    return sb.toString();
  }

  void save(String type, String detail, String key) {
    String report = "type=" + type + "\nurl=" + url + "\n" + detail;
    // The name comes from the key's hash, so a later report with the same key replaces the earlier
    // one. A null key hashes as "null".
    File file = new File(folder, PREFIX + Integer.toHexString(String.valueOf(key).hashCode()));
    // A failed write is dropped without notice, and that report is lost.
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(report.getBytes(StandardCharsets.UTF_8));
    } catch (IOException ignored) {
    }
  }

  void reportPending() {
    // listFiles returns null when the folder is missing or unreadable.
    File[] files = folder.listFiles();
    if (files == null) {
      return;
    }
    for (File file : files) {
      if (file.getName().startsWith(PREFIX)) {
        try {
          Log.e("MSec", "crash report\n" + new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
        // The file is deleted even if reading it failed, so each report is logged at most once.
        file.delete();
      }
    }
  }
}

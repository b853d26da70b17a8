/*
 * One test calls MSecClient's static API in sequence and prints each return value. The calls cover
 * initialization, then a per-URL client with its header, byte-array and stream methods, then
 * WebView hookup and local-HTML protection. They go on to the record DataCollector writes to the
 * files dir, a saved crash replayed by CrashReporter, the flag and info getters, and finally
 * CharsetDetect on one text in five encodings. Base64 values, namely record fields and the token,
 * are read back through decode.
 */
package com.valvivik;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Base64;
import android.webkit.WebView;

import com.valvivik.charsetdetect.CharsetDetect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The security library's caller: makes each of its calls under Robolectric and prints what came back.
 * Run: mvn -q test -Dtest=SecurityLibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityLibraryExample {

  @Test
  public void run() throws Throwable {
    Application app = RuntimeEnvironment.getApplication();
    // The sticky broadcast is level 80 of scale 100, charging over USB. Because it is sticky, a
    // receiver registered later for ACTION_BATTERY_CHANGED still gets it.
    Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
        .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB);
    app.sendStickyBroadcast(battery);

    System.out.println("1. initializeAllInOneStep(app, \"user-token\", ALL | ENCRYPTED | DATA_COLL)");
    // The three flags are combined with bitwise OR into one int.
    MSecClient.initializeAllInOneStep(app, "user-token", MSecClient.MSEC_USE_NET_LIB_ALL
        | MSecClient.MSEC_FLAG_ENCRYPTED | MSecClient.MSEC_FLAG_DATA_COLL);
    System.out.println("   isReady=" + MSecClient.isReady() + " appContext=" + MSecClient.appContext);

    String url = "https://api.example.com/pay?order=42#top";
    MSecClient client = MSecClient.getClient(url);
    byte[] body = "{\"amount\":10}".getBytes("UTF-8");
    System.out.println("2. getClient(" + url + ")");
    System.out.println("   headerKey='" + client.getHeaderKey() + "' requestHeader='" + client.getRequestHeader()
        + "' onResponseHeader=" + client.onResponseHeader("HTTP/1.1 200 OK\r\nContent-Type: application/json"));
    System.out.println("   isNeedBodyEncrypt=" + client.isNeedBodyEncrypt() + " isBodyEncryptActive=" + client.isBodyEncryptActive());
    System.out.println("   encryptRequestBody(bytes)=" + new String(client.encryptRequestBody(body), "UTF-8")
        + " decryptResponseBody(bytes)=" + new String(client.decryptResponseBody(body), "UTF-8"));
    // Stream form: the wrapper writes into sent, and close() flushes it. The response stream is
    // read one byte at a time until read() returns -1.
    ByteArrayOutputStream sent = new ByteArrayOutputStream();
    OutputStream out = client.encryptRequestBody(sent);
    out.write(body);
    out.close();
    InputStream in = client.decryptResponseBody(new ByteArrayInputStream(body));
    ByteArrayOutputStream received = new ByteArrayOutputStream();
    for (int b = in.read(); b != -1; b = in.read()) {
      received.write(b);
    }
    System.out.println("   streams: sent=" + sent + " received=" + received);
    System.out.println("   getUrlWithToken=" + MSecClient.getUrlWithToken(url));

    WebView view = new WebView(app);
    System.out.println("3. connectWebView=" + MSecClient.connectWebView(view) + " interface="
        + shadowOf(view).getJavascriptInterface("Z8XHJJY") + " js=" + view.getSettings().getJavaScriptEnabled());
    MSecClient.protectLocalHtml();
    // This value is taken between protectLocalHtml and the separate protectlocalHtml, which differ
    // only in capitalisation, so the print shows the flag before and after the second call.
    boolean before = MSecClient.isLocalHtmlProtected();
    MSecClient.protectlocalHtml();
    System.out.println("   protectHtmlData=" + new String(MSecClient.protectHtmlData("<p>hi</p>".getBytes()))
        + " isLocalHtmlProtected=" + before + " then, after protectlocalHtml, " + MSecClient.isLocalHtmlProtected());

    MSecClient.setUserId("alice");
    MSecClient.reportUrl("https://cdn.example.com/app.js");
    File record = new File(app.getFilesDir(), DataCollector.RECORD_FILE);
    String line = new String(Files.readAllBytes(record.toPath()), "UTF-8");
    // The limit of -1 keeps trailing empty fields, so the count is exact and indexes up to 26 keep
    // their places. For example, "a::" gives 3 fields this way but only 1 with the default limit.
    String[] fields = line.split(":", -1);
    System.out.println("4. record " + record.getName() + " (" + fields.length + " fields): " + line);
    // Fields 1 and 26 are Base64 and go through decode, and the newline-separated URLs in field 26
    // are joined with " | ".
    System.out.println("   user=" + decode(fields[1]) + " battery=" + fields[23] + "," + fields[24] + "," + fields[25]
        + " urls=" + decode(fields[26]).replace("\n", " | "));

    MSecClient.saveCrash("/data/tombstones/tombstone_01", "pc 0001 libfoo.so\npc 0002 libbar.so");
    File dataDir = new File(app.getApplicationInfo().dataDir);
    // Only files whose names start with .msec_crash_ in the app's data dir are shown as crash
    // saves.
    for (File f : dataDir.listFiles()) {
      if (f.getName().startsWith(".msec_crash_")) {
        System.out.println("5. saved " + f.getName() + ":\n" + new String(Files.readAllBytes(f.toPath()), "UTF-8"));
      }
    }
    // The data dir path is passed with a trailing "/", and the reporter's MSec log lines that
    // start with "crash report" are printed with their newlines flattened.
    new CrashReporter(app, dataDir.getPath() + "/").reportPending();  // what the next start does
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSec")) {
      if (item.msg.startsWith("crash report")) {
        System.out.println("   reported at next start: " + item.msg.replace("\n", " | "));
      }
    }

    MSecClient.logDetail(true);
    MSecClient.protectBody();
    MSecClient.protectKN();
    MSecClient.recycle(client);
    System.out.println("6. getAuthenticateToken=" + MSecClient.getAuthenticateToken() + " (user-token: "
        + decode(MSecClient.getAuthenticateToken()) + ") version='" + MSecClient.getVersion()
        + "' buildInfo='" + MSecClient.getBuildInfo() + "' isReady=" + MSecClient.isReady()
        + " hasEntry=" + MSecClient.hasEntry("x") + " checkUrl=" + MSecClient.checkUrl(url)
        + " isSpecialFile=" + MSecClient.isSpecialFile(body) + " isLogDetail=" + MSecClient.isLogDetail()
        + " isProtectBody=" + MSecClient.isProtectBody()
        + " createMPassCoreHttpManager=" + MSecClient.createMPassCoreHttpManager(app, Object.class));

    String text = "繁體中文測試，這是一個簡單的句子。";
    StringBuilder found = new StringBuilder("7.");
    // The same sentence is encoded five ways, and the charset CharsetDetect returns for each is
    // appended as name->result.
    for (String cs : new String[] {"UTF-8", "GBK", "UTF-16LE", "UTF-16BE", "Big5"}) {
      found.append(' ').append(cs).append("->").append(CharsetDetect.getCharset(text.getBytes(Charset.forName(cs))));
    }
    System.out.println(found);
  }

  /**
   * The value is Base64-decoded with NO_WRAP, with no line breaks expected, and the bytes are read
   * as UTF-8.
   */
  private static String decode(String field) throws Exception {
    return new String(Base64.decode(field, Base64.NO_WRAP), "UTF-8");
  }
}

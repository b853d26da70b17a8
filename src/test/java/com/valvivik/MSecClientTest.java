/*
 * Exercises the MSecClient facade under Robolectric: the initialisation modes, pass-through of
 * bodies and streams, WebView hookup, the collected record file, collection config bits, crash
 * saving and reporting, and detail logging. setUp clears static state before each test. record
 * reads the colon-separated record from the app's files folder and decode reads its Base64 fields,
 * so tests can check single fields by index.
 */
package com.valvivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Base64;
import android.webkit.WebView;

import org.junit.Before;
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
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MSecClientTest {
  private static final String URL = "https://api.example.com/pay?order=42";
  private Application app;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    MSecClient.appContext = null; // statics outlive each test's Application
    CrashReporter.setUrl("");
    TsCollectionConfig.setCollectionConfig(0);
    MLog.detailEnabled = false;
  }

  private String[] record() throws Exception {
    File file = new File(app.getFilesDir(), DataCollector.RECORD_FILE);
    // Limit -1 keeps trailing empty fields, so the expected count of 27 holds even when the last
    // fields are empty.
    return new String(Files.readAllBytes(file.toPath()), "UTF-8").split(":", -1);
  }

  private static String decode(String field) throws Exception {
    // Base64 text has no colon, so a field such as the user id "alice:1\n" survives the split as
    // one field.
    return new String(Base64.decode(field, Base64.NO_WRAP), "UTF-8");
  }

  @Test
  public void initializeAllInOneStepStartsEngineAndCollection() throws Exception {
    MSecClient.initializeAllInOneStep(app, "tok", MSecClient.MSEC_USE_NET_LIB_ALL | MSecClient.MSEC_FLAG_ENCRYPTED);
    assertTrue(MSecClient.appContext == app);
    assertTrue(MSecClient.isReady());
    assertEquals(DataCollector.encodeToken("tok"), record()[0]);
  }

  @Test
  public void pendingCollectionWaitsForStartDataCollection() throws Exception {
    MSecClient.initializeWithDataCollectionPending(app, "tok");
    assertTrue(MSecClient.appContext == app);
    // Before startDataCollection, no record file is written at all.
    assertFalse(new File(app.getFilesDir(), DataCollector.RECORD_FILE).exists());
    MSecClient.startDataCollection();
    assertEquals(27, record().length);
  }

  @Test
  public void clientPassesBodiesStreamsAndUrlThrough() throws Exception {
    MSecClient.initialize(app);
    MSecClient client = MSecClient.getClient(URL);
    byte[] body = new byte[10000]; // more than one stream chunk
    for (int i = 0; i < body.length; i++) {
      // Byte values wrap every 256, so a dropped or reordered chunk breaks the comparison.
      body[i] = (byte) i;
    }
    assertArrayEquals(body, client.encryptRequestBody(body));
    assertArrayEquals(body, client.decryptResponseBody(body));
    ByteArrayOutputStream sent = new ByteArrayOutputStream();
    OutputStream out = client.encryptRequestBody(sent);
    // 5000 + 1 + 4999 = 10000 bytes, which mixes the array and single-byte write paths.
    out.write(body, 0, 5000);
    out.write(body[5000]);
    out.write(body, 5001, 4999);
    out.close();
    assertArrayEquals(body, sent.toByteArray());
    InputStream in = client.decryptResponseBody(new ByteArrayInputStream(body));
    ByteArrayOutputStream received = new ByteArrayOutputStream();
    byte[] buf = new byte[3000];
    // Reads in 3000-byte pieces: 3000, 3000, 3000, then 1000, then -1.
    for (int n = in.read(buf); n != -1; n = in.read(buf)) {
      received.write(buf, 0, n);
    }
    assertArrayEquals(body, received.toByteArray());
    // The URL must come back unchanged, fragment included.
    assertEquals(URL + "#top", MSecClient.getUrlWithToken(URL + "#top"));
  }

  @Test(expected = RuntimeException.class)
  public void getClientBeforeInitializeThrows() {
    // setUp nulls appContext, so this throws whichever test ran before it.
    MSecClient.getClient(URL);
  }

  @Test
  public void connectWebViewAddsHelperInterface() {
    MSecClient.initialize(app);
    WebView view = new WebView(app);
    view.addJavascriptInterface(new Object(), "searchBoxJavaBridge_"); // as older WebViews add it
    // 0 on success; -1 below for a null view.
    assertEquals(0, MSecClient.connectWebView(view));
    assertTrue(shadowOf(view).getJavascriptInterface("Z8XHJJY") instanceof Helper);
    assertNull(shadowOf(view).getJavascriptInterface("searchBoxJavaBridge_"));
    assertTrue(view.getSettings().getJavaScriptEnabled());
    assertEquals(-1, MSecClient.connectWebView(null));
    MSecClient.protectLocalHtml();
    assertArrayEquals("<p>x</p>".getBytes(), MSecClient.protectHtmlData("<p>x</p>".getBytes()));
    assertNull(MSecClient.protectHtmlData(null));
  }

  @Test
  public void recordHoldsUserBatteryAndReportedUrls() throws Exception {
    // The sticky broadcast is sent before initialize so the record sees it. Fields 23 to 25 are
    // expected as status 2 (BATTERY_STATUS_CHARGING), plug 1 (BATTERY_PLUGGED_AC) and 20, which is
    // 40 on a scale of 200 as a percent.
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 200)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
        .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
    MSecClient.initialize(app, "tok");
    MSecClient.setUserId("alice:1\n");
    MSecClient.reportUrl("https://cdn.example.com/a.js");
    MSecClient.getClient(URL).onResponseHeader("HTTP/1.1 200 OK");
    MSecClient.getClient("https://other.example.com/").onResponseHeader(null); // no header: not recorded
    String[] fields = record();
    assertEquals(27, fields.length);
    assertEquals("alice:1\n", decode(fields[1]));
    assertEquals("2:1:20", fields[23] + ":" + fields[24] + ":" + fields[25]);
    // URLs are numbered in report order: 0 for reportUrl and 1 for the client that saw a response
    // header.
    assertEquals("0 https://cdn.example.com/a.js\n1 " + URL + "\n", decode(fields[26]));
  }

  @Test
  public void collectionConfigTurnsCollectorsOff() {
    CellInfoCollector cell = new CellInfoCollector();
    cell.setContext(app);
    assertEquals("0:::::::::::0", cell.collect()); // all collected: the dual-SIM flag is read
    MSecClient.updateCollectionConfig(32768);
    // 32768 is bit 15 alone; setting it leaves the 13th field empty while the other twelve stay as
    // before.
    assertEquals("0:::::::::::", cell.collect());
  }

  @Test
  public void crashIsSavedWithFirstRespondingUrlAndReportedAtNextStart() throws Exception {
    MSecClient.initialize(app);
    MSecClient.getClient(URL).onResponseHeader("h");
    MSecClient.getClient("https://other.example.com/").onResponseHeader("h");
    // Only the first URL that got a response header is kept for crash reports.
    assertEquals(URL, CrashReporter.getUrl());
    MSecClient.saveCrash("/data/tombstone_01", "pc 01 libx.so\n\npc 02 liby.so");
    File dataDir = new File(app.getApplicationInfo().dataDir);
    File[] saved = dataDir.listFiles((dir, name) -> name.startsWith(".msec_crash_"));
    assertEquals(1, saved.length);
    String report = new String(Files.readAllBytes(saved[0].toPath()), "UTF-8");
    // The stack text is split at line breaks, the blank line is dropped, and each remaining line
    // is numbered from #00.
    assertTrue(report, report.contains("url=" + URL + "\ndumpFile=/data/tombstone_01\ncall stack:\n#00 pc 01 libx.so\n#01 pc 02 liby.so\n"));
    new CrashReporter(app, dataDir.getPath()).reportPending();
    // reportPending removes the saved file and logs the dump path under the MSec tag.
    assertFalse(saved[0].exists());
    assertTrue(ShadowLog.getLogsForTag("MSec").stream().anyMatch(item -> item.msg.contains("/data/tombstone_01")));
  }

  @Test
  public void tokenAndEngineAnswers() {
    MSecClient.initialize(app, "tok");
    assertEquals(DataCollector.encodeToken("tok"), MSecClient.getAuthenticateToken());
    assertTrue(MSecClient.isReady());
    assertFalse(MSecClient.hasEntry(null));
    MSecClient.protectBody();
    assertTrue(MSecClient.isProtectBody());
  }

  @Test
  public void detailMessagesLogOnlyWithLogDetail() {
    MSecClient.initialize(app);
    MSecClient client = MSecClient.getClient(URL);
    // Clears the logs from initialize and getClient, so only getHeaderKey's messages count.
    ShadowLog.clear();
    client.getHeaderKey();
    assertTrue(ShadowLog.getLogsForTag("MSec").isEmpty());
    MSecClient.logDetail(true);
    assertTrue(MSecClient.isLogDetail());
    client.getHeaderKey();
    // With detail on, one getHeaderKey call writes two messages.
    assertEquals(2, ShadowLog.getLogsForTag("MSec").size());
  }
}

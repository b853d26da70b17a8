/*
 * Checks CharsetDetect on byte arrays, files, paths and streams. A Chinese sentence encoded five
 * ways must be named back, a BOM decides over the bytes after it, and unreadable or unknown input
 * falls back to UTF-8.
 */
package com.valvivik.charsetdetect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CharsetDetectTest {
  /**
   * The characters are traditional, so the sentence can be encoded in BIG5 as well as in GBK and
   * the Unicode forms.
   */
  private static final String TEXT = "繁體中文測試，這是一個簡單的句子。";

  @Test
  public void detectsEachCharsetThroughTheDetectors() {
    for (String cs : new String[] {"UTF-8", "GBK", "UTF-16LE", "UTF-16BE", "BIG5"}) {
      assertEquals(cs, CharsetDetect.getCharset(TEXT.getBytes(Charset.forName(cs))));
    }
  }

  @Test
  public void bomFilePathStreamAndFallbacks() throws Exception {
    File file = File.createTempFile("charset", ".txt");
    Files.write(file.toPath(), new byte[] {(byte) 0xef, (byte) 0xbb, (byte) 0xbf, (byte) 0xb0, (byte) 0xa1});
    assertEquals("UTF-8", CharsetDetect.getCharset(file)); // BOM wins over the invalid bytes after it
    assertEquals("UTF-8", CharsetDetect.getCharset(file.getPath()));
    assertEquals("UTF-16BE", CharsetDetect.getCharset(new ByteArrayInputStream(new byte[] {(byte) 0xfe, (byte) 0xff, 0x4e})));
    // There is no BOM here: ASCII in UTF-16LE puts a zero after every byte.
    assertEquals("UTF-16LE", CharsetDetect.getCharset("ascii text in utf-16".getBytes("UTF-16LE")));
    assertEquals("UTF-8", CharsetDetect.getCharset(new byte[] {(byte) 0xb0}));
    assertEquals("UTF-8", CharsetDetect.getCharset(new File(file.getPath() + ".missing")));
    file.delete();
  }
}

/*
 * Decrypts a stream chunk by chunk. Each read from the wrapped stream, of up to 4096 bytes, is
 * passed whole to the client's decryptBytes. The decrypted bytes are kept in buffer and handed out
 * over as many read calls as the caller needs.
 */
package com.valvivik;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads the wrapped stream a chunk at a time and hands out each chunk as the client's
 * decryptBytes returns it.
 */
final class TSInputStream extends InputStream {
  private final InputStream source;
  private final MSecClient client;
  /**
   * Starts empty, so the first read always fetches a chunk.
   */
  private byte[] buffer = new byte[0];
  /**
   * Next unread index in buffer; pos == buffer.length means the decrypted chunk is used up.
   */
  private int pos = 0;

  TSInputStream(InputStream source, MSecClient client) {
    this.source = source;
    this.client = client;
  }

  @Override
  public int read() throws IOException {
    byte[] one = new byte[1];
    // Masking with 0xff maps the byte to 0 to 255, so a byte of -1 is not confused with end of
    // stream.
    return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    // Loops instead of testing once, so a chunk that decrypts to no bytes just leads to another
    // read.
    while (pos == buffer.length) {
      byte[] chunk = new byte[4096];
      int count = source.read(chunk);
      if (count == -1) {
        // End of the wrapped stream ends this stream too, even if a partial chunk was never
        // decrypted.
        return -1;
      }
      // copyOf trims the chunk to the bytes actually read, so decryptBytes never sees stale tail
      // bytes.
      buffer = client.decryptBytes(Arrays.copyOf(chunk, count));
      pos = 0;
    }
    // Returns no more than is left of the current chunk, so one call never spans two chunks. For
    // example, with 100 decrypted bytes and len 64, the calls return 64, then 36.
    int count = Math.min(len, buffer.length - pos);
    System.arraycopy(buffer, pos, b, off, count);
    pos += count;
    return count;
  }

  @Override
  public void close() throws IOException {
    source.close();
  }
}

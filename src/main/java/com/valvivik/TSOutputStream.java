/*
 * Encrypts everything written to it. Each write call's bytes go as one unit through the client's
 * encryptBytes, and the result is written to the wrapped stream. Flush and close pass straight
 * through.
 */
package com.valvivik;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes each chunk given to it through the client's encryptBytes to the wrapped stream.
 */
final class TSOutputStream extends OutputStream {
  private final OutputStream target;
  private final MSecClient client;

  TSOutputStream(OutputStream target, MSecClient client) {
    this.target = target;
    this.client = client;
  }

  @Override
  public void write(int b) throws IOException {
    // A single byte becomes its own one-byte encryption call.
    write(new byte[] {(byte) b}, 0, 1);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    // The slice is copied so that encryptBytes gets exactly off to off + len. Chunk boundaries
    // follow the caller's write calls.
    target.write(client.encryptBytes(Arrays.copyOfRange(b, off, off + len)));
  }

  @Override
  public void flush() throws IOException {
    target.flush();
  }

  @Override
  public void close() throws IOException {
    // Closing this stream closes the wrapped one.
    target.close();
  }
}

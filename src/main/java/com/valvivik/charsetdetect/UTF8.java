/*
 * Checks that a byte stream can be UTF-8 by tracking how many bytes of the current multi-byte
 * sequence have arrived. seqLength is set from the lead byte, and bytesRead returns to 0 when the
 * sequence completes. finish fails if a sequence is left open.
 */
package com.valvivik.charsetdetect;

public class UTF8 extends Detector {
    private int bytesRead = 0;
    private int seqLength = 0;

    public UTF8() {
        super("UTF-8");
    }

    @Override
    public boolean finish() {
        if (failed) {
            return false;
        }
        return bytesRead <= 0;
    }

    @Override
    public boolean isValidBOM(int b1, int b2, int b3) {
        return b1 == 0xef && b2 == 0xbb && b3 == 0xbf;
    }

    @Override
    public boolean update(int b) {
        if (failed) {
            return false;
        }
        if (bytesRead == 0) {
            if (b < 0x80) {
                return true;
            }
            /* not a single-byte character, then there must be more bytes to
             * come. */
            if ((b & 0xe0) == 0xc0) {
                // Leads 0xc0 and 0xc1 are rejected here.
                if ((b & 0x1f) < 0x2) {
                    failed = true;
                    return false;
                }
                seqLength = 2;
            } else if ((b & 0xf0) == 0xe0) {
                seqLength = 3;
            } else if ((b & 0xf8) == 0xf0) {
                // Any lead from 0xf0 to 0xf7 is taken as starting a 4-byte sequence.
                seqLength = 4;
            } else {
                // Continuation bytes 0x80..0xbf and bytes 0xf8 and above cannot start a sequence.
                failed = true;
                return false;
            }
            bytesRead = 1;
        } else {
            if ((b & 0xc0) != 0x80) {
                failed = true;
                return false;
            }
            bytesRead++;
            // For example, E4 B8 AD gives seqLength 3, and bytesRead goes 1, 2, 3 and then resets
            // to 0.
            if (bytesRead == seqLength) {
                bytesRead = 0;
            }
        }
        return true;
    }
}

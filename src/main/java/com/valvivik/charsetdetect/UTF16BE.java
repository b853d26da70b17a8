package com.valvivik.charsetdetect;

/**
 * Reads the input as big-endian byte pairs. A pair fails when UTF16LE.isImplausiblePair rejects
 * its second (low) and first (high) bytes.
 */
public class UTF16BE extends Detector {
    private boolean expectingTrail = false;
    private int leadByte = 0;

    public UTF16BE() {
        super("UTF-16BE");
    }

    @Override
    public boolean finish() {
        if (failed) {
            return false;
        }
        return !expectingTrail;
    }

    @Override
    public boolean isValidBOM(int b1, int b2, int b3) {
        return b1 == 0xfe && b2 == 0xff;
    }

    @Override
    public boolean update(int b) {
        if (failed) {
            return false;
        }
        if (expectingTrail) {
            // In big-endian order the second byte of the pair is the low one and the first the
            // high one.
            if (UTF16LE.isImplausiblePair(b, leadByte)) {
                failed = true;
                return false;
            }

            expectingTrail = false;
            // Counts a zero high byte followed by a byte from 1 to 127 as evidence for ASCII text
            // in UTF-16BE.
            if (leadByte == 0 && b > 0 && b <= 127) {
                utf16Score++;
            }
        } else {
            expectingTrail = true;
            leadByte = b;
        }
        return true;
    }
}

/*
 * Checks that a byte stream can be Big5 by feeding it one byte at a time to update, which accepts
 * a byte below 0x80 on its own, stores a lead byte, or checks a trail byte against the stored
 * lead. The first bad byte sets failed, and every later call then returns false. finish rejects
 * input that ends after a lead byte.
 */
package com.valvivik.charsetdetect;

public class BIG5 extends Detector {
    private boolean expectingTrail = false;
    private int leadByte = 0;

    public BIG5() {
        super("BIG5");
    }

    @Override
    public boolean finish() {
        if (failed) {
            return false;
        }
        return !expectingTrail;
    }

    @Override
    public boolean update(int b) {
        boolean invalid;

        if (failed) {
            return false;
        }
        if (expectingTrail) {
            if (b < 0x40 || (b > 0x7e && b < 0xa1) || b > 0xfe) {
                failed = true;
                return false;
            }

            int lead = leadByte;
            // Leads 0x81..0xa0 pass the lead check but are always rejected here. For example 0x90
            // 0x40 fails, and so do 0xa3 0xc0 and 0xc6 0xa1.
            invalid = lead < 0xa1 || lead == 0xc7 || lead == 0xc8
                   || lead >= 0xfa || (lead == 0xa3 ? b >= 0xc0 : (lead == 0xc6 && b > 0xa0));
            if (invalid) {
                failed = true;
                return false;
            }

            expectingTrail = false;
            return true;
        }

        if (b < 0x80) {
            return true;
        }

        if (b < 0x81 || b > 0xfe) {
            failed = true;
            return false;
        }

        expectingTrail = true;
        leadByte = b;
        return true;
    }
}

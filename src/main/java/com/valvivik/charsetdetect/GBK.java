/*
 * Checks that a byte stream can be GBK with the same state machine as the other double-byte
 * detectors. A byte below 0x80 stands alone, a byte in 0x81..0xfe becomes the lead, and the next
 * byte must be a trail that fits that lead. The first rejection sets failed, and every later call
 * then returns false. finish fails while a lead waits for its trail.
 */
package com.valvivik.charsetdetect;

public class GBK extends Detector {
    private boolean expectingTrail = false;
    private int leadByte = 0;

    public GBK() {
        super("GBK");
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
            // Every trail must lie in 0x40..0xfe and must not be 0x7f. The switch then narrows the
            // range further for some leads.
            if (b < 0x40 || b > 0xfe || b == 0x7f) {
                failed = true;
                return false;
            }

            int lead = leadByte;
            // Only leads 0xa1..0xa9, 0xaa..0xaf, 0xd7 and 0xf8..0xfe get extra limits. For example
            // 0xa4 0xf4 fails because lead 0xa4 allows trails only up to 0xf3.
            switch (lead) {
            case 0xa1:
                invalid = b < 0xa1;
                break;
            case 0xa2:
                invalid = b < 0xa1 || (b > 0xaa && b < 0xb1) || b == 0xe4 || b == 0xef ||
                        b == 0xf0 || b == 0xfd || b == 0xfe;
                break;
            case 0xa3:
                invalid = b < 0xa0;
                break;
            case 0xa4:
                invalid = b < 0xa1 || b > 0xf3;
                break;
            case 0xa5:
                invalid = b < 0xa1 || b > 0xf6;
                break;
            case 0xa6:
                invalid = b < 0xa1 || (b > 0xb8 && b < 0xc1) || b > 0xf5;
                break;
            case 0xa7:
                invalid = b < 0xa1 || (b > 0xc1 && b < 0xd1) || b > 0xf2;
                break;
            case 0xa8:
                invalid = (b > 0x95 && b < 0xa1) || (b > 0xc0 && b < 0xc5) ||
                        b > 0xe9;
                break;
            case 0xa9:
                invalid = b == 0x58 || b == 0x5b || (b > 0x5c && b < 0x60) ||
                        (b > 0x96 && b < 0xa4) || b > 0xef;
                break;
            // For these leads, only trails up to 0xa0 are accepted.
            case 0xaa: case 0xab: case 0xac: case 0xad: case 0xae: case 0xaf:
                invalid = b > 0xa0;
                break;
            case 0xd7:
                invalid = b > 0xf9;
                break;
            case 0xf8: case 0xf9: case 0xfa: case 0xfb: case 0xfc: case 0xfd:
            case 0xfe:
                invalid = b > 0xa0;
                break;
            // Any other lead, such as 0xb0, accepts every trail that passed the general range
            // check.
            default:
                invalid = false;
                break;
            }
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

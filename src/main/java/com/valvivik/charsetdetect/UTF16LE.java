package com.valvivik.charsetdetect;

public class UTF16LE extends Detector {
    private boolean expectingTrail = false;
    private int leadByte = 0;

    public UTF16LE() {
        super("UTF-16LE");
    }

    /**
     * Returns true for byte pairs the update methods treat as disqualifying. The high byte of the
     * pair is compared against the case values, the low byte inside them. For example
     * (0x10, 0xe8) returns true because 0x10 is below ' '.
     */
    static boolean isImplausiblePair(int low, int high) {

        switch (high) {
        case 0xa5:
        case 0xa8:
        case 0xa9:
        case 0xaa:
            return true;
        case 0xa7:
            // && binds tighter than ||. The condition is therefore (low in 0x94..0x9f) or low
            // above 0xaa.
            return low > 0x93 && low < 0xa0 || low > 0xaa;
        case 0x9f:
            return low >= 0xd0;
        case 0xab:
            return low >= '0' && low < 'p' || low >= 0xc0;
        case 0xd7:
            return low > 0xa3;
        case 0xfa:
            return low > 0x6d;
        case 0xe0: case 0xe1:
        case 0xe2: case 0xe3: case 0xe4: case 0xe5: case 0xe6:
        case 0xe9: case 0xea: case 0xeb: case 0xec: case 0xed:
        case 0xee: case 0xef: case 0xf0: case 0xf1: case 0xf2:
        case 0xf3: case 0xf4: case 0xf5: case 0xf6: case 0xf7:
            return true;
        case 0xa6:
            return low < 0x40 || low >= 0xa0;
        case 0xe8:
            return low < ' ' || low > 'd';
        case 0xe7:
            return low < 0x90 || low > 0x96 && low < 0xf0 || low > 0xf3;
        }
        return false;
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
        return b1 == 0xff && b2 == 0xfe;
    }

    @Override
    public boolean update(int b) {
        if (failed) {
            return false;
        }
        if (expectingTrail) {
            // In little-endian order the first byte of the pair is the low one and the second the
            // high one.
            if (isImplausiblePair(leadByte, b)) {
                failed = true;
                return false;
            }

            expectingTrail = false;
            // A zero second byte after a byte from 1 to 126 counts as ASCII in UTF-16LE.
            if (b == 0 && leadByte > 0 && leadByte < 127) {
                utf16Score++;
            }
        } else {
            expectingTrail = true;
            leadByte = b;
        }
        return true;
    }
}

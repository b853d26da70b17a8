package com.valvivik.charsetdetect;

/**
 * Base of the charset detectors: each is fed the input one byte at a time and drops out with
 * failed set once the bytes can't be its charset.
 */
public abstract class Detector {
    private final String charsetName;
    protected boolean failed = false;
    // Raised by the UTF-16 detectors for each ASCII character paired with a zero byte.
    protected int utf16Score = 0;

    protected Detector(String charsetName) {
        this.charsetName = charsetName;
    }

    public String getCharsetName() {
        return charsetName;
    }

    /**
     * Called once per input byte; a subclass sets failed once a byte rules out its charset.
     */
    public abstract boolean update(int b);

    public abstract boolean finish();

    public boolean isValidBOM(int b1, int b2, int b3) {
        // The default means this charset has no byte order mark; detectors that have one override
        // it.
        return false;
    }

    public int utf16Possibility() {
        // Stays 0 for detectors that never raise utf16Score.
        return utf16Score;
    }
}

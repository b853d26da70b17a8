/*
 * Guesses the charset name of a stream. It first checks a byte-order mark in the first 32 bytes,
 * then looks for ASCII text interleaved with zero bytes. Otherwise it feeds every byte to five
 * Detector instances, dropping each one that rejects a byte, and stops once one detector is left.
 * After that it falls back to a UTF-16 score, then the first surviving detector, then "UTF-8".
 * Each public getCharset call builds a new instance, so the detectors list is never shared between
 * calls.
 */
package com.valvivik.charsetdetect;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CharsetDetect {
    /**
     * Returned whenever detection throws, including IOException from the stream, and when no
     * detector survives.
     */
    private static String defaultCharset = "UTF-8";
    private InputStream input;
    /**
     * Candidates still in the running, kept in insertion order so that index 0 is the preferred
     * fallback.
     */
    private List<Detector> detectors;

    private CharsetDetect(InputStream input) {
        this.input = input;
    }

    private String detectCharset() {
        try {
            byte[] probe = new byte[32];
            int count;
            String charset;

            // probe holds 32 bytes, so after a shorter read the bytes past count are zero.
            count = input.read(probe);
            int b1 = probe[0] & 0xff;
            int b2 = probe[1] & 0xff;
            int b3 = probe[2] & 0xff;

            UTF8 utf8Detector = new UTF8();
            // A match needs only the first two or three bytes, and these three byte-order marks do
            // not overlap, so the order of these checks does not change the result.
            if (utf8Detector.isValidBOM(b1, b2, b3)) {
                return utf8Detector.getCharsetName();
            }

            UTF16LE utf16leDetector = new UTF16LE();
            if (utf16leDetector.isValidBOM(b1, b2, b3)) {
                return utf16leDetector.getCharsetName();
            }

            UTF16BE utf16beDetector = new UTF16BE();
            if (utf16beDetector.isValidBOM(b1, b2, b3)) {
                return utf16beDetector.getCharsetName();
            }

            // Counts only pairs at even offsets, so at most 10 pairs are examined. The test for
            // 1..126 works on signed bytes, which excludes values 0x80 and above.
            int oddZeroCount = 0;
            int evenZeroCount = 0;

            // Count ASCII characters paired with a zero byte in the first 20 bytes
            for (int i = 0; i < count && i < 20; i += 2) {
                if (probe[i] == 0 && (i + 1) < count && probe[i + 1] > 0 && probe[i + 1] < 127) {
                    evenZeroCount++;
                }
                if ((i + 1) < count && probe[i + 1] == 0 && probe[i] > 0 && probe[i] < 127) {
                    oddZeroCount++;
                }
            }

            // For example, "H\0e\0l\0l\0o\0 \0" gives oddZeroCount 6, which picks little-endian.
            if (oddZeroCount >= 6) {
                return utf16leDetector.getCharsetName();
            }

            if (evenZeroCount >= 6) {
                return utf16beDetector.getCharsetName();
            }

            // The same UTF8 and UTF16 objects used for the byte-order-mark checks are reused here.
            detectors = new ArrayList<Detector>();
            detectors.add(utf8Detector);
            detectors.add(new GBK());
            detectors.add(utf16leDetector);
            detectors.add(utf16beDetector);
            detectors.add(new BIG5());

            charset = feedDetectors(probe, count);
            if (charset != null) {
                return charset;
            }

            // Reached when the stream ran out with zero or several detectors left.
            charset = guessUtf16Charset();
            if (charset != null) {
                return charset;
            }

            // Several detectors can survive. For example, pure ASCII input keeps all five, and
            // UTF8 at index 0 wins.
            if (detectors.size() > 0) {
                return detectors.get(0).getCharsetName();
            }

            return defaultCharset;
        } catch (Exception e) {
            return defaultCharset;
        }
    }

    private String feedDetectors(byte[] buffer, int size) throws IOException {
        // Feed data to detectors
        for (int i = 0; i < size; i++) {
            // Iterates backwards so that remove(j) does not shift detectors that are still to be
            // visited.
            for (int j = detectors.size() - 1; j >= 0; j--) {
                if (!detectors.get(j).update(buffer[i] & 0xff)) {
                    detectors.remove(j);
                    // If only one detector remain
					if (detectors.size() == 1) {
						return detectors.get(0).getCharsetName();
					}
                }
            }
        }
        // Feed remaining contents of input to detectors
        for (int b = input.read(); b != -1; b = input.read()) {
            for (int j = detectors.size() - 1; j >= 0; j--) {
                if (!detectors.get(j).update(b)) {
                    detectors.remove(j);
                    // If only one detector remain
					if (detectors.size() == 1) {
						return detectors.get(0).getCharsetName();
					}
                }
            }
        }
        // Drops detectors that failed or that end mid-character.
        for (int j = detectors.size() - 1; j >= 0; j--) {
            if (!detectors.get(j).finish()) {
                detectors.remove(j);
            }
        }
        if (detectors.size() == 1) {
            return detectors.get(0).getCharsetName();
        }
        return null;
    }

    private String guessUtf16Charset() {
        Detector possible = null;
        // A detector must exceed 4 to be chosen. Each later winner must exceed the previous
        // winner's utf16Score.
        int maxPossibility = 4;
        for (int i = detectors.size() - 1; i >= 0; i--) {
            Detector detector = detectors.get(i);
            if (detector.utf16Possibility() > maxPossibility) {
                maxPossibility = detector.utf16Score;
                possible = detector;
            }
        }
        return possible != null ? possible.getCharsetName() : null;
    }

    /**
     * The stream is opened and closed here, and an unreadable file gives the default charset.
     */
    public static String getCharset(File file) {
        InputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            return CharsetDetect.getCharset(input);
        } catch (Exception e) {
            return defaultCharset;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e2) { }
            }
        }
    }

    /**
     * The stream is read up to the point where a result is known and is not closed here, so the
     * caller still owns it.
     */
    public static String getCharset(InputStream in) {
        return new CharsetDetect(in).detectCharset();
    }

    public static String getCharset(String filename) {
        return getCharset(new File(filename));
    }

    public static String getCharset(byte[] bytes) {
        return CharsetDetect.getCharset(new ByteArrayInputStream(bytes));
    }
}

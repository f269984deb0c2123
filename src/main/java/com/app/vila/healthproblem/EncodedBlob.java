/*
 * Exposes one public static, non-final String array that other code reads and may replace.
 */
package com.app.vila.healthproblem;

/**
 * The app's encrypted illness texts are not part of this source: this holds no fragments, so
 * ProblemLoader loads no illness and the list starts empty.
 */
public class EncodedBlob {
    public static String[] fragments = {};
}

/*
 * Builds random strings from a 62-character set of digits and ASCII letters, each character drawn
 * on its own from one shared SecureRandom.
 */
package com.sysaren.linkme.immutable.utils;

import java.security.SecureRandom;

public class RSAUtils {

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random string of length letters and digits.
     */
    public static String nonce(int length) {
        // A length of 0 yields an empty string, and a negative one throws
        // NegativeArraySizeException here.
        StringBuilder nonce = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            nonce.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return nonce.toString();
    }
}

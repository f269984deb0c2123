/*
 * Declares one static decrypt method that always throws.
 */
package com.crypto.util;

import java.security.GeneralSecurityException;

/**
 * Stand-in for the string decryption library, which is not served. The texts it would decrypt are
 * not part of this source, so it decodes nothing and always refuses.
 */
public class StringCrypt {

    public static String decrypt(String password, String text) throws GeneralSecurityException {
        throw new GeneralSecurityException("StringCrypt stand-in: decryption is not available");
    }
}

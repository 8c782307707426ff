/*
 * Hashes the text's UTF-8 bytes and lower-cases the upper-case hex from Md5Util, always giving 32
 * characters for MD5's 16 bytes. A null text throws NullPointerException. NoSuchAlgorithmException
 * is rethrown unchecked, as every Java platform must provide MD5.
 */
package com.sylarex.smartPartner.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest of a text, as 32 lower-case hex digits.
 */
public class MD5Generator {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return Md5Util.toHexString(digest).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

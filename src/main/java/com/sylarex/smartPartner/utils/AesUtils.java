/*
 * Encrypts and decrypts strings with an algorithm chosen by SDK level: above 27 it uses DES with
 * Base64 text, and at 27 or below it uses AES with a key drawn from a seeded SecureRandom and
 * uppercase hex text. Both paths build their key from the key field. Errors are caught and
 * returned as an empty string, so an empty result can mean failure. Text produced on one side of
 * level 27 is only readable on the same side.
 */
package com.sylarex.smartPartner.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    private static final String key = "";

    /**
     * Must use the same SDK test as encrypt, so that each value is read with the algorithm that
     * wrote it.
     */
    public static String decrypt(String message) {
        if (Build.VERSION.SDK_INT > 27) {
            return desDecrypt(message);
        } else {
            return aesDecryptHex(message);
        }
    }

    /**
     * The plain "AES" transformation takes the provider's default mode and padding, so the
     * decrypting side must use the same defaults. The key must be 16, 24 or 32 bytes or init
     * throws.
     */
    public static byte[] aesEncrypt(byte[] key, byte[] clear) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static String desEncrypt(String s) {
        try {
            DESKeySpec deskeySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(deskeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] cryptotext = cipher.doFinal(s.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(cryptotext, Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
    }

    private static String desDecrypt(String s) {
        try {
            DESKeySpec deskeySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey key = keyFactory.generateSecret(deskeySpec);
            // Base64.DEFAULT matches desEncrypt's output, including its line breaks.
            byte[] imps = Base64.decode(s, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] encryptpwd = cipher.doFinal(imps);
            return new String(encryptpwd);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Picks the SecureRandom by SDK level: above 23 from the CryptoProvider below, 17 to 23 from
     * the provider named Crypto, otherwise from the installed providers. It is seeded with keyStr
     * and used to draw a 256-bit key, which matches between encrypt and decrypt only if that
     * generator is deterministic for a given seed.
     */
    @SuppressLint("TrulyRandom")
    private static byte[] generateAesKey(byte[] keyStr) throws Exception {
        KeyGenerator keyGenerator;
        keyGenerator = KeyGenerator.getInstance("AES");
        SecureRandom secureRandom;
        if (Build.VERSION.SDK_INT > 23) {
            secureRandom = SecureRandom.getInstance("", new CryptoProvider());
        } else if (Build.VERSION.SDK_INT >= 17) {
            secureRandom = SecureRandom.getInstance("", "Crypto");
        } else {
            secureRandom = SecureRandom.getInstance("");
        }
        secureRandom.setSeed(keyStr);
        keyGenerator.init(256, secureRandom);
        SecretKey secretKey = keyGenerator.generateKey();
        return secretKey.getEncoded();
    }

    /**
     * Reads two hex digits per byte; an odd final digit is ignored, and a non-hex pair throws
     * NumberFormatException, which aesDecryptHex turns into "". Example: "0AFF" gives {10, -1}.
     */
    private static byte[] hexToBytes(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    private static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuffer buf = new StringBuffer(data.length * 2);
        for (byte aData : data) {
            appendHexByte(buf, aData);
        }
        return buf.toString();
    }

    private static void appendHexByte(StringBuffer buf, byte b) {
        String base = "0123456789ABCDEF";
        // Masking after the shift keeps negative bytes in range: -1 gives indexes 15 and 15, so
        // "FF".
        buf.append(base.charAt((b >> 4) & 0x0f)).append(base.charAt(b & 0x0f));
    }

    /**
     * Registers SHA1PRNG by class name only, so that class must exist on the device when the
     * generator is requested.
     */
    public static class CryptoProvider extends Provider {

        public CryptoProvider() {
            super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");

            put("SecureRandom.SHA1PRNG",
                    "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
            put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
        }
    }

    private static String aesDecryptHex(String hexString) {
        try {
            byte[] inputData = hexToBytes(hexString);
            byte[] keyStr = generateAesKey(key.getBytes());
            byte[] output = aesDecrypt(keyStr, inputData);
            return new String(output);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static byte[] aesDecrypt(byte[] key, byte[] encrypted) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    private static String aesEncryptHex(String message) {
        Log.e(" AesUtils", " getRawKey0");
        try {
            byte[] keyStr = generateAesKey(key.getBytes());
            byte[] clear = message.getBytes();
            byte[] cipher = aesEncrypt(keyStr, clear);
            String cipherStr = bytesToHex(cipher);
            return cipherStr;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encrypt(String message) {
        if (Build.VERSION.SDK_INT > 27) {
            return desEncrypt(message);
        } else {
            return aesEncryptHex(message);
        }
    }
}

/*
 * Every public method funnels into encryptDInfo or decryptDInfo, which build a fresh Cipher from
 * hashed key and IV strings, run it once and convert through Base64 and UTF-8. Catching every
 * exception is what turns null keys, bad Base64 and padding failures into "".
 */
package com.pribevia.sdk.framework.safe;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 (standard alphabet, no line breaks) text. The AES key is the
 * MD5 digest of the key string's UTF-8 bytes and the IV the MD5 digest of the iv string. The
 * keyed {@code *Info} forms use the key string as iv too; the one-argument forms use a built-in
 * key. Nothing throws: encrypting null and decrypting null, "" or anything invalid give "".
 */
public final class SDKEncrypt {

    private static final String LOCAL_KEY = "sdk.local.store";

    private SDKEncrypt() {
    }

    public static String encryptDInfo(String key, String iv, String text) {
        if (text == null) {
            return "";
        }
        try {
            // PKCS5 padding rounds up to whole 16-byte blocks; for example, a 5-byte text encrypts
            // to 16 bytes, which is 24 Base64 characters.
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptDInfo(String key, String iv, String cipherText) {
        // Empty input returns early instead of reaching the cipher.
        if (cipherText == null || cipherText.isEmpty()) {
            return "";
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            // A wrong key or IV usually fails the padding check, which the catch turns into "".
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static String encryptInfo(String text) {
        return encryptInfo(LOCAL_KEY, text);
    }

    public static String decryptInfo(String cipherText) {
        return decryptInfo(LOCAL_KEY, cipherText);
    }

    public static String encryptInfo(String key, String text) {
        return encryptDInfo(key, key, text);
    }

    public static String decryptInfo(String key, String cipherText) {
        return decryptDInfo(key, key, cipherText);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // A new Cipher is created per call, since Cipher instances are not thread-safe and these
        // statics may be used from any thread.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // A null key or iv fails inside md5, which the callers' catch turns into "".
        cipher.init(mode, new SecretKeySpec(md5(key), "AES"), new IvParameterSpec(md5(iv)));
        return cipher;
    }

    private static byte[] md5(String s) throws Exception {
        // MD5 gives exactly 16 bytes, which fits an AES-128 key and the 16-byte IV that CBC needs.
        return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
    }
}

package com.solrotra.sdk.oversea.na.framework.utils;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keyed encoding that the SDK and its backend share for text they hand each other or keep
 * (the translation key, the currency limit, uinfo, the order bill queue): AES-256-GCM with the
 * SHA-256 of the key text as the key, a random 12-byte IV put in front of the cipher text, all in
 * standard Base64. SDKUtils makes the Base64 URL-safe and unpadded and undoes that before decode.
 */
public class SpecialCodec {

    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    /**
     * Standard Base64 (with padding) of IV + cipher text of the UTF-8 data.
     */
    public static String encode(String data, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES-GCM unavailable", e);
        }
    }

    /**
     * Accepts standard Base64 with or without padding. Text that was not encoded with this key,
     * or is damaged, gives "".
     */
    public static String decode(String b64, String key) {
        try {
            byte[] in = Base64.decode(b64, Base64.DEFAULT);
            if (in.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, in, 0, IV_LENGTH));
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}

/*
 * Supplies the pieces of an encrypted request. randomKey makes the per-request key, encrypt turns
 * the parameters into Base64 ciphertext with that key, and encryptKey wraps the key's bytes for
 * the server with RSA. decrypt reads the answer with the same key string. The class keeps no
 * per-request state: the shared SecureRandom and the singleton are its only fields, so the caller
 * must hold on to the key between encrypt and decrypt.
 */
package com.mm.base;

import com.mm.mmutil.Base64;
import com.tellavo.framework.util.RSA;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The media API's request encoding: each request gets a random AES key that encrypts its
 * parameters (and the server's answer); the key itself goes to the server encrypted with the
 * server's RSA public key. That key is a setting (system property moxie.media.key, Base64 X.509).
 */
public class RequestCrypto {

    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * Sixteen ASCII characters are 16 UTF-8 bytes, the AES-128 key size; a key string of any byte
     * length other than 16, 24 or 32 makes cipher init fail in encrypt and decrypt.
     */
    private static final int KEY_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final RequestCrypto INSTANCE = new RequestCrypto();

    public static RequestCrypto getInstance() {
        return INSTANCE;
    }

    /** 16 random letters and digits: an AES-128 key. */
    public static String randomKey() {
        StringBuilder key = new StringBuilder(KEY_LENGTH);
        for (int i = 0; i < KEY_LENGTH; i++) {
            // Each character is drawn uniformly from the 62 in KEY_CHARS, so a key carries about
            // 16 × 5.95 ≈ 95 bits of randomness, not a full 128.
            key.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    /** The key encrypted with the server's public key (RSA/ECB/PKCS1Padding). */
    public static byte[] encryptKey(byte[] key) throws Exception {
        // The property is read on every call, so a value set later takes effect on the next
        // request; a missing or empty value fails before any cipher work.
        String serverKey = System.getProperty("moxie.media.key");
        if (serverKey == null || serverKey.isEmpty()) {
            throw new IllegalStateException("no media server key set (moxie.media.key)");
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, RSA.getPublicKey(serverKey));
        return cipher.doFinal(key);
    }

    /** AES/ECB/PKCS5Padding with the given key; the result is Base64 text. */
    public String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key string's UTF-8 bytes are used as the AES key directly, with no derivation step.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The reverse of {@link #encrypt}: Base64 text in, plain text out. */
    public String decrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // Base64 is decoded before the cipher runs; text made with a different key or mode fails
        // in doFinal or yields unreadable text.
        return new String(cipher.doFinal(Base64.decode(text)), StandardCharsets.UTF_8);
    }
}

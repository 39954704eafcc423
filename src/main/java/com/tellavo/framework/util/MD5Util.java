/*
 * Computes MD5 digests of strings, files, content URIs and streams and renders them as hex.
 * Streams pass through a DigestInputStream in 256 KiB chunks, so memory stays flat for large
 * files. encode lowercases its hex, while the stream and file variants return byteArrayToHex's
 * uppercase form.
 */
package com.tellavo.framework.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * | MD5Util：MD5工具类
 * |-- byteArrayToHex： 按照字母将byte数组转为16进制
 * |-- encode：MD5加密
 * |-- fileMD5：将文件进行MD5加密并返回一个16进制的字符串
 * |-- streamMd5：获取输入流的MD5码
 */
@SuppressWarnings("unused")
public class MD5Util {

    /**
     * Writes two digits per byte, high nibble first, and masks off sign extension with 0x0F. For
     * example, byte -1 becomes "FF" and byte 10 becomes "0A".
     */
    public static String byteArrayToHex(byte[] ba) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] buf = new char[ba.length * 2];
        int index = 0;
        for (byte b : ba) {
            buf[index++] = hexDigits[(b >>> 4) & 0x0F];
            buf[index++] = hexDigits[b & 0x0F];
        }
        return new String(buf);
    }

    /**
     * Hashes the string's bytes in the platform default charset. Null or empty input returns an
     * empty string rather than the digest of zero bytes.
     */
    public static String encode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = str.getBytes();
            md.update(buffer);
            byte[] bDigest = md.digest();

            return byteArrayToHex(bDigest).toLowerCase();
        } catch (NoSuchAlgorithmException ignored) {
            return null;
        }
    }

    public static String fileMD5(final String filePath) throws IOException {
        try (InputStream is = new FileInputStream(filePath)) {
            return streamMd5(is);
        }
    }

    /**
     * Reads to the end so every byte reaches the digest, then closes the wrapper, which also
     * closes the caller's stream.
     */
    public static String streamMd5(final InputStream is) throws IOException {
        DigestInputStream dis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            dis = new DigestInputStream(is, md);
            byte[] buffer = new byte[1024 * 256];
            int read;
            do {
                read = dis.read(buffer);
            } while (read > 0);

            byte[] bDigest = dis.getMessageDigest().digest();

            return byteArrayToHex(bDigest);
        } catch (NoSuchAlgorithmException ignored) {
            return null;
        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (Exception e) {
                    MDLog.printErrStackTrace("MOXIE", e);
                }
            }
        }
    }

    public static String fileMD5(Context context, Uri uri) throws IOException {
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            return streamMd5(is);
        }
    }
}

/*
 * Wraps java.security RSA operations on Base64 key strings. encryptWithPublicKey splits UTF-8 text
 * into PKCS#1-padded blocks under an X.509 public key and Base64-encodes the joined ciphertext.
 * getPrivateKey and getPublicKey turn Base64 PKCS#8 or X.509 encodings into key objects, and
 * verifySign checks a Base64 SHA1withRSA signature. Encryption reports any failure as null, while
 * verification reports it as a SignatureException.
 */
package com.tellavo.framework.util;

import app.util.CommonUtils;
import com.mm.mmutil.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSA {
    /**
     *
     * RSA公钥加密
     *
     * @param content
     *          加密的字符串
     * @param key
     *          公钥
     * @return Base64编码的密文，失败时返回null
     */
    public static String encryptWithPublicKey(String content, String key) {
        try {
            RSAPublicKey pubkey = (RSAPublicKey) getPublicKey(key);
            // 得到cipher对象来实现对源数据的RSA加密
            Cipher cipher = Cipher.getInstance("RSA" + "/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubkey);
            byte[] b = content.getBytes("utf-8");
            // 得到pubkey模数的bit位数，除以8,算出其字节数
            int keySize = (pubkey.getModulus().bitLength() / 8) - 11;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int nBlock = b.length;// 待加密数据的总长度
            // Each chunk is encrypted on its own and the ciphertext blocks are concatenated. For
            // example, 300 bytes under a 1024-bit key run as 117, 117 and 66 bytes and yield three
            // 128-byte blocks, 384 bytes before Base64. Empty content skips the loop, so no block
            // is produced.
            for (int offSet = 0; offSet < nBlock; offSet += keySize) {
                int inputLen = nBlock - offSet;// 计算剩余需要加密的数据块长度
                byte[] cache;
                if (inputLen > keySize) {
                    cache = cipher.doFinal(b, offSet, keySize);
                } else {
                    cache = cipher.doFinal(b, offSet, inputLen);
                }
                bos.write(cache, 0, cache.length);
            }
            byte[] encryptedData = bos.toByteArray();
            bos.close();
            // 对密文进行Base64编码
            String encodeResult = Base64.encode(encryptedData);
            return encodeResult;
        } catch (Exception e) {
        }
        // Reached only after an exception, such as a malformed key string or a key that is not
        // RSA; the exception itself is discarded.
        return null;
    }

    /**
     * Expects the Base64 of a PKCS#8 DER encoding; decoding and key-spec errors propagate to the
     * caller.
     */
    public static PrivateKey getPrivateKey(String key) throws Exception {
        byte[] keyBytes;

        keyBytes = Base64.decode(key);

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * 得到公钥
     * @param key 密钥字符串（经过base64编码）
     * @throws Exception
     */
    public static PublicKey getPublicKey(String key) throws Exception {
        byte[] keyBytes;
        keyBytes = Base64.decode(key);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        return publicKey;
    }

    /**
     * 签名算法
     */
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";
    /**
     * RSA签名验证
     */
    public static boolean verifySign(String content, String sign, String publicKey, String encode) throws Exception
    {
        // A null charset means UTF-8; it must match the bytes the signer hashed, or verification
        // returns false.
        if (encode == null){
            encode = "utf-8";
        }
        try
        {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initVerify(pubKey);
            signature.update( content.getBytes(encode) );
            // A signature that does not match returns false. Only exceptions, such as a bad key or
            // an undecodable signature, become the SignatureException below, whose message carries
            // the content and charset.
            boolean bverify = signature.verify( Base64.decode(sign) );

            return bverify;

        }
        catch (Exception e)
        {
            throw new SignatureException(CommonUtils.concatFourStrings("RSAcontent = " , content, "; charset = " , encode), e);
        }
    }
}

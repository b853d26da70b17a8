/*
 * Encrypts a string with AES/CBC/PKCS5Padding, using a fixed key and IV from the constants, and
 * returns the result as one unwrapped Base64 line, or null on any failure.
 */
package com.norbeto.update.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * desc : 请求参数加密，AES/CBC/PKCS5Padding，结果为 Base64（NO_WRAP）
 */
public class AESUtils {
    /**
     * 密钥与偏移量（16位），与服务端相同
     */
    public static final String key = "UPDATE_AES_KEY16";
    public static final String iv = "UPDATE_AES_IV_16";

    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key's byte length picks the AES key size, and the IV must be 16 bytes. Otherwise
            // init throws and the method returns null.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(iv.getBytes("UTF-8")));
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e(e.toString());
            // Callers must handle null, since every exception, a null content included, ends here.
            return null;
        }
    }
}

/*
 * Encrypts and decrypts text with AES in CBC mode and carries the ciphertext as Base64. Instead of
 * a padding scheme, the code fills the last block with zero bytes itself. The one-argument encrypt
 * passes the class's static key and iv to the three-argument encrypt. desEncrypt reverses that and
 * needs the same key and iv. Each path catches any exception, prints its stack trace and returns
 * null, so callers must check for null.
 */
package com.norbeto.sxq.video.control;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密工具类
 *
 */
public class AESUtil {
    /**
     *  偏移量(必须为16位)，和解密的相同
     */
    public static String iv = "YOUR_AES_IV_16BY";
    /**
     *  密钥
     */
    public static String key = "YOUR_AES_KEY_16B";

    /**
     * 加密
     */
    public static String encrypt(String content){
        try{
            // Reads the public, non-final static key and iv at call time, so reassigning them
            // changes every later call that goes through this overload.
            return encrypt(content, key, iv);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加密方法，明文不足一个块长度时补零
     */
    public static String encrypt(String content, String key, String iv) throws Exception {
        try {
            // With NoPadding, doFinal accepts only whole blocks, which is why the length is
            // rounded up below.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");// 创建密码器
            int blockSize = cipher.getBlockSize();
            // getBytes here and new String in desEncrypt both use the platform default charset, so
            // both sides need the same default.
            byte[] dataBytes = content.getBytes();
            int plaintextLength = dataBytes.length;
            if (plaintextLength % blockSize != 0) {
                // Example with a 16-byte block: 20 bytes gives 20 % 16 = 4, so the length becomes
                // 20 + 12 = 32. A length that is already a multiple of 16 gets no extra block.
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            // Java zero-fills new arrays, so every byte after the copied data is a zero pad byte.
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            // AES needs a key of 16, 24 or 32 bytes and CBC needs a 16-byte IV; other lengths make
            // init throw, and the method returns null.
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");// 创建密钥
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());// 创建初始化向量
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);// 初始化
            byte[] encryptedbytes = cipher.doFinal(plaintext);
            // Base64.DEFAULT breaks long output into lines; decoding with DEFAULT accepts them.
            return Base64.encodeToString(encryptedbytes, Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }



    /**
     * 解密方法，去掉加密时补的零
     */
    public static String desEncrypt(String ciphertext, String key, String iv) throws Exception {
        try {
            byte[] encrypted1 = Base64.decode(ciphertext, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            // Ciphertext that is not a whole number of blocks makes this throw, and the method
            // returns null.
            byte[] original = cipher.doFinal(encrypted1);
            int length = original.length;
            // Removes every trailing zero byte, including any zero bytes that were really at the
            // end of the original text.
            while (length > 0 && original[length - 1] == 0) {
                length--;
            }
            return new String(original, 0, length);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


    public static void main(String[] args) throws Exception {
    }



}

/*
 * Static-only helper; the private constructor blocks instances.
 */
package com.evlalor.jianzhi.push;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 用于推送绑定请求的签名.
 */
public class Md5 {

    private Md5() {
    }

    /**
     * @return 字符串(UTF-8)的 MD5, 32 位小写十六进制
     */
    public static String md5s(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Text is encoded as UTF-8 first; a null plainText throws NullPointerException.
            byte[] digest = md.digest(plainText.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking turns a negative byte such as -1 into 255, printed "ff", and %02x pads
                // 10 to "0a", keeping two digits per byte.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

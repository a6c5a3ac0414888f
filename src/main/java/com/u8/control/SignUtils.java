/*
 * Builds request signatures as 32-character lower-case hex MD5 digests of UTF-8 text.
 */
package com.u8.control;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：小写十六进制MD5。
 */
public class SignUtils {

    public static String getSign(String appId, String json, String ext, String openKey) {
        // The parts are joined without separators, so ("ab","c") and ("a","bc") give the same
        // sign.
        return md5(appId + json + ext + openKey);
    }

    /**
     * MD5的中间16位（第8到24个字符）
     */
    public static String getSign16(String content, String openKey) {
        // md5("abcd") is e2fc714c4727ee9395f324cd2e7f331f, so getSign16("ab","cd") gives
        // 4727ee9395f324cd.
        return md5(content + openKey).substring(8, 24);
    }

    private static String md5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros that BigInteger drops.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

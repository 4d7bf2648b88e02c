/*
 * Signs a request string by hashing its UTF-8 bytes with MD5 and returning 32 lowercase hex
 * digits. Null input or any other failure is logged and yields an empty string.
 */
package tieba.baidu.com.tiebasharesdk.util;

import java.security.MessageDigest;

/**
 * 请求签名：UTF-8字节的MD5，小写十六进制
 */
public class SignUtil {

    public static String sign(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(content.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            ShareLogger.error(e.getMessage());
            return "";
        }
    }
}

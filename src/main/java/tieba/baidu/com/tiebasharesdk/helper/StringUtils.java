/*
 * String helpers that accept null: an emptiness check and URL encoding in UTF-8.
 */
package tieba.baidu.com.tiebasharesdk.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null或空串为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 按UTF-8做URL编码，null编码为空串
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Spaces become + and reserved characters become %XX, e.g. "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }
}

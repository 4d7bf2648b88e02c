/*
 * Checks whether a byte array starts with a GIF header, and reads the screen's pixel width and
 * height from the context's display metrics.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 文件头校验与屏幕尺寸
 */
public class ByteVerifier {

    /**
     * 前六个字节是否为GIF文件头（GIF87a或GIF89a）
     */
    public static boolean verify(byte[] header) {
        // Needs at least six bytes, so null or shorter input gives false rather than an index
        // error.
        return header != null && header.length >= 6 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F'
                && header[3] == '8' && (header[4] == '7' || header[4] == '9') && header[5] == 'a';
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}

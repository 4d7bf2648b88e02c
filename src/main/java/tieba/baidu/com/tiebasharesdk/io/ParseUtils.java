package tieba.baidu.com.tiebasharesdk.io;

/**
 * 用于处理各种基本结构转换的解析工作的辅助类,
 * 当解析失败的时候可以返回默认值，用于系统一些不关键的属性，
 * 规定了标准的格式对于一些基本结构值的语法表示，
 * 比如boolean值只能是true/false，大小写可以颠倒，
 * 但是一些其它扩展语法，比如yes/no等等都不是合法的表示
 */
public abstract class ParseUtils {

    /**
     * 解析双精度值的语法
     *
     * @param str 即将被解析的字符串
     * @param def 默认的双精度值，如果解析失败
     * @return 返回符合解析语法的结果值正确的解析值，解析
     * 失败则返回def值
     */
    public static double parseDouble(String str, double def) {
        double value = def;
        // Double.parseDouble trims surrounding whitespace and accepts "NaN", "Infinity" and
        // exponents, so " 1e3 " gives 1000.0. Empty or malformed text gives def.
        if (null != str) {// 非空才正确
            try {// 尝试进行解析
                value = Double.parseDouble(str);
            } catch (Exception e) {
                // 解析异常
            }
        }

        return value;
    }

    /**
     * 解析单精度值的语法，具体可以参见parseDouble
     *
     * @see #parseDouble(String, double)
     */
    public static float parseFloat(String str, float def) {
        float value = def;
        if (null != str) {// 非空才正确
            try {// 尝试进行解析
                // Out-of-range text does not fail: "1e40" gives Infinity, not def.
                value = Float.parseFloat(str);
            } catch (Exception e) {
                // 解析异常
            }
        }

        return value;
    }

    /**
     * 解析整数值的语法，具体可以参见parseDouble
     *
     * @see #parseDouble(String, double)
     */
    public static int parseInt(String str, int def) {
        int value = def;
        if (null != str) {// 非空才正确
            try {// 尝试进行解析
                // There is no trimming and no overflow wrap, so " 12" and "2147483648" both give
                // def.
                value = Integer.parseInt(str);
            } catch (Exception e) {
                // 解析异常
            }
        }

        return value;
    }

    /**
     * 解析长整数值的语法，具体可以参见parseDouble
     *
     * @see #parseDouble(String, double)
     */
    public static long parseLong(String str, long def) {
        long value = def;
        if (null != str) {// 非空才正确
            try {// 尝试进行解析
                // A suffix is rejected, so "12L" gives def, and so does a value beyond the long
                // range.
                value = Long.parseLong(str);
            } catch (Exception e) {
                // 解析异常
            }
        }

        return value;
    }

    /**
     * 解析布尔值的语法，具体可以参见parseDouble
     *
     * @see #parseDouble(String, double)
     */
    public static boolean parseBoolean(String str, boolean def) {
        boolean value = def;
        if (null != str) {// 非空才正确
            try {// 尝试进行解析
                // Boolean.parseBoolean never throws. Only "true" in any case gives true, and any
                // other non-null text, "yes" included, gives false, so def applies only to null.
                value = Boolean.parseBoolean(str);
            } catch (Exception e) {
                // 解析异常
            }
        }

        return value;
    }

}

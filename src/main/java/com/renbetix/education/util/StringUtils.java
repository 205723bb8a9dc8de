/*
 * Input checks: a mainland mobile-number pattern and a long parse that never throws.
 */
package com.renbetix.education.util;

import java.util.regex.Pattern;

/**
 * 字符串工具.
 */
public class StringUtils {
    private final static Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为11位的大陆手机号码，例如 13800000000.
     */
    public static boolean isMobile(String phone) {
        // The pattern needs exactly 11 digits, a leading 1 and a second digit from 3 to 9, so
        // "12800000000" fails.
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * 字符串转long，不能转换时返回0.
     */
    public static long toLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            // null, "", " 5" and values beyond the long range also end here, so a failure cannot
            // be told apart from a real 0.
            return 0;
        }
    }
}

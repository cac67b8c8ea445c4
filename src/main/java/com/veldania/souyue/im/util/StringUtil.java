/*
 * Reports true for null, empty or whitespace-only strings; FileUtil rejects such paths.
 */
package com.veldania.souyue.im.util;

public class StringUtil {

    public static boolean isBlank(String value) {
        if (value == null || value != null && value.trim().length() == 0) {
            return true;
        }
        return false;
    }

}

/*
 * Pulls a file extension out of a path string by text alone, without touching the file system.
 */
package com.renbetix.education.util;

import android.text.TextUtils;

/**
 * 文件工具.
 */
public class FileUtils {
    /**
     * 文件扩展名（不含点），例如 "/sdcard/a.png" 得到 "png"；没有扩展名时返回 "".
     */
    public static String getFileFormat(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int point = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        // Comparing with the last slash ignores dots in folder names. For example, "/a.b/c" gives
        // point 2 and slash 4, so the result is "". "a." gives "" and ".bashrc" gives "bashrc".
        return point > slash ? fileName.substring(point + 1) : "";
    }
}

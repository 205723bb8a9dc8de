/*
 * Turns an image Uri into a file path, either from a file scheme or by a media-store query. It
 * then decodes that file to a Bitmap and encodes a Bitmap as JPEG base64 text; every path helper
 * reports failure as "".
 */
package com.renbetix.education.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 图片工具：取图片路径、读文件、转 base64 上传.
 */
public class ImageUtils {
    /**
     * file:// 这类非标准 Uri 直接得到路径；content:// 的标准 Uri 返回 "".
     */
    public static String getAbsolutePathFromNoStandardUri(Uri uri) {
        // The scheme check is case sensitive, and a null Uri also falls through to "".
        if (uri != null && "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return "";
    }

    /**
     * 通过媒体库查询标准 Uri 的图片路径，查不到返回 "".
     */
    public static String getAbsoluteImagePath(Activity context, Uri uri) {
        String path = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        // Only the DATA column is requested. query may return null, which is handled below, and
        // any rows after the first are ignored.
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        // getString gives null for an SQL NULL cell; that is mapped to "" so both path helpers
        // report failure the same way.
        return path == null ? "" : path;
    }

    public static Bitmap getBitmapByFile(File file) {
        // decodeFile returns null for a missing or undecodable file, and base64Encode cannot take
        // that null.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * JPEG 压缩后转 base64.
     */
    public static String base64Encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 out of 100. JPEG drops any alpha channel, and Base64.DEFAULT breaks the text
        // into several lines.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}

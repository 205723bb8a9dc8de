/*
 * Static helpers that show short toasts and check required text fields, taking either a string or
 * a string resource id.
 */
package com.renbetix.education.support;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示信息与输入检查.
 */
public class UIHelper {

    /**
     * 内容为空时提示 prompt 并返回 true.
     */
    public static boolean IsEmpty(Context context, String prompt, String content) {
        // null and "" count as empty; text made only of whitespace does not, so callers trim
        // first.
        if (TextUtils.isEmpty(content)) {
            ToastMessage(context, prompt);
            return true;
        }
        return false;
    }

    public static boolean IsEmpty(Context context, int promptId, String content) {
        // Resolves the resource and delegates, so both overloads behave the same.
        return IsEmpty(context, context.getString(promptId), content);
    }

    public static void ToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void ToastMessage(Context context, int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows long-duration toasts from text, from a string resource or from a numeric error code, and
 * every form ends in the text overload.
 */
package com.solrario.apploader.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    /**
     * For example, 27 shows 错误码：27.
     */
    public static void showErrorCode(Context context, int errorCode) {
        showToast(context, "错误码：" + errorCode);
    }
}

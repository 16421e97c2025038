/*
 * Shows a toast from a string or a string resource. The two-argument show uses Toast.LENGTH_SHORT,
 * and each call makes and shows a new Toast at once.
 */
package com.talverio.frontiersurgery;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出提示
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showResource(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}

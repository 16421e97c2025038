/*
 * Holds a shared, mutable maximum decode size and two unrelated checks: password length and
 * whether an active network is connected.
 */
package com.talverio.frontiersurgery.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ImageConfig {

    /** 解码图片时长边的最大像素 */
    public static int maxSize = 800;

    /** 密码长度必须大于6位 */
    public static boolean isValidPassword(String password) {
        // The comparison is strict: a 6-character password fails, 7 passes, and null throws.
        return password.length() > 6;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

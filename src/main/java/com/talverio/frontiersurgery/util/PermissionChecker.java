/*
 * Checks the app's own permissions through the application context, using Context.checkPermission
 * with this process's pid and uid.
 */
package com.talverio.frontiersurgery.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * 权限检查
 */
public class PermissionChecker {

    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    /** 缺少其中任何一个权限时返回 true (checkSelfPermission 要 API 23, minSdk 是 14) */
    public boolean lacksAnyPermission(String... permissions) {
        // Stops at the first denied permission; with no arguments the loop never runs and the
        // answer is false.
        for (String permission : permissions) {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}

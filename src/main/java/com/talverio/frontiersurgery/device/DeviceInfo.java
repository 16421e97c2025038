/*
 * Reads the running app's versionName through the application context. It returns an empty string
 * if the package manager cannot find the app's own package.
 */
package com.talverio.frontiersurgery.device;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talverio.frontiersurgery.SurgeryApplication;

public class DeviceInfo {

    /** 应用的 versionName */
    public static String getAppVersion() {
        Context context = SurgeryApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

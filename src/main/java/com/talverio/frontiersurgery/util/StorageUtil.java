/*
 * Finds and creates the app's storage directories and writes bytes to files. Each directory getter
 * rebuilds its path from getStorageDir and creates missing levels through makeDir. The root is
 * external storage while it is mounted, and the app's files directory otherwise.
 */
package com.talverio.frontiersurgery.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存储目录: SD卡上的 .frontiersurgery (没有SD卡时在应用自己的目录里)
 */
public class StorageUtil {

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 读取 AndroidManifest.xml 中 application 的 meta-data
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getStorageDir(Context context) {
        // The choice is made again on each call, so the root follows the current mount state.
        File root = hasSdCard() ? Environment.getExternalStorageDirectory() : context.getFilesDir();
        return makeDir(new File(root, ".frontiersurgery"));
    }

    /** 图片目录 */
    public static String getImageDir(Context context) {
        return makeDir(new File(getStorageDir(context), "image"));
    }

    /** 语音目录 */
    public static String getVoiceDir(Context context) {
        return makeDir(new File(getStorageDir(context), "voice"));
    }

    /**
     * This creates or overwrites the file at path. The stream is closed in finally even when write
     * throws, and the exception still reaches the caller.
     */
    public static void saveBytes(String path, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static String makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

/*
 * Downloads a package from url into update.apk under StorageUtil's storage directory on a worker
 * thread, while a non-cancelable dialog shows progress in kilobytes. Then, on the thread that
 * called show(), it dismisses the dialog and either toasts a failure or asks the system to install
 * the file. show() must run on a thread with a Looper, since it creates the Handler that carries
 * the result back. It must also come first, because download and install use the dialog it
 * creates.
 */
package com.talverio.frontiersurgery.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.talverio.frontiersurgery.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包 (显示进度), 下载完成后交给系统安装
 */
public class ApkUpdater {

    private final Context context;
    private final String url;
    private ProgressDialog dialog;

    public ApkUpdater(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public void show() {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载新版本");
        dialog.setProgressNumberFormat("%1d/%2d KB");
        dialog.setCancelable(false);
        dialog.show();
        final Handler handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                final File apk = download();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        install(apk);
                    }
                });
            }
        }.start();
    }

    private File download() {
        File file = new File(StorageUtil.getStorageDir(context), "update.apk");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            // Content length is -1 when unknown, which makes the maximum 0; e.g. 2,500,000 bytes
            // gives 2441 KB.
            dialog.setMax(conn.getContentLength() / 1024);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int total = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                total += count;
                dialog.setProgress(total / 1024);
            }
            out.close();
            in.close();
            conn.disconnect();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // Null makes install show the failure toast instead of the installer.
            return null;
        }
    }

    private void install(File apk) {
        dialog.dismiss();
        if (apk == null) {
            ToastUtil.show(context, "下载失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The context may not be an Activity, and starting an activity from another context needs
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

/*
 * Installs itself as the process-wide handler for uncaught exceptions and builds a text report of
 * build and device details plus the full stack trace. It then starts MainActivity in a fresh task
 * and kills the current process. The report goes to a dated file on external storage when the
 * UMENG_CHANNEL metadata is yuntest, and to the analytics error report otherwise. init must run
 * first, since it supplies the context every step uses and records the previous handler. The
 * single instance keeps its info map between crashes, so values are overwritten, never cleared.
 */
package com.talverio.frontiersurgery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.talverio.frontiersurgery.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 全局未捕获异常处理器, 收集设备信息并保存到SD卡或上报崩溃日志
 **/
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static CrashHandler instance = new CrashHandler();
    private Map deviceInfo = new HashMap();
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy年MM月dd日--HH时mm分ss秒");   //时间格式
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");     // 文件格式

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * 渠道为 yuntest 时保存日志到SD卡, 否则上报日志
     **/
    private String saveCrashLog(Throwable throwable, String channel) {
        // The report starts with a separator and the crash time, then one key=value line per
        // collected entry.
        String time = timeFormat.format(new Date());
        StringBuffer sb = new StringBuffer();
        sb.append("\n\n\n" + "-------------------------------------" + "\n\n");
        sb.append(time).append("\n");

        for (Iterator iterator = deviceInfo.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }

        if (throwable != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            // printStackTrace already prints the cause chain, so each cause appears again in full
            // after the main trace.
            for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
                cause.printStackTrace(pw);
            }
            pw.close();
            sb.append(sw.toString());
        }
        // TextUtils.equals accepts null, so a missing channel takes the reporting branch.
        if (TextUtils.equals("yuntest", channel)) {
            try {
                // Only the date goes into the name, so all crashes on one day share one file.
                String fileName = "crash-" + dateFormat.format(new Date()) + ".txt";
                // Without external storage nothing is written, but the file name is still
                // returned.
                if (StorageUtil.hasSdCard()) {
                    String fileDir = Environment.getExternalStorageDirectory() + "/.frontiersurgery/catchLog";
                    File dir = new File(fileDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Opened in append mode: a second crash on the same day is added after the
                    // first report's separator line.
                    FileOutputStream fos = new FileOutputStream(new File(fileDir, fileName), true);
                    fos.write(sb.toString().getBytes());
                    fos.flush();
                    fos.close();
                }
                return fileName;
            } catch (Exception e) {

            }
        } else {
            String crashLog = sb.toString();
            // The text is encoded with the platform default charset and decoded as UTF-8;
            // Android's default is UTF-8, so the text normally comes back unchanged.
            byte[] bytes = crashLog.getBytes();
            try {
                crashLog = new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            MobclickAgent.reportError(context, crashLog);
        }
        // Reached after reporting and after a failed write, so a file name is returned only from
        // the file branch; handleException ignores it either way.
        return null;
    }

    /**
     * 自定义错误处理,收集设备信息,保存或上报错误日志.
     *
     * @param ex
     * @return true 如果处理了该异常信息;否则返回false
     */
    private boolean handleException(Throwable ex) {
        // A null throwable is the only case reported as unhandled.
        if (ex == null) {
            return false;
        }
        // The channel is read from manifest metadata on each crash; it is recorded in the report
        // and picks where the report goes.
        String channel = StorageUtil.getMetaData(context, "UMENG_CHANNEL");
        // 收集设备参数信息
        collectDeviceInfo(context, channel);
        // 保存日志文件
        saveCrashLog(ex, channel);
        return true;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        this.context = context;
        // The previous handler is kept so a crash can be passed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this); // 设置该CrashHandler为程序的默认处理器
    }

    /**
     * 收集设备参数信息
     *
     * @param context
     */
    public void collectDeviceInfo(Context context, String channel) {

        try {
            PackageManager pm = context.getPackageManager(); // 获得包管理器
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES); // 得到该应用的信息
            if (pi != null) {
                // A null versionName is stored as the text null, so every value stays a String for
                // the casts in saveCrashLog.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A null channel is stored as a null value, which the report prints as null.
        deviceInfo.put("UMENG_CHANNEL", channel);
        // Reflection over android.os.Build reads each static field, such as MODEL or MANUFACTURER;
        // a field whose value is null or cannot be read throws and is skipped by the empty catch.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so the previous handler runs
        // only then and every other crash takes the restart path.
        if (!handleException(ex) && defaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // The analytics session is closed, then the thread sleeps one second; an interrupt
            // only ends the wait early.
            MobclickAgent.onKillProcess(context);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            // 重新启动主界面并结束当前进程
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            // NEW_TASK is required when starting an activity from a non-activity context, and
            // CLEAR_TASK drops the old task's activities so MainActivity opens alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            // The process is killed last, after the restart intent has been handed to the system.
            Process.killProcess(Process.myPid());
        }
    }
}

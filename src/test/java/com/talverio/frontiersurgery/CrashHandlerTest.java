/*
 * Robolectric tests of what the app does when a thread dies of an uncaught exception.
 * MobclickAgent is replaced by a shadow that records error reports and the kill call. Under the
 * manifest's yuntest channel, the crash is written to a dated log in .frontiersurgery/catchLog on
 * external storage and nothing is reported. Under another channel, no log directory appears and
 * the report carries the same details. Both cases end with MainActivity started in a new, cleared
 * task and the process killed.
 */
package com.talverio.frontiersurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Process;

import com.talverio.frontiersurgery.util.StorageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * com.umeng.analytics is listed as instrumented because Robolectric applies shadows only to
 * classes it instruments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashHandlerTest.ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class CrashHandlerTest {

    /** What the app tells UMeng's agent of a crash. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        static final List<String> errors = new ArrayList<>();
        static boolean killed;

        @Implementation
        protected static void reportError(Context context, String error) {
            errors.add(error);
        }

        @Implementation
        protected static void onKillProcess(Context context) {
            killed = true;
        }
    }

    private final Context app = SurgeryApplication.getContext();

    @Before
    public void aPhoneWithAnSdCard() {
        // Storage is set to mounted before each test, because the log path under test lies on
        // external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMobclickAgent.errors.clear();
        ShadowMobclickAgent.killed = false;
    }

    @Test
    public void theTestChannelWritesTheCrashLogAndRestartsMain() throws Exception {
        assertEquals("yuntest", StorageUtil.getMetaData(app, "UMENG_CHANNEL"));
        crash();
        // The file name carries the current day in the yyyy年MM月dd日 pattern, which the handler must
        // use too for the file to be found.
        File log = new File(Environment.getExternalStorageDirectory(), ".frontiersurgery/catchLog/crash-"
                + new SimpleDateFormat("yyyy年MM月dd日").format(new Date()) + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("versionName=1.0\n"));
        assertTrue(text.contains("UMENG_CHANNEL=yuntest\n"));
        assertTrue(text.contains("MODEL=" + Build.MODEL + "\n"));
        assertTrue(text.contains("java.lang.IllegalStateException: 手术预约崩溃"));
        assertTrue(ShadowMobclickAgent.errors.isEmpty());
        assertRestarted();
    }

    @Test
    public void anotherChannelReportsTheCrashLogAndRestartsMain() throws Exception {
        // This edits the meta-data in the package info that StorageUtil.getMetaData reads, so the
        // app sees the market channel.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "market");
        crash();
        assertFalse(new File(Environment.getExternalStorageDirectory(), ".frontiersurgery/catchLog").exists());
        String report = ShadowMobclickAgent.errors.get(0);
        assertTrue(report.contains("UMENG_CHANNEL=market\n"));
        assertTrue(report.contains("java.lang.IllegalStateException: 手术预约崩溃"));
        assertRestarted();
    }

    /** A thread of the app dies of an exception nobody catches. */
    private static void crash() throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("手术预约崩溃");
        });
        thread.start();
        // join returns only after the thread has died, and the default handler runs on that thread
        // before it dies, so the assertions see the handler's effects.
        thread.join();
    }

    private void assertRestarted() {
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The check uses exact equality, so the restart intent must carry both flags and no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(ShadowMobclickAgent.killed);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

/*
 * Checks where SplashActivity leads: to LoginActivity when no phone is saved, and to MainActivity
 * (finishing itself) for a signed-in user. A third test checks that the microphone test writes
 * test.amr once per app version. RecordingShadow replaces Robolectric's MediaRecorder shadow so
 * that prepare leaves a file on disk, the only sign of that test the checks watch for.
 */
package com.talverio.frontiersurgery.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.widget.TextView;

import com.talverio.frontiersurgery.MainActivity;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.StandIn;
import com.talverio.frontiersurgery.SurgeryApplication;
import com.talverio.frontiersurgery.module.login.LoginActivity;
import com.talverio.frontiersurgery.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** A phone's recorder creates its output file when prepared. */
    @Implements(MediaRecorder.class)
    public static class RecordingShadow extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            super.prepare();
            // Writes a short header to getOutputPath right after the stock prepare, so a file
            // exists once the recorder is prepared.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes());
            } catch (IOException e) {
                // The override declares no checked exception, so an IOException is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void withNoSavedPhoneTheSplashOpensSignIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper two seconds so any delayed start the splash posted runs before
        // the started intent is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withASavedPhoneTheSplashShowsTheVersionAndOpensMain() throws Exception {
        // Sets the server property before signIn, whose calls go through the app's API.
        StandIn.server();
        // signIn saves the phone through SpUtils; this is what should send the splash to
        // MainActivity.
        StandIn.signIn(SurgeryApplication.getContext(), "secret1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The version text comes from the package info's versionName, which the test expects to
        // read 1.0 here.
        assertEquals("版本 1.0", ((TextView) splash.findViewById(R.id.tv_version_name)).getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(shadows = RecordingShadow.class)
    public void theMicrophoneTestRunsOncePerVersion() throws Exception {
        File test = new File(StorageUtil.getStorageDir(SurgeryApplication.getContext()), "test.amr");
        runSplash();
        StandIn.idleUntil(test::exists);
        // Deleting the file makes any later write by the second run visible.
        assertTrue(test.delete());
        runSplash();
        // A fixed wait rather than idleUntil, because the expected result is that nothing appears;
        // half a second must pass with no new file.
        Thread.sleep(500);
        assertFalse(test.exists());
        PackageManager pm = SurgeryApplication.getContext().getPackageManager();
        // Changing versionName in Robolectric's package info makes the app look upgraded, so the
        // third run should record again.
        shadowOf(pm).getInternalMutablePackageInfo(SurgeryApplication.getContext().getPackageName()).versionName = "1.1";
        runSplash();
        StandIn.idleUntil(test::exists);
    }

    private static void runSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}

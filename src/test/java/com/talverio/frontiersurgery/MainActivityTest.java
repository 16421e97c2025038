/*
 * Robolectric tests of MainActivity against the StandIn server with a signed-in user. They cover
 * app-wide setup with a silent up-to-date check, tab switching and badges, the offer, download and
 * install hand-off of a newer version, and which version strings count as newer. Each test starts
 * the server and signs in first. Afterwards the newest version goes back to 1.0, so one test's
 * setting does not reach the next. Server answers are awaited by counting the success lines that
 * the response handler logs.
 */
package com.talverio.frontiersurgery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;

import com.talverio.frontiersurgery.module.appoint.CityListFragment;
import com.talverio.frontiersurgery.module.home.HomeFragment;
import com.talverio.frontiersurgery.module.my.MyFragment;
import com.talverio.frontiersurgery.util.StorageUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void signedIn() throws Exception {
        StandIn.server();
        StandIn.signIn(SurgeryApplication.getContext(), "secret1");
    }

    @After
    public void restoreNewestVersion() {
        StandIn.server().setNewestVersion("1.0", "1. 预约手术更便捷\n2. 修复已知问题");
    }

    @Test
    public void theStartStartsItsPartsAndAnUpToDateVersionIsSilent() {
        // These three hold before MainActivity is built in this test.
        assertTrue(im.fir.sdk.FIR.started);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(SurgeryApplication.getImageLoader().isInited());
        start();
        // With the server's newest version at 1.0, the check shows neither an offer dialog nor a
        // toast.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void eachTabShowsItsFragmentAndHidesItsBadge() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(tab(R.id.main_home).isChecked());
        assertTrue(shown() instanceof HomeFragment);
        // A badge set by hand here must be gone once the appoint tab is selected, even when the
        // switch comes from the home fragment's button.
        tab(R.id.main_appoint).showTextBadge("1");
        main.findViewById(R.id.home_appoint_button).performClick();
        idle();
        assertTrue(tab(R.id.main_appoint).isChecked());
        assertTrue(shown() instanceof CityListFragment);
        assertFalse(tab(R.id.main_appoint).isShowBadge());
        // my appears twice so that this tab is selected again after the others have been shown.
        int[] tabs = {R.id.main_my, R.id.main_home, R.id.main_appoint, R.id.main_my};
        Class<?>[] fragments = {MyFragment.class, HomeFragment.class, CityListFragment.class, MyFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tab(tabs[i]).showCirclePointBadge();
            tab(tabs[i]).performClick();
            idle();
            assertTrue(fragments[i].isInstance(shown()));
            assertFalse(tab(tabs[i]).isShowBadge());
        }
        main.onBackPressed(); // tab switches are not steps back
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        StandIn.server().setNewestVersion("1.1", "1. 新的预约流程");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog comes only after the version answer arrives, so the test idles until one is
        // shown.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("新版本更新", ((TextView) offer.findViewById(R.id.title)).getText().toString());
        assertEquals("1. 新的预约流程", ((TextView) offer.findViewById(R.id.content)).getText().toString());
        offer.findViewById(R.id.confirm).performClick();
        assertFalse(offer.isShowing());
        Intent install = null;
        // Idles until an activity start is recorded, then takes it.
        while (install == null) {
            StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            install = shadowOf(main).getNextStartedActivity();
        }
        File apk = new File(StorageUtil.getStorageDir(main), "update.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The saved file must hold exactly the bytes the server serves.
        assertArrayEquals("frontier surgery update".getBytes("UTF-8"), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void theVersionComparisonOffersOnlyNewerVersions() {
        start();
        // Against the installed 1.0, each of these is newer, including 1.0.1 with its extra part.
        for (String v : new String[] {"1.1", "2.0", "1.0.1"}) {
            assertTrue(v, offered(v));
        }
        // Equal or older versions are not offered, and 1 counts as equal to 1.0.
        for (String v : new String[] {"1.0", "0.9", "1", "0.9.9"}) {
            assertFalse(v, offered(v));
        }
    }

    /** Starts the main screen and waits for its version check's answer. */
    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Exactly one success line is expected: the one from the version check this start made.
        StandIn.idleUntil(() -> answers() == 1);
    }

    private boolean offered(String version) {
        StandIn.server().setNewestVersion(version, "notes");
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The count is taken before the call, so the wait below ends on this call's own answer.
        long answered = answers();
        ShadowToast.reset();
        main.checkVersion("my"); // as the my tab asks: "up to date" only where nothing is offered
        StandIn.idleUntil(() -> answers() > answered);
        // An offer shows up as one more shown dialog. The next line demands a toast exactly when
        // there is no offer.
        boolean offered = ShadowDialog.getShownDialogs().size() > dialogs;
        assertEquals(!offered, ShadowToast.getLatestToast() != null);
        return offered;
    }

    private static long answers() {
        // Counts the success lines the response handler logged for MainActivity, one for each
        // answer with status 200.
        return ShadowLog.getLogsForTag("ApiResponseHandler").stream()
                .filter(log -> log.msg.equals("MainActivity 请求成功 200")).count();
    }

    private BGABadgeRadioButton tab(int id) {
        return (BGABadgeRadioButton) main.findViewById(id);
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.rg_container);
    }

    private static void idle() {
        // Runs what is queued on the main looper. It is used where no server answer is awaited.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Opens MainActivity signed in, switches to the My tab and checks where each row leads. About-us
 * loads a signed page from the server, customer service dials the hotline and my appointments
 * opens its list. Checking for updates reports that the app is current.
 */
package com.talverio.frontiersurgery.module.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.talverio.frontiersurgery.MainActivity;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.StandIn;
import com.talverio.frontiersurgery.SurgeryApplication;
import com.talverio.frontiersurgery.util2.Md5Util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private MainActivity main;

    @Before
    public void onTheMyTab() throws Exception {
        StandIn.server();
        StandIn.signIn(SurgeryApplication.getContext(), "secret1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version check that runs at start logs through ApiResponseHandler; waiting for it
        // keeps its answer from mixing with the toasts of the update test.
        StandIn.idleUntil(() -> !ShadowLog.getLogsForTag("ApiResponseHandler").isEmpty()); // the start's version check
        main.findViewById(R.id.main_my).performClick();
        // Row clicks need the tab's views in place, so this waits until the about-us row can be
        // found.
        StandIn.idleUntil(() -> main.findViewById(R.id.about_us_layout) != null);
    }

    @Test
    public void aboutUsLoadsTheStandInsSignedPage() throws Exception {
        Intent about = click(R.id.about_us_layout);
        // Seconds, matching tm; taken before the screen builds the URL so tm must fall between
        // this and the time read afterwards.
        long before = System.currentTimeMillis() / 1000;
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.about_us_web)).getLastLoadedUrl();
        Uri loaded = Uri.parse(url);
        assertEquals(StandIn.server().url() + "/api/v1/surgery/mine/aboutus", url.substring(0, url.indexOf('?')));
        long tm = Long.parseLong(loaded.getQueryParameter("tm"));
        assertTrue(tm >= before && tm <= System.currentTimeMillis() / 1000);
        // The sign is the MD5 of the appid and tm pairs followed by the secret, in exactly this
        // order; any other order gives a different hash.
        assertEquals(Md5Util.md5("appid=your_app_id&tm=" + tm + "&YOUR_APP_SECRET"), loaded.getQueryParameter("sign"));
        // A real request to that URL must answer 200 with the about-us page title.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<title>关于我们</title>"));
        }
    }

    @Test
    public void customerServiceCallsTheHotline() {
        Intent call = click(R.id.customer_service_layout);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:4000000000"), call.getData());
    }

    @Test
    public void myAppointmentsOpensTheirList() {
        assertEquals(MyAppointActivity.class.getName(), click(R.id.my_appoint_relative).getComponent().getClassName());
    }

    @Test
    public void anUpToDateAppSaysSo() {
        // No toast yet, so the one waited for must come from this click.
        assertNull(ShadowToast.getLatestToast());
        main.findViewById(R.id.update_version_layout).performClick();
        StandIn.idleUntil(() -> "已经是最新版了".equals(ShadowToast.getTextOfLatestToast()));
    }

    private Intent click(int row) {
        main.findViewById(row).performClick();
        // Returns the intent the row's click started, or null if it started none.
        return shadowOf(main).getNextStartedActivity();
    }
}

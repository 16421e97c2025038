/*
 * Tests CityListFragment inside MainActivity after its appointment tab is tapped. The tests cover
 * the hot-city list and its refresh, the error toast with a reload from the empty view, and how a
 * paid appointment is passed back. In that last test, results travel back through CityDocsActivity
 * and DocDetailActivity by hand with receiveResult, since Robolectric only records started
 * activities. It reuses helpers from CityDocsActivityTest and DocDetailActivityTest.
 */
package com.talverio.frontiersurgery.module.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talverio.frontiersurgery.MainActivity;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.StandIn;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CityListFragmentTest {

    /**
     * Set by appointTab and kept so tests can find views on the host activity and deliver results
     * to it.
     */
    MainActivity main;

    @Before
    public void setUp() {
        StandIn.server();
    }

    /** Starts the main screen and taps the appointment tab. */
    CityListFragment appointTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_appoint).performClick();
        // Idling lets the tab's fragment transaction run before the fragment is looked up in
        // rg_container.
        shadowOf(Looper.getMainLooper()).idle();
        return (CityListFragment) main.getSupportFragmentManager().findFragmentById(R.id.rg_container);
    }

    static String names(CityListFragment cities) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < cities.cityAdapter.getCount(); i++) {
            // Each city row's view is itself a TextView, so its text is read without a child
            // lookup.
            names.append(((TextView) cities.cityAdapter.getView(i, null, cities.cityListView)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void theHotCitiesFillTheListByNameAndPullingDownRefreshesIt() throws Exception {
        StandIn.signIn(RuntimeEnvironment.getApplication(), "secret1");
        CityListFragment cities = appointTab();
        StandIn.idleUntil(() -> cities.cityAdapter.getCount() > 0);
        // The four names appear in this fixed order.
        assertEquals("北京市 上海市 广州市 成都市", names(cities));

        // Emptying the adapter first means a later count above zero can only come from the
        // refresh.
        cities.cityAdapter.setItems(new ArrayList());
        // cityListView is a RefreshListView, so the same pull gesture as on the doctors list
        // applies.
        CityDocsActivityTest.pullDown(cities.cityListView);
        StandIn.idleUntil(() -> cities.cityAdapter.getCount() > 0);
        assertEquals("北京市 上海市 广州市 成都市", names(cities));
    }

    @Test
    public void aServerErrorShowsItsMessageAndTappingTheEmptyViewLoadsAgain() throws Exception {
        CityListFragment cities = appointTab();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The empty view belongs to the activity's layout, so it is found through main rather than
        // the fragment.
        View empty = main.findViewById(R.id.appoint_empty_listview_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());

        StandIn.signIn(main, "secret1");
        // The tap retries the request, which now succeeds because the user signed in just before.
        empty.performClick();
        StandIn.idleUntil(() -> cities.cityAdapter.getCount() > 0);
        assertEquals("北京市 上海市 广州市 成都市", names(cities));
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aPaidAppointmentClosesTheDetailAndTheDoctorsAndChecksTheMyTab() throws Exception {
        StandIn.signIn(RuntimeEnvironment.getApplication(), "secret1");
        CityListFragment cities = appointTab();
        StandIn.idleUntil(() -> cities.cityAdapter.getCount() > 0);
        // Position 1 is the first city, 北京市, because the pull header sits at 0; the result intent
        // is then read from main.
        cities.cityListView.performItemClick(null, 1, 1);
        IntentForResult toDocs = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("北京市", toDocs.intent.getStringExtra("city_name"));
        // Robolectric records the start but does not run it, so the doctors screen is built from
        // the recorded intent.
        CityDocsActivity docs = Robolectric.buildActivity(CityDocsActivity.class, toDocs.intent).setup().get();
        DocDetailActivity detail = DocDetailActivityTest.openFromRow(docs, 1);
        DocDetailActivityTest.button(detail.getWindow().getDecorView(), "立即预约").performClick();
        IntentForResult toForm = shadowOf(detail).getNextStartedActivityForResult();

        // the form closes with RESULT_OK once its appointment is paid
        shadowOf(detail).receiveResult(toForm.intent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(docs).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        assertTrue(docs.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(docs).getResultCode());
        shadowOf(main).receiveResult(toDocs.intent, shadowOf(docs).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The final OK reaching main is expected to check the My tab.
        assertTrue(((RadioButton) main.findViewById(R.id.main_my)).isChecked());
    }
}

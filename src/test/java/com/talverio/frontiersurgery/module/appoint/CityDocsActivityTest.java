/*
 * Exercises CityDocsActivity against the SurgeryServer started in setUp. The tests cover the first
 * page of 北京市 doctors, pages appended on reaching the end until a short page arrives, pull-down
 * back to page one, and reloading after a failed request. The static helpers open, pullDown and
 * row are shared with CityListFragmentTest and DocDetailActivityTest. Answers arrive on the main
 * looper, so each step waits on an adapter count, a toast or a view state through
 * StandIn.idleUntil.
 */
package com.talverio.frontiersurgery.module.appoint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.StandIn;
import com.talverio.frontiersurgery.views.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CityDocsActivityTest {

    @Before
    public void setUp() {
        // Points the app's server setting at the SurgeryServer before any activity sends a
        // request.
        StandIn.server();
    }

    /** Opens 北京市 (the stand-in's 25 doctors) as a city row does. */
    static CityDocsActivity open() {
        // city_id and city_name are the extras a city row passes on; the name feeds the title
        // checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityDocsActivity.class)
                .putExtra("city_id", 110100).putExtra("city_name", "北京市");
        return Robolectric.buildActivity(CityDocsActivity.class, intent).setup().get();
    }

    /** A finger put on the list, moved far down and lifted. */
    static void pullDown(RefreshListView list) {
        // Selecting row 0 and idling puts the list at its top before the gesture starts.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The events go straight to onTouchEvent: down at y 10, a drag to y 2000, then a lift
        // there, with times 0, 50 and 100 keeping them in order.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 2000, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 2000, 0));
    }

    /** The texts a row of the list shows (header at position 0). */
    static String row(ListView list, int position) {
        // A null convertView makes getView build a new row for this position; doctor rows start at
        // 1 because the header takes 0.
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int id : new int[] {R.id.city_doctor_name, R.id.city_doctor_level, R.id.city_doctor_hospital,
                R.id.city_doctor_depart}) {
            text.append(((TextView) row.findViewById(id)).getText()).append(' ');
        }
        // trim drops the space appended after the last field.
        return text.toString().trim();
    }

    @Test
    public void theFirstPageShowsPageSizeDoctorsUnderTheCityTitle() throws Exception {
        StandIn.signIn(RuntimeEnvironment.getApplication(), "secret1");
        CityDocsActivity docs = open();
        StandIn.idleUntil(() -> docs.adapter.getCount() > 0);

        assertEquals("北京医生列表", ((TextView) docs.findViewById(R.id.tv_city_name)).getText().toString());
        // A full first page holds 20 doctors of the 25 the server has for this city.
        assertEquals(20, docs.adapter.getCount());
        assertEquals("张建国 主任医师 北京协和医院 骨科", row(docs.listView, 1));
        assertEquals("罗德明 主任医师 中国人民解放军总医院 神经外科", row(docs.listView, 20));
    }

    @Test
    public void pagesAppendOnScrollingToTheEndUntilAShortPageAndPullingDownStartsAgain() throws Exception {
        StandIn.signIn(RuntimeEnvironment.getApplication(), "secret1");
        CityDocsActivity docs = open();
        StandIn.idleUntil(() -> docs.adapter.getCount() > 0);
        RefreshListView list = docs.listView;

        // a full page: more to come, the next page is appended at the end
        list.setSelection(list.getCount() - 1);
        // Idling applies the selection, so the footer view can be looked up and the end-of-list
        // state is in place before the idle scroll event.
        shadowOf(Looper.getMainLooper()).idle();
        TextView footer = (TextView) list.findViewById(R.id.listview_footer_textview);
        assertEquals(View.GONE, footer.getVisibility());
        // The scroll listener is called directly with SCROLL_STATE_IDLE while the last row is
        // selected, which is how reaching the end is signalled here.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StandIn.idleUntil(() -> docs.adapter.getCount() > 20);
        // 25 is 20 from page one plus 5 from page two; row 1 still shows the first doctor, so the
        // page was appended, not swapped in.
        assertEquals(25, docs.adapter.getCount());
        assertEquals("张建国 主任医师 北京协和医院 骨科", row(list, 1));
        assertEquals("韩东升 主任医师 中国人民解放军总医院 神经外科", row(list, 25));

        // a short page ends the paging: the footer says so and the end loads nothing more
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("~暂时只有这些了~", footer.getText().toString());
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Thread.sleep(300); // time enough for an answer, had a request gone out
        shadowOf(Looper.getMainLooper()).idle();
        // Two pages loaded leaves pageIndex at 3, and one page leaves it at 2 (below), so it holds
        // the next page to ask for; still 3 means no third request went out.
        assertEquals(3, docs.pageIndex);

        // pulling down replaces the list by page 1, a full page again
        pullDown(list);
        // Waits for exactly 20, not more than 0, because the list still holds 25 rows until the
        // refreshed page lands.
        StandIn.idleUntil(() -> docs.adapter.getCount() == 20);
        assertEquals(2, docs.pageIndex);
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals("张建国 主任医师 北京协和医院 骨科", row(list, 1));
    }

    @Test
    public void aServerErrorShowsItsMessageAndTappingTheEmptyViewReloads() throws Exception {
        // No signIn has run in this test, and the request is expected to fail with the server's
        // message, shown as a toast.
        CityDocsActivity docs = open();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        View empty = docs.findViewById(R.id.tv_empty_loading);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // Signing in now lets the reload started by tapping the empty view succeed, after which
        // the empty view should hide.
        StandIn.signIn(docs, "secret1");
        empty.performClick();
        StandIn.idleUntil(() -> docs.adapter.getCount() > 0);
        assertEquals(20, docs.adapter.getCount());
        assertEquals(View.GONE, empty.getVisibility());
    }
}

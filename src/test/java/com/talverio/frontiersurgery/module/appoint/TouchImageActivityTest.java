/*
 * Checks the full-screen picture viewer, reached both by tapping a picture on an appointment's
 * detail screen and by starting it directly with an intent. The first test follows the tap: the
 * intent's `images` list and index, the page the pager opens on, and the "n/total" text as the
 * user swipes. The second test passes `timeShow` and records each countdown text until the
 * activity finishes itself.
 */
package com.talverio.frontiersurgery.module.appoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.StandIn;
import com.talverio.frontiersurgery.module.my.AppointDetailActivity;
import com.talverio.frontiersurgery.module.my.MyAppointActivityTest;
import com.talverio.frontiersurgery.ssl.HttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TouchImageActivityTest {

    private Context context;

    @Before
    public void setUp() {
        StandIn.server();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aTappedPictureOpensOnItsPageTheIndexFollowsAndItStays() throws Exception {
        StandIn.signIn(context, "secret1");
        // Creates an appointment with two pictures, x-ray first and ct second, and returns its
        // surgery id for the detail screen.
        int id = MyAppointActivityTest.appoint(context, "王芳", null, "x-ray".getBytes(), "ct".getBytes());
        AppointDetailActivity detail = Robolectric.buildActivity(AppointDetailActivity.class,
                new Intent(context, AppointDetailActivity.class).putExtra("surgery_id", id)).setup().get();
        GridView grid = (GridView) detail.findViewById(R.id.appoint_detail_picture);
        // The grid's adapter is set only once the detail screen has loaded, so the test polls for
        // it before clicking.
        StandIn.idleUntil(() -> grid.getAdapter() != null);
        // Position 1 is the second picture, the ct scan.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(TouchImageActivity.class.getName(), intent.getComponent().getClassName());
        // Downloading entry 1 of `images` returns the ct bytes, so the list keeps the grid's
        // order.
        assertArrayEquals("ct".getBytes(), HttpUtil.get(intent.getStringArrayListExtra("images").get(1)));

        TouchImageActivity pictures = Robolectric.buildActivity(TouchImageActivity.class, intent).setup().get();
        TextView index = (TextView) pictures.findViewById(R.id.touch_image_index_text);
        ViewPager pager = (ViewPager) pictures.findViewById(R.id.touch_image_pager);
        // The pager opens on the tapped index 1, and the index text is 1-based: 1 + 1 = 2 of 2
        // pictures.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", index.getText().toString());
        MyAppointActivityTest.drag(pager, 20, 200, 300, 200); // a swipe back to the first picture
        // A drag from x=20 to x=300 moves right, which shows the previous page, 0, so the text
        // becomes "1/2".
        assertEquals(0, pager.getCurrentItem());
        assertEquals("1/2", index.getText().toString());
        // The intent has no `timeShow`, so no countdown is shown.
        assertEquals(View.GONE, pictures.findViewById(R.id.touch_image_time_text).getVisibility());
        Thread.sleep(500); // a timer would have ticked by now
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Even after 3 s on the main looper the viewer is still open, because nothing was set to
        // close it.
        assertFalse(pictures.isFinishing());
    }

    @Test
    public void withATimeGivenItCountsDownAndClosesItself() {
        String url = StandIn.server().url() + "/files/avatar/";
        Intent intent = new Intent(context, TouchImageActivity.class)
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(url + "1.png", url + "2.png")))
                .putExtra("contentShow", true).putExtra("timeShow", 2);
        // `timeShow` is 2 and `contentShow` is true, so the time text shows and the countdown
        // starts from 2.
        TouchImageActivity pictures = Robolectric.buildActivity(TouchImageActivity.class, intent).setup().get();
        TextView time = (TextView) pictures.findViewById(R.id.touch_image_time_text);
        assertEquals(View.VISIBLE, time.getVisibility());
        List<String> seen = new ArrayList<>();
        // Polled until the activity finishes; the lambda records each new non-empty text and skips
        // repeats, so each countdown step is stored once.
        StandIn.idleUntil(() -> {
            String text = time.getText().toString();
            if (!text.isEmpty() && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(text))) {
                seen.add(text);
            }
            return pictures.isFinishing();
        });
        // Three steps from 2 down to 0 seconds, one per second, and then the activity closes
        // itself.
        assertEquals(Arrays.asList("剩余2秒", "剩余1秒", "剩余0秒"), seen);
    }
}

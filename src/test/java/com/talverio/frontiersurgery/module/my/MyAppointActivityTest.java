/*
 * Tests the My Appointments list and supplies shared helpers: appoint files an appointment with
 * doctor 1 through SurgeryApi after uploading any pictures and voice note, and drag moves a finger
 * over a view and waits for the answer. The list loads 20 rows per page, newest first. It keeps
 * paging at the end until a page comes back short, then shows an end footer, and a pull-down at
 * the top starts again from page 1. With no appointments an empty view reloads on a tap, and a
 * signed-out load shows the server's message.
 */
package com.talverio.frontiersurgery.module.my;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.SpUtils;
import com.talverio.frontiersurgery.StandIn;
import com.talverio.frontiersurgery.module.appoint.SoundIdea;
import com.talverio.frontiersurgery.network.ApiClient;
import com.talverio.frontiersurgery.network.SurgeryApi;
import com.talverio.frontiersurgery.views.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAppointActivityTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void fullPagesLoadMoreShortPageEndsPullDownRestarts() throws Exception {
        String phone = StandIn.signIn(context, "secret1");
        // 21 appointments fill page 1 (20 rows) and leave one on page 2; the newest, 患者21, is
        // listed first.
        for (int i = 1; i <= 21; i++) {
            appoint(context, "患者" + i, null);
        }
        MyAppointActivity activity = Robolectric.buildActivity(MyAppointActivity.class).setup().get();
        StandIn.idleUntil(() -> activity.adapter.getCount() == 20);
        View row = activity.adapter.getView(0, null, activity.listView);
        assertEquals("骨科手术预约", text(row, R.id.appoint_title));
        assertEquals("患者姓名：患者21", text(row, R.id.patient_name));
        assertEquals("患者联系方式：" + phone, text(row, R.id.patient_contact));
        assertEquals("预约医生：张建国", text(row, R.id.doctor_label));
        assertEquals("实付款：¥3000.00", text(row, R.id.price_text));
        assertEquals("待支付", text(row, R.id.status_text));
        ImageView photo = (ImageView) row.findViewById(R.id.my_appoint_doctorphoto);
        // The doctor photo is set later through a rounded displayer, so the wait ends once that
        // drawable is in place.
        StandIn.idleUntil(() -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        RefreshListView list = activity.listView;
        // Drags up at most 30 times until the second page arrives, which here holds 1 row, making
        // 21.
        for (int i = 0; i < 30 && activity.adapter.getCount() == 20; i++) {
            drag(list, 100, 300, 100, 0); // up, to the end of the list
        }
        assertEquals(21, activity.adapter.getCount());
        for (int i = 22; i <= 41; i++) { // a third page now exists, but the short second page ended the paging
            appoint(context, "患者" + i, null);
        }
        // The i == 0 test forces at least one drag even if the last row is already visible; after
        // that it drags until the footer row is on screen, at most 30 times.
        for (int i = 0; i == 0 || i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, 100, 300, 100, 0);
        }
        assertEquals(21, activity.adapter.getCount());
        TextView end = (TextView) list.findViewById(R.id.listview_footer_textview);
        assertEquals(View.VISIBLE, end.getVisibility());
        assertEquals("~暂时只有这些了~", end.getText().toString());

        // Drags down until the first row is at the top, at most 30 tries; only then can a
        // pull-down refresh.
        for (int i = 0; i < 30 && list.getFirstVisiblePosition() > 0; i++) {
            drag(list, 100, 0, 100, 400);
        }
        drag(list, 100, 0, 100, 400); // pulled down at the top
        // The refresh loads page 1 alone, so the count drops back to 20 with the newest, 患者41,
        // first.
        StandIn.idleUntil(() -> activity.adapter.getCount() == 20);
        assertEquals("患者姓名：患者41", text(activity.adapter.getView(0, null, list), R.id.patient_name));
    }

    @Test
    public void withNoneTheEmptyViewReloadsAndAnErrorShowsItsMessage() throws Exception {
        Robolectric.buildActivity(MyAppointActivity.class).setup(); // signed out: the server refuses
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

        StandIn.signIn(context, "secret1");
        MyAppointActivity activity = Robolectric.buildActivity(MyAppointActivity.class).setup().get();
        View empty = activity.findViewById(R.id.appoint_empty_refresh);
        // Waits for the loading dialog to close before checking the empty view, which shows when
        // the load returned nothing.
        StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, empty.getVisibility());
        appoint(context, "王芳", null);
        empty.performClick();
        StandIn.idleUntil(() -> activity.adapter.getCount() == 1);
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** A finger's drag, then a moment for the stand-in's answer to a request it set off. */
    public static void drag(View view, int fromX, int fromY, int toX, int toY) throws InterruptedException {
        // Every event shares the down time t. Ten moves 10 ms apart step evenly, so from y 300 to
        // 0 the third move is at 300 + (-300) * 3 / 10 = 210, and the up comes at t + 110.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, toY, 0));
        // Idles the main looper for a second of simulated time, sleeps so a background reply can
        // come in, then runs what that reply posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** An appointment with doctor 1 made as WriteAppointOrderActivity makes it: uploads, then the order with their keys. */
    public static int appoint(Context context, String name, byte[] voice, byte[]... pictures) throws Exception {
        // One upload token serves every file of the appointment.
        String token = StandIn.call(h -> SurgeryApi.getUploadToken(h, context)).getJSONObject("data").getString("uptoken");
        List<String> keys = new ArrayList<>();
        for (byte[] picture : pictures) {
            keys.add(upload(context, picture, "surgery/picture", token));
        }
        List<SoundIdea> voices = new ArrayList<>();
        if (voice != null) {
            SoundIdea sound = new SoundIdea();
            sound.setUploadKey(upload(context, voice, "surgery/sound", token));
            // Fixed at 7 seconds, which the detail screen shows as 7".
            sound.setDuration(7);
            voices.add(sound);
        }
        // The order is sent with the upload keys, patient name, doctor 1 and the complaint text,
        // and the server's new surgeryid is returned for opening the detail.
        return StandIn.call(h -> SurgeryApi.uploadSurgeryInfo(h, context, name, 1, "腰痛三年", keys, voices))
                .getJSONObject("data").getInt("surgeryid");
    }

    private static String upload(Context context, byte[] data, String folder, String token) {
        // The key is built from the signed-in user's id and the folder, so a user must be signed
        // in before uploading.
        String key = SurgeryApi.buildFilePath(String.valueOf(SpUtils.getUserId(context)), folder);
        // A one-element array lets the callback set the status; 0 means no answer yet, so the wait
        // ends on any reply and only 200 passes.
        int[] status = {0};
        ApiClient.uploadFile(data, key, token, (k, info, response) -> status[0] = info.statusCode, null);
        StandIn.idleUntil(() -> status[0] != 0);
        assertEquals(200, status[0]);
        return key;
    }
}

/*
 * Covers the appointment detail screen, fed by appointments that MyAppointActivityTest.appoint
 * files with the server. Opening a row shows the patient, doctor, pictures, voice length and
 * price, and finishing with RESULT_OK makes the list reload. The voice note is downloaded to the
 * path AmrFileLoader resolves, then played and stopped by taps, and ended when the screen is torn
 * down. Paid views are checked by setting exchange to 3 in server answers before parsing them.
 * Helpers open a detail screen, wait for its appointInfo and keep its controller in a shared
 * field.
 */
package com.talverio.frontiersurgery.module.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.SpUtils;
import com.talverio.frontiersurgery.StandIn;
import com.talverio.frontiersurgery.network.MineApi;
import com.talverio.frontiersurgery.util.AmrFileLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppointDetailActivityTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        context = RuntimeEnvironment.getApplication();
        StandIn.signIn(context, "secret1");
    }

    @Test
    public void aRowOpensItsDetailAndBackReloadsTheList() throws Exception {
        // One voice note and two pictures, so the grid below holds 2 items and the voice row shows
        // the 7-second duration that appoint sets.
        MyAppointActivityTest.appoint(context, "王芳", "voice".getBytes(), "x-ray".getBytes(), "ct".getBytes());
        MyAppointActivity list = Robolectric.buildActivity(MyAppointActivity.class).setup().get();
        StandIn.idleUntil(() -> list.adapter.getCount() == 1);
        AppointDetailActivity detail = openRow(list);
        assertEquals("患者姓名：王芳", text(detail, R.id.appoint_detail_patient_name));
        assertEquals("联系方式：" + SpUtils.getPhone(context), text(detail, R.id.appoint_detail_phone));
        assertEquals("预约医生：张建国", text(detail, R.id.appoint_detail_doctor));
        assertEquals("腰痛三年", text(detail, R.id.appoint_detail_content));
        assertEquals(View.VISIBLE, shown(detail, R.id.appoint_detail_middle));
        assertEquals(2, ((GridView) detail.findViewById(R.id.appoint_detail_picture)).getAdapter().getCount());
        assertEquals(View.VISIBLE, shown(detail, R.id.appoint_detail_voice));
        assertEquals("7\"", text(detail, R.id.item_appoint_voice_duration));
        // Unpaid: the paid footer is hidden and the pay-again bar shows the 3000 price.
        assertEquals(View.GONE, shown(detail, R.id.appoint_detail_pay_bottom));
        assertEquals(View.VISIBLE, shown(detail, R.id.appoint_detail_pay_again));
        assertEquals("¥3000.00", text(detail, R.id.appoint_detail_pay_price));

        // Filed before going back, so the reload set off by the result must find two rows; with no
        // voice and no pictures this one shows neither section.
        MyAppointActivityTest.appoint(context, "李雷", null);
        detail.findViewById(R.id.appoint_detail_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        // Feeds the detail's RESULT_OK back to the list as the answer to the request it started,
        // which is what makes the list load again.
        shadowOf(list).receiveResult(shadowOf(list).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        StandIn.idleUntil(() -> list.adapter.getCount() == 2);

        AppointDetailActivity plain = openRow(list);
        assertEquals("患者姓名：李雷", text(plain, R.id.appoint_detail_patient_name));
        assertEquals(View.GONE, shown(plain, R.id.appoint_detail_middle));
        assertEquals(View.GONE, shown(plain, R.id.appoint_detail_voice));
    }

    @Test
    public void theVoiceNoteIsDownloadedThenPlaysAndStopsOnTaps() throws Exception {
        byte[] voice = "#!AMR\n voice note".getBytes();
        int id = MyAppointActivityTest.appoint(context, "王芳", voice);
        AppointDetailActivity detail = open(id);
        // The file the loader writes is polled until the download has landed, then its bytes must
        // match those uploaded.
        File file = new File(new AmrFileLoader(detail).resolveAudioPath(detail.appointInfo.getSound()));
        StandIn.idleUntil(file::exists);
        assertArrayEquals(voice, Files.readAllBytes(file.toPath()));

        // Robolectric's ShadowMediaPlayer plays only sources given media info, here 7000 ms long,
        // so this must come before the first tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(7000, 0));
        ImageView icon = (ImageView) detail.findViewById(R.id.adju_voice_view);
        detail.findViewById(R.id.adju_voice_container).performClick();
        assertTrue(detail.mediaPlayer.isPlaying());
        assertEquals(R.drawable.adj_voice_playing, shadowOf(icon.getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.adju_voice_container).performClick();
        // The second tap stops and drops the player, and the icon goes back to the play image.
        assertNull(detail.mediaPlayer);
        assertEquals(R.mipmap.adj_voice_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.adju_voice_container).performClick();
        // Kept so its state can still be read after the screen lets go of it.
        MediaPlayer playing = detail.mediaPlayer;
        // Tearing down through the controller that open() stored pauses, stops and destroys the
        // screen; the player it held must then be in its END state.
        screen.pause().stop().destroy(); // leaving the screen ends the voice
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void aPaidAppointmentFromTheStandInsAnswers() throws Exception {
        // the stand-in has no way to pay (payment runs through the billing stand-ins): its answers, marked paid
        int id = MyAppointActivityTest.appoint(context, "王芳", null);
        // Takes the first row of page 1 (20 per page) and sets exchange to 3, which the adapter
        // shows as paid.
        JSONObject row = StandIn.call(h -> MineApi.getSurgeryList(h, context, 1, 20))
                .getJSONArray("data").getJSONObject(0);
        MyAppointItem item = new MyAppointItem();
        item.parseJson(row.put("exchange", 3));
        MyAppointAdapter adapter = new MyAppointAdapter(context);
        adapter.replaceItems(new ArrayList<>(List.of(item)));
        View view = adapter.getView(0, null, null);
        assertEquals("支付成功", ((TextView) view.findViewById(R.id.status_text)).getText().toString());
        assertEquals("患者姓名：王芳", ((TextView) view.findViewById(R.id.patient_name)).getText().toString());
        // Exchange 2 gives an empty status; passing the paid row's view back in as convertView
        // checks that the recycled view clears the earlier text rather than keeping it.
        MyAppointItem other = new MyAppointItem(); // a status that is neither paid nor unpaid, in a recycled row
        other.parseJson(row.put("exchange", 2));
        adapter.replaceItems(new ArrayList<>(List.of(item, other)));
        assertEquals("", ((TextView) adapter.getView(1, view, null).findViewById(R.id.status_text)).getText().toString());

        AppointDetailActivity detail = open(id);
        AppointInfo paid = new AppointInfo();
        paid.parseJson(StandIn.call(h -> MineApi.getSurgeryInfo(h, context, id))
                .getJSONObject("data").put("exchange", 3));
        // Binding the edited answer directly shows the paid footer with its status and hides the
        // pay-again bar.
        detail.bindAppointInfo(paid);
        assertEquals(View.VISIBLE, shown(detail, R.id.appoint_detail_pay_bottom));
        assertEquals(View.GONE, shown(detail, R.id.appoint_detail_pay_again));
        assertEquals("已支付¥3000.00", text(detail, R.id.appoint_detail_pay_status));
    }

    private static AppointDetailActivity openRow(MyAppointActivity list) {
        list.listView.performItemClick(null, 1, 0); // the first row, under the pull-down header
        // The row opens the detail for a result, so the intent is peeked from the for-result queue
        // and left there for receiveResult later.
        Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(AppointDetailActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private static AppointDetailActivity open(int surgeryId) {
        return open(new Intent(RuntimeEnvironment.getApplication(), AppointDetailActivity.class)
                .putExtra("surgery_id", surgeryId));
    }

    /**
     * Controller of the most recently opened detail screen, replaced by each open(Intent) call, so
     * the lifecycle calls in the voice test reach that screen.
     */
    private static ActivityController<AppointDetailActivity> screen;

    private static AppointDetailActivity open(Intent intent) {
        screen = Robolectric.buildActivity(AppointDetailActivity.class, intent).setup();
        AppointDetailActivity detail = screen.get();
        // Waits until the screen has fetched and stored its appointment, so callers can read the
        // views filled from it.
        StandIn.idleUntil(() -> detail.appointInfo != null);
        return detail;
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

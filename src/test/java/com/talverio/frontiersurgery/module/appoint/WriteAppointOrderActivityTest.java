/*
 * Drives the appointment form screen by screen: required fields and the 300-character description
 * limit, adding pictures from the camera or the album, recording and playing a voice note, and
 * submitting to reach the pay screen. Two shadows take the place of device parts. `PhoneMedia` is
 * the MediaStore: the camera's insert adds a path, and the album reads back paths and folder
 * names. `PhoneRecorder` reports a set amplitude and, once stopped, writes a short AMR file.
 * Activity results are handed from one activity to the next by hand, and work that finishes on
 * other threads is waited for with `StandIn.idleUntil`.
 */
package com.talverio.frontiersurgery.module.appoint;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.StandIn;
import com.talverio.frontiersurgery.album.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
// the form times a voice note with System.currentTimeMillis(): instrumenting that class puts it on the shadow clock
@Config(shadows = WriteAppointOrderActivityTest.PhoneRecorder.class,
        instrumentedPackages = "com.talverio.frontiersurgery.module.appoint.VoiceRecordTouchListener")
public class WriteAppointOrderActivityTest {

    /**
     * A new form is built for each test with `doctor_id` 1.
     */
    private WriteAppointOrderActivity form;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        StandIn.signIn(RuntimeEnvironment.getApplication(), "secret1");
        // `files` is static and outlives a single test, so it is emptied first; the camera's
        // insert indexes are positions in this list.
        PhoneMedia.files.clear();
        // Reset because one test sets it to 0; at this value the form shows the `voice_level_3`
        // image.
        PhoneRecorder.amplitude = 4 * 2700;
        ShadowChoreographer.setFrameDelay(Duration.ZERO); // drawing takes no clock time: the countdown's steps stay 1 s
        // Registers `PhoneMedia` under the MediaStore authority, so the form's camera insert and
        // the album's queries reach it.
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        form = Robolectric.buildActivity(WriteAppointOrderActivity.class, new Intent().putExtra("doctor_id", 1)).setup().get();
    }

    @Test
    public void emptyFieldsAreRefusedAndTheDescriptionKeepsTo300() {
        // With every field empty, the name is checked first and the form stops at that toast.
        view(R.id.reservation_done_button).performClick();
        assertEquals("请填写姓名！", ShadowToast.getTextOfLatestToast());
        ((TextView) view(R.id.reservation_name_edit)).setText("张三");
        view(R.id.reservation_done_button).performClick();
        assertEquals("请填写病情描述！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty()); // no loading: nothing sent

        EditText description = (EditText) view(R.id.reservation_description_edit);
        description.setText("膝盖疼");
        // The counter counts characters: three characters give "3/300".
        assertEquals("3/300", text(R.id.reservation_word_count_text));
        description.setText(new String(new char[300]).replace('\0', '痛'));
        description.setSelection(300);
        // A 301st character is refused with a toast, and the length stays at 300.
        description.getText().append("!");
        assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
        assertEquals(300, description.length());
        assertEquals("300/300", text(R.id.reservation_word_count_text));
        description.getText().replace(299, 300, "右膝盖"); // a paste: its overflow goes, the cursor stays at its end
        // Replacing 1 character with 3 would give 302, so 2 are cut and only the paste's first
        // character stays at index 299.
        assertEquals("右", description.getText().toString().substring(299));
        assertEquals(300, description.getSelectionStart());
    }

    @Test
    public void aPhotoFromTheCameraJoinsTheGrid() throws Exception {
        // The grid lists the new photo and then the add tile, whose path is empty.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, takePhoto().getAction());
        assertEquals(Arrays.asList(PhoneMedia.files.get(0), ""), images());
    }

    @Test
    public void albumPicturesReachTheFormAndTheDeleteButtonRemovesThem() throws Exception {
        // Two folders: Knee holds 2 pictures and Scans holds 1, since `PhoneMedia` reports each
        // file's parent folder as its bucket.
        PhoneMedia.files.addAll(Arrays.asList(jpeg("Knee/1.jpg"), jpeg("Scans/ct.jpg"), jpeg("Knee/2.jpg")));
        click(tapAddTile(), R.id.pick_photo);
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // The grid holds only the add tile, so all 16 places are free.
        assertEquals(16, pick.intent.getIntExtra("multi_choose_photo_count", 0));

        ImageBucketActivity buckets = Robolectric.buildActivity(ImageBucketActivity.class, pick.intent).setup().get();
        ListView list = (ListView) buckets.findViewById(R.id.image_bucket_list);
        View knee = list.getAdapter().getView(0, null, list);
        assertEquals("Knee 2", ((TextView) knee.findViewById(R.id.bucket_name)).getText() + " " + ((TextView) knee.findViewById(R.id.image_count)).getText());
        assertEquals("1", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.image_count)).getText().toString());
        // Opens the first bucket, Knee.
        list.performItemClick(null, 0, 0);
        IntentForResult open = shadowOf(buckets).getNextStartedActivityForResult();

        ImageGridActivity pictures = Robolectric.buildActivity(ImageGridActivity.class, open.intent).setup().get();
        GridView thumbs = (GridView) pictures.findViewById(R.id.image_grid);
        // The second Knee thumbnail; the later check expects it to be Knee/2.jpg, which is `files`
        // index 2.
        thumbs.getAdapter().getView(1, null, thumbs).findViewById(R.id.thumbnail).performClick();
        TextView done = (TextView) pictures.findViewById(R.id.image_grid_done_button);
        // The button shows the count chosen and the maximum.
        assertEquals("完成(1/16)", done.getText().toString());
        done.performClick();

        // Each result goes back to its caller by hand: the grid's result to the bucket list, which
        // then finishes, and the bucket list's result to the form.
        shadowOf(buckets).receiveResult(open.intent, shadowOf(pictures).getResultCode(), shadowOf(pictures).getResultIntent());
        assertTrue(buckets.isFinishing());
        shadowOf(form).receiveResult(pick.intent, shadowOf(buckets).getResultCode(), shadowOf(buckets).getResultIntent());
        // The picked picture is added off the main thread, so the list is polled until it holds
        // that picture and the add tile.
        StandIn.idleUntil(() -> images().equals(Arrays.asList(PhoneMedia.files.get(2), "")));

        // Deleting tile 0 leaves only the add tile.
        grid().getAdapter().getView(0, null, grid()).findViewById(R.id.deleteImageButton).performClick();
        assertEquals(Arrays.asList(""), images());
    }

    @Test
    public void picksFromTheAlbumKeepDropAndAddPictures() throws Exception {
        String a = jpeg("a.jpg"), b = jpeg("b.jpg"), c = jpeg("c.jpg");
        pickFromAlbum(a, b);
        assertEquals(Arrays.asList(a, b, ""), images());
        View tile = grid().getAdapter().getView(2, null, grid()); // the "add picture" tile says so; a picture in its view does not
        assertEquals(View.VISIBLE, tile.findViewById(R.id.add_picture_text).getVisibility());
        // Passing the add tile as the recycled view for picture 0 shows the add text is hidden
        // again when a view is reused.
        assertEquals(View.GONE, grid().getAdapter().getView(0, tile, grid()).findViewById(R.id.add_picture_text).getVisibility());
        // The second pick request carries the current selection a, b; the result b, c replaces the
        // whole list, which drops a.
        assertEquals(Arrays.asList(a, b), pickFromAlbum(b, c).intent.getStringArrayListExtra("multi_choose_photo_urls"));
        assertEquals(Arrays.asList(b, c, ""), images());
        List<String> sixteen = new ArrayList<>(Arrays.asList(b, c));
        // b and c plus 14 new files make 16 pictures.
        while (sixteen.size() < 16) {
            sixteen.add(jpeg(sixteen.size() + ".jpg"));
        }
        pickFromAlbum(sixteen.toArray(new String[0]));
        assertEquals(sixteen, images()); // no "add picture" tile at 16
    }

    @Test
    public void aRecordingUnderOneSecondOrSlidUpIsDropped() {
        // Held for 500 ms, under one second, so the recording is dropped with a toast.
        touch(MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_UP);
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(PhoneRecorder.output).exists());
        assertEquals("按住说话", text(R.id.voice_hint_text));

        touch(MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A move to y=-10, above the button's top edge, before release cancels the recording.
        view(R.id.reservation_record_voice_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -10, 0));
        touch(MotionEvent.ACTION_UP);
        assertFalse(new File(PhoneRecorder.output).exists());
        // No voice note row appears, and the hint goes back to its resting text.
        assertEquals(View.INVISIBLE, view(R.id.reservation_voice_layout).getVisibility());
        assertEquals("按住说话", text(R.id.voice_hint_text));
    }

    @Test
    public void holdingRecordsWithLevelAndCountdownAndEndsItselfAt60Seconds() {
        touch(MotionEvent.ACTION_DOWN);
        // After 1 s the level image follows the amplitude set in setUp.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(R.mipmap.voice_level_3, shadowOf(((ImageView) view(R.id.voice_level_image)).getDrawable()).getCreatedFromResId());
        // With silence the level drops to the `voice_level_1` image.
        PhoneRecorder.amplitude = 0;
        // At 49 s the status text is still hidden; at 50 s it shows 10 seconds left; at 60 s
        // recording ends without a touch up.
        ShadowLooper.idleMainLooper(48, TimeUnit.SECONDS);
        assertEquals(R.mipmap.voice_level_1, shadowOf(((ImageView) view(R.id.voice_level_image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, view(R.id.record_status_text).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view(R.id.record_status_text).getVisibility());
        assertEquals("还可以说10秒", text(R.id.record_status_text));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view(R.id.reservation_voice_layout).getVisibility());
        assertEquals("60秒", text(R.id.voice_seconds_text));
        assertEquals("已录制语音，点击播放", text(R.id.voice_hint_text));
    }

    @Test
    public void aVoiceNotePlaysStopsAndIsDeletedAfterConfirming() {
        // A 3 s recording, as the "3秒" label then shows.
        record();
        assertEquals("3秒", text(R.id.voice_seconds_text));
        ImageView icon = (ImageView) view(R.id.record_play_icon);
        // The first click plays and shows `adj_voice_playing`; the second stops and shows the play
        // icon again.
        view(R.id.reservation_play_voice_layout).performClick();
        assertEquals(R.drawable.adj_voice_playing, shadowOf(icon.getDrawable()).getCreatedFromResId());
        view(R.id.reservation_play_voice_layout).performClick();
        assertEquals(R.mipmap.adj_voice_play, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Delete asks first; only the dialog's confirm button removes the file and resets the
        // hint.
        view(R.id.reservation_delete_voice_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除语音？", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        assertFalse(new File(PhoneRecorder.output).exists());
        assertEquals("按住说话", text(R.id.voice_hint_text));
    }

    @Test
    public void submittingUploadsVoiceAndPicturesThenOpensPayAndLeavingPayResetsTheForm() throws Exception {
        // Fills in every part so both the voice and the picture uploads run before the order is
        // made.
        fill();
        record();
        takePhoto();
        IntentForResult pay = submit();
        assertEquals("订单已生成", ShadowToast.getTextOfLatestToast());
        assertEquals(PayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The price comes from the server's response.
        assertEquals("3000.00", pay.intent.getStringExtra("price"));
        assertTrue(pay.intent.getIntExtra("surgeryid", 0) > 0);

        // Result code 301 is not RESULT_OK; with it the form clears every field, picture and voice
        // note.
        shadowOf(form).receiveResult(pay.intent, 301, null);
        assertEquals("", text(R.id.reservation_name_edit) + text(R.id.reservation_description_edit));
        assertEquals(Arrays.asList(""), images());
        assertEquals(View.INVISIBLE, view(R.id.reservation_voice_layout).getVisibility());
        assertFalse(new File(PhoneRecorder.output).exists());
    }

    @Test
    public void aRefusedUploadSaysSubmitFailedAndStops() throws Exception {
        fill();
        takePhoto();
        // The deadline is an hour ahead, so the policy has not run out.
        String policy = "{\"scope\":\"frontiersurgery\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // Built from the access key, a signature part that does not match, and the encoded policy;
        // set on the form so that the picture upload is refused.
        form.uploadToken = "standin-access-key:forged:" + Base64.encodeToString(policy.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        view(R.id.reservation_done_button).performClick();
        // Waits until the dialog shows a message.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertEquals("提交失败！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A second later no pay screen has been started.
        assertNull(shadowOf(form).peekNextStartedActivityForResult());
    }

    @Test
    public void aRefusedVoiceUploadTokenSaysWhyAndStops() {
        fill();
        record();
        // Overwrites the saved login token, so the request for a voice upload token is refused.
        form.getSharedPreferences("yuntu_surgery", 0).edit().putString("token", "expired").commit();
        view(R.id.reservation_done_button).performClick();
        StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidTheFormClosesWithResultOk() {
        fill();
        // RESULT_OK from the pay screen closes the form with the same result.
        shadowOf(form).receiveResult(submit().intent, Activity.RESULT_OK, null);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    private void fill() {
        ((TextView) view(R.id.reservation_name_edit)).setText("张三");
        ((TextView) view(R.id.reservation_description_edit)).setText("右膝关节疼痛两年");
    }

    private IntentForResult submit() {
        view(R.id.reservation_done_button).performClick();
        // The order is made over the network, so this polls until the pay screen is requested.
        StandIn.idleUntil(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        return shadowOf(form).getNextStartedActivityForResult();
    }

    private void record() {
        // Held for 3 s of main-looper time; the recorder's clock follows it because of the
        // instrumented package in @Config.
        touch(MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        touch(MotionEvent.ACTION_UP);
    }

    private void touch(int action) {
        // The point (10, 10) lies inside the button; idling afterwards runs what the touch posted.
        view(R.id.reservation_record_voice_button).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    private Intent takePhoto() throws IOException {
        click(tapAddTile(), R.id.photograph);
        IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // The camera writes to this URI; its id is the `files` index that `PhoneMedia.insert`
        // returned.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Keeps the part after "DCIM/", such as "Camera/<title>.jpg", and writes a real JPEG there
        // so the form can load it.
        jpeg(PhoneMedia.files.get((int) ContentUris.parseId(output)).split("DCIM/")[1]);
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return camera.intent;
    }

    private IntentForResult pickFromAlbum(String... paths) {
        click(tapAddTile(), R.id.pick_photo);
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // Skips the album screens and hands the form the chosen paths directly.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("multi_choose_photo_urls", new ArrayList<>(Arrays.asList(paths))));
        // The grid holds the paths plus the add tile, and at 16 pictures it has no add tile, so it
        // never holds more than 16 items.
        StandIn.idleUntil(() -> images().containsAll(Arrays.asList(paths)) && images().size() == Math.min(paths.length + 1, 16));
        return pick;
    }

    private PopupWindow tapAddTile() {
        // The add tile is always the last item; tapping it opens a popup with photograph and pick
        // photo.
        int last = grid().getAdapter().getCount() - 1;
        grid().performItemClick(null, last, last);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void click(PopupWindow popup, int id) {
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
    }

    /**
     * Reads each tile's path; the add tile gives "".
     */
    private List<String> images() {
        List<String> paths = new ArrayList<>();
        try {
            for (int i = 0; i < grid().getAdapter().getCount(); i++) {
                paths.add(((ImageItem) grid().getAdapter().getItem(i)).getImagePath());
            }
        } catch (IndexOutOfBoundsException e) {
            // onImagesPicked is still changing the list on its own thread
        }
        return paths;
    }

    private GridView grid() {
        return (GridView) view(R.id.reservation_image_grid);
    }

    private View view(int id) {
        return form.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** A small real JPEG in the phone's DCIM folder. */
    private static String jpeg(String name) throws IOException {
        // Kept under a DCIM folder so that the parent directory, such as "Knee", becomes the album
        // bucket.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        // A 40×30 image, so a decoder can read it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getPath();
    }

    /** The phone's MediaStore: its pictures (the folder is the parent directory); an insert names the camera's file. */
    public static class PhoneMedia extends ContentProvider {
        /**
         * A picture's row id is its index here.
         */
        static final List<String> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                // A URI ending in "media" asks for the whole table; any other URI asks for the row
                // whose id it ends with.
                if (uri.getLastPathSegment().equals("media") || ContentUris.parseId(uri) == i) {
                    List<Object> row = new ArrayList<>();
                    for (String column : projection) {
                        // The DATA column gets the path and every other column gets the folder
                        // name: for "Knee/1.jpg" that is "Knee".
                        row.add(column.equals(MediaStore.Images.Media.DATA) ? files.get(i) : new File(files.get(i)).getParentFile().getName());
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The file name comes from the TITLE the camera code put in; the new row's id is its
            // index, files.size() - 1.
            files.add(new File(getContext().getCacheDir(), "DCIM/Camera/" + values.getAsString(MediaStore.Images.Media.TITLE) + ".jpg").getPath());
            return ContentUris.withAppendedId(uri, files.size() - 1);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A phone's recorder: the level it hears, and once stopped an AMR file that the player can play. */
    @Implements(MediaRecorder.class)
    public static class PhoneRecorder extends ShadowMediaRecorder {
        /**
         * Static, so the test sets it once for any recorder the form creates.
         */
        static int amplitude;
        static String output;

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            // Written only on stop, at the path the form gave the recorder.
            output = getOutputPath();
            try (FileOutputStream out = new FileOutputStream(output)) {
                out.write("#!AMR\n".getBytes());
                // An AMR header followed by 320 zero bytes.
                out.write(new byte[320]);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // Registers the file with the player shadow with a duration of 3000 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(output), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
    }
}

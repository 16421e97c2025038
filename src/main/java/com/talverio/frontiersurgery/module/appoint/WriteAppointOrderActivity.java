/*
 * Screen where the user fills in a surgery appointment for the doctor given by the doctor_id
 * extra: a name, a description, pictures and one voice recording. imageItems normally ends with an
 * add-picture tile, and several methods take that tile off and put it back around their work so
 * that it stays last. submitForm checks the name and description first. If a recording exists it
 * requests an upload token; otherwise submitAppointment compresses pictures on ImageCompressThread
 * or goes straight to submitOrder. Later steps are driven by handler messages and upload
 * callbacks. Helper classes receive this activity and work on its package-private fields directly.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talverio.frontiersurgery.CommonDialog;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.SpUtils;
import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.album.ImageBucketActivity;
import com.talverio.frontiersurgery.album.ImageItem;
import com.talverio.frontiersurgery.base.BaseActivity;
import com.talverio.frontiersurgery.network.ApiClient;
import com.talverio.frontiersurgery.network.SurgeryApi;
import com.talverio.frontiersurgery.util.BitmapUtil;
import com.talverio.frontiersurgery.util2.AudioRecorder;
import com.talverio.frontiersurgery.util2.ImageConfig;
import com.talverio.frontiersurgery.views.MyGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WriteAppointOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Taken from the doctor_id extra in onCreate, 0 if it is absent, and sent with the order.
     */
    private int doctorId;

    /**
     * Emptied at the start of uploadImages and passed unchanged to uploadSurgeryInfo.
     */
    ArrayList uploadedImageUrls = new ArrayList();
    ImageGridAdapter imageAdapter;
    private PayMethodPopup imageSourceDialog;
    /**
     * Created in onCreate, filled by ImageCompressThread and read by uploadPictures; being static,
     * it is shared across every instance of this screen.
     */
    public static ArrayList<String> encodedImages = null;

    private Button cancelButton;
    private Button confirmButton;
    private MyGridView imageGrid;
    private ImageView photoIconView;
    private TextView photoHintText;

    EditText descriptionEdit;
    TextView wordCountText;
    private EditText nameEdit;

    private RelativeLayout playVoiceLayout;
    ImageView playVoiceIcon;
    private RelativeLayout voiceLayout;
    private TextView voiceSecondsText;
    RelativeLayout voiceRecordLayout;
    private ImageView voiceDeleteButton;

    TextView voiceTimeText;
    private ImageView voiceLevelImage;
    TextView voiceHintText;
    TextView voiceStatusText;
    ImageView voiceRecordButton;

    AnimationDrawable voiceAnimation = null;
    /**
     * Non-null only between playVoice and stopVoicePlayback, which releases the player and clears
     * the field.
     */
    MediaPlayer mediaPlayer;

    /**
     * SoundIdea entries; the code here reads only the first, and submitForm uses emptiness to
     * decide whether the voice path runs.
     */
    List voiceRecords;
    List imageItems;
    /**
     * Tile with an empty path; onItemClick recognises it by that empty path in the last position.
     */
    private ImageItem addImageItem;

    TextWatcher descriptionWatcher = new WordLimitWatcher(this);

    Handler uiHandler = new CountdownHandler(this);
    AudioRecorder voiceRecorder = new AudioRecorder(new RecorderErrorListener(this));
    Runnable amplitudePoller = new AmplitudePoller(this);
    VoiceRecordTouchListener voiceTouchListener;

    /**
     * Truncates the amplitude to an int and pairs values onto six images: 0–1 gives level 1, 2–3
     * level 2, up to 10–11 level 6. Any other value also gives level 6. Example: 4.7 truncates to
     * 4, giving voice_level_3.
     */
    void updateVoiceLevel(double amplitude) {
        switch ((int) amplitude) {
            case 0:
            case 1:
                voiceLevelImage.setImageResource(R.mipmap.voice_level_1);
                break;
            case 2:
            case 3:
                voiceLevelImage.setImageResource(R.mipmap.voice_level_2);
                break;
            case 4:
            case 5:
                voiceLevelImage.setImageResource(R.mipmap.voice_level_3);
                break;
            case 6:
            case 7:
                voiceLevelImage.setImageResource(R.mipmap.voice_level_4);
                break;
            case 8:
            case 9:
                voiceLevelImage.setImageResource(R.mipmap.voice_level_5);
                break;
            case 10:
            case 11:
                voiceLevelImage.setImageResource(R.mipmap.voice_level_6);
                break;
            default:
                voiceLevelImage.setImageResource(R.mipmap.voice_level_6);
                break;
        }
    }

    /**
     * MediaStore entry created before the camera is launched; read when result 1993 returns.
     */
    private Uri cameraImageUri;
    /**
     * Decoded once and reused for every new add-picture tile.
     */
    private Bitmap defaultImageBitmap;


    /**
     *
     * 选择图片
     *
     * @param maxImages
     *            允许选择图片最大数
     */
    private void openImagePicker(int maxImages) {
        Intent intent;
        try {

            // The tile is removed so that only real image paths are sent as the current selection.
            // It is added back before the picker is launched.
            imageItems.remove(imageItems.size() - 1);

            ArrayList<String> tmpImageUrls = new ArrayList<String>();
            int iCount = imageItems.size();
            for (int i = 0; i < iCount; i++) {
                    tmpImageUrls.add(((ImageItem) imageItems.get(i)).getImagePath());
            }
            imageItems.add(addImageItem);

            intent = new Intent(WriteAppointOrderActivity.this, ImageBucketActivity.class);
            intent.putExtra("multi_choose_photo_count", maxImages);
            intent.putStringArrayListExtra("multi_choose_photo_urls", tmpImageUrls);

            // If no activity handles the intent, the exception is caught and nothing is launched;
            // the tile has already been restored at that point.
            startActivityForResult(intent, 1994);
        } catch (ActivityNotFoundException e) {
        }
    }


    /**
     * Reconciles imageItems with the path list the picker returned. Items whose path is missing
     * from the list are removed, new paths are appended in picker order, and items that were kept
     * retain their bitmaps. The tile is then re-added if there is room, and message 4003 is sent
     * to imageHandler.
     */
    void onImagesPicked(Intent data) {


        ArrayList tmpImageUrls = data.getStringArrayListExtra(
                "multi_choose_photo_urls");
        // The intent must carry multi_choose_photo_urls; a missing list throws
        // NullPointerException here.
        int pickedCount = tmpImageUrls.size();

        imageItems.remove(imageItems.size() - 1);

        // drop the items that are no longer selected
        int itemCount = imageItems.size();
        // Removing while iterating: decrementing both itemIndex and itemCount keeps the next item
        // from being skipped. Example: items A,B,C with only C picked removes A and then B at
        // index 0, then matches C.
        for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
            // matchIndex left at pickedCount means no picked path matched this item.
            int matchIndex = pickedCount;
            for (int pickedIndex = 0; pickedIndex < pickedCount; pickedIndex++) {
                if (tmpImageUrls.get(pickedIndex).equals(((ImageItem) imageItems.get(itemIndex)).getImagePath()))
                    matchIndex = pickedIndex;
            }
            if (matchIndex == pickedCount) {
                imageItems.remove(itemIndex);
                itemCount--;
                itemIndex--;
            }
        }
        for (int i = 0; i < pickedCount; i++) {
            String strPath = (String) tmpImageUrls.get(i);
            int p = 0;


            // Only the first itemCount entries, the kept items, are searched. Items appended in
            // this loop lie beyond that, so a path listed twice by the picker is added twice.
            while (p < itemCount) {
                if (strPath.equals(((ImageItem) imageItems.get(p)).getImagePath())) {
                   break;
                }
                p++;
            }
            if ((p == itemCount) && (!TextUtils.isEmpty(strPath))) {
                Bitmap img = BitmapUtil.decodeSampledFile(strPath, ImageConfig.maxSize);
                ImageItem item = new ImageItem(strPath, img);

                item.setOriginalPath(strPath);

                imageItems.add(item);
            }
        }

        // add 'add picture' image tile if the count is less than the limit
        if (imageItems.size() < 16) {
            imageItems.add(addImageItem);
        }

        // The grid is not refreshed here; message 4003 to imageHandler follows the change.
        imageHandler.sendEmptyMessage(4003);
    }


    /**
     * Receives message 1 from ImageCompressThread and 4003 from onImagesPicked.
     */
    Handler imageHandler = new ImageHandler(this);

    boolean isPlaying = false;

    /**
     * Can be called when nothing is playing: both null checks skip, and only the flag and the icon
     * reset. It runs on cancel, on voice deletion, on form reset and in onPause.
     */
    void stopVoicePlayback(ImageView voicePlayButton) {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;

        voicePlayButton.setImageResource(R.mipmap.adj_voice_play);
    }

    /**
     * The amplitude poller is posted 300 ms after recording starts; if startRecording throws, it
     * is never posted. cancelVoiceRecord removes it again.
     */
    void startRecording(String filename) throws IOException {
        voiceRecorder.startRecording(filename);
        uiHandler.postDelayed(amplitudePoller, 300);
    }

    /**
     * Reads the whole file into memory and uploads it under a key built from the user id and
     * "surgery/sound". The result reaches UploadCompletionHandler.
     */
    void uploadVoiceFile(String filename, int duration, String uploadToken) {
        String key = SurgeryApi.buildFilePath(String.valueOf(SpUtils.getUserId(this)), "surgery/sound");

        File file = new File(filename);
        byte[] data = new byte[(int) file.length()];
        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(file);
            inStream.read(data);

            ApiClient.uploadFile(data, key, uploadToken, new UploadCompletionHandler(this), null);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.show(WriteAppointOrderActivity.this, "语音上传失败");

            hideLoading();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The button is switched to an animated drawable before the player starts. prepare() blocks
     * until the file is ready, and any exception is only printed.
     */
    private void playVoice(String filename, final ImageView button) {
        try {
            button.setImageResource(R.drawable.adj_voice_playing);
            voiceAnimation = (AnimationDrawable) button.getDrawable();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();

            mediaPlayer.setDataSource(filename);
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPlaying = true;
            if (voiceAnimation != null) {
                voiceAnimation.start();
            }

            // 播放完成监听
            mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, button));

            mediaPlayer.setOnErrorListener(new PlaybackErrorListener(this, button));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each picture gets its own key under "surgery/picture" and its own ImageUploadHandler. A null
     * or empty token uploads nothing.
     */
    private void uploadPicture(byte[] data, String uploadToken, int index) {
        String key = SurgeryApi.buildFilePath(String.valueOf(SpUtils.getUserId(this)), "surgery/picture");


       if(uploadToken != null && !uploadToken.equals("")) {
            ApiClient.uploadFile(data, key, uploadToken, new ImageUploadHandler(this), null);
        }
    }

    /**
     * Decodes each stored Base64 string back to bytes and starts one upload per non-empty image,
     * in list order.
     */
    final void uploadPictures(String uploadToken) {
        int imageSize = encodedImages.size();
        for (int i = 0; i < imageSize; i++) {
            String encodedImageData = encodedImages.get(i);
            byte[] data = Base64.decode(encodedImageData, Base64.DEFAULT);
            if (data.length > 0) {
                uploadPicture(data, uploadToken, i);
            }
        }
    }

    /**
     * Binds the views and listeners, and rebuilds imageItems so that it holds only the add-picture
     * tile, replacing the list created in onCreate.
     */
    private void initViews() {
        confirmButton = (Button) findViewById(R.id.reservation_done_button);
        cancelButton = (Button) findViewById(R.id.reservation_cancel_button);
        nameEdit = (EditText) findViewById(R.id.reservation_name_edit);
        descriptionEdit = (EditText) findViewById(R.id.reservation_description_edit);
        wordCountText = (TextView)findViewById(R.id.reservation_word_count_text);
        imageGrid = (MyGridView) findViewById(R.id.reservation_image_grid);
        photoIconView = (ImageView) findViewById(R.id.photo_icon);
        photoHintText = (TextView) findViewById(R.id.reservation_photo_hint_text);
        playVoiceIcon = (ImageView) findViewById(R.id.record_play_icon);
        voiceSecondsText = (TextView) findViewById(R.id.voice_seconds_text);
        playVoiceLayout = (RelativeLayout) findViewById(R.id.reservation_play_voice_layout);
        voiceLayout = (RelativeLayout) findViewById(R.id.reservation_voice_layout);
        voiceDeleteButton = (ImageView) findViewById(R.id.reservation_delete_voice_button);
        voiceHintText = (TextView) findViewById(R.id.voice_hint_text);
        voiceRecordButton = (ImageView) findViewById(R.id.reservation_record_voice_button);
        voiceRecordLayout = (RelativeLayout) findViewById(R.id.reservation_voice_record_layout);
        voiceStatusText = (TextView) findViewById(R.id.record_status_text);
        voiceTimeText = (TextView) findViewById(R.id.voice_countdown_text);
        voiceLevelImage = (ImageView) findViewById(R.id.voice_level_image);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        descriptionEdit.addTextChangedListener(descriptionWatcher);
        imageGrid.setOnItemClickListener(this);
        voiceDeleteButton.setOnClickListener(this);
        playVoiceLayout.setOnClickListener(this);


        imageItems = new ArrayList<>();
        if(defaultImageBitmap == null) {
            defaultImageBitmap = BitmapFactory.decodeResource(
                    getResources(),
                    R.mipmap.ic_add_picture);
        }

        addImageItem = new ImageItem("", defaultImageBitmap);
        imageItems.add(addImageItem);
        imageAdapter = new ImageGridAdapter(this, imageItems, this);
        imageGrid.setOnItemClickListener(this);
        imageGrid.setAdapter(imageAdapter);

        // Kept in a field so resetVoiceRecord can reattach it after showVoiceRecorded detaches it.
        voiceTouchListener = new VoiceRecordTouchListener(this);

        voiceRecordButton.setOnTouchListener(voiceTouchListener);
    }

    @Override
    public void onClick(View view) {
        // Besides this layout's buttons, this listener also gets the popup's cancel, photograph
        // and pick_photo views and the grid's deleteImageButton.
        switch(view.getId()) {
            case R.id.reservation_cancel_button:
                trackEvent("reservations_cancel");
                stopVoicePlayback(playVoiceIcon);
                finish();

                break;
            case R.id.reservation_done_button:
                submitForm();
                trackEvent("reservations_ok");
                break;
            case R.id.cancel:
                trackEvent("reservations_add_img_cancel");
                imageSourceDialog.dismiss();
                break;
            case R.id.deleteImageButton:
                trackEvent("reservations_add_img_del");
                // The view's tag is read as the adapter position of the item to delete.
                int selectedImageIndex = (Integer) view.getTag();
                ImageItem item = imageAdapter.getImageItem(selectedImageIndex);

                item.selected = false;

                imageItems.remove(item);

                // The tile is re-added only if it is missing, as when the list was full without
                // it.
                if (!imageItems.contains(addImageItem)) {
                    imageItems.add(addImageItem);
                }

                imageAdapter.setItems(imageItems);
                break;
            case R.id.photograph:
                trackEvent("reservations_add_img_camera");
                imageSourceDialog.dismiss();
                // The camera writes into a new MediaStore entry titled with the current time in
                // milliseconds; its URI is kept for result 1993.
                cameraImageUri = null;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String fileName = String.valueOf(System.currentTimeMillis());
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, fileName);
                cameraImageUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(intent, 1993);
                break;
            case R.id.pick_photo:
                trackEvent("reservations_add_img_photo");
                imageSourceDialog.dismiss();
                // 16 is the most pictures the picker may return.
                openImagePicker(16);
                break;

            case R.id.reservation_delete_voice_button:
                trackEvent("reservations_del_voice");

                stopVoicePlayback(playVoiceIcon);

                CommonDialog confirmDeleteDialog = new CommonDialog(this);
                confirmDeleteDialog.setTitle("确认删除语音？");
                confirmDeleteDialog.setConfirmButton("确认", new DeleteRecordClickListener(this, confirmDeleteDialog));
                confirmDeleteDialog.setCancelButton("取消", new CancelClickListener(this, confirmDeleteDialog));

                break;
            case R.id.reservation_play_voice_layout:
                trackEvent("reservations_play_voice");
                if (isPlaying) {
                    stopVoicePlayback(playVoiceIcon);
                } else {
                    // Needs a recording; get(0) throws on an empty voiceRecords.
                    SoundIdea soundIdea = (SoundIdea) voiceRecords.get(0);
                    String filename = soundIdea.getPath();
                    playVoice(filename, playVoiceIcon);
                }
                break;
        }
    }

    /**
     * Removing the touch listener stops a second recording until resetVoiceRecord restores it.
     */
    final void showVoiceRecorded() {
        voiceLayout.setVisibility(View.VISIBLE);
        voiceSecondsText.setText(String.format(getString(R.string.voice_seconds), ((SoundIdea) voiceRecords.get(0)).getDuration()));
        voiceHintText.setText(R.string.voice_hint_recorded);
        voiceRecordButton.setImageResource(R.mipmap.voice_record_done);
        voiceRecordButton.setOnTouchListener(null);
    }

    final void resetVoiceRecord() {
        voiceLayout.setVisibility(View.INVISIBLE);
        voiceRecordButton.setImageResource(R.mipmap.voice_record_button);

        if (voiceTouchListener == null) {
            voiceTouchListener = new VoiceRecordTouchListener(this);
        }

        voiceHintText.setText(R.string.voice_hint_hold);

        voiceRecordButton.setOnTouchListener(voiceTouchListener);
    }

    /**
     * Sends message 3004 with the Integer -100 as obj; CountdownHandler decides what it does.
     */
    final void onVoiceRecordError() {
        Message message = uiHandler.obtainMessage();
        message.obj = -100;
        message.what = 3004;
        uiHandler.sendMessage(message);
    }

    final void cancelVoiceRecord() {
        // The poller is removed before the recorder stops, so it does not run against a stopped
        // recorder.
        uiHandler.removeCallbacks(amplitudePoller);
        voiceRecorder.stopRecording();

        voiceLevelImage.setImageResource(R.mipmap.voice_level_0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs before the RESULT_OK switch; 301 differs from RESULT_OK (-1), so at most one branch
        // fires.
        if (requestCode == 1992 && resultCode == 301) {
            resetForm();
        }

        if(resultCode == RESULT_OK) {
            switch(requestCode) {
                case 1992:
                    setResult(RESULT_OK);

                    finish();
                break;
                case 1994:
                    if (data != null) {
                        // The loading dialog is dismissed before BackgroundRunner starts with the
                        // picker data.
                        this.loadingDialog.dismiss();
                        new BackgroundRunner(this, data).start();
                    }
                    break;
                case 1993:
                    // The tile is removed before the photo is appended and re-added if there is
                    // room, so it stays last; with a null URI only the tile returns.
                    imageItems.remove(imageItems.size() - 1);
                    if (cameraImageUri != null) {
                        String imagePath = BitmapUtil.getPathFromUri(
                                WriteAppointOrderActivity.this,
                                cameraImageUri);
                        Bitmap bitmap = BitmapUtil.decodeSampledFile(imagePath,
                                ImageConfig.maxSize);

                        ImageItem item = new ImageItem(imagePath, bitmap);


                        imageItems.add(item);
                    }
                    if (imageItems.size() < 16) {
                        imageItems.add(addImageItem);
                    }
                    imageAdapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    /**
     * The callback is created once; the token reply goes to VoiceUploadResponseHandler.
     */
    private void requestUploadToken() {
        showLoading();

        if (uploadCallback == null) {
            uploadCallback = new UploadCallback(this);
        }

        SurgeryApi.getUploadToken(new VoiceUploadResponseHandler(this, this), this);
    }


    /**
     * Null until requestUploadToken runs; UploadCompletionHandler reports through it.
     */
    UploadCallback uploadCallback;


    final void submitAppointment() {
        // More than one entry means at least one real picture besides the tile; with just the tile
        // the order is sent directly.
        if (imageItems.size() > 1) {
            compressImages();
        } else {
            submitOrder();
        }
    }
    /**
     * Set by TokenRequestHandler; once non-empty, uploadImages reuses it.
     */
    String uploadToken;

    private void compressImages() {
        new ImageCompressThread(this).start();
    }

    private com.loopj.android.http.AsyncHttpResponseHandler submitHandler;
    private String illnessDescription;
    private String patientName;

    final void uploadImages() {
        // upload pictures separately
        uploadedImageUrls.clear();

        if(!TextUtils.isEmpty(uploadToken)) {
            uploadPictures(uploadToken);
        } else {
            SurgeryApi.getUploadToken(new TokenRequestHandler(this, this), this);
        }
    }

    final void submitOrder() {
        // Created once and reused. It sends the name and description captured in submitForm, not
        // the current field text.
        if (submitHandler == null) {
            submitHandler = new OrderResponseHandler(this, this);
        }

        SurgeryApi.uploadSurgeryInfo(
            submitHandler,
            this,
            patientName,
            doctorId,
            illnessDescription,
            uploadedImageUrls,
            voiceRecords
        );
    }

    /**
     * Clears the inputs and pictures, deletes the recorded file from disk, empties voiceRecords
     * and makes recording available again.
     */
    private void resetForm() {
        nameEdit.setText("");
        descriptionEdit.setText("");
        imageItems = new ArrayList<>();

        if(defaultImageBitmap == null) {
            defaultImageBitmap = BitmapFactory.decodeResource(
                    getResources(),
                    R.mipmap.ic_add_picture);
        }

        addImageItem = new ImageItem("", defaultImageBitmap);
        imageItems.add(addImageItem);
        imageAdapter.setItems(imageItems);

        if (voiceRecords == null || voiceRecords.size() == 0) {
            // do nothing
        } else {
            stopVoicePlayback(playVoiceIcon);

            SoundIdea record = (SoundIdea) voiceRecords.get(0);
            String filename = record.getPath();
            File file = new File(filename);
            file.delete();

            voiceRecords.clear();

            resetVoiceRecord();
        }
    }

    public void submitForm() {
        illnessDescription = descriptionEdit.getText().toString();
        patientName =  nameEdit.getText().toString();
        // The name is checked first, so only one toast appears when both fields are empty.
        if (TextUtils.isEmpty(patientName)) {
            ToastUtil.show(this, "请填写姓名！", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(illnessDescription)) {
            ToastUtil.show(this, "请填写病情描述！", Toast.LENGTH_SHORT);
        } else {
            showLoading();

            // With a recording, the voice upload runs first, starting from the token request.
            if (voiceRecords.size() != 0) {
                requestUploadToken();
            } else {
                submitAppointment();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_appoint_order);

        imageItems = new ArrayList<ImageItem>();
        // The static list is replaced on each onCreate.
        encodedImages = new ArrayList<>();
        voiceRecords = new ArrayList<>();

        doctorId = getIntent().getIntExtra("doctor_id", 0);

        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only the last item with an empty path, the tile, opens the popup; taps on pictures do
        // nothing.
        if (imageItems.size() <= 16) {
            if (position == imageItems.size() - 1
                && TextUtils.isEmpty(((ImageItem)imageItems.get(position)).getImagePath())) {
                // 点击添加图片按钮时popup
                trackEvent("reservations_add_img");
                imageSourceDialog = new PayMethodPopup(WriteAppointOrderActivity.this, WriteAppointOrderActivity.this);

                imageSourceDialog.showAtLocation(
                        (View) findViewById(R.id.reservation_layout_write_reservation),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                        0,
                        0
                );
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops audio and resets the play icon whenever the screen leaves the foreground.
        stopVoicePlayback(playVoiceIcon);
    }
}

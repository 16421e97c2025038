/*
 * Shows one surgery appointment fetched by id: onCreate reads surgery_id, each onResume calls
 * loadAppointDetail, and AppointDetailHandler parses the reply into appointInfo and calls
 * bindAppointInfo to fill the views. A recorded voice note plays through playVoice and stopVoice,
 * which share voiceAnimation, mediaPlayer and isPlaying with the click, completion and error
 * listeners in this package. Tapping a picture opens TouchImageActivity with request code 1992,
 * and a RESULT_OK return reloads the detail. The back button and back key both finish with
 * RESULT_OK, which MyAppointActivity takes as a signal to reload its list.
 */
package com.talverio.frontiersurgery.module.my;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.album.ImageItem;
import com.talverio.frontiersurgery.base.BaseActivity;
import com.talverio.frontiersurgery.module.appoint.ImageGridAdapter;
import com.talverio.frontiersurgery.module.appoint.PayActivity;
import com.talverio.frontiersurgery.module.appoint.SoundIdea;
import com.talverio.frontiersurgery.module.appoint.TouchImageActivity;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.network.MineApi;
import com.talverio.frontiersurgery.util.AmrFileLoader;
import com.talverio.frontiersurgery.views.MyGridView;

import java.util.ArrayList;

public class AppointDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Falls back to 0 when the intent has no surgery_id extra.
	 */
	private int surgeryId;

	/**
	 * Created on the first load and reused for every later reload.
	 */
	private ApiResponseHandler requestHandler;
	/**
	 * Package-visible so AppointDetailHandler can store the parsed result; it stays null until the
	 * first successful response, which gotoPayActivity checks for.
	 */
	AppointInfo appointInfo;

	/**
	 * Raw picture URL strings, handed as they are to the full-size viewer; imageItems wraps the
	 * same URLs for the grid adapter.
	 */
	private ArrayList pictureUrls;
	private ArrayList imageItems;
	private ArrayList previewItems;

	/**
	 * Playback state shared with the listener classes; mediaPlayer is non-null only between
	 * playVoice and the next stop, completion or error, and isPlaying decides whether a click
	 * stops or starts playback.
	 */
	AnimationDrawable voiceAnimation = null;
	MediaPlayer mediaPlayer;
	boolean isPlaying;

	/**
	 * Does nothing to the player when none exists, so onDestroy can call it even if no voice was
	 * ever played; nulling the field keeps a later call from releasing the same player twice.
	 */
	void stopVoice(ImageView voiceIcon) {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		isPlaying = false;
		voiceIcon.setImageResource(R.mipmap.adj_voice_play);
	}

	/**
	 * Runs on every successful load, and loads happen on each resume, so the texts, listeners and
	 * grid adapter are set again each time the screen comes back.
	 */
	void bindAppointInfo(AppointInfo appointInfo) {
		findViewById(R.id.appoint_detail_back).setOnClickListener(this);

		TextView nameText = (TextView) findViewById(R.id.appoint_detail_patient_name);
		nameText.setText("患者姓名：" + appointInfo.getPatientName());

		TextView phoneText = (TextView) findViewById(R.id.appoint_detail_phone);
		phoneText.setText("联系方式：" + appointInfo.getPhone());

		TextView doctorText = (TextView) findViewById(R.id.appoint_detail_doctor);
		doctorText.setText("预约医生：" + appointInfo.getDoctor());

		TextView contentText = (TextView) findViewById(R.id.appoint_detail_content);
		contentText.setText(appointInfo.getCreateContent());

		// TextUtils.isEmpty is true for both null and "", so either hides the voice section.
		if (TextUtils.isEmpty(appointInfo.getSound())) {
			findViewById(R.id.appoint_detail_voice).setVisibility(View.GONE);
		} else {
			View voiceView = findViewById(R.id.appoint_detail_voice);
			voiceView.setVisibility(View.VISIBLE);

			SoundIdea voiceData = new SoundIdea();
			voiceData.setSoundUrl(appointInfo.getSound());
			voiceData.setDuration(appointInfo.getDuration());
			AmrFileLoader amrFileLoader = new AmrFileLoader(this);
			// AmrFileLoader maps the sound URL to a local file path, and that path, not the URL,
			// is what playVoice later plays.
			voiceData.setLocalPath(amrFileLoader.resolveAudioPath(voiceData.getSoundUrl()));

			TextView messageView = (TextView) findViewById(R.id.item_appoint_voice_duration);
			// The duration is shown with a trailing double quote, e.g. 12 becomes 12".
			messageView.setText(voiceData.getDuration() + "\"");

			View audioDefaultLayout = findViewById(R.id.adju_voice_container);
			ImageView imageView = (ImageView) findViewById(R.id.adju_voice_view);
			audioDefaultLayout.setOnClickListener(new VoicePlayClickListener(this, imageView,
					voiceData));
		}

		pictureUrls = appointInfo.getPictures();
		imageItems = new ArrayList();
		previewItems = new ArrayList();
		int size = pictureUrls.size();
		for (int i = 0; i < size; i++) {
			ImageItem item = new ImageItem();
			item.setImagePath((String) pictureUrls.get(i));
			imageItems.add(item);
		}

		// The picture section is shown only when at least one picture URL exists.
		if (pictureUrls != null && pictureUrls.size() > 0) {
			findViewById(R.id.appoint_detail_middle).setVisibility(View.VISIBLE);
			MyGridView pictureGrid = (MyGridView) findViewById(R.id.appoint_detail_picture);
			pictureGrid.setAdapter(new ImageGridAdapter(this, imageItems, null));
			pictureGrid.setOnItemClickListener(this);
		} else {
			findViewById(R.id.appoint_detail_middle).setVisibility(View.GONE);
		}

		// Exchange 3 shows the paid amount and hides the pay-again bar; 1 does the reverse and
		// shows the price to pay; other values change neither view.
		int exchange = appointInfo.getExchange();
		if (exchange == 3) {
			findViewById(R.id.appoint_detail_pay_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.appoint_detail_pay_again).setVisibility(View.GONE);
			TextView priceText = (TextView) findViewById(R.id.appoint_detail_pay_status);
			priceText.setText("已支付¥" + appointInfo.getPrice());
		} else if (exchange == 1) {
			findViewById(R.id.appoint_detail_pay_bottom).setVisibility(View.GONE);
			findViewById(R.id.appoint_detail_pay_again).setVisibility(View.VISIBLE);
			TextView priceText = (TextView) findViewById(R.id.appoint_detail_pay_price);
			priceText.setText("¥" + appointInfo.getPrice());
		}
	}

	/**
	 * The icon is switched to the playing drawable before getDrawable, so voiceAnimation is that
	 * drawable; the cast, setDataSource and the blocking prepare can all throw, and any exception
	 * is caught and printed.
	 */
	void playVoice(String file, ImageView voiceIcon) {
		try {
			voiceIcon.setImageResource(R.drawable.adj_voice_playing);
			voiceAnimation = (AnimationDrawable) voiceIcon.getDrawable();

			mediaPlayer = new MediaPlayer();
			mediaPlayer.reset();
			mediaPlayer.setDataSource(file);
			mediaPlayer.prepare();
			mediaPlayer.start();
			isPlaying = true;

			if (voiceAnimation != null) {
				voiceAnimation.start();
			}

			// Both listeners receive the same icon, so playback ending either way restores the
			// play image on it.
			mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this, voiceIcon));
			mediaPlayer.setOnErrorListener(new VoiceErrorListener(this, voiceIcon));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The loading indicator shown here is hidden by the handler on success and on failure.
	 */
	private void loadAppointDetail() {
		showLoading();
		if (requestHandler == null) {
			requestHandler = new AppointDetailHandler(this, this);
		}
		MineApi.getSurgeryInfo(requestHandler, this, surgeryId);
	}

	/**
	 * Does nothing until appointInfo has loaded; the price goes on as the server's string together
	 * with the surgery id.
	 */
	public void gotoPayActivity(View v) {
		trackEvent("my_appoint_pay_again");
		if (appointInfo != null) {
			Intent intent = new Intent(this, PayActivity.class);
			intent.putExtra("price", appointInfo.getPrice());
			intent.putExtra("surgeryid", appointInfo.getSurgeryId());
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1992 is the request code onItemClick uses for the picture viewer.
		if (requestCode == 1992) {
			if (resultCode == RESULT_OK) {
				loadAppointDetail();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.appoint_detail_back:
				// RESULT_OK tells MyAppointActivity, which opened this screen with request 1992,
				// to reload its list.
				setResult(RESULT_OK);
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_detail);
		surgeryId = getIntent().getIntExtra("surgery_id", 0);
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		trackEvent("my_appoint_big_pic");
		Intent intent = new Intent(this, TouchImageActivity.class);
		// Position tells the viewer which picture to show first.
		intent.putStringArrayListExtra("images", pictureUrls);
		intent.putExtra("position", position);
		intent.putExtra("contentShow", false);
		intent.putExtra("timeShow", -1);
		startActivityForResult(intent, 1992);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gives the caller the same RESULT_OK as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate also refreshes the pay status when the user comes
		// back from PayActivity.
		loadAppointDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases any voice still playing when the screen is destroyed.
		stopVoice((ImageView) findViewById(R.id.adju_voice_view));
	}

}

/*
 * On a playback error, stops the animation, releases and clears the activity's shared player and
 * restores the play icon. Returning false tells MediaPlayer the error was not handled, and under
 * the platform's contract that leads it to call the completion listener.
 */
package com.talverio.frontiersurgery.module.my;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.talverio.frontiersurgery.R;

class VoiceErrorListener implements MediaPlayer.OnErrorListener {

	final private AppointDetailActivity activity;
	final private ImageView imageView;

	VoiceErrorListener(AppointDetailActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (activity.voiceAnimation != null) {
			activity.voiceAnimation.stop();
		}
		activity.mediaPlayer.stop();
		activity.mediaPlayer.release();
		activity.mediaPlayer = null;
		imageView.setImageResource(R.mipmap.adj_voice_play);
		return false;
	}

}

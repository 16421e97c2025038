/*
 * When a voice note finishes, resets AppointDetailActivity's playback state the same way stopVoice
 * does: it stops the animation, releases and clears the shared player, clears isPlaying and
 * restores the play icon. It acts on the activity's mediaPlayer field, not on the player passed to
 * onCompletion.
 */
package com.talverio.frontiersurgery.module.my;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.talverio.frontiersurgery.R;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {

	final private AppointDetailActivity activity;
	final private ImageView imageView;

	VoiceCompletionListener(AppointDetailActivity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (activity.voiceAnimation != null) {
			activity.voiceAnimation.stop();
		}
		// the error listener may already have released the player
		if (activity.mediaPlayer != null) {
			activity.mediaPlayer.stop();
			activity.mediaPlayer.release();
			activity.mediaPlayer = null;
		}
		// Clearing isPlaying makes the next click on the voice view start playback again.
		activity.isPlaying = false;
		imageView.setImageResource(R.mipmap.adj_voice_play);
	}

}

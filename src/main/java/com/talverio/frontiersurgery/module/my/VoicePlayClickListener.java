/*
 * Toggles a voice note on click: the activity's isPlaying decides whether the click stops playback
 * through stopVoice or records a tracking event and plays soundIdea's local path through
 * playVoice. The same ImageView goes to both paths, so one icon shows the state.
 */
package com.talverio.frontiersurgery.module.my;

import android.view.View;
import android.widget.ImageView;

import com.talverio.frontiersurgery.module.appoint.SoundIdea;

class VoicePlayClickListener implements View.OnClickListener {

	final private AppointDetailActivity activity;
	final private ImageView imageView;
	final private SoundIdea soundIdea;

	VoicePlayClickListener(AppointDetailActivity activity, ImageView imageView, SoundIdea soundIdea) {
		this.activity = activity;
		this.imageView = imageView;
		this.soundIdea = soundIdea;
	}

	@Override
	public void onClick(View v) {
		if (activity.isPlaying) {
			activity.stopVoice(imageView);
		} else {
			activity.trackEvent("my_appoint_play_voice");
			activity.playVoice(soundIdea.getLocalPath(), imageView);
		}
	}
}

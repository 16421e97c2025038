/*
 * When voice playback finishes, stops the animation if there is one, then stops and releases the
 * activity's player. It clears the player field and the playing flag, then puts the play icon back
 * on the given view.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.talverio.frontiersurgery.R;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final WriteAppointOrderActivity activity;
    final ImageView imageView;

    PlaybackCompletionListener(WriteAppointOrderActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.activity.voiceAnimation != null) {
            this.activity.voiceAnimation.stop();
        }
        this.activity.mediaPlayer.stop();
        this.activity.mediaPlayer.release();
        // A released player cannot be used again, so the field is cleared along with the release.
        this.activity.mediaPlayer = null;
        this.activity.isPlaying = false;
        this.imageView.setImageResource(R.mipmap.adj_voice_play);
    }
}

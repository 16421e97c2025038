/*
 * On a playback error, stops the animation if there is one, stops and releases the activity's
 * player, clears the field and restores the play icon on the given view.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.media.MediaPlayer;
import android.widget.ImageView;

import com.talverio.frontiersurgery.R;

class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final WriteAppointOrderActivity activity;
    final ImageView imageView;

    PlaybackErrorListener(WriteAppointOrderActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (this.activity.voiceAnimation != null) {
            this.activity.voiceAnimation.stop();
        }
        this.activity.mediaPlayer.stop();
        this.activity.mediaPlayer.release();
        this.activity.mediaPlayer = null;
        this.imageView.setImageResource(R.mipmap.adj_voice_play);
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call its
        // OnCompletionListener if one is set.
        return false;
    }
}

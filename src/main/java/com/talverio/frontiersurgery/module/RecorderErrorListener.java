/*
 * Receives MediaRecorder error callbacks for the recording started by MicTestThread and ignores
 * them; the thread reference is only stored.
 */
package com.talverio.frontiersurgery.module;

import android.media.MediaRecorder;

class RecorderErrorListener implements MediaRecorder.OnErrorListener {

    final MicTestThread thread;

    RecorderErrorListener(MicTestThread thread) {
        this.thread = thread;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
    }

}

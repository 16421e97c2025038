/*
 * Runs a short microphone recording on a background thread, writing test.amr in the app's storage
 * directory; any failure is printed and swallowed.
 */
package com.talverio.frontiersurgery.module;

import com.talverio.frontiersurgery.util.StorageUtil;
import com.talverio.frontiersurgery.util2.AudioRecorder;

class MicTestThread extends Thread {

    final SplashActivity activity;

    MicTestThread(SplashActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        super.run();
        AudioRecorder recorder = new AudioRecorder(new RecorderErrorListener(this));
        try {
            recorder.startRecording(StorageUtil.getStorageDir(activity) + "/test.amr");
            // Keeps the recorder running for 100 ms before stopRecording stops and releases it.
            sleep(100);
            recorder.stopRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

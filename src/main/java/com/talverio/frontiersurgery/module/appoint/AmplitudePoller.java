/*
 * Reads the recorder's peak amplitude, hands it to the activity's level display, then reposts the
 * activity's stored poller after 300 ms, so it repeats until removed from that handler.
 */
package com.talverio.frontiersurgery.module.appoint;

class AmplitudePoller implements Runnable {
    final WriteAppointOrderActivity activity;

    AmplitudePoller(WriteAppointOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        double volume = this.activity.voiceRecorder.getMaxAmplitude();
        this.activity.updateVoiceLevel(volume);
        this.activity.uiHandler.postDelayed(this.activity.amplitudePoller, 300);
    }
}

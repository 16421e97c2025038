package com.talverio.frontiersurgery.util2;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * <pre>
 * 类功能 : 用于语音的录制
 * </pre>
 */
public class AudioRecorder {

	private MediaRecorder recorder = null;

	private double amplitude = 0.0;

	private MediaRecorder.OnErrorListener errorListener = null;

	/**
	 * The listener is attached only after recording starts successfully.
	 */
	public AudioRecorder(MediaRecorder.OnErrorListener listener) {
		errorListener = listener;
	}

	/**
	 * 停止录音
	 */
	public void stopRecording() {
		// Does nothing when not recording. Release always runs even if stop throws, and the field
		// is cleared so a later start builds a new recorder.
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (IllegalStateException ignore) {
			} finally {
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * 开始录音
	 *
	 * @param savePath
	 * @throws IOException
	 */
	public void startRecording(String savePath) throws IOException {

		// A call while already recording does nothing, and the running recording keeps its path.
		if (recorder == null) {

			recorder = new MediaRecorder();

			/*
			 * The order of these calls is important as it defines when certain parameters can be set. If these operations are performed
			 * out of order, then a runtime exception will be thrown at runtime
			 */
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(savePath);

			// On failure the half-set-up recorder is released and cleared before rethrowing, so
			// the next call starts fresh.
			try {
				recorder.prepare();
				recorder.start();
			} catch (IOException | RuntimeException e) {
				recorder.release();
				recorder = null;
				throw e;
			}

			recorder.setOnErrorListener(errorListener);

			amplitude = 0;
		}
	}

	/**
	 * 最大音量
	 *
	 */
	public double getMaxAmplitude() {
		if(recorder != null){
			// Scales the peak since the last call, e.g. 27000 gives 10.0; returns 0 when not
			// recording.
			return recorder.getMaxAmplitude() / 2700.0;
		}else {
			return 0;
		}
	}

}

package com.qualalio.gongyiguo.ui;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records one reading of UiReader into a file with MediaRecorder. b() is the input level since
 * the last call and c() the highest level b() can give, so RecordProgressUpdater shows
 * b() * 100 / c() as a percentage.
 */
final class ReaderRecorder {
	private MediaRecorder recorder;

	final void start(String path) throws IOException {
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (IOException e) {
			release();
			throw e;
		} catch (RuntimeException e) {
			release();
			throw e;
		}
	}

	/**
	 * Returns false when nothing usable was recorded (MediaRecorder.stop fails then).
	 */
	final boolean stop() {
		boolean recorded = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			recorded = false;
		}
		release();
		return recorded;
	}

	private void release() {
		recorder.release();
		recorder = null;
	}

	final int b() {
		return recorder != null ? recorder.getMaxAmplitude() : 0;
	}

	final int c() {
		return 32767;
	}
}

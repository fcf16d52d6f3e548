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
		recorder = StudyRecords.startRecorder(path);
	}

	/**
	 * Returns false when nothing usable was recorded (MediaRecorder.stop fails then).
	 */
	final boolean stop() {
		boolean recorded = StudyRecords.stopRecorder(recorder);
		recorder = null;
		return recorded;
	}

	final int b() {
		return recorder != null ? recorder.getMaxAmplitude() : 0;
	}

	final int c() {
		return 32767;
	}
}

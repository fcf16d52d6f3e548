package com.qualalio.gongyiguo.ui;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * Records one reading of UiReader into a file with MediaRecorder. level() is the input level since
 * the last call and maxLevel() the highest level level() can give, so RecordProgressUpdater shows
 * level() * 100 / maxLevel() as a percentage.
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

	final int level() {
		return recorder != null ? recorder.getMaxAmplitude() : 0;
	}

	final int maxLevel() {
		return 32767;
	}
}

/*
 * Updates the recording level bar and a seconds counter on a button every half second. It runs
 * only while UiReader's playState is 2 and stops by not reposting itself.
 */
package com.qualalio.gongyiguo.ui;

import android.widget.Button;

final class RecordProgressUpdater implements Runnable {
	final UiReader reader;
	final Button button;

	RecordProgressUpdater(final UiReader uiReader, final Button button) {
		this.reader = uiReader;
		this.button = button;
	}

	public final void run() {
		if (this.reader.playState == 2) {
			// The level is scaled to a percentage with integer division. For example, a level of
			// 30 with a maximum of 120 gives 25.
			this.reader.levelBar.setProgress(this.reader.recorder.level() * 100 / this.reader.recorder.maxLevel());
			// Elapsed milliseconds become whole seconds modulo 60, so 75000 ms shows "15". The
			// counter wraps every minute.
			this.button.setText("" + (int) (System.currentTimeMillis() - this.reader.recordStartTime) / 1000 % 60);
			this.reader.updateHandler.postDelayed(this, 500L);
		}
	}
}

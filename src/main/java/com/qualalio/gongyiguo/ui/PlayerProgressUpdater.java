/*
 * Updates UiReader's progress bar from the media player every half second while playback runs. It
 * stops by not reposting itself once the player is null, stopped, or reports a negative position.
 */
package com.qualalio.gongyiguo.ui;

final class PlayerProgressUpdater implements Runnable {
	final UiReader reader;

	PlayerProgressUpdater(final UiReader uiReader) {
		this.reader = uiReader;
	}

	public final void run() {
		if (this.reader.mediaPlayer != null && this.reader.mediaPlayer.isPlaying() && this.reader.mediaPlayer.getCurrentPosition() >= 0) {
			// The position in milliseconds is rounded to the nearest whole second. For example,
			// 2499 gives 2 and 2500 gives 3.
			this.reader.progressBar.setProgress((this.reader.mediaPlayer.getCurrentPosition() + 500) / 1000);
			this.reader.updateHandler.postDelayed(this, 500L);
		}
	}
}

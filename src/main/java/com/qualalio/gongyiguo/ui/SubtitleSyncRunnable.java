package com.qualalio.gongyiguo.ui;

/**
 * Advances UiReader's pager through the pages in step with audio playback, using the page start
 * times in pageTimes. Each run moves to the next page and then schedules itself for that page's
 * start time. It stops once playback ends or the index reaches the end of pageTimes.
 */
public final class SubtitleSyncRunnable implements Runnable {
	final UiReader reader;

	public SubtitleSyncRunnable(final UiReader uiReader) {
		this.reader = uiReader;
	}

	public final void run() {
		if (this.reader.mediaPlayer != null && this.reader.mediaPlayer.isPlaying() && this.reader.mediaPlayer.getCurrentPosition() >= 0) {
			// The index is advanced before the bounds check, so the final run leaves it equal to
			// the length of pageTimes.
			this.reader.playingPageIndex++;
			if (this.reader.pageTimes != null && this.reader.pageTimes.length > this.reader.playingPageIndex) {
				int delay;
				if (this.reader.pageTimes[this.reader.playingPageIndex] != null) {
					// The start times are read as milliseconds in the media player's timeline. For
					// example, a time of "12000" at position 10500 gives a delay of 1500. A
					// non-numeric entry makes Integer.valueOf throw out of run.
					delay = Integer.valueOf(this.reader.pageTimes[this.reader.playingPageIndex]) - this.reader.mediaPlayer.getCurrentPosition();
				} else {
					delay = 0;
				}
				this.reader.readerPager.setCurrentItem(this.reader.playingPageIndex);
				// A null or passed start time runs the next step at once, so the pages catch up.
				if (delay < 0) {
					delay = 0;
				}
				this.reader.updateHandler.postDelayed(this, delay);
			}
		}
	}
}

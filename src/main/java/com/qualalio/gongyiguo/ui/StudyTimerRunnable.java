/*
 * Drives the one-second countdown of a playing record, sharing savedDuration, playingRecord and
 * timerHandler with UiStudy. When the countdown ends it calls stopPlayback for playingIndex and
 * clears the row's playing flag.
 */
package com.qualalio.gongyiguo.ui;

import com.qualalio.gongyiguo.net.TimeUtils;

final class StudyTimerRunnable implements Runnable {
    final UiStudy study;

    StudyTimerRunnable( UiStudy study) {
        this.study = study;
    }

    @Override
    public final void run() {
        // Mode 1 counts savedDuration down by one each second through timerHandler. For example, 3
        // shows 3, 2 and 1, then stops playback.
        if (study.mode == 1 && study.savedDuration > 0) {
            study.recordButton.setText(TimeUtils.formatDuration(study.savedDuration));
            study.playingRecord.setTimeCount(study.savedDuration);
            study.recordAdapter.notifyDataSetChanged();
            study.savedDuration--;
            study.timerHandler.postDelayed(this, 1000);
        } else {
            study.recordButton.setText(study.recordLabel);
            // If mode leaves 1 while seconds remain, only the button label is restored and
            // stopPlayback is not called here.
            if (study.savedDuration <= 0) {
                study.stopPlayback(study.playingIndex);
                if (study.playingRecord != null) study.playingRecord.setPlaying(false);
                study.recordAdapter.notifyDataSetChanged();
            }
        }
    }
}

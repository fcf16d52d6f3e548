/*
 * While the study is in mode 2, this runnable reposts itself every second to update the sound
 * level bar, the elapsed time on the last record button and the current record's time.
 */
package com.qualalio.gongyiguo.ui;

import com.qualalio.gongyiguo.net.TimeUtils;

final class StudyAmplitudeRunnable implements Runnable {
    final UiStudy study;

    StudyAmplitudeRunnable(UiStudy study) {
        this.study = study;
    }

    @Override
    public final void run() {
        if (study.mode == 2) {
            // Scales the amplitude against 32768 into a percentage; for example, 16384 gives 50.
            int amp = study.recorder.getMaxAmplitude() * 100 / 32768;
            study.soundLevelBar.setProgress(amp);
            // Elapsed milliseconds since recordStartTime, shown and stored in whole seconds; 4500
            // ms gives 4.
            int duration = (int)(System.currentTimeMillis() - study.recordStartTime);

            study.lastRecordButton.setText(TimeUtils.formatDuration(duration / 1000));

            study.currentRecord.setTime(String.valueOf(duration / 1000));

            study.recordAdapter.notifyDataSetChanged();

            study.timerHandler.postDelayed(this, 1000);
        }
    }
}

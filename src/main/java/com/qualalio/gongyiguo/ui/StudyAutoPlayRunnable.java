/*
 * Plays a recording automatically when the study's mode is 0 or less and a player exists, by
 * clicking a row of the record list in code.
 */
package com.qualalio.gongyiguo.ui;

final class StudyAutoPlayRunnable implements Runnable {
    final UiStudy study;

    StudyAutoPlayRunnable(UiStudy study) {
        this.study = study;
    }

    @Override
    public final void run() {
        if (study.mode > 0 || study.player == null)
            return;
        int size = study.records.size();
        // With five or more records it picks the fifth row, otherwise the last. For example, 3
        // records gives index 2, and none gives -1, so nothing plays.
        int playNum = size >= 5 ? 5 : size > 0 ? size : 0;
        int index = playNum - 1;
        if (index >= 0) {
            study.showToast("自动为你播放录音！");
            study.recordList.setSelection(index);
            study.recordList.performItemClick(study.recordList.getChildAt(index), index,
                    study.recordList.getItemIdAtPosition(index));
        }
    }
}

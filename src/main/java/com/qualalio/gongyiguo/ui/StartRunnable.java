package com.qualalio.gongyiguo.ui;

final class StartRunnable implements Runnable {
    final UiStart start;

    StartRunnable(UiStart start) {
        this.start = start;
    }

    @Override
    public final void run() {
        // Defers startMain until this runnable is run.
        UiStart.startMain(this.start);
    }
}

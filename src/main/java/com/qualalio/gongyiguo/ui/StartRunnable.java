package com.qualalio.gongyiguo.ui;

final class StartRunnable implements Runnable {
    final UiStart start;

    StartRunnable(UiStart start) {
        this.start = start;
    }

    @Override
    public final void run() {
        // Defers proceed until this runnable is run.
        UiStart.proceed(this.start);
    }
}

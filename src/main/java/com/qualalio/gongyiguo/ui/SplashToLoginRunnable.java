/*
 * Moves from the splash screen to the login screen. It starts UiLogin and then calls exit on the
 * splash, so the splash does not stay behind it.
 */
package com.qualalio.gongyiguo.ui;

import android.content.Intent;

final class SplashToLoginRunnable implements Runnable {
    final UiSplash splash;

    SplashToLoginRunnable(UiSplash splash) {
        this.splash = splash;
    }

    public final void run() {
        final Intent intent = new Intent(this.splash, UiLogin.class);
        this.splash.startActivity(intent);
        this.splash.exit();
    }
}

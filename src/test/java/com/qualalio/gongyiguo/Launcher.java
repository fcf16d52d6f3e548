package com.qualalio.gongyiguo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.io.File;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Starts" the app the way a launcher would: run with  mvn -q test -Dtest=Launcher
 * Starts the stand-in API and socket servers on loopback first (Servers), then the manifest's
 * MAIN/LAUNCHER activity, lets it open the screen it leads to, prints the texts shown there and
 * writes screen.png (-Dscreen=/some/file.png picks another path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Rule
    public final Servers servers = new Servers();

    @Test
    public void launch() throws Exception {
        System.out.println("Servers: API " + servers.api.base + ", socket 127.0.0.1:" + servers.room.getPort());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup()) {
            System.out.println("Launched " + cls.getName() + " of package " + context.getPackageName() + ", targetSdk "
                    + context.getApplicationInfo().targetSdkVersion + ", running on SDK " + android.os.Build.VERSION.SDK_INT);
            // The launcher screen posts the start of the next screen (UiStart: after 800 ms).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<? extends Activity> shown = next == null ? controller : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            // Let the screen's requests to the servers come back and be shown.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Activity activity = shown.get();
            System.out.println("Showing " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
            for (String text : AppScreen.visibleTexts(activity)) {
                System.out.println("  | " + text);
            }
            File png = AppScreen.savePng(activity, new File(System.getProperty("screen", "screen.png")));
            System.out.println("Screenshot: " + png.getAbsolutePath());
            if (shown != controller) {
                shown.close();
            }
        }
    }
}

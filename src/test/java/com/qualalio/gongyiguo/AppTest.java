package com.qualalio.gongyiguo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.bunnyrunny.qianyanabc.R;
import com.qualalio.gongyiguo.base.BaseApp;
import com.qualalio.gongyiguo.base.CustomerHelper;
import com.qualalio.gongyiguo.model.Customer;
import com.qualalio.gongyiguo.ui.UiLogin;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the screen tests: start screens, wait for server replies, log in through UiLogin. */
public final class AppTest {
    private AppTest() {
    }

    /** Clears the app's static login and handler state that outlives one test's sandbox. */
    static void reset() {
        CustomerHelper.saveCustomer(new Customer());
        CustomerHelper.saveLoginState(false);
        Customer.getInstance().setSid(null);
        BaseApp.setMainHandler(null);
        BaseApp.setUiHandler(null);
        BaseApp.setWorkHandler(null);
    }

    /** Starts a screen (created, started, resumed and visible). */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper while replies from worker threads arrive, until done() holds (or fails after ms). */
    public static void waitFor(Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for ms of real time, so that replies that may come are handled. */
    public static void settle(long ms) throws Exception {
        final long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end, ms + 1000);
    }

    /** Registers name (password "pw") on the API server, then logs the app in through UiLogin's own form. */
    public static Customer login(Servers servers, String name) throws Exception {
        servers.post("/index/register", null, "name", name, "pass", "pw", "longname", name, "lang", "1");
        UiLogin ui = start(UiLogin.class, new Intent());
        ((EditText) ui.findViewById(R.id.app_login_edit_name)).setText(name);
        ((EditText) ui.findViewById(R.id.app_login_edit_pass)).setText("pw");
        ui.findViewById(R.id.app_login_btn_submit).performClick();
        waitFor(CustomerHelper::isLogin, 5000);
        nextStarted();
        return Customer.getInstance();
    }
}

package ua.solletec.olltv;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.server.SharedServer;
import stubs.server.State;
import stubs.server.StubServer;

/** Base of the app tests: the app from its launcher, under Robolectric, against the shared stub server. */
@RunWith(HostRunner.class)
public abstract class AppTest {
    protected static final long WAIT = 20000;
    protected static final String PHONE = "380501234567";
    protected final AppHost host = new AppHost();

    /**
     * The app's task ends with the test, as its process would: every activity still alive is destroyed, and the
     * process's event bus goes with it (the sandbox keeps statics from test to test).
     */
    @After
    public void endTask() {
        host.close();
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
    }

    protected static StubServer server() {
        return SharedServer.get();
    }

    protected static State state() {
        return server().state();
    }

    /** The serial number the app sends for this device. */
    protected static String serial() {
        return state().serialForAndroidId(Settings.Secure.getString(
                RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** Starts the manifest's launcher activity and follows the route until it settles. */
    protected Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return host.start(launcher);
    }

    /** Launches as a device the server has bound to the seed account. */
    protected Activity launchBound() {
        state().bindDevice(serial(), PHONE);
        return launch();
    }

    /** A finger event at the centre of a view, sent through the activity as the system would. */
    protected void touch(Activity a, int action, View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
        host.step();
    }
}

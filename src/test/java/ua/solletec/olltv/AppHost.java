package ua.solletec.olltv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host side of the app under Robolectric: runs the main looper while the network answers, and starts
 * each activity the app asks for, as the system would, so a route can be followed from the launcher.
 */
public final class AppHost {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private boolean providersInstalled;

    /** Installs the content providers the manifest declares, as the system does when the app starts. */
    private void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) for (ProviderInfo p : providers) {
            Robolectric.setupContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class), p.authority);
        }
        providersInstalled = true;
    }

    /** Starts an activity class with its intent and resumes it; the resumed one it covers is paused, then stopped. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        try {
            if (!providersInstalled) installProviders();
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> below = null;
            for (ActivityController<? extends Activity> c : controllers) if (stage(c) == Stage.RESUMED) below = c.pause();
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            controllers.add(c);
            if (below != null) below.stop();
            return c.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Destroys every activity still alive, newest first, as the system does when the app's task ends; the process
     * ends with it, so work still queued on the main thread (e.g. the SDK's late callbacks) never runs.
     */
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) destroy(controllers.get(i));
    }

    private static Stage stage(ActivityController<? extends Activity> c) {
        return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(c.get());
    }

    /** Takes an activity down from where it is: paused, stopped, destroyed. */
    private static void destroy(ActivityController<? extends Activity> c) {
        Stage s = stage(c);
        if (s == Stage.DESTROYED) return;
        if (s == Stage.RESUMED) c.pause();
        if (s != Stage.STOPPED) c.stop();
        c.destroy();
    }

    /**
     * As the system does after the looper ran: finished activities are paused, the one on top is resumed, and then the
     * finished ones are stopped and destroyed, so the app stays visible while one of its screens closes.
     */
    private void settle() {
        for (ActivityController<? extends Activity> c : controllers) if (c.get().isFinishing() && stage(c) == Stage.RESUMED) c.pause();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) continue;
            if (stage(c) == Stage.STOPPED) c.restart();
            if (stage(c) != Stage.RESUMED) c.resume();
            break;
        }
        for (ActivityController<? extends Activity> c : controllers) if (c.get().isFinishing()) destroy(c);
    }

    /** The activity the user sees: the newest one that is not finishing. */
    public Activity top() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** Runs the looper and starts requested activities until the condition holds or the time is up. */
    public boolean runUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            if (done.getAsBoolean()) return true;
            try { Thread.sleep(20); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        step();
        return done.getAsBoolean();
    }

    /** Runs the main looper once and follows every activity start the app requested. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < controllers.size(); i++) {
            Intent next = shadowOf(controllers.get(i).get()).getNextStartedActivity();
            if (next == null) next = shadowOf(controllers.get(i).get().getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) { start(next); i = -1; }
        }
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user leaves the app (Home) and comes back to the screen on top: every started activity stops, then the top one starts again. */
    public void leaveAndReturn() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = controllers.get(i);
            Stage s = stage(c);
            if (s == Stage.RESUMED) c.pause();
            if (s == Stage.RESUMED || s == Stage.PAUSED) c.stop();
        }
        step();
    }

    /**
     * Runs with the clock moving until the screen's player (its ExoPlayer) is ready and playing or a playback-error
     * popup shows; true if it plays and none shows.
     */
    public boolean plays(View screen, long millis) {
        com.google.android.exoplayer2.ui.PlayerView v = screen.findViewById(ua.solletec.olltv.R.id.video_surface);
        BooleanSupplier playing = () -> v.getPlayer() != null && v.getPlayer().getPlayWhenReady()
                && v.getPlayer().getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY;
        BooleanSupplier error = () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && texts(d.getWindow().getDecorView()).contains(screen.getContext().getString(ua.solletec.olltv.R.string.playback_error)));
        runUntil(() -> { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); return playing.getAsBoolean() || error.getAsBoolean(); }, millis);
        return playing.getAsBoolean() && !error.getAsBoolean();
    }

    /** Runs until an activity of the given class is on top. */
    public <T extends Activity> T waitFor(Class<T> cls, long millis) {
        runUntil(() -> cls.isInstance(top()), millis);
        Activity a = top();
        if (!cls.isInstance(a)) throw new AssertionError("expected " + cls.getSimpleName() + " on top, got " + a);
        return cls.cast(a);
    }

    /** The texts of the visible text views on screen, in layout order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity a, File file) throws Exception {
        View root = a.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

package ua.solletec.olltv.tv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import ua.solletec.olltv.AppTest;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/** Steps the channel-screen tests share: open the list, pick a channel, start its player. */
abstract class ChannelsTest extends AppTest {

    /** The phone channel screen with its list loaded. */
    protected TVActivityPhone phoneChannels() {
        TVActivityPhone tv = host.waitFor(TVActivityPhone.class, WAIT);
        assertTrue(host.runUntil(() -> list(tv, R.id.channels_list) != null && list(tv, R.id.channels_list).getCount() > 0, WAIT));
        return tv;
    }

    protected static ListView list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Clicks the row of the list whose item has this title. */
    protected static void click(ListView l, String title) {
        for (int i = 0; i < l.getCount(); i++) {
            Object item = l.getItemAtPosition(i);
            if (title.equals(name(item))) {
                l.performItemClick(l.getChildAt(i - l.getFirstVisiblePosition()), i, l.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** An entity's title, or a menu entry's name or id. */
    private static String name(Object item) {
        if (item instanceof ChannelVideoItemEntity && ((ChannelVideoItemEntity) item).getTitle() == null) return ((ChannelVideoItemEntity) item).getName();
        return item instanceof MediaEntity ? ((MediaEntity) item).getTitle() : null;
    }

    protected static List<String> titles(ListView l) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++)
            if (name(l.getItemAtPosition(i)) != null) out.add(name(l.getItemAtPosition(i)));
        return out;
    }

    protected static java.util.Set<String> ids(ListView l) {
        java.util.Set<String> out = new java.util.LinkedHashSet<>();
        for (int i = 0; i < l.getCount(); i++)
            if (l.getItemAtPosition(i) instanceof MediaEntity) out.add(((MediaEntity) l.getItemAtPosition(i)).getId());
        return out;
    }

    protected static <T> T fragment(Activity a, Class<T> cls) {
        for (Fragment f : all(((FragmentActivity) a).getSupportFragmentManager()))
            if (cls.isInstance(f) && f.isAdded() && f.getView() != null) return cls.cast(f);
        return null;
    }

    private static List<Fragment> all(FragmentManager fm) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fm.getFragments()) { out.add(f); out.addAll(all(f.getChildFragmentManager())); }
        return out;
    }

    /** Waits for the player fragment, then gives it its surface as the display would. */
    protected <T extends BasePlayerFragment> T player(Activity a, Class<T> cls) {
        assertTrue(cls.getSimpleName(), host.runUntil(() -> fragment(a, cls) != null, WAIT));
        T f = fragment(a, cls);
        f.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        return f;
    }

    private final int mark = state().requests().size();

    /** Whether this test's app asked the server for the path (waits for it). */
    /** Opens the channel on the phone and presses play in its mini-player once its data is in. */
    protected TvPlayerFragment pressPlay(TVActivityPhone tv, String channel, String id) {
        click(list(tv, R.id.channels_list), channel);
        TvPlayerFragment p = opened(tv, id);
        p.getView().findViewById(R.id.initPlay).performClick();
        host.step();
        return p;
    }

    /** Waits for the phone player of a clicked channel to show its programme schedule. */
    protected TvPlayerFragment opened(TVActivityPhone tv, String id) {
        TvPlayerFragment p = player(tv, TvPlayerFragment.class);
        assertTrue(requested("GetTVChannel?afterDays=7&item_id=" + id));
        assertTrue(host.runUntil(() -> ((StickyListHeadersListView) p.getView().findViewById(R.id.scheduleList)).getAdapter() != null
                && ((StickyListHeadersListView) p.getView().findViewById(R.id.scheduleList)).getAdapter().getCount() > 0, WAIT));
        return p;
    }

    /** Like runUntil, but lets the main looper's clock pass a second a step, for delayed work. */
    protected boolean passing(java.util.function.BooleanSupplier done) {
        return host.runUntil(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return done.getAsBoolean();
        }, WAIT);
    }

    protected boolean requested(String path) {
        return host.runUntil(() -> sent(path), WAIT);
    }

    protected boolean sent(String path) {
        List<String> r = state().requests();
        return r.subList(mark, r.size()).stream().anyMatch(s -> s.contains(path));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void enterPin(Dialog d, String pin) {
        ((EditText) d.findViewById(R.id.userpass)).setText(pin);
        d.findViewById(R.id.ok_button).performClick();
    }

    /** Returns the result a finished screen set to the screen that asked for it. */
    protected static void returnResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(new Intent(caller, callee.getClass()), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Sets up server state through the stub's own API, as this device. */
    protected static void api(String call) {
        try (InputStream in = new URL(server().baseUrl() + "/smartAPI/" + call + "&serial_number=" + serial()).openStream()) {
            in.readAllBytes();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

package ua.solletec.olltv.tariffs;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.sdk.SdkPlaybackTest;
import ua.solletec.olltv.settings.SettingsFlow;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.vod.VideoCardTest;

/**
 * The tariff tests' shared moves: pressing play on a paid channel in the phone channel screen; the phone settings'
 * tariffs by the app's own route to them, the details link of the SDK's error popup.
 */
public abstract class TariffFlow extends SettingsFlow {
    /** Waits until the app's socket for this device has subscribed to the server's "update" channel. */
    protected void awaitSocket() {
        assertTrue(host.runUntil(() -> {
            try { return server().awaitSocket(serial(), "update", 50); } catch (InterruptedException e) { return false; }
        }, WAIT));
    }

    /** Launches as a device of this account and presses play on the channel's mini-player. */
    protected TVActivityPhone play(String phone, String channel) {
        state().bindDevice(serial(), phone);
        launch();
        TVActivityPhone tv = host.waitFor(TVActivityPhone.class, WAIT);
        assertTrue(host.runUntil(() -> list(tv) != null && list(tv).getCount() > 0, WAIT));
        ListView l = list(tv);
        for (int i = 0; i < l.getCount(); i++) {
            Object it = l.getItemAtPosition(i);
            if (it instanceof MediaEntity && channel.equals(((MediaEntity) it).getTitle())) {
                l.performItemClick(l.getChildAt(i - l.getFirstVisiblePosition()), i, l.getItemIdAtPosition(i));
                break;
            }
        }
        assertTrue(host.runUntil(() -> fragment(tv, TvPlayerFragment.class) != null, WAIT));
        // the channel's details are in (its player built and its schedule shown) before play covers the screen
        StickyListHeadersListView schedule = fragment(tv, TvPlayerFragment.class).getView().findViewById(R.id.scheduleList);
        assertTrue(host.runUntil(() -> schedule.getAdapter() != null && schedule.getAdapter().getCount() > 0, WAIT));
        View play = fragment(tv, TvPlayerFragment.class).getView().findViewById(R.id.initPlay);
        assertTrue(host.runUntil(play::isShown, WAIT));
        play.performClick();
        return tv;
    }

    /** The paywall's upsell popup for a package this account lacks. */
    protected Dialog paywall(String phone, String channel) {
        play(phone, channel);
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT));
        return ShadowDialog.getLatestDialog();
    }

    /** Finds an SDK film by search and presses play on its card; the SDK refuses the location: its error popup. */
    private Dialog sdkErrorPopup() {
        state().bindDevice(serial(), SdkPlaybackTest.PREMIUM);
        launch();
        VideoCardTest.pressPlay(host, "orbit");
        until("error popup", () -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return dialog() instanceof NotificationDialog && dialog().isShowing();
        });
        return dialog();
    }

    /** The partner's phone settings' tariffs (howToConnect), opened by the SDK error popup's details link. */
    protected SettingsActivity tariffsFromSdkError() {
        state().refuseSdkLocation(true);
        try {
            sdkErrorPopup().findViewById(R.id.details).performClick();
        } finally {
            state().refuseSdkLocation(false);
        }
        return host.waitFor(SettingsActivity.class, WAIT);
    }

    private static ListView list(TVActivityPhone tv) {
        return tv.findViewById(R.id.channels_list);
    }

    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.isAdded() && f.getView() != null) return cls.cast(f);
        return null;
    }
}

package ua.solletec.olltv.tariffs;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.settings.SettingsFlow;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/** The tariff jobs' shared moves: pressing play on a paid channel in the phone channel screen. */
abstract class TariffFlow extends SettingsFlow {

    @After
    public void closeApp() {
        host.close();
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

    private static ListView list(TVActivityPhone tv) {
        return tv.findViewById(R.id.channels_list);
    }

    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.isAdded() && f.getView() != null) return cls.cast(f);
        return null;
    }
}

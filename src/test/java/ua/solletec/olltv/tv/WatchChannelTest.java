/*
 * Plays live channels and exercises the paywall: a subscribed phone account, the tablet's
 * full-screen player, a guest, an account lacking a package, and a premium channel that leads to
 * purchase. The private pressPlay waits for the phone list and then uses the inherited pressPlay,
 * so each phone test only launches first and then inspects the latest dialog or the request log.
 * requested() waits for a request; sent() checks only what was logged since the test began.
 */
package ua.solletec.olltv.tv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.R;
import ua.solletec.olltv.player.activity.VideoPlayerActivity;
import ua.solletec.olltv.player.fragment.FullscreenPlayerFragment;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.ui.common.activity.TariffPurchaseActivity;
import ua.solletec.olltv.ui.common.activity.WelcomeActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.fragments.tvchannels.TvChannelsFragment;

/** Watch a live channel (phone mini-player, tablet full screen) and the paywall's branches. */
public class WatchChannelTest extends ChannelsTest {

    /**
     * Overload that first waits for the loaded phone list, then opens and plays the channel.
     */
    private TVActivityPhone pressPlay(String channel, String id) {
        TVActivityPhone tv = phoneChannels();
        pressPlay(tv, channel, id);
        return tv;
    }

    @Test
    public void phoneSubscribedChannelPlaysLive() {
        launchBound();
        TVActivityPhone tv = pressPlay("Arena Sport", "1003");
        // Each check waits on its own, so together they prove that the media call, the playlist
        // and the first segment were all requested, not their order.
        assertTrue(requested("/smartAPI/media?id=1003"));
        assertTrue(requested("/media/live.m3u8?id=1003"));
        assertTrue(requested("/media/seg0.ts"));
        assertTrue(host.plays(fragment(tv, TvPlayerFragment.class).getView(), WAIT));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletPlaysFullScreen() {
        launchBound();
        TvChannelsActivity tv = host.waitFor(TvChannelsActivity.class, WAIT);
        assertTrue(host.runUntil(() -> fragment(tv, TvChannelsFragment.class) != null, WAIT));
        click(fragment(tv, TvChannelsFragment.class).getView().findViewById(R.id.channels_list), "First News");
        // The play button only shows once a channel is picked, so it is awaited before the click.
        assertTrue(host.runUntil(() -> tv.findViewById(R.id.play_button).isShown(), WAIT));
        tv.findViewById(R.id.play_button).performClick();
        VideoPlayerActivity full = host.waitFor(VideoPlayerActivity.class, WAIT);
        player(full, FullscreenPlayerFragment.class);
        assertTrue(requested("/media/live.m3u8?id=1001"));
        assertTrue(host.plays(fragment(full, FullscreenPlayerFragment.class).getView(), WAIT));
        // back to the channels, and the second play opens the full screen again
        full.onBackPressed();
        assertSame(tv, host.waitFor(TvChannelsActivity.class, WAIT));
        tv.findViewById(R.id.play_button).performClick();
        assertNotSame(full, host.waitFor(VideoPlayerActivity.class, WAIT));
    }

    @Test
    public void paywallAsksGuestToLogIn() {
        launch();
        // Launching unbound lands on the welcome screen; the try button enters as a guest.
        host.waitFor(WelcomeActivity.class, WAIT).findViewById(R.id.try_button).performClick();
        TVActivityPhone tv = pressPlay("Arena Sport", "1003");
        Dialog d = dialog();
        assertTrue(d.isShowing());
        // The guest's paywall dialog must carry the authorize message.
        assertTrue(AppHost.texts(d.getWindow().getDecorView()).contains(tv.getString(R.string.dialog_message_authorize)));
    }

    @Test
    public void paywallOffersPackageToUnsubscribed() {
        // A different number bound to this device, one that lacks the channel's package.
        state().bindDevice(serial(), "380671112233");
        launch();
        pressPlay("Arena Sport", "1003");
        String text = ((TextView) dialog().findViewById(R.id.notification_text)).getText().toString();
        assertTrue(text, text.contains("«Basic»"));
        // Since the test began, no live playlist may have been asked for, so the paywall stopped
        // playback before the stream.
        assertFalse(sent("/media/live.m3u8"));
    }

    @Test
    public void paywallOpensPurchaseForPremium() {
        launchBound();
        // For the launchBound account, this channel opens the purchase screen instead of a dialog.
        pressPlay("Football HD", "1005");
        host.waitFor(TariffPurchaseActivity.class, WAIT);
    }
}

/*
 * Drives the app end to end to open a video's card, from phone search or the tablet gallery, and
 * checks its text, episode list, the purchase screen for a premium film and the playback requests.
 * openCard leads through the SearchTest helpers to the first search result. pressPlay and surface
 * wait for the play button and the player fragment, then hand the player a SurfaceTexture; the
 * player is found through player(). requested() and viewed() poll the shared server state, the
 * first only over requests made since this test object was built. Each test that plays hands over
 * the surface before playback starts.
 */
package ua.solletec.olltv.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.AppTest;
import ua.solletec.olltv.R;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.search.SearchTest;
import ua.solletec.olltv.player.activity.VideoPlayerActivity;
import ua.solletec.olltv.ui.common.activity.TariffPurchaseActivity;
import ua.solletec.olltv.ui.common.activity.VideoLibraryCardActivity;
import ua.solletec.olltv.ui.phone.activity.NewVLCardActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;

/** Movie / series card, episodes and playback. */
public class VideoCardTest extends AppTest {

    /** Finds the video with a phone search and taps its row. */
    public static NewVLCardActivityPhone openCard(AppHost host, String query) {
        // Only waits: the caller must already have started the app, as each test does with
        // launchBound, or this wait runs out.
        TVActivityPhone tv = host.waitFor(TVActivityPhone.class, WAIT);
        SearchTest.search(host, tv, SearchTest.openSearch(host, tv), query);
        StickyListHeadersListView list = tv.findViewById(R.id.search_results_list);
        // Clicks the first visible result as position 0 with id 0, so the search must have found
        // at least one row by now.
        list.getWrappedList().performItemClick(list.getListChildAt(0), 0, 0);
        return host.waitFor(NewVLCardActivityPhone.class, WAIT);
    }

    /** Opens the video's card, and once its play button is enabled gives the player its surface and presses play. */
    public static NewVLCardActivityPhone pressPlay(AppHost host, String query) {
        NewVLCardActivityPhone card = openCard(host, query);
        // findViewById is checked for null first because the card may not have laid out its button
        // yet; the assertion fails the test if it isn't enabled within WAIT.
        assertTrue(host.runUntil(() -> card.findViewById(R.id.initPlay) != null && card.findViewById(R.id.initPlay).isEnabled(), WAIT));
        surface(host, card);
        card.findViewById(R.id.initPlay).performClick();
        return card;
    }

    /** Gives the card's player its surface, as the display would. */
    public static void surface(AppHost host, FragmentActivity a) {
        // The wait's result isn't checked: if no player fragment appears, player(a) gives null and
        // the next line throws.
        host.runUntil(() -> player(a) != null, WAIT);
        // Texture name 0 and a 640 by 360 size are handed to the player's surface callback
        // directly.
        player(a).onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
    }

    /**
     * Gives the first BasePlayerFragment among the activity's top-level support fragments, or null
     * if there is none; fragments nested in other fragments are not searched.
     */
    public static BasePlayerFragment player(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof BasePlayerFragment) return (BasePlayerFragment) f;
        return null;
    }

    /**
     * Taken when JUnit builds the object, before the test runs, so requested() skips requests left
     * by earlier tests in the shared state.
     */
    private final int mark = state().requests().size();

    /** Whether this test's app asked for a path part (waits for it). */
    boolean requested(AppHost host, String part) {
        return host.runUntil(() -> {
            java.util.List<String> all = state().requests();
            // Math.min keeps subList in range if the list has shrunk; with mark 5 and 8 requests,
            // entries 5 to 7 are checked, and with 3 requests the range is empty. A match is any
            // request containing the part.
            return all.subList(Math.min(mark, all.size()), all.size()).stream().anyMatch(r -> r.contains(part));
        }, WAIT);
    }

    static boolean viewed(AppHost host, String id) {
        // Unlike requested(), there is no mark: any stat event from this device's serial with the
        // item id counts, even one made earlier.
        return host.runUntil(() -> state().statEvents().stream().anyMatch(e -> e.serial.equals(serial()) && e.itemId.equals(id)), WAIT);
    }

    @Test
    public void phoneMoviePlaysInCard() {
        launchBound();
        NewVLCardActivityPhone card = openCard(host, "planes");
        // Waits for the description, which arrives last, before checking title and length; this
        // wait's result isn't asserted.
        host.runUntil(() -> AppHost.texts(card.getWindow().getDecorView()).contains("A boy builds the longest-flying paper plane."), WAIT);
        assertTrue(AppHost.texts(card.getWindow().getDecorView()).contains("Paper Planes"));
        assertTrue(AppHost.texts(card.getWindow().getDecorView()).contains("86 " + card.getString(R.string.min)));
        surface(host, card);
        card.findViewById(R.id.initPlay).performClick();
        assertTrue(requested(host, "/media/vod.m3u8?id=3004"));
        assertTrue(requested(host, "/media/seg0.ts"));
        assertTrue(host.plays(player(card).getView(), WAIT));
        assertTrue(viewed(host, "3004"));
        // GONE here means playback stays in the card rather than moving to the mini player.
        assertEquals(View.GONE, card.findViewById(R.id.mini_player_stub_root).getVisibility());
    }

    @Test
    public void phoneSeriesPlaysChosenEpisode() {
        launchBound();
        NewVLCardActivityPhone card = openCard(host, "precinct");
        RecyclerView episodes = card.findViewById(R.id.rv_episode_picker);
        // More than one child is needed because row 1 is clicked below.
        assertTrue(host.runUntil(() -> episodes.getAdapter() != null && episodes.getChildCount() > 1, WAIT));
        assertEquals(3, episodes.getAdapter().getItemCount());
        assertTrue(AppHost.texts(card.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Season 1", "Season 2")));
        surface(host, card);
        episodes.getChildAt(1).performClick();
        // The episode's media info is asked for first, then its playlist.
        assertTrue(requested(host, "/smartAPI/media?id=4002"));
        assertTrue(requested(host, "/media/vod.m3u8?id=4002"));
    }

    @Test
    public void phonePremiumMovieOpensPurchase() {
        launchBound(); // Basic only: Cold Trail is in the premium Cinema package
        NewVLCardActivityPhone card = openCard(host, "cold trail");
        host.runUntil(() -> card.findViewById(R.id.initPlay) != null && card.findViewById(R.id.initPlay).isShown(), WAIT);
        card.findViewById(R.id.initPlay).performClick();
        host.waitFor(TariffPurchaseActivity.class, WAIT);
        // Checked as soon as the purchase screen shows, so a view event for the premium film must
        // not have been recorded before that.
        assertTrue(state().statEvents().stream().noneMatch(e -> e.serial.equals(serial()) && e.itemId.equals("3005")));
    }

    /**
     * The sw720dp-land qualifier runs this test as a wide landscape screen, so the app opens its
     * tablet screens (TvChannelsActivity, VideoLibraryCardActivity).
     */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletCardPlaysFullScreen() {
        launchBound();
        TvChannelsActivity tv = host.waitFor(TvChannelsActivity.class, WAIT);
        // Only text is typed here; results show in the tablet gallery without the phone search
        // steps.
        SearchTest.openSearch(host, tv).setText("planes");
        RecyclerView found = tv.findViewById(R.id.video_library_gallery);
        assertTrue(host.runUntil(() -> found.getChildCount() > 0, WAIT));
        found.getChildAt(0).performClick();
        VideoLibraryCardActivity card = host.waitFor(VideoLibraryCardActivity.class, WAIT);
        View watch = card.findViewById(R.id.watch);
        assertTrue(host.runUntil(() -> watch.isShown() && AppHost.texts(card.getWindow().getDecorView()).contains("Paper Planes"), WAIT));
        // the film's frames strip shows once its first frame is fetched and sized
        assertTrue(host.runUntil(() -> card.findViewById(R.id.card_posters).getVisibility() == View.VISIBLE, WAIT));
        watch.performClick();
        VideoPlayerActivity full = host.waitFor(VideoPlayerActivity.class, WAIT);
        // No play button is pressed after the surface is given: the playlist request below shows
        // the full-screen player starts playback by itself.
        surface(host, full);
        assertTrue(requested(host, "/media/vod.m3u8?id=3004"));
    }
}

/*
 * Drives the channel lists through the category picker and the favourites entry, on a phone screen
 * and on a tablet layout chosen by the sw720dp-land qualifier, and checks what the lists show
 * against the stub server's state. The phone test goes from the channels fragment to
 * GenreSelectionActivity and back by handing over the picker's result; the tablet tests click the
 * side menu or start the channel screen with an item id extra. Favourites are seeded through the
 * stub's API first, so the expected set is read from state().favourites rather than written out.
 */
package ua.solletec.olltv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.ui.phone.activity.GenreSelectionActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVChannelsFragmentPhone;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVFavoritesFragmentPhone;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.fragments.tvchannels.TvChannelsFragment;

/** Browse channels by category and favourites, phone and tablet. */
public class BrowseChannelsTest extends ChannelsTest {

    /** Opens the category picker of the channels tab and picks the entry with this id. */
    private void pick(TVActivityPhone tv, String id) {
        // The genres button at the top of the channels fragment opens the picker activity.
        fragment(tv, TVChannelsFragmentPhone.class).getView().findViewById(R.id.video_library_genres_top).performClick();
        GenreSelectionActivity genres = host.waitFor(GenreSelectionActivity.class, WAIT);
        ListView l = genres.findViewById(android.R.id.list);
        // Every picker item is cast to MediaEntity, so a row of another type would throw; the loop
        // does not stop at a match and clicks each row whose id matches, with a null view and the
        // position as the id.
        for (int i = 0; i < l.getCount(); i++)
            if (id.equals(((MediaEntity) l.getItemAtPosition(i)).getId())) l.performItemClick(null, i, i);
        // If no row matched, nothing was clicked and the picker is still open, so this assertion
        // fails there rather than later.
        assertTrue(genres.isFinishing());
        // The picker's result code and intent are handed to the channels screen by hand, and
        // host.step then lets the screen act on them before the list is read.
        returnResult(tv, genres);
        host.step();
    }

    @Test
    public void phoneCategoryAndFavourites() {
        launchBound();
        TVActivityPhone tv = phoneChannels();
        // The bound account's full list has 8 rows before any category narrows it.
        assertEquals(8, list(tv, R.id.channels_list).getCount());

        // Category "3" must hold exactly these two channels in this order, since List.equals
        // compares order.
        pick(tv, "3");
        assertTrue(host.runUntil(() -> fragment(tv, TVChannelsFragmentPhone.class) != null
                && titles(fragment(tv, TVChannelsFragmentPhone.class).getView().findViewById(R.id.channels_list))
                .equals(Arrays.asList("Arena Sport", "Football HD")), WAIT));

        // Channel 1008 is made a favourite on the server first, so the favourites list cannot be
        // empty; ids() keeps list order, but Set.equals ignores it.
        api("addFavorite?id=1008");
        pick(tv, "favorites");
        assertTrue(host.runUntil(() -> fragment(tv, TVFavoritesFragmentPhone.class) != null
                && ids(fragment(tv, TVFavoritesFragmentPhone.class).getView().findViewById(R.id.channels_list))
                .equals(state().favourites(serial())), WAIT));
        // Guards against both sides being empty, which would also pass the comparison above.
        assertTrue(state().favourites(serial()).contains("1008"));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletFavouritesCategory() {
        state().bindDevice(serial(), PHONE);
        // The favourite is added before launch, so the tablet's first load of favourites already
        // includes it.
        api("addFavorite?id=1002");
        launch();
        TvChannelsActivity tv = host.waitFor(TvChannelsActivity.class, WAIT);
        ListView menu = tv.findViewById(R.id.inside_menu_list);
        // The menu is clicked by its localized title only once it has more than three entries.
        assertTrue(host.runUntil(() -> menu.getCount() > 3, WAIT));
        click(menu, tv.getString(R.string.favorites));
        assertTrue(host.runUntil(() -> fragment(tv, TvChannelsFragment.class) != null
                && ids(fragment(tv, TvChannelsFragment.class).getView().findViewById(R.id.channels_list))
                .equals(state().favourites(serial())), WAIT));
        assertTrue(state().favourites(serial()).contains("1002"));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletOpenedOnChannelThenFirstRowTapped() {
        launchBound();
        TvChannelsActivity home = host.waitFor(TvChannelsActivity.class, WAIT);
        assertTrue(host.runUntil(() -> fragment(home, TvChannelsFragment.class) != null, WAIT));
        ListView rows = fragment(home, TvChannelsFragment.class).getView().findViewById(R.id.channels_list);
        // Both titles are read from the home screen's rows before the second screen starts,
        // positions 2 and 0.
        String third = ((ChannelVideoItemEntity) rows.getItemAtPosition(2)).getTitle();
        String first = ((ChannelVideoItemEntity) rows.getItemAtPosition(0)).getTitle();
        // a channel card opens the channel screen on that channel, as a push does
        TvChannelsActivity tv = host.start(new Intent(home, TvChannelsActivity.class)
                .putExtra("oll.constants.item_id", ((ChannelVideoItemEntity) rows.getItemAtPosition(2)).getId()));
        // The header showing the third row's title means the item_id extra chose that channel.
        assertTrue(host.runUntil(() -> fragment(tv, TvChannelsFragment.class) != null
                && third.equals(((TextView) tv.findViewById(R.id.channel_header)).getText().toString()), WAIT));
        ListView l = fragment(tv, TvChannelsFragment.class).getView().findViewById(R.id.channels_list);
        // Tapping row 0 must move the header from the third channel to the first.
        l.performItemClick(l.getChildAt(0), 0, 0);
        assertTrue(host.runUntil(() -> first.equals(((TextView) tv.findViewById(R.id.channel_header)).getText().toString()), WAIT));
    }
}

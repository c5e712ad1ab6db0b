/*
 * Makes channel 1004 a favourite from its player menu, then removes it, checking the server's
 * favourites set and the fav_img indicator after each tap. Between the two taps the channel is
 * closed and opened again, so the menu label for removal comes from the channel's fresh details
 * answer rather than from the first tap.
 */
package ua.solletec.olltv.tv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/** Add a channel to favourites from its player menu, then remove it. */
public class FavouritesTest extends ChannelsTest {

    /**
     * Each call opens the menu and taps the latest dialog's favourite entry, which adds or removes
     * by the channel's current state.
     */
    private void toggleFavourite(TVActivityPhone tv) {
        shadowOf(tv).clickMenuItem(R.id.menu_button);
        dialog().findViewById(R.id.favorite_action).performClick();
    }

    @Test
    public void addAndRemoveFromPlayerMenu() {
        launchBound();
        TVActivityPhone tv = phoneChannels();
        click(list(tv, R.id.channels_list), "Little Stars");
        TvPlayerFragment p = opened(tv, "1004");
        // The channel must start outside the set, or the first tap would remove it.
        assertFalse(state().favourites(serial()).contains("1004"));

        toggleFavourite(tv);
        assertTrue(host.runUntil(() -> state().favourites(serial()).contains("1004"), WAIT));
        // The server change and the indicator are awaited separately, since the indicator follows
        // the app's own handling.
        assertTrue(host.runUntil(() -> p.getView().findViewById(R.id.fav_img).isShown(), WAIT));

        // reopened from the list, its details answer marks it a favourite: the menu offers removal
        tv.onBackPressed();
        // Back closes the player; the list has to be shown again before a row can be clicked.
        assertTrue(host.runUntil(() -> list(tv, R.id.channels_list) != null && list(tv, R.id.channels_list).isShown(), WAIT));
        click(list(tv, R.id.channels_list), "Little Stars");
        TvPlayerFragment again = opened(tv, "1004");
        String remove = tv.getString(R.string.menu_remove_from_favorite);
        // The menu is reopened on each try because its label follows the details answer; the wait
        // ends once the latest dialog offers removal.
        assertTrue(host.runUntil(() -> { shadowOf(tv).clickMenuItem(R.id.menu_button); return dialog().isShowing()
                && remove.equals(((TextView) dialog().findViewById(R.id.favorite_action)).getText().toString()); }, WAIT));
        dialog().findViewById(R.id.favorite_action).performClick();
        assertTrue(host.runUntil(() -> !state().favourites(serial()).contains("1004"), WAIT));
        assertTrue(host.runUntil(() -> !again.getView().findViewById(R.id.fav_img).isShown(), WAIT));
    }
}

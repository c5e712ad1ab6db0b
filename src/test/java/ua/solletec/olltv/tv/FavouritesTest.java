package ua.solletec.olltv.tv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/** J13: add a channel to favourites from its player menu, then remove it. */
public class FavouritesTest extends ChannelsTest {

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
        assertFalse(state().favourites(serial()).contains("1004"));

        toggleFavourite(tv);
        assertTrue(host.runUntil(() -> state().favourites(serial()).contains("1004"), WAIT));
        assertTrue(host.runUntil(() -> p.getView().findViewById(R.id.fav_img).isShown(), WAIT));

        toggleFavourite(tv);
        assertTrue(host.runUntil(() -> !state().favourites(serial()).contains("1004"), WAIT));
        assertTrue(host.runUntil(() -> !p.getView().findViewById(R.id.fav_img).isShown(), WAIT));
    }
}

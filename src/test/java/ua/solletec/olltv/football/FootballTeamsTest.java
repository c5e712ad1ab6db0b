/*
 * Follows a team from the phone football screen's genre picker into the favourites. The picker's
 * result is handed back through a reflective onActivityResult call, the teams list is laid out by
 * hand, and a long press followed by a drag onto the popup's star marks the team. The outcome is
 * read back from the server's getFavoriteTeams answer rather than from the app.
 */
package ua.solletec.olltv.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ua.solletec.olltv.AppTest;
import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.phone.activity.GenreSelectionActivity;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.FootballTeamsFragment;

/** Team favourites: Clubs in the football genre picker, long press on a team, its star. */
public class FootballTeamsTest extends AppTest {

    @Test
    public void teamAddedToFavouritesFromClubs() {
        launchBound();
        ListView menu = host.waitFor(TVActivityPhone.class, WAIT).findViewById(R.id.list_slidermenu);
        // Side menu position 1 opens football on the phone; the row view is built from the adapter
        // and clicked without layout.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, menu.getItemIdAtPosition(1));
        NewFootballActivityPhone f = host.waitFor(NewFootballActivityPhone.class, WAIT);
        // The genres header may exist before it is shown, so the search accepts only a shown view.
        assertTrue(host.runUntil(() -> shown(f.getWindow().getDecorView(), R.id.video_library_genres_top) != null, WAIT));
        shown(f.getWindow().getDecorView(), R.id.video_library_genres_top).performClick();

        GenreSelectionActivity picker = host.waitFor(GenreSelectionActivity.class, WAIT);
        ListView kinds = picker.findViewById(android.R.id.list);
        int clubs = -1;
        // The loop does not break, so if several rows contain Clubs the last one is used; contains
        // is a substring test on the joined texts.
        for (int i = 0; i < kinds.getAdapter().getCount(); i++)
            if (textsOf(kinds.getAdapter().getView(i, null, kinds)).contains("Clubs")) clubs = i;
        assertTrue(clubs >= 0);
        kinds.performItemClick(kinds.getAdapter().getView(clubs, null, kinds), clubs, clubs);
        // Picking a row finishes the picker and leaves its result code and intent on the shadow.
        assertTrue(picker.isFinishing());
        // the system hands the choice back to the football screen
        ReflectionHelpers.callInstanceMethod(f, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, shadowOf(picker).getResultCode()),
                ClassParameter.from(android.content.Intent.class, shadowOf(picker).getResultIntent()));

        assertTrue(host.runUntil(() -> teams(f) != null && teams(f).getView() != null, WAIT));
        ListView list = teams(f).getView().findViewById(R.id.list);
        int river = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (textsOf(list.getAdapter().getView(i, null, list)).contains("River FC")) river = i;
        assertTrue(river >= 0);
        // Before the press, the server's list must not contain the quoted "10".
        assertTrue(!favouriteTeams().contains("\"10\""));

        // A ListView creates row children only on layout; after measuring at 480x800, getChildAt
        // needs the index relative to the first visible row, e.g. position 5 with first visible 2
        // is child 3.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(river - list.getFirstVisiblePosition());
        // A down on the row, the long click, and then a move and an up over the star replay the
        // gesture that the floating buttons respond to.
        touch(f, MotionEvent.ACTION_DOWN, row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, river, list.getItemIdAtPosition(river));
        host.step();
        View pop = teams(f).getFloatingButtonsManager().getPopupWindow().getContentView();
        View fav = null;
        // The first shown of the three star positions is taken.
        for (int id : new int[] {R.id.fav_button_left, R.id.fav_button_right, R.id.fav_button_bottom})
            if (fav == null) fav = shown(pop, id);
        assertNotNull(fav);
        touch(f, MotionEvent.ACTION_MOVE, fav);
        touch(f, MotionEvent.ACTION_UP, fav);
        assertTrue(host.runUntil(() -> favouriteTeams().contains("\"10\""), WAIT));
    }

    /**
     * Returns null until the fragment has been added, which the wait above relies on.
     */
    private static FootballTeamsFragment teams(NewFootballActivityPhone f) {
        return (FootballTeamsFragment) f.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof FootballTeamsFragment).findFirst().orElse(null);
    }

    /**
     * Searches depth-first and returns the first view with this id that is shown, or null.
     */
    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = shown(((ViewGroup) v).getChildAt(i), id);
            if (r != null) return r;
        }
        return null;
    }

    /**
     * Joins the texts of all TextViews below v, each followed by '|'; a lone TextView returns just
     * its own text.
     */
    private static String textsOf(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textsOf(((ViewGroup) v).getChildAt(i))).append('|');
        return sb.toString();
    }

    /** The server's own list of this device's favourite teams. */
    private String favouriteTeams() {
        // Reads the raw body from the server; any failure becomes an unchecked exception, so the
        // polling caller fails.
        try (InputStream in = new URL(server().baseUrl() + "/smartAPI/getFavoriteTeams?serial_number=" + serial()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Tests the tablet football screen, reached from the side menu of the channel list. Rows are found
 * in the lists through rowOf, private menus and fields are reached with ReflectionHelpers, and
 * server calls are checked in state().requests(). Every test starts through openFootball, which
 * waits for a row naming Harbour City so that the match list is loaded first. One test sets the
 * default time zone and moves a match's start time to drive the live countdown.
 */
package ua.solletec.olltv.football;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.AppTest;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.tablet.activity.MatchCardActivity;
import ua.solletec.olltv.ui.tablet.activity.NewFootballActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.fragments.football.FootballResultsFragmentTablet;

/** Matches and the tournament table, the match card (lineups, table); tablet. */
@Config(qualifiers = "sw720dp-land")
public class FootballTabletTest extends AppTest {

    @Test
    public void tournamentMatchesThenItsTable() {
        NewFootballActivity f = openFootball();
        // The inner menu list, read from a private field; entry 2 selects the tournament.
        ListView inside = ReflectionHelpers.getField(f, "mInsideMenuList");
        click(inside, 2); // Premier League
        // Both conditions must hold at once: the league's match is listed, and no row mentions the
        // cup.
        assertTrue(host.runUntil(() -> rowOf(f, "Steel United", "Harbour City") != null && rowOf(f, "National Cup") == null, WAIT));
        assertTrue(state().requests().stream().anyMatch(r -> r.contains("getMatches?type=tournament&id=1")));

        ListView genres = ReflectionHelpers.getField(f, "genresList");
        click(genres, 1); // its "Table" entry
        // The placeholder must hold the results fragment, and its view must show both the Table
        // heading and a team.
        assertTrue(host.runUntil(() -> f.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof FootballResultsFragmentTablet
                && AppHost.texts(f.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder).getView()).containsAll(Arrays.asList("Table", "Steel United")), WAIT));
        assertTrue(state().requests().stream().anyMatch(r -> r.contains("getTournamentTable?id=1")));
    }

    @Test
    public void matchCardShowsLineupsAndTable() {
        NewFootballActivity f = openFootball();
        View row = rowOf(f, "Premier League", "Mountain Rovers", "River FC");
        assertNotNull(row);
        row.performClick();
        MatchCardActivity card = host.waitFor(MatchCardActivity.class, WAIT);
        View root = card.getWindow().getDecorView();
        // Waits until the card renders both lineups and the formation.
        assertTrue(host.runUntil(() -> AppHost.texts(root).containsAll(Arrays.asList("Ostapenko", "Honchar", "4-4-2")), WAIT));
        // the table tab holds the league's standings
        assertTrue(host.runUntil(() -> state().requests().stream().anyMatch(r -> r.contains("getTournamentTable?id=1")), WAIT));
    }

    @Test
    public void countdownReachingKickOffMakesCardLive() {
        TimeZone zone = TimeZone.getDefault();
        // Set before the screen loads, so match times are read in this zone; the finally block
        // restores the previous zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Kiev")); // the service's own zone, as its users' devices
        try {
            countdownReachesKickOff();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void countdownReachesKickOff() {
        NewFootballActivity f = openFootball();
        ListView inside = ReflectionHelpers.getField(f, "mInsideMenuList");
        click(inside, 2); // Premier League: River FC – Harbour City starts within a day
        assertTrue(host.runUntil(() -> rowOf(f, "River FC", "Harbour City") != null, WAIT));
        rowOf(f, "River FC", "Harbour City").performClick();
        MatchCardActivity card = host.waitFor(MatchCardActivity.class, WAIT);
        Fragment c = card.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        // The match object arrives asynchronously, so the private field is polled before it is
        // read.
        assertTrue(host.runUntil(() -> ReflectionHelpers.getField(c, "mFootballMatch") != null, WAIT));
        FootballMatch match = ReflectionHelpers.getField(c, "mFootballMatch");
        assertFalse(match.isTranslationLive());
        // kick-off comes a second from now, before any live status is pushed
        ReflectionHelpers.setField(match, "mWebStart", new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").format(new Date(System.currentTimeMillis() + 1000)));
        // Each poll advances the main looper by 500 ms, so the card's timers see kick-off pass
        // well within the 5000 ms limit.
        assertTrue(host.runUntil(() -> { ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); return match.isTranslationLive(); }, 5000));
        // Once the match is live, the play button has a click listener.
        assertTrue(card.findViewById(R.id.play_button).hasOnClickListeners());
    }

    private NewFootballActivity openFootball() {
        launchBound();
        ListView menu = host.waitFor(TvChannelsActivity.class, WAIT).findViewById(R.id.list_slidermenu);
        click(menu, AppFactory.getFeatureManager().getFootballTabletMenuPosition());
        NewFootballActivity f = host.waitFor(NewFootballActivity.class, WAIT);
        assertTrue(host.runUntil(() -> rowOf(f, "Harbour City") != null, WAIT));
        return f;
    }

    /**
     * Builds the row view from the adapter and fires the item click directly, so a row can be
     * clicked without any layout.
     */
    private static void click(ListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
    }

    /** The row of a shown match list with all these texts, scrolled into view. */
    private static View rowOf(Activity a, String... texts) {
        // Walks every RecyclerView under the decor view depth-first and returns the first row
        // whose texts include all the given strings, or null if none does.
        for (RecyclerView rv : lists(a.getWindow().getDecorView())) {
            if (rv.getAdapter() == null || !rv.isShown()) continue;
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                rv.scrollToPosition(i);
                // The scroll takes effect only on layout, so each step measures and lays out at
                // 1280x800, a landscape tablet size; without it, positions past the first screen
                // have no view holder.
                rv.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1280, 800);
                RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
                if (vh != null && AppHost.texts(vh.itemView).containsAll(Arrays.asList(texts))) return vh.itemView;
            }
        }
        return null;
    }

    /**
     * Collects depth-first, v itself first and then its descendants in child order.
     */
    private static List<RecyclerView> lists(View v) {
        List<RecyclerView> out = new ArrayList<>();
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(lists(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}

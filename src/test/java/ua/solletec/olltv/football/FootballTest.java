/*
 * Drives the phone football screen. openFootball enters it from the TV side menu and waits for the
 * match list, rowOf and rowIn find rows across every shown RecyclerView, and openCard opens a
 * match card in the fragment placeholder. Socket pushes and purchases come from server(), and idle
 * and idleUntil advance the app's main-looper clock alongside the host so that timers and playback
 * can run. Effects are checked in state().requests() and state().statEvents(), or by reading the
 * server's answers over HTTP. One test only round-trips a match through a Parcel.
 */
package ua.solletec.olltv.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.AppTest;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.football.FootballMatch;
import ua.solletec.olltv.entities.football.lineup.FootballLineups;
import ua.solletec.olltv.entities.football.lineup.FootballPlayer;
import ua.solletec.olltv.entities.football.lineup.FootballTeamPlayer;
import ua.solletec.olltv.ui.common.activity.TariffPurchaseActivity;
import ua.solletec.olltv.ui.common.fragments.football.OllFootballTournamentsFragment;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.phone.activity.NewFootballActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.football.FootballMatchesFragmentPhone;
import ua.solletec.olltv.utils.FloatingButtonsManager;

/** Matches and filters, match card (live by socket, lineups, table, cup round), watching, favourites; phone. */
public class FootballTest extends AppTest {

    @Test
    public void matchesOfAllTournamentsThenOneTournament() {
        NewFootballActivityPhone f = openFootball();
        // The list of all tournaments shows rows from both tournaments, with their scores.
        assertNotNull(rowOf(f, "Premier League", "Steel United", "2", "0", "Harbour City"));
        assertNotNull(rowOf(f, "National Cup", "River FC", "1", "0", "Mountain Rovers"));

        TabLayout tabs = f.findViewById(R.id.sliding_tabs);
        // Tab 1 lists the tournaments; the wait lets that fragment render its entry.
        tabs.getTabAt(1).select();
        host.runUntil(() -> viewWithText(fragmentView(f, OllFootballTournamentsFragment.class), "National Cup") != null, WAIT);
        // The text view itself may have no click listener, so its nearest clickable ancestor is
        // tapped.
        clickable(viewWithText(fragmentView(f, OllFootballTournamentsFragment.class), "National Cup")).performClick();
        // Several match fragments may exist; a shown one must list the league match and have no
        // row mentioning Premier League.
        assertTrue(idleUntil(() -> f.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof FootballMatchesFragmentPhone && x.getView() != null && x.getView().isShown())
                .anyMatch(x -> rowIn(x.getView(), "Steel United", "0", ":", "2", "Harbour City") != null && rowIn(x.getView(), "Premier League") == null), WAIT));
        assertTrue(state().requests().stream().anyMatch(r -> r.contains("getMatches?type=tournament&id=2")));
    }

    @Test
    public void liveCardFollowsSocketAndIgnoresOtherMatches() throws Exception {
        NewFootballActivityPhone f = openFootball();
        View card = openCard(f, "Premier League", "Mountain Rovers", "River FC");
        List<String> texts = AppHost.texts(card);
        assertTrue(texts.containsAll(Arrays.asList("Ostapenko", "Honchar", "4-4-2", "Steel United")));
        // the card's tab headers and its opaque background over the list
        assertTrue(texts.contains(f.getString(R.string.match_card_tab_lineups)));
        assertEquals(PixelFormat.OPAQUE, card.findViewById(R.id.root_view).getBackground().getOpacity());
        // Scores before any push, kept to compare after an event for another match.
        String home = text(card, R.id.home_team_score), away = text(card, R.id.away_team_score);
        assertTrue(host.runUntil(() -> server().socketSubscribed(serial(), "football"), WAIT));

        // A goal pushed for match 6003 must leave this card's scores unchanged; 2500 ms of app
        // time covers more than two of the card's one-second rounds.
        server().pushFootball("{\"type\":\"goal\",\"match_id\":\"6003\",\"home_team_scored\":\"7\",\"away_team_scored\":\"7\"}");
        idle(2500);
        assertEquals(home + ":" + away, text(card, R.id.home_team_score) + ":" + text(card, R.id.away_team_score));

        server().pushFootball("{\"type\":\"goal\",\"match_id\":\"6004\",\"home_team_scored\":\"5\",\"away_team_scored\":\"4\"}");
        idle(2500);
        // The event for this card's match replaces both scores with the pushed values.
        assertEquals("5:4", text(card, R.id.home_team_score) + ":" + text(card, R.id.away_team_score));
    }

    @Test
    public void cupMatchCardShowsItsRound() {
        NewFootballActivityPhone f = openFootball();
        View card = openCard(f, "National Cup", "River FC", "Mountain Rovers");
        // the table tab lists the other semi-final of the round
        assertTrue(idleUntil(() -> rowIn(card, "Steel United", "0", ":", "2", "Harbour City") != null, WAIT));
    }

    @Test
    public void highlightOfFinishedMatchPlays() {
        NewFootballActivityPhone f = openFootball();
        View card = openCard(f, "Premier League", "Harbour City", "Mountain Rovers");
        // Waits for the highlight entry; its text view is not clickable itself, hence clickable().
        host.runUntil(() -> viewWithText(card, "Goal: Tarasenko") != null, WAIT);
        clickable(viewWithText(card, "Goal: Tarasenko")).performClick();
        // The viewing stat event for item 7004 is awaited first, and the stream request separately
        // below.
        assertTrue(idleUntil(() -> state().statEvents().stream().anyMatch(e -> "7004".equals(e.itemId) && e.kind.equals("viewing")), WAIT));
        // the player fetches the stream on its own thread, which may come after the viewing event
        assertTrue(host.runUntil(() -> state().requests().stream().anyMatch(r -> r.startsWith("GET /media/vod.m3u8?id=7004")), WAIT));
    }

    @Test
    public void liveMatchWithoutFootballPackageOpensTariffs() {
        NewFootballActivityPhone f = openFootball();
        View card = openCard(f, "Premier League", "Mountain Rovers", "River FC");
        // Without the package, play opens the tariffs screen; after it is finished, no live stream
        // request for 6004 may have been made.
        card.findViewById(R.id.initPlay).performClick();
        host.waitFor(TariffPurchaseActivity.class, WAIT).finish();
        assertTrue(state().requests().stream().noneMatch(r -> r.startsWith("GET /media/live.m3u8?id=6004")));
        // a purchase announced over the socket reloads the list under the card; Back from the card shows it
        assertTrue(host.runUntil(() -> server().socketSubscribed(serial(), "update"), WAIT));
        // mark limits the check below to requests made after the push.
        int mark = state().requests().size();
        server().pushUpdate(serial(), "purchase_update", null);
        assertTrue(idleUntil(() -> state().requests().subList(mark, state().requests().size()).stream().anyMatch(r -> r.contains("getMatches")), WAIT));
        f.onBackPressed();
        // card(f) is null once the placeholder holds no fragment, and the list must show a row
        // again.
        assertTrue(idleUntil(() -> card(f) == null && rowOf(f, "Harbour City") != null, WAIT));
    }

    @Test
    public void matchAddedToFavouritesByLongPress() throws Exception {
        NewFootballActivityPhone f = openFootball();
        View row = rowOf(f, "Premier League", "Steel United", "Harbour City");
        // The current state is read first, so the test passes whether the long press adds or
        // removes the favourite: it only expects a change.
        boolean before = isFavouriteOnServer("6003");
        touch(f, MotionEvent.ACTION_DOWN, row);
        row.performLongClick();
        // 1500 ms of app time for the floating popup to appear.
        idle(1500);
        // get() throws if no matches fragment is attached.
        FloatingButtonsManager manager = ((FloatingButtonsContainer) f.getSupportFragmentManager().getFragments().stream()
                .filter(c -> c instanceof FootballMatchesFragmentPhone).findFirst().get()).getFloatingButtonsManager();
        View fav = visibleOf(manager.getPopupWindow().getContentView(), R.id.fav_button_left, R.id.fav_button_right, R.id.fav_button_bottom);
        touch(f, MotionEvent.ACTION_MOVE, fav);
        touch(f, MotionEvent.ACTION_UP, fav);
        assertTrue(host.runUntil(() -> isFavouriteOnServer("6003") != before, WAIT));
    }

    @Test
    public void matchKeepsTournamentAndLineupsThroughParcel() {
        FootballMatch m = new FootballMatch("6004");
        m.setTournamentType(FootballMatch.TOURNAMENT_TYPE_LEAGUE);
        m.setHomeTeamFormation("4-4-2");
        m.setLineups(new FootballLineups(Arrays.asList(new FootballTeamPlayer(1, 9, new FootballPlayer("1309", "Ostapenko"))), new ArrayList<>()));
        Parcel p = Parcel.obtain();
        m.writeToParcel(p, 0);
        // Writing leaves the position at the end; rewinding to 0 lets CREATOR read from the start.
        p.setDataPosition(0);
        FootballMatch back = FootballMatch.CREATOR.createFromParcel(p);
        p.recycle();
        assertTrue(back.isLeagueTournamentMatch());
        assertEquals("4-4-2", back.getHomeTeamFormation());
        assertEquals("Ostapenko", back.getLineups().getHomeTeamPlayers().get(0).getPlayer().getName());
    }

    // ---- helpers -------------------------------------------------------------------------

    private NewFootballActivityPhone openFootball() {
        launchBound();
        ListView menu = host.waitFor(TVActivityPhone.class, WAIT).findViewById(R.id.list_slidermenu);
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, menu.getItemIdAtPosition(1));
        NewFootballActivityPhone f = host.waitFor(NewFootballActivityPhone.class, WAIT);
        // The result of the wait is not checked, so a list that never loads shows up later as
        // rowOf returning null.
        host.runUntil(() -> rowOf(f, "Harbour City") != null, WAIT);
        return f;
    }

    /** Opens the card of the list row showing these texts; returns the card's view once its data is in. */
    private View openCard(NewFootballActivityPhone f, String... row) {
        // Throws NullPointerException if no row matches; the wait needs a score and the 4-4-2
        // formation, and card(f) is returned even if the wait timed out.
        rowOf(f, row).performClick();
        host.runUntil(() -> card(f) != null && text(card(f), R.id.home_team_score).length() > 0 && AppHost.texts(card(f)).contains("4-4-2"), WAIT);
        return card(f);
    }

    private static View fragmentView(NewFootballActivityPhone f, Class<?> cls) {
        // get() throws NoSuchElementException when no fragment of that class is attached.
        return f.getSupportFragmentManager().getFragments().stream().filter(cls::isInstance).findFirst().get().getView();
    }

    private static View card(NewFootballActivityPhone f) {
        Fragment c = f.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        return c == null ? null : c.getView();
    }

    /** The row of a shown match list with all these texts, scrolled into view. */
    private static View rowOf(Activity a, String... texts) {
        return rowIn(a.getWindow().getDecorView(), texts);
    }

    /**
     * Same search as in the tablet test, but under any root and laid out at 480x800, a phone size,
     * so that the holder scrolled to exists.
     */
    private static View rowIn(View root, String... texts) {
        for (RecyclerView rv : lists(root)) {
            if (rv.getAdapter() == null || !rv.isShown()) continue;
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                rv.scrollToPosition(i);
                rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 480, 800);
                RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
                if (vh != null && AppHost.texts(vh.itemView).containsAll(Arrays.asList(texts))) return vh.itemView;
            }
        }
        return null;
    }

    private static List<RecyclerView> lists(View v) {
        List<RecyclerView> out = new ArrayList<>();
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(lists(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * Exact text match on a shown TextView, searched depth-first.
     */
    private static View viewWithText(View v, String t) {
        if (v instanceof TextView && t.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = viewWithText(((ViewGroup) v).getChildAt(i), t);
            if (r != null) return r;
        }
        return null;
    }

    /**
     * Returns the first shown view among the ids, in the order given, or null.
     */
    private static View visibleOf(View root, int... ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    private static View clickable(View v) {
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Like host.runUntil, but lets the app's clock move too (its timers and player run on it). */
    private boolean idleUntil(java.util.function.BooleanSupplier done, long ms) {
        // Checks every 100 ms of app time, e.g. ms 2500 means up to 25 idles, and checks once more
        // after the last one.
        for (long t = 0; t < ms; t += 100) {
            if (done.getAsBoolean()) return true;
            idle(100);
        }
        return done.getAsBoolean();
    }

    /** Runs the app's timers (the card applies socket events once a second). */
    private void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            // Each 100 ms slice advances the main looper clock and steps the host, then sleeps 10
            // ms of real time so that background threads can progress.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            host.step();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The server's own answer for this device: is the match marked favourite. */
    private boolean isFavouriteOnServer(String matchId) {
        try (InputStream in = new URL(server().baseUrl() + "/smartAPI/getMatch?id=" + matchId + "&serial_number=" + serial()).openStream()) {
            // Substring test on the raw JSON: the text "is_favorite":"1" counts as favourite, and
            // any other form counts as not.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"is_favorite\":\"1\"");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

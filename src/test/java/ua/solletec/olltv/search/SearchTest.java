/*
 * Drives the app's search through its own UI under Robolectric and checks both the screens and the
 * requests the stub server logged. openSearch taps the toolbar action and waits for the search
 * field and the result fragment. search then types a query and waits for a non-empty phone result
 * list, so a test calls openSearch before search on the same activity. sent counts this device's
 * logged requests, which lets a test assert how many queries went out, both for paging and for
 * short queries that must send none.
 */
package ua.solletec.olltv.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.AppTest;
import ua.solletec.olltv.R;
import ua.solletec.olltv.player.activity.VideoPlayerActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.adapters.search.PhoneSearchAdapter;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;

/** Search: channels, programmes and videos, paging, an empty query. */
public class SearchTest extends AppTest {

    /** How many requests of this device contain the given part. */
    public static long sent(String part) {
        // Logged requests end with the device's serial, so matching on this suffix keeps other
        // devices' requests out of the count; for example sent("/search?q=in&page=2") is 1 after
        // one page load.
        String me = " serial=" + serial();
        return state().requests().stream().filter(r -> r.endsWith(me) && r.contains(part)).count();
    }

    /** Taps the toolbar's search action, as a user would, and returns the search field. */
    public static EditText openSearch(AppHost host, AppCompatActivity a) {
        Toolbar bar = a.findViewById(R.id.toolbar);
        // The menu item appears only after the activity has set up its toolbar, so the test waits
        // for it before clicking its action view.
        host.runUntil(() -> bar.getMenu().findItem(R.id.action_search) != null, WAIT);
        bar.getMenu().findItem(R.id.action_search).getActionView().performClick();
        // The click puts a custom view holding the field into the action bar, and both that view
        // and the field must exist before the field can be looked up.
        host.runUntil(() -> a.getSupportActionBar().getCustomView() != null
                && a.getSupportActionBar().getCustomView().findViewById(R.id.search_field) != null, WAIT);
        EditText field = a.getSupportActionBar().getCustomView().findViewById(R.id.search_field);
        host.runUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.search_content_frame) != null, WAIT);
        // The condition never holds, so this just lets the app run for the whole wait of 1000,
        // giving the result fragment time to settle before any text is typed.
        host.runUntil(() -> false, 1000);
        return field;
    }

    /** Types a query and waits for the phone result list. */
    public static PhoneSearchAdapter search(AppHost host, Activity a, EditText field, String q) {
        StickyListHeadersListView list = a.findViewById(R.id.search_results_list);
        field.setText(q);
        // Visibility and a positive count are waited on together, because the adapter can already
        // be set while the list is still hidden or empty.
        host.runUntil(() -> list.getAdapter() != null && list.getVisibility() == View.VISIBLE
                && ((PhoneSearchAdapter) list.getAdapter()).getCount() > 0, WAIT);
        return (PhoneSearchAdapter) list.getAdapter();
    }

    @Test
    public void phoneFindsChannelsProgrammesAndVideosAndPages() {
        launchBound();
        TVActivityPhone tv = host.waitFor(TVActivityPhone.class, WAIT);
        PhoneSearchAdapter a = search(host, tv, openSearch(host, tv), "in");
        Set<String> types = new HashSet<>();
        // Collects each row's type; the query "in" must match at least one channel, one programme
        // and one video.
        for (int i = 0; i < a.getCount(); i++) types.add(a.getType(i));
        assertTrue(types.toString(), types.containsAll(java.util.Arrays.asList(
                PhoneSearchAdapter.TYPE_CHANNELS, PhoneSearchAdapter.TYPE_PROGRAMS, PhoneSearchAdapter.TYPE_VIDEO)));
        // The first answer fills exactly 20 rows, the baseline that the paging check below
        // compares against.
        assertEquals(20, a.getCount());

        // scrolling to the end asks for the next page, which is appended
        StickyListHeadersListView list = tv.findViewById(R.id.search_results_list);
        // Selecting the last row is what makes the list ask for the next page; the wait ends once
        // rows beyond 20 appear.
        list.setSelection(a.getCount() - 1);
        host.runUntil(() -> a.getCount() > 20, WAIT);
        // Exactly one page-2 request for this query, so reaching the end must not fire the same
        // page twice.
        assertEquals(1, sent("/search?q=in&page=2"));
        assertTrue(a.getCount() > 20);
        assertTrue(AppHost.texts(tv.findViewById(R.id.search_content_frame)).size() > 0);

        // a subscriber's paid channel found by search opens its player, no paywall
        ((EditText) tv.getSupportActionBar().getCustomView().findViewById(R.id.search_field)).setText("arena");
        // Setting the field text starts a new search, and the wait ends when the new answer has
        // replaced the list with Arena Sport in first place.
        assertTrue(host.runUntil(() -> ((PhoneSearchAdapter) list.getAdapter()).getCount() > 0
                && "Arena Sport".equals(((PhoneSearchAdapter) list.getAdapter()).getItem(0).getTitle()), WAIT));
        assertEquals(PhoneSearchAdapter.TYPE_CHANNELS, ((PhoneSearchAdapter) list.getAdapter()).getType(0));
        // The click goes through the wrapped list, since that is the view that dispatches item
        // clicks, here for position 0.
        list.getWrappedList().performItemClick(list.getListChildAt(0), 0, 0);
        host.waitFor(VideoPlayerActivity.class, WAIT);
        // Either no dialog was ever shown or the latest one is closed, so the subscriber reached
        // the player without a paywall.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyShortAndUnmatchedQueries() {
        launchBound();
        TVActivityPhone tv = host.waitFor(TVActivityPhone.class, WAIT);
        EditText field = openSearch(host, tv);
        TextView note = tv.findViewById(R.id.noResultsText);

        // Pressing done on an empty field must not search; instead the note prompts for a query.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.runUntil(() -> false, 200);
        assertEquals(tv.getString(R.string.enter_search_query), note.getText().toString());

        // Baseline of search requests so far, so the next step can prove that a one-letter query
        // sends none.
        long searches = sent("/search");
        // A single letter is too short: the app shows no results on its own, and the request count
        // must stay at the baseline.
        field.setText("x");
        host.runUntil(() -> false, 300);
        assertEquals(tv.getString(R.string.search_no_results), note.getText().toString());
        assertEquals(searches, sent("/search"));

        field.setText("qqqzz");
        // Clearing the note first makes the wait below end only on text set from this query's
        // answer, not on the text left by "x".
        note.setText("");
        host.runUntil(() -> note.getText().length() > 0, WAIT);
        assertEquals(tv.getString(R.string.search_no_results), note.getText().toString());
        // With no match, the empty view is shown and the result list is removed from the layout.
        assertEquals(View.VISIBLE, tv.findViewById(R.id.emptyRoot).getVisibility());
        assertEquals(View.GONE, tv.findViewById(R.id.search_results_list).getVisibility());
    }

    /**
     * The sw720dp-land qualifier selects the tablet layouts, so the bound launch lands on
     * TvChannelsActivity with its sectioned results.
     */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletShowsSections() {
        launchBound();
        TvChannelsActivity tv = host.waitFor(TvChannelsActivity.class, WAIT);
        openSearch(host, tv).setText("news");
        View results = tv.findViewById(R.id.searchRoot);
        // the channel, and the programmes (a horizontal gallery: which of them are in view depends on the hour)
        androidx.recyclerview.widget.RecyclerView programmes = tv.findViewById(R.id.tv_programs_gallery);
        // Waits for the channel title and for at least two programmes with a laid-out child, since
        // the gallery can fill later than the channel rows.
        host.runUntil(() -> AppHost.texts(results).contains("First News") && programmes.getAdapter() != null
                && programmes.getAdapter().getItemCount() >= 2 && programmes.getChildCount() > 0, WAIT);
        // Repeats the wait's checks as assertions, the first with the visible texts as its
        // message, so a timeout shows what was found.
        assertTrue(AppHost.texts(results).toString(), AppHost.texts(results).contains("First News"));
        assertTrue(programmes.getAdapter() != null && programmes.getAdapter().getItemCount() >= 2 && programmes.getChildCount() > 0);
        assertEquals(View.VISIBLE, tv.findViewById(R.id.tv_programs_content_layout).getVisibility());
        assertEquals(View.VISIBLE, tv.findViewById(R.id.tv_channels_content_layout).getVisibility());
        // For this query the programme and channel sections are visible and the video library
        // section is hidden.
        assertEquals(View.GONE, tv.findViewById(R.id.video_library_content_layout).getVisibility());
    }
}

/*
 * Covers the programmes tab on phone and tablet and catch-up playback from a channel's schedule,
 * each test starting from a bound launch. The phone tab is found by a depth-first search of the
 * view tree and its list is read through the sticky-header wrapper. Most waits use passing(),
 * which moves the main looper's clock a second per step so delayed loads run; the request checks
 * then use sent(), which looks only at what was already logged.
 */
package ua.solletec.olltv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.Date;

import org.junit.Test;
import org.robolectric.annotation.Config;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.player.activity.VideoPlayerActivity;
import ua.solletec.olltv.player.fragment.FullscreenPlayerFragment;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVProgramsFragmentPhone;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.fragments.tvchannels.TvScheduleFragment;

/** The programmes tab (getCategoryPrograms) plays a programme; catch-up from a channel's schedule. */
public class ProgrammeGuideTest extends ChannelsTest {

    /**
     * Depth-first search that returns the first TabLayout in child order, or null when the tree
     * holds none.
     */
    private static TabLayout tabs(View v) {
        if (v instanceof TabLayout) return (TabLayout) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TabLayout t = tabs(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void programmesTabPlaysProgramme() {
        launchBound();
        TVActivityPhone tv = phoneChannels();
        // Tab index 1 is the programmes tab; a null from tabs() would throw here.
        tabs(tv.getWindow().getDecorView()).getTabAt(1).select();
        assertTrue(passing(() -> fragment(tv, TVProgramsFragmentPhone.class) != null
                && ((StickyListHeadersListView) fragment(tv, TVProgramsFragmentPhone.class).getView().findViewById(R.id.programs_schedule)).getWrappedList().getCount() > 0));
        // sent() is enough because the list loading implies its request was already logged.
        assertTrue(sent("getCategoryPrograms"));
        ListView l = ((StickyListHeadersListView) fragment(tv, TVProgramsFragmentPhone.class).getView().findViewById(R.id.programs_schedule)).getWrappedList();
        // The scan has no upper bound, so the list must hold at least one free item.
        int pos = 0;
        while (!((ChannelVideoItemEntity) l.getItemAtPosition(pos)).isFree()) pos++;
        // getChildAt counts only laid-out rows, so the position is offset by the first visible
        // one.
        l.performItemClick(l.getChildAt(pos - l.getFirstVisiblePosition()), pos, pos);
        // The item's channel number is the id expected in the live playlist request below.
        String channel = ((ChannelVideoItemEntity) l.getItemAtPosition(pos)).getChannelNumber();
        assertTrue(passing(() -> host.top() instanceof VideoPlayerActivity));
        VideoPlayerActivity full = (VideoPlayerActivity) host.top();
        // Gives the full-screen fragment its 640x360 surface so it can go on to request the
        // stream.
        player(full, FullscreenPlayerFragment.class);
        assertTrue(requested("/media/live.m3u8?id=" + channel));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletProgrammesShowChannels() {
        launchBound();
        TvChannelsActivity tv = host.waitFor(TvChannelsActivity.class, WAIT);
        ListView menu = tv.findViewById(R.id.inside_menu_list);
        assertTrue(host.runUntil(() -> menu.getCount() > 3, WAIT));
        click(menu, tv.getString(R.string.programs));
        assertTrue(passing(() -> fragment(tv, TvScheduleFragment.class) != null
                && fragment(tv, TvScheduleFragment.class).getChannelsSchedule().getCount() > 0));
        assertTrue(sent("getCategoryPrograms"));
        StickyListHeadersListView s = fragment(tv, TvScheduleFragment.class).getChannelsSchedule();
        // Row 0 is built straight from the adapter, so the check does not depend on what is laid
        // out; its channel_name must show the item's name.
        View row = s.getAdapter().getView(0, null, s.getWrappedList());
        assertEquals(((ChannelVideoItemEntity) s.getItemAtPosition(0)).getName(),
                ((TextView) row.findViewById(R.id.channel_name)).getText().toString());
    }

    @Test
    public void catchUpPlaysRecordedProgramme() throws Exception {
        launchBound();
        TVActivityPhone tv = phoneChannels();
        click(list(tv, R.id.channels_list), "First News");
        TvPlayerFragment p = opened(tv, "1001");
        StickyListHeadersListView s = p.getView().findViewById(R.id.scheduleList);
        int pos = 0;
        ProgramEntity past;
        while (!((past = (ProgramEntity) s.getItemAtPosition(pos)).isDvr() && past.getStopDate().before(new Date()))) pos++;
        // The click goes to the row's schedule_item_layout on a freshly built row view, not
        // through the list's item click.
        s.getAdapter().getView(pos, null, s.getWrappedList()).findViewById(R.id.schedule_item_layout).performClick();
        // Copied to a final local because past is reassigned in the loop and the lambda needs a
        // fixed value.
        final String id = past.getId();
        assertTrue(passing(() -> sent("/media/vod.m3u8?id=" + id)));
        // Catch-up plays inside the mini-player's own view rather than in a separate activity.
        assertTrue(host.plays(p.getView(), WAIT));
    }
}

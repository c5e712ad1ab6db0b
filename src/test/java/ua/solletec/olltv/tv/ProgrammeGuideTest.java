package ua.solletec.olltv.tv;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import java.util.Date;

import org.junit.Test;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ProgramEntity;
import ua.solletec.olltv.player.activity.VideoPlayerActivity;
import ua.solletec.olltv.player.fragment.FullscreenPlayerFragment;
import ua.solletec.olltv.player.fragment.TvPlayerFragment;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels.TVProgramsFragmentPhone;

/** J12: the programmes tab (getCategoryPrograms) plays a programme; catch-up from a channel's schedule. */
public class ProgrammeGuideTest extends ChannelsTest {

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
        tabs(tv.getWindow().getDecorView()).getTabAt(1).select();
        assertTrue(passing(() -> fragment(tv, TVProgramsFragmentPhone.class) != null
                && ((StickyListHeadersListView) fragment(tv, TVProgramsFragmentPhone.class).getView().findViewById(R.id.programs_schedule)).getWrappedList().getCount() > 0));
        assertTrue(sent("getCategoryPrograms"));
        ListView l = ((StickyListHeadersListView) fragment(tv, TVProgramsFragmentPhone.class).getView().findViewById(R.id.programs_schedule)).getWrappedList();
        int pos = 0;
        while (!((ChannelVideoItemEntity) l.getItemAtPosition(pos)).isFree()) pos++;
        l.performItemClick(l.getChildAt(pos - l.getFirstVisiblePosition()), pos, pos);
        String channel = ((ChannelVideoItemEntity) l.getItemAtPosition(pos)).getChannelNumber();
        assertTrue(passing(() -> host.top() instanceof VideoPlayerActivity));
        VideoPlayerActivity full = (VideoPlayerActivity) host.top();
        player(full, FullscreenPlayerFragment.class);
        assertTrue(requested("/media/live.m3u8?id=" + channel));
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
        s.getAdapter().getView(pos, null, s.getWrappedList()).findViewById(R.id.schedule_item_layout).performClick();
        final String id = past.getId();
        assertTrue(passing(() -> sent("/media/vod.m3u8?id=" + id)));
    }
}

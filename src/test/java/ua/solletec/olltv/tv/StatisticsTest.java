/*
 * Plays channel 1001 and counts this device's viewing events for that item in the stub server's
 * log, expecting one report at once and a second only after the reporting interval. Advancing the
 * main looper by 59 and then 2 seconds places that interval between those two points.
 */
package ua.solletec.olltv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;

/** Playback reports reach the statistics host, again on the interval the media answer gives. */
public class StatisticsTest extends ChannelsTest {

    /**
     * Counts only events matching this serial, kind "viewing" and item 1001, so other tests'
     * events do not count.
     */
    private long viewing() {
        return state().statEvents().stream().filter(e -> e.serial.equals(serial()) && e.kind.equals("viewing") && e.itemId.equals("1001")).count();
    }

    @Test
    public void viewingReportedEachInterval() {
        launchBound();
        TVActivityPhone tv = phoneChannels();
        pressPlay(tv, "First News", "1001");
        assertTrue(host.runUntil(() -> viewing() == 1, WAIT));

        // At 59 seconds no second report is due; the second of run time lets one arrive if it
        // were, before the count is checked.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        host.runUntil(() -> false, 1000);
        assertEquals(1, viewing());
        // Two more seconds take the clock to 61 seconds after the first report, past the interval.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(host.runUntil(() -> viewing() == 2, WAIT));
    }
}

package ua.solletec.olltv.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import ua.solletec.olltv.AppTest;
import ua.solletec.olltv.R;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.radioplayer.RadioBackgroundService;
import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.ui.tablet.fragments.radio.RadioFragment;

/** Radio on a tablet: menu, station list and page, playback in RadioBackgroundService. */
@Config(qualifiers = "sw720dp-land")
public class RadioTabletTest extends AppTest {

    @Test
    public void stationPlaysInBackgroundService() {
        Application app = RuntimeEnvironment.getApplication();
        View play = openPage();
        String stream = server().baseUrl() + "/media/radio.mp3?id=2001";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600000, 0));
        play.performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(host.runUntil(() -> player(service) != null && shadowOf(player(service)).getState() == ShadowMediaPlayer.State.STARTED, WAIT));
        assertEquals(DataSource.toDataSource(stream), shadowOf(player(service)).getDataSource());
        // the service's state broadcast marks the page as playing
        assertTrue(host.runUntil(play::isActivated, WAIT));
        // pause and play again from the notification: the page's button follows
        app.sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.PlayPausextra"));
        assertTrue(host.runUntil(() -> !service.get().isPlaying() && !play.isActivated(), WAIT));
        // play reloads the station over the network, so on a device the service's "not playing" state sent
        // right after the request reaches the page before the answer; the stub's answers (each logged under
        // the state's lock first) wait here until the looper has delivered it
        synchronized (state()) {
            app.sendBroadcast(new Intent("Oll.Radio.Remote.Views.Broadcast.PlayPausextra"));
            host.step();
        }
        assertTrue(host.runUntil(() -> shadowOf(player(service)).getState() == ShadowMediaPlayer.State.STARTED, WAIT));
        assertTrue(host.runUntil(play::isActivated, WAIT));

        play.performClick();
        assertTrue(host.runUntil(() -> !service.get().isPlaying(), WAIT));
        // the page's pause reposts the notification, which the user may then swipe away
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().get(0).flags & Notification.FLAG_ONGOING_EVENT);

        // the notification's previous on the list's first station wraps to its last one and plays it
        String last = server().baseUrl() + "/media/radio.mp3?id=2004";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(last), new ShadowMediaPlayer.MediaInfo(600000, 0));
        shadowOf(nm).getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.notification_prev).performClick();
        assertTrue(host.runUntil(() -> shadowOf(player(service)).getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(last).equals(shadowOf(player(service)).getDataSource()), WAIT));
        assertEquals("Jazz Night", String.valueOf(shadowOf(nm).getAllNotifications().get(0).tickerText));
        service.destroy();
    }

    @Test
    public void pagePlayAfterLongPressPlayOfAnotherStationPlaysTheSelectedOne() {
        View play = openPage();
        // the first station is selected; a long press on the second and its floating play button play the second
        longPressPlay(1);
        assertTrue(host.runUntil(() -> plays("2002"), WAIT));

        // the page's play then plays the selected first station
        assertTrue(host.runUntil(() -> !play.isActivated(), WAIT));
        play.performClick();
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(host.runUntil(() -> plays("2001"), WAIT));
        service.destroy();
    }

    @Test
    public void longPressPlayStillPlaysWhenAnotherStationIsSelectedBeforeTheAnswer() {
        openPage();
        ListView stations = page(radio).getView().findViewById(R.id.channels_list);
        // the answers wait until the third station has been selected
        synchronized (state()) {
            longPressPlay(1);
            stations.performItemClick(stations.getChildAt(2 - stations.getFirstVisiblePosition()), 2, stations.getItemIdAtPosition(2));
        }
        assertTrue(host.runUntil(() -> plays("2002"), WAIT));
        service.destroy();
    }

    private RadioActivity radio;
    private ServiceController<RadioBackgroundService> service;

    /** Opens the radio page from the menu, runs the service it starts; returns the page's play button once it shows. */
    private View openPage() {
        launchBound();
        ListView menu = host.waitFor(TvChannelsActivity.class, WAIT).findViewById(R.id.list_slidermenu);
        int pos = AppFactory.getFeatureManager().getRadioTabletMenuPosition();
        menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, pos);
        radio = host.waitFor(RadioActivity.class, WAIT);
        assertTrue(host.runUntil(() -> page(radio) != null && page(radio).getView() != null, WAIT));
        // the page starts the service; the system runs it
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RadioBackgroundService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(RadioBackgroundService.class, started).create().startCommand(0, 1);
        View play = page(radio).getView().findViewById(R.id.radio_preview_play_button);
        assertTrue(host.runUntil(() -> play.getVisibility() == View.VISIBLE, WAIT));
        return play;
    }

    /** Long-presses the station list's row and releases the finger over the floating play button. */
    private void longPressPlay(int position) {
        ListView stations = page(radio).getView().findViewById(R.id.channels_list);
        View row = stations.getChildAt(position - stations.getFirstVisiblePosition());
        touch(radio, MotionEvent.ACTION_DOWN, row);
        stations.getOnItemLongClickListener().onItemLongClick(stations, row, position, stations.getItemIdAtPosition(position));
        host.step();
        View pop = ((FloatingButtonsContainer) page(radio)).getFloatingButtonsManager().getPopupWindow().getContentView();
        View watch = null;
        for (int id : new int[] {R.id.watch_button_left, R.id.watch_button_right, R.id.watch_button_bottom})
            if (watch == null && pop.findViewById(id) != null && pop.findViewById(id).isShown()) watch = pop.findViewById(id);
        touch(radio, MotionEvent.ACTION_MOVE, watch);
        touch(radio, MotionEvent.ACTION_UP, watch);
    }

    /** The service's player plays the stream of this station. */
    private boolean plays(String stationId) {
        return player(service) != null && shadowOf(player(service)).getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(server().baseUrl() + "/media/radio.mp3?id=" + stationId).equals(shadowOf(player(service)).getDataSource());
    }

    private static RadioFragment page(RadioActivity a) {
        return (RadioFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RadioFragment).findFirst().orElse(null);
    }

    private static MediaPlayer player(ServiceController<RadioBackgroundService> service) {
        return ReflectionHelpers.getField(service.get(), "player");
    }
}

package ua.solletec.olltv.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import ua.solletec.olltv.AppTest;
import ua.solletec.olltv.R;
import ua.solletec.olltv.radioplayer.RadioBackgroundService;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.tvradio.radio.RadioContentFragment;

/** Radio on a phone: list, station page, playback in RadioBackgroundService, notification controls. */
public class RadioTest extends AppTest {

    @Test
    public void stationPlaysInBackgroundAndNotificationControlsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        launchBound();
        ListView menu = host.waitFor(TVActivityPhone.class, WAIT).findViewById(R.id.list_slidermenu);
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, menu.getItemIdAtPosition(2));
        RadioActivityPhone radio = host.waitFor(RadioActivityPhone.class, WAIT);
        ListView stations = radio.findViewById(R.id.channels_list);
        assertTrue(host.runUntil(() -> stations.getAdapter() != null && stations.getAdapter().getCount() == 4, WAIT));

        // one tap opens the station page once the double-tap delay has passed
        stations.performItemClick(stations.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(host.runUntil(() -> radio.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder) instanceof RadioContentFragment, WAIT));

        // the system runs the service the page started
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RadioBackgroundService.class.getName(), started.getComponent().getClassName());
        ServiceController<RadioBackgroundService> service = Robolectric.buildService(RadioBackgroundService.class, started).create().startCommand(0, 1);

        View play = radio.findViewById(R.id.play_button);
        assertTrue(host.runUntil(() -> play.getVisibility() == View.VISIBLE, WAIT));
        String stream = server().baseUrl() + "/media/radio.mp3?id=2001";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(600000, 0));
        play.performClick();
        assertTrue(host.runUntil(() -> player(service) != null && shadowOf(player(service)).getState() == ShadowMediaPlayer.State.STARTED, WAIT));
        assertEquals(DataSource.toDataSource(stream), shadowOf(player(service)).getDataSource());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Wave FM", String.valueOf(n.tickerText));
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // the notification's next asks for the page's following station and plays it
        String next = server().baseUrl() + "/media/radio.mp3?id=2002";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next), new ShadowMediaPlayer.MediaInfo(600000, 0));
        n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_next).performClick();
        assertTrue(host.runUntil(() -> shadowOf(player(service)).getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(next).equals(shadowOf(player(service)).getDataSource()), WAIT));
        n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Classic Radio", String.valueOf(n.tickerText));

        // the notification's play/pause button pauses the stream and the page shows it
        View controls = n.contentView.apply(app, new FrameLayout(app));
        controls.findViewById(R.id.notification_play_pause).performClick();
        assertTrue(host.runUntil(() -> !play.isActivated(), WAIT));
        assertFalse(service.get().isPlaying());

        // swiping the notification away stops the service
        n.deleteIntent.send();
        host.step();
        assertEquals(RadioBackgroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    private static MediaPlayer player(ServiceController<RadioBackgroundService> service) {
        return ReflectionHelpers.getField(service.get(), "player");
    }
}

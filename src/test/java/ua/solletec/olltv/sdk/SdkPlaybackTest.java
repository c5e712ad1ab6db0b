package ua.solletec.olltv.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ru.valvonex.sdk.player.IviPlayerError;
import ru.valvonex.sdk.player.IviPlayerQuality;
import ua.solletec.olltv.AppHost;
import ua.solletec.olltv.AppTest;
import ua.solletec.olltv.R;
import ua.solletec.olltv.player.controller.IviPlaybackController;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCardFragmentPhone;
import ua.solletec.olltv.vod.VideoCardTest;

/** A film of the video SDK's catalogue (is_ivi) plays from its card through the SDK player. */
@Config(shadows = SdkPlaybackTest.ShownSurfaceView.class)
public class SdkPlaybackTest extends AppTest {
    /** The partner account: its packages include the premium films the SDK carries. */
    public static final String PREMIUM = "380931112233";

    /** A SurfaceView on screen: its holder has a surface, as the display gives one. */
    @Implements(SurfaceView.class)
    public static class ShownSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));
            @Override public Surface getSurface() { return surface; }
        };
        @Implementation @Override protected SurfaceHolder getHolder() { return holder; }
    }

    NewVLCardFragmentPhone card;
    IviPlaybackController player;

    /** Runs the app with its clock moving, until the condition holds. */
    boolean playing(BooleanSupplier done) {
        return host.runUntil(() -> { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); return done.getAsBoolean(); }, WAIT);
    }

    /** Finds the film by search, opens its card and presses play; returns the card's SDK playback controller. */
    IviPlaybackController play(String query) throws Exception {
        state().bindDevice(serial(), PREMIUM);
        launch();
        card = (NewVLCardFragmentPhone) VideoCardTest.player(VideoCardTest.pressPlay(host, query));
        java.lang.reflect.Field f = BasePlayerFragment.class.getDeclaredField("mPlaybackController");
        f.setAccessible(true);
        host.runUntil(() -> { try { return f.get(card) instanceof IviPlaybackController; } catch (IllegalAccessException e) { throw new AssertionError(e); } }, WAIT);
        return player = (IviPlaybackController) f.get(card);
    }

    /** The SDK hosts' calls made since the mark. */
    static List<String> sdkCallsSince(int mark) {
        List<String> all = state().sdkCalls();
        return all.subList(mark, all.size());
    }

    /** The message of the error popup the app shows, once it shows one. */
    String errorPopup() {
        playing(() -> ShadowDialog.getLatestDialog() instanceof NotificationDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : AppHost.texts(d.getWindow().getDecorView()).toString();
    }

    @Test
    public void sdkFilmPlaysFromItsCard() throws Exception {
        int mark = state().sdkCalls().size();
        play("orbit");
        assertTrue(playing(() -> player.isPlaying()));
        // with the iviAuth credentials: who-am-I, version, video info, then the stream from the signed content call
        assertTrue(sdkCallsSince(mark).toString(), sdkCallsSince(mark).containsAll(Arrays.asList("GET /mobileapi/geocheck/whoami/v6/",
                "GET /mobileapi/appversioninfo/v5/", "GET /mobileapi/videoinfo/v7/", "rpc da.content.get")));
        assertTrue(player.getDuration() > 0);
        // the lists the SDK reported at start are in the app's model: one localization with the film's three files
        // (adaptive HLS playing, HLS-HD720, HLS-hi), and its English subtitles, off
        java.util.function.BiFunction<List<String>, String, Long> count = (log, part) -> log.stream().filter(l -> l.contains(part)).count();
        PlayerModel model = player.getPlayerModel();
        assertEquals(1, model.getIviLocalizations().length);
        assertEquals(Arrays.asList(IviPlayerQuality.AUTO, IviPlayerQuality.HD720, IviPlayerQuality.NORMAL), Arrays.asList(model.getIviLocalizations()[0].Qualities));
        assertEquals(0, player.getQualityMode());
        assertEquals(1, model.getIviTimedTexts().length);
        assertEquals("en", model.getIviTimedTexts()[0].Lang);
        assertEquals(0, player.selectedSubtitleTrack());
        // the subtitles: the SDK fetches their file
        player.selectSubtitleTrack(1);
        assertTrue(playing(() -> count.apply(state().requests(), "GET /media/subs.srt?sdk=") > 0));
        assertEquals(1, player.selectedSubtitleTrack());
        assertSame(model.getIviTimedTexts()[0], model.getCurrentTimedText());
        // the one audio localization
        player.selectAudioTrack(0);
        assertEquals(0, player.selectedAudioTrack());
        assertSame(model.getIviLocalizations()[0], model.getCurrentIviLocalizations());
        // the app's quality menu (its own auto row, then the SDK's qualities but AUTO): "Normal" goes back to the SDK,
        // which restarts from the position with the HLS-hi playlist, its ad block first
        long starts = count.apply(state().sdkCalls(), "GET /mad/vast/");
        card.getView().findViewById(R.id.settings_button).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.player_settings_options);
        assertEquals(Arrays.asList(card.getString(R.string.video_quality_auto), "HD 720", "Normal"),
                java.util.stream.IntStream.range(0, options.getCount()).mapToObj(options::getItemAtPosition).collect(java.util.stream.Collectors.toList()));
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        assertTrue(playing(() -> count.apply(state().sdkCalls(), "GET /mad/vast/") > starts && player.isPlaying()
                && count.apply(state().requests(), "&q=hi") > 0));
        assertEquals(2, player.getQualityMode());
        assertEquals(1, player.selectedSubtitleTrack());
        // the user's pause and play, then a seek
        card.getView().findViewById(R.id.play_pause).performClick();
        assertTrue(playing(() -> !player.isPlaying()));
        card.getView().findViewById(R.id.play_pause).performClick();
        assertTrue(playing(() -> player.isPlaying()));
        player.seekTo(3000);
        assertTrue(playing(() -> player.getCurrentPosition() >= 3000));
        // the session has its TNS statistics, which its content ticks feed
        Object tns = ReflectionHelpers.getField(ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(player, "mPlayer"), "mPlaybackFlowController"), "mSession"), "mTnsStatistics");
        assertNotNull(tns);
    }

    @Test
    public void adBlockAsksTheAdServerAndPlaybackGoesOn() throws Exception {
        int mark = state().sdkCalls().size();
        play("orbit");
        assertTrue(playing(() -> player.isPlaying()));
        List<String> calls = sdkCallsSince(mark);
        // the preroll is asked of the ad server after the content call; its empty VAST is reported, and the film plays
        int content = calls.indexOf("rpc da.content.get"), ad = calls.indexOf("GET /mad/vast/");
        assertTrue(calls.toString(), content >= 0 && ad > content);
        assertTrue(calls.toString(), calls.subList(ad, calls.size()).contains("POST /logger/adv/problems/"));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void locationRefusalIsReportedToTheApp() throws Exception {
        int mark = state().sdkCalls().size();
        state().refuseSdkLocation(true);
        try {
            play("orbit");
            assertEquals("[" + host.top().getString(R.string.error) + ", " + IviPlayerError.INVALID_LOCATION.Message + ", " + host.top().getString(R.string.details) + ", OK]", errorPopup());
        } finally {
            state().refuseSdkLocation(false);
        }
        assertFalse(player.isPlaying());
        assertFalse(sdkCallsSince(mark).contains("rpc da.content.get"));
    }

    /**
     * The DRM film (Widevine DASH) on a device with a Widevine CDM (and the host's AVC decoder): ExoPlayer asks the licence
     * server named in the manifest for the key, the licence stand-in refuses, and the SDK's error reaches the app.
     */
    @Test
    @Config(shadows = {ShownSurfaceView.class, WidevineMediaDrm.class})
    public void drmLicenceRefusalIsReportedToTheApp() throws Exception {
        int mark = state().sdkCalls().size();
        play("trail");
        assertEquals("[" + host.top().getString(R.string.error) + ", " + IviPlayerError.VIDEO_RELOADING_FAILED.Message + ", " + host.top().getString(R.string.details) + ", OK]", errorPopup());
        List<String> calls = sdkCallsSince(mark);
        assertTrue(calls.toString(), calls.indexOf("POST /proxy/") > calls.indexOf("rpc da.content.get"));
        // the SDK's licence request: to the manifest's licence URL, for this film's content id and DRM asset
        assertTrue(state().requests().stream().anyMatch(r -> r.startsWith("POST /proxy/?") && r.contains("content_id=90002") && r.contains("asset=stub-asset-90002")));
        // the manifest's licence URL keeps its own query parameters as they are
        assertTrue(state().requests().stream().anyMatch(r -> r.startsWith("POST /proxy/?provider=stub&ver=1&")));
        assertFalse(player.isPlaying());
    }
}

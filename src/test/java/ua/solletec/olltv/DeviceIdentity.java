package ua.solletec.olltv;

import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.provider.Settings;
import android.view.Surface;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.ByteBuffer;
import java.util.UUID;

import stubs.server.SharedServer;

/**
 * The host's side of each start, before the app's Application is created: the stub server is up and
 * `app.server` points at it, and the device has an ANDROID_ID (`app.androidId`, else a new device) and
 * a media player that plays any stream, and a phone's decoders for the stub's streams.
 */
public class DeviceIdentity implements TestEnvironmentLifecyclePlugin {
    public static final String BOUND_DEVICE = "robolectric-bound-device";

    @Override
    public void onSetupApplicationState() {
        SharedServer.get();
        String id = System.getProperty("app.androidId");
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, id != null ? id : "robolectric-" + UUID.randomUUID());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        decoder("c2.android.avc.decoder", MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080), (in, out) -> out.put(in),
                CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileMain, CodecProfileLevel.AVCProfileHigh);
        decoder("c2.android.aac.decoder", MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 48000, 2), new SilentAac(),
                CodecProfileLevel.AACObjectLC, CodecProfileLevel.AACObjectHE);
    }

    /** An AAC decoder's output for each frame: 1024 samples of 16 bits a channel, silent. */
    private static final class SilentAac implements ShadowMediaCodec.CodecConfig.Codec {
        private int channels = 2;

        @Override
        public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }

        @Override
        public void process(ByteBuffer in, ByteBuffer out) {
            out.position(1024 * 2 * channels);
        }
    }

    /** A decoder (H.264 up to level 4.1 whose frames pass through, or AAC) that ExoPlayer finds in the codec list. */
    private static void decoder(String name, MediaFormat format, ShadowMediaCodec.CodecConfig.Codec codec, int... profiles) {
        boolean video = format.getString(MediaFormat.KEY_MIME).startsWith("video/");
        CodecProfileLevel[] levels = new CodecProfileLevel[profiles.length];
        for (int i = 0; i < profiles.length; i++) {
            levels[i] = new CodecProfileLevel();
            levels[i].profile = profiles[i];
            levels[i].level = video ? CodecProfileLevel.AVCLevel41 : 0;
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(false).setMediaFormat(format)
                        .setProfileLevels(levels).setColorFormats(video ? new int[]{CodecCapabilities.COLOR_FormatYUV420Flexible} : new int[0])
                        .build()).build());
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(1 << 18, 1 << 18, codec));
    }
}

/*
 * Static helpers that answer device questions from Android APIs: screen size class and
 * orientation, display size, HEVC and AVC decoder capabilities, a fill-screen size for a video
 * file, CPU info text, and speed classes from a timing that callers store in sInitTimeMs. The
 * isTablet and isLand overloads chain Context to Resources to Configuration, asserting each
 * argument is non-null on the way. The tablet answer is computed once and then kept for the whole
 * process, so later configurations never change it.
 */
package ru.valvonex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.provider.Settings;
import android.util.Range;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public final class DeviceUtils {
    @SuppressWarnings("SpellCheckingInspection")
    private static final String HUAWEI_FAKE_SERVICE = "com.huawei.vassistant/com.huawei.ziri.service.FakeRecognitionService";
    /**
     * Boxed so that null means not computed yet; volatile so a value written on one thread is seen
     * by others, though two threads may both compute it on first use.
     */
    private static volatile Boolean sIsTablet;
    /**
     * Set from outside; it is -1 until then, which makes isFastDevice and isSuperFastDevice true
     * and both slow checks false.
     */
    public static long sInitTimeMs = -1;

    public static boolean isTablet(final Configuration configuration) {
        Assert.assertNotNull(configuration);

        // Only the first Configuration ever passed decides the result; a screenLayout size of
        // LARGE or XLARGE gives true, NORMAL gives false.
        if (sIsTablet == null) {
            sIsTablet = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                    >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        return sIsTablet;
    }

    public static boolean isTablet(final Resources resources) {
        Assert.assertNotNull("resources == null : 4028818A5516BD21015516D487290017", resources);
        return DeviceUtils.isTablet(resources.getConfiguration());
    }

    public static boolean isTablet(final Context context) {
        Assert.assertNotNull("context == null : 4028818A5516BD21015525B5D36E001A", context);
        return DeviceUtils.isTablet(context.getResources());
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    public static Display getDefaultDisplay(final Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * getRealSize reports the full display in the current rotation, including areas taken by
     * system bars.
     */
    public static Point getDisplaySize(final Context context) {
        final Display display = DeviceUtils.getDefaultDisplay(context);
        final Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    public static boolean isLand(final Configuration configuration) {
        Assert.assertNotNull(configuration);
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLand(final Resources resources) {
        Assert.assertNotNull("resources == null : 4028818A5516BD21015516D3E4D00016", resources);
        return DeviceUtils.isLand(resources.getConfiguration());
    }

    public static boolean isLand(final Context context) {
        Assert.assertNotNull("context == null : 4028818A5516BD21015524B98CA90019", context);
        return DeviceUtils.isLand(context.getResources());
    }

    public static boolean isLand(final View view) {
        Assert.assertNotNull("view == null : 4028818A5516BD21015524B98CA90019", view);
        return DeviceUtils.isLand(view.getContext());
    }


    public static float getDeviceFontScale(final Resources resources) {
        Assert.assertNotNull("resources == null : 4028818A5516BD21015516D68FBC0018", resources);
        return resources.getConfiguration().fontScale;
    }

    /**
     * Asks the decoder the platform picks for video/hevc which frame rates it supports at
     * 1920x1080 and checks frameRate against that range; before Lollipop, when no capabilities are
     * found, or on any exception, the result is false.
     */
    public static boolean isHevcAvailable(final int frameRate) {
        Range<Double> range = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                final MediaCodec decoder = MediaCodec.createDecoderByType("video/hevc");
                if (decoder != null) {
                    final MediaCodecInfo.CodecCapabilities capabilities = decoder.getCodecInfo().getCapabilitiesForType("video/hevc");
                    if (capabilities != null) {
                        range = capabilities.getVideoCapabilities().getSupportedFrameRatesFor(1920, 1080);
                    }
                }
                decoder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return range != null && range.contains((double) frameRate);
    }

    /**
     * Returns the number of concurrent video/avc decoder instances the platform's chosen decoder
     * reports, or -1 below Marshmallow or when creating the decoder or reading its capabilities
     * fails.
     */
    public static int getCodecMaxSupportedInstances() {
        int maxInstances = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MediaCodec decoder = null;
            try {
                decoder = MediaCodec.createDecoderByType("video/avc");
                final MediaCodecInfo.CodecCapabilities capabilities = decoder.getCodecInfo().getCapabilitiesForType("video/avc");
                if (capabilities != null) {
                    maxInstances = capabilities.getMaxSupportedInstances();
                }
            } catch (Exception e) {
                Assert.nonFatal(e);
            } finally {
                if (decoder != null) {
                    decoder.release();
                }
            }
        }
        return maxInstances;
    }

    /**
     * Computes a size that covers the whole screen at the video's aspect ratio, letting one side
     * overflow. Screen 1920x1080 (ratio 1.78) with a 4:3 video (1.33): the screen is wider, so
     * width stays 1920 and height becomes 1920/1.33 = 1440. Screen 1080x1920 (0.5625) with a 16:9
     * video: height stays 1920 and width becomes 1920*1.78 = 3413.
     */
    public static Point getVideoViewSize(final String mediaFile, final Point screenSize) {
        final MediaMetadataRetriever m = new MediaMetadataRetriever();
        final Point videoSize = new Point();
        try {
            m.setDataSource(mediaFile, new HashMap<String, String>());
            final float asp = (float) Integer.valueOf(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) /
                    Integer.valueOf(m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            float scrasp = (float) screenSize.x / screenSize.y;
            if (scrasp > asp) {
                videoSize.x = screenSize.x;
                videoSize.y = (int) (screenSize.x / asp);
            } else {
                videoSize.x = (int) (screenSize.y * asp);
                videoSize.y = screenSize.y;
            }
        } catch (Exception e) {
            // Missing width or height metadata makes Integer.valueOf throw, which also lands here.
            Assert.fail(e);
        } finally {
            // release() declares IOException; it is ignored so it cannot replace the computed
            // result.
            try { m.release(); } catch (IOException ignored) { }
        }
        return videoSize;
    }

    /**
     * Any IOException, including a missing file, yields an empty string.
     */
    public static String readCpuInfo() {
        try {
            final FileInputStream is = new FileInputStream(new File("/proc/cpuinfo"));
            return IoUtils.readString(is, "", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Thresholds on sInitTimeMs: above 700 ms is super slow, above 400 slow, below 200 fast, below
     * 100 super fast; 300 matches none of them, and 50 is both fast and super fast.
     */
    public static boolean isSuperSlowDevice() {
        return sInitTimeMs > 700;
    }

    public static boolean isSlowDevice() {
        return sInitTimeMs > 400;
    }

    public static boolean isFastDevice() {
        return sInitTimeMs < 200;
    }

    public static boolean isSuperFastDevice() {
        return sInitTimeMs < 100;
    }

    /**
     * True only for one exact manufacturer and model pair, compared case-insensitively, running
     * API level 28.
     */
    public static boolean isOneplus3tAndroid9() {
        return "oneplus".equalsIgnoreCase(Build.MANUFACTURER)
                && "oneplus a3010".equalsIgnoreCase(Build.MODEL)
                && Build.VERSION.SDK_INT == Build.VERSION_CODES.P;
    }

    /**
     * No configured voice recognition service means no recognizer, and the component in
     * HUAWEI_FAKE_SERVICE is treated as absent too.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static boolean isSpeechRecognizerAvailable(final Context context) {
        final String serviceComponent = Settings.Secure
                .getString(context.getContentResolver(), "voice_recognition_service");
        return (serviceComponent != null)
                && !HUAWEI_FAKE_SERVICE.equals(serviceComponent);
    }
}

/*
 * Decides whether this device can play HDR, UHD or DRM content. Checks come from display HDR
 * capabilities, the Widevine properties read through MediaDrmChecker, the maximum H.264 frame size
 * from MediaCodecUtil, and Build fields for specific devices. canPlay is the instance entry point
 * for a MediaFormat, and the static helpers can also be called alone.
 */
package ru.valvonex.player.adapter.factory;

import android.content.Context;
import android.os.Build;
import android.view.Display;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.tools.BuildProp;
import ru.valvonex.utils.DeviceUtils;
import ru.valvonex.utils.SemVersion;

public final class PlayerCapabilitiesChecker {
    /**
     * The HDCP level string that the device matched by isNvidiaShield must report before UHD is
     * allowed.
     */
    private static final String HDCP_2_2 = "HDCP-2.2";

    /**
     * Minimums for the two parts of a firmware string shaped "first(second)".
     */
    private static final String NVIDIA_FIRMWARE_MIN_FIRST_PART = "8.0.1";
    private static final String NVIDIA_FIRMWARE_MIN_SECOND_PART = "32.5.205.75";

    private static final String NVIDIA_SHIELD_MANUFACTORER = "NVIDIA";
    private static final String NVIDIA_SHIELD_MODEL = "SHIELD Android TV";

    private final Context mContext;

    public PlayerCapabilitiesChecker(Context context) {
        mContext = context;
    }

    /**
     * An HDR format is judged only by HDR10 display support, whatever its resolution. A non-HDR
     * UHD format goes through isUhdSupported, and everything else is playable.
     */
    public boolean canPlay(MediaFormat mediaFormat) {
        if (mediaFormat.isHdr()) {
            // TODO: Исправить представление HDR видео
            return isHdr10Supported(mContext);
        } else {
            return mediaFormat.isUhd() ? isUhdSupported(mContext) : true;
        }
    }

    public static boolean isDrmSupported() {
        // True only on API 18 or later and when a Widevine MediaDrm can be created.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && MediaDrmChecker.isWidevineSupported();
    }

    public static boolean isNvidiaShield() {
        return NVIDIA_SHIELD_MANUFACTORER.equals(Build.MANUFACTURER) && NVIDIA_SHIELD_MODEL.equals(Build.MODEL);
    }

    public static boolean isHdr10Supported(Context context) {
        return isHdrSupported(context, Display.HdrCapabilities.HDR_TYPE_HDR10);
    }

    public static boolean isHdr10PlusSupported(Context context) {
        return isHdrSupported(context, Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS);
    }

    public static boolean isDolbyVisionSupported(Context context) {
        return isHdrSupported(context, Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION);
    }

    /**
     * @see {@link Display.HdrCapabilities#HDR_TYPE_DOLBY_VISION}.
     * @see {@link Display.HdrCapabilities#HDR_TYPE_HDR10}.
     * @see {@link Display.HdrCapabilities#HDR_TYPE_HDR10_PLUS}.
     */
    private static boolean isHdrSupported(Context context, int type) {
        // Stays false below API 24, when the capabilities or their type list are null, or when the
        // requested type is not in the list.
        boolean isSupported = false;
        final Display display = DeviceUtils.getDefaultDisplay(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();
            if (hdrCapabilities != null && hdrCapabilities.getSupportedHdrTypes() != null) {
                final int[] hdrTypes = hdrCapabilities.getSupportedHdrTypes();
                for (int hdrType : hdrTypes) {
                    if (hdrType == type) {
                        isSupported = true;
                        break;
                    }
                }
            }
        }
        return isSupported;
    }

    private static String getHdcpLevel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return MediaDrmChecker.tryGetWidevineProperty(MediaDrmChecker.PROPERTY_HDCP_LEVEL);
        }
        return null;
    }

    // TODO: вынести в типовые плееры
    public static boolean isUhdSupported(Context context) {
        // The first matching rule decides. A model-prefix match defers to a system feature, and
        // the manufacturer and board match is accepted unconditionally. The isNvidiaShield device
        // is refused unless its HDCP level is exactly HDCP_2_2, which includes a null level. All
        // other devices fall through to the decoder check.
        if (Build.MODEL.startsWith("BRAVIA")) {
            return context.getPackageManager().hasSystemFeature("com.sony.dtv.hardware.panel.qfhd");
        }
        if (Build.MANUFACTURER.startsWith("Xiaomi") && Build.BOARD.startsWith("nino")) {
            return true;
        }
        if (isNvidiaShield() && !HDCP_2_2.equals(getHdcpLevel())) {
            return false;
        }
        return isUhdDecoderSupported();
    }

    private static boolean isUhdDecoderSupported() {
        boolean canPlay;
        try {
            // The 4K frame size must be strictly below the largest decodable H.264 frame size; a
            // failed decoder query counts as unsupported.
            canPlay = ContentQuality.ULTRA_HD_4K.getFrameSize() < MediaCodecUtil.maxH264DecodableFrameSize();
        } catch (MediaCodecUtil.DecoderQueryException exception) {
            canPlay = false;
        }
        return canPlay;
    }

    /**
     * @return Return true if the firmware version is 8.0.1 (32.5.205.75) or later.
     */
    public static boolean canPlayDrmOnNvidiaShield() {
        // A null version, or one without both brackets, leaves canPlay false.
        final String firmwareVersion = BuildProp.getInstance().getFirmwareVersion();
        boolean canPlay = false;
        if (firmwareVersion != null) {
            final String version = firmwareVersion.trim();
            final int firstBracket = version.indexOf("(");
            final int secondBracket = version.indexOf(")");
            if (firstBracket != -1 && secondBracket != -1) {
                final String firstPart = version.substring(0, firstBracket);
                final String secondPart = version.substring(firstBracket + 1, secondBracket);
                final SemVersion minFirst = new SemVersion(NVIDIA_FIRMWARE_MIN_FIRST_PART);
                final SemVersion first = new SemVersion(firstPart);
                final SemVersion minSecond= new SemVersion(NVIDIA_FIRMWARE_MIN_SECOND_PART);
                final SemVersion second = new SemVersion(secondPart);
                // Each part is compared separately, so a newer first part cannot make up for an
                // older second part.
                canPlay = first.compareTo(minFirst) >= 0 && second.compareTo(minSecond) >= 0;
            }
        }
        return canPlay;
    }
}

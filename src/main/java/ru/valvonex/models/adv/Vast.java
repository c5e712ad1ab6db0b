/*
 * Holds the fields of a VAST ad response and converts them into the app's Adv model. The nested
 * classes carry the parsed pieces: the creative with its media and MRAID files, tracking events,
 * extension settings and per-file media details. createAdvFromVastAdv is the entry point. It
 * rejects empty or wrapper responses and merges identity and link data from the original Adv with
 * the VAST values. It then calls copyMediaFiles, copyMraidFile and copyPxAudits to fill in files,
 * duration and the tracking pixel arrays, and finally falls back to the original duration.
 */
package ru.valvonex.models.adv;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.format.Mp4;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public final class Vast {

    public VastAdv vastAdv;
    public String innerVastLink;
    public String[] errorPixels;
    public IVastError vastError;
    public ExtensionUrl extUrl;
    public ExtensionTracks extensionTracks = new ExtensionTracks();
    public int innerLevel = 0;
    public String[] impressions;
    /**
     * When this is true, createAdvFromVastAdv returns null even if media files are present.
     */
    public boolean wrapper = false;
    public String adId;

    public static class ExtensionTracks {
        public ArrayList<String> onVastLoad;
        public ArrayList<String> onVastEmpty;
    }

    public static class ExtensionUrl {
        public String urlPart;
        public String isFinal;
        /**
         * The default of -1 matches none of the SCOPE_ or METHOD_ constants below.
         */
        public int scope = -1;
        public int method = -1;

        public static final int METHOD_REPLACE = 0;
        public static final int METHOD_APPEND = 1;

        public static final int SCOPE_SESSION = 0;
        public static final int SCOPE_BLOCK = 1;
    }

    public static class VastAdv {
        public int id = 0;
        /**
         * -1 is the default, and only values above zero enable skipping.
         */
        public int skipTime = -1;
        public int skipTime2 = -1;
        public String linkText = "";
        /**
         * Has three states; createAdvFromVastAdv treats both null and false as not clickable.
         */
        public Boolean isClickable = null;
        public String link;
        public List<Tracking> trackings;
        /**
         * Starts empty rather than null because createAdvFromVastAdv calls toArray on it without a
         * check.
         */
        public List<String> clickTracking = new ArrayList<>();
        public AdvMediaFile[] mediaFiles;
        public AdvMediaFile mraidFile;
        public String skipAdv = null;
        public String addClick;
        public int startTime = -1;
        public String fiveSecondPoint = null;
        public String adriverPixel = null;
        public boolean exclusive = false;
        public boolean closeAct = false;

        public static final String EXCLUSIVE = "exclusive";
        public static final String IS_CLICKABLE = "isClickable";
        public static final String LINK_TEXT = "linkTxt";
        public static final String CONTROLS = "controls";
        public static final String URL_MOD = "Urlmod";
        public static final String CUSTOM_TRACKING = "CustomTracking";
        public static final String CREATIVE_TYPE = "creativeType";
        public static final String CREATIVE_TYPE_ATTRIBUTE_SURVEY = "survey";
        public static final String CREATIVE_TYPE_ATTRIBUTE_WOW = "wow";
        public static final String SKIP_TIME = "skipTime";
        public static final String SKIP_TIME2 = "skipTime2";
        public static final String SKIP_AD = "skipAd";
        public static final String ADD_CLICK = "addClick";
        public static final String START_TIME = "startTime";
        public static final String FIVE_SECOND_POINT = "fiveSecondPoint";
        public static final String ADRIVER_PIXEL = "adriverPixel";
        public static final String CLOSE_ACT = "closeAct";
        public static final String MARKER = "marker";
        public static final String WOW = "WOW";

        /**
         * Copied as-is to Adv.needShowControls, so controls stay on unless the parsed ad turns
         * them off.
         */
        public boolean showControls = true;
        public String marker = null;
    }

    public static class Tracking {

        public String url;
        public String event;

        /**
         * Compared with equals, so event names are case-sensitive; copyPxAudits drops any event
         * that matches none of these names.
         */
        private static final String START = "start";
        private static final String CREATIVE_VIEW = "creativeView";
        private static final String FIRST_QUARTILE = "firstQuartile";
        private static final String MIDPOINT = "midpoint";
        private static final String THIRD_QUARTILE = "thirdQuartile";
        private static final String COMPLETE = "complete";
        public static final String PAUSE = "pause";
        public static final String RESUME = "resume";
        public static final String MUTE = "mute";
        public static final String UNMUTE = "unmute";
    }

    public static class AdvMediaFile {

        public String url;
        public Integer bitrate;
        public String type;
        public int width;
        public int height;
        /**
         * Only the last media file's duration is copied to the Adv.
         */
        public int duration;
        public boolean isVpaid;
    }

    /**
     * Returns null when isEmpty(vast) is true or the response is a wrapper; otherwise it builds
     * and returns a new Adv and only reads originalAdv, which must be non-null on that path.
     */
    public static Adv createAdvFromVastAdv(Vast vast, Adv originalAdv) {
        if (!isEmpty(vast) && !vast.wrapper) {
            final VastAdv vastAdv = vast.vastAdv;
            final Adv adv = new Adv();
            adv.id = originalAdv.id;
            adv.order_id = originalAdv.order_id;
            adv.campaign_id = originalAdv.campaign_id;
            adv.linkText = vastAdv.linkText;
            final boolean clickableVastAdv = vastAdv.isClickable != null && vastAdv.isClickable;
            Assert.assertNotNull(originalAdv.isClickable);
            // The Adv is clickable if either the VAST ad or the original Adv says so, with null
            // counting as false on both sides.
            adv.isClickable = clickableVastAdv || (originalAdv.isClickable != null && originalAdv.isClickable);
            // A non-empty original link wins; otherwise the VAST link is used only for a clickable
            // VAST ad, so a non-clickable one ends up with a null link even if the response
            // carried one.
            if (!TextUtils.isEmpty(originalAdv.link)) {
                adv.link = originalAdv.link;
            } else if (clickableVastAdv) {
                adv.link = vastAdv.link;
            } else {
                adv.link = null;
            }
            adv.phone = originalAdv.phone;
            adv.third_party_adv_xml_link = originalAdv.third_party_adv_xml_link;
            adv.adv_network_logo_url = originalAdv.adv_network_logo_url;
            adv.adv_network_title = originalAdv.adv_network_title;
            adv.needShowControls = vastAdv.showControls;
            // Either skip time being positive is enough: skipTime -1 with skipTime2 5 still makes
            // can_skip true.
            adv.can_skip = vastAdv.skipTime > 0 || vastAdv.skipTime2 > 0;
            adv.skipTime = vastAdv.skipTime;
            adv.skipTime2 = vastAdv.skipTime2;
            adv.skipAdv = vastAdv.skipAdv;
            adv.addClick = vastAdv.addClick;
            adv.startTime = vastAdv.startTime;
            adv.fiveSecondPoint = vastAdv.fiveSecondPoint;
            adv.adriverPixel = vastAdv.adriverPixel;
            adv.closeAct = vastAdv.closeAct;
            adv.marker = vastAdv.marker;
            adv.clickTracking = vastAdv.clickTracking.toArray(new String[vastAdv.clickTracking.size()]);
            adv.adId = vast.adId;
            adv.type = originalAdv.type;

            // Media files are copied first because copyMediaFiles sets adv.duration, which the
            // fallback below checks.
            copyMediaFiles(vastAdv, adv);

            copyMraidFile(vastAdv, adv);

            copyPxAudits(vast, vastAdv, adv);

            adv.px_audit_click = originalAdv.px_audit_click;
            // A duration of zero or less falls back to a positive original duration; for example,
            // a last media file lasting 0 with an original of 30 gives 30.
            if (adv.duration <= 0 && originalAdv.duration > 0) {
                adv.duration = originalAdv.duration;
            }
            return adv;
        }
        return null;
    }

    private static void copyMraidFile(VastAdv vastAdv, Adv adv) {
        // The new Adv is left untouched when the VAST ad has no MRAID file.
        if (vastAdv.mraidFile != null) {
            adv.setMraidFile(vastAdv.mraidFile);
        }
    }

    /**
     * Error pixels are always copied, but every other list, impressions included, is built only
     * when trackings is non-null.
     */
    private static void copyPxAudits(Vast vast, VastAdv vastAdv, Adv adv) {
        adv.errorPixels = vast.errorPixels;
        if (vastAdv.trackings != null) {
            final List<String> vastStartPixels = new ArrayList<>();
            final List<String> pixels25 = new ArrayList<>();
            final List<String> pixels50 = new ArrayList<>();
            final List<String> pixels75 = new ArrayList<>();
            final List<String> pixels100 = new ArrayList<>();
            final List<String> pauseList = new ArrayList<>();
            final List<String> resumeList = new ArrayList<>();
            final List<String> muteList = new ArrayList<>();
            final List<String> unmute = new ArrayList<>();

            for (Tracking tracking : vastAdv.trackings) {
                // Each tracking URL goes into at most one bucket according to its event; start and
                // creativeView share the start list.
                if (Tracking.START.equals(tracking.event) || Tracking.CREATIVE_VIEW.equals(tracking.event)) {
                    vastStartPixels.add(tracking.url);
                } else if (Tracking.FIRST_QUARTILE.equals(tracking.event)) {
                    pixels25.add(tracking.url);
                } else if (Tracking.MIDPOINT.equals(tracking.event)) {
                    pixels50.add(tracking.url);
                } else if (Tracking.THIRD_QUARTILE.equals(tracking.event)) {
                    pixels75.add(tracking.url);
                } else if (Tracking.COMPLETE.equals(tracking.event)) {
                    pixels100.add(tracking.url);
                } else if (Tracking.PAUSE.equals(tracking.event)) {
                    pauseList.add(tracking.url);
                } else if (Tracking.RESUME.equals(tracking.event)) {
                    resumeList.add(tracking.url);
                } else if (Tracking.MUTE.equals(tracking.event)) {
                    muteList.add(tracking.url);
                } else if (Tracking.UNMUTE.equals(tracking.event)) {
                    unmute.add(tracking.url);
                }
            }

            // Impression URLs join the start list after the start trackings, and null or empty
            // entries are skipped.
            if (!ArrayUtils.isEmpty(vast.impressions)) {
                for (int i = 0; i < vast.impressions.length; i++) {
                    if (!TextUtils.isEmpty(vast.impressions[i])) {
                        vastStartPixels.add(vast.impressions[i]);
                    }
                }
            }

            // Each bucket is appended through ArrayUtils.concat to the matching array already on
            // adv, keeping the order in which the trackings appeared.
            adv.px_audits_25 = ArrayUtils.concat(adv.px_audits_25, pixels25.toArray(new String[pixels25.size()]));
            adv.px_audits_50 = ArrayUtils.concat(adv.px_audits_50, pixels50.toArray(new String[pixels50.size()]));
            adv.px_audits_75 = ArrayUtils.concat(adv.px_audits_75, pixels75.toArray(new String[pixels75.size()]));
            adv.px_audits_100 = ArrayUtils.concat(adv.px_audits_100, pixels100.toArray(new String[pixels100.size()]));
            adv.pxVastAudit = ArrayUtils.concat(adv.pxVastAudit, vastStartPixels.toArray(new String[vastStartPixels.size()]));
            adv.pxVastAuditPause = ArrayUtils.concat(adv.pxVastAuditPause, pauseList.toArray(new String[pauseList.size()]));
            adv.pxVastAuditResume = ArrayUtils.concat(adv.pxVastAuditResume, resumeList.toArray(new String[resumeList.size()]));
            adv.pxVastAuditMute = ArrayUtils.concat(adv.pxVastAuditMute, muteList.toArray(new String[muteList.size()]));
            adv.pxVastAuditUnmute = ArrayUtils.concat(adv.pxVastAuditUnmute, unmute.toArray(new String[unmute.size()]));
        }
    }

    /**
     * Builds one MediaFile per VAST media file, keeping its URL and labelling it with a format
     * name taken from Mp4.Values read from the end.
     */
    private static void copyMediaFiles(VastAdv vastAdv, Adv adv) {
        if (!ArrayUtils.isEmpty(vastAdv.mediaFiles)) {
            adv.files = new MediaFile[vastAdv.mediaFiles.length];
            final Mp4[] mps = Mp4.Values.toArray(new Mp4[Mp4.Values.size()]);
            // Starts at the last format and steps down one per file, then stays at index 0: with 3
            // formats and 5 files the indices are 2, 1, 0, 0, 0.
            int j = mps.length - 1;
            for (int i = 0; i < vastAdv.mediaFiles.length; i++) {
                adv.files[i] = new MediaFile();
                adv.files[i].url = vastAdv.mediaFiles[i].url;
                adv.files[i].content_format = mps[j].Name;
                if (j > 0) {
                    j--;
                } else {
                    j = 0;
                }
            }
            // Only the last media file sets the duration, whatever the other files hold.
            adv.duration = vastAdv.mediaFiles[vastAdv.mediaFiles.length - 1].duration;
        } else {
            // With no media files this leaves an empty array rather than null, and adv.duration is
            // not set here.
            adv.files = new MediaFile[0];
        }
    }

    /**
     * Counts as empty when there is no response, no ad, or an ad with neither an MRAID file nor
     * any media file.
     */
    public static boolean isEmpty(final Vast vast) {
        if (vast == null) return true;
        if (vast.vastAdv == null) return true;
        // An MRAID file alone is enough content, even when there are no media files.
        if (vast.vastAdv.mraidFile != null) return false;
        return vast.vastAdv.mediaFiles == null || vast.vastAdv.mediaFiles.length == 0;
    }
}

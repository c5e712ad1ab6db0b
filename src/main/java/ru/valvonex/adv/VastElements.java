/*
 * Holds, as string constants, the element and attribute names of the VAST ad XML format, for
 * matching tags by name. Capitalized values are element names and lowercase ones are attribute
 * names.
 */
package ru.valvonex.adv;

public final class VastElements {
    public static final String VAST = "VAST";
    public static final String AD = "Ad";
    /**
     * In VAST, version is an attribute of the root VAST element.
     */
    public static final String VERSION = "version";
    /**
     * A VAST Wrapper points to another VAST document through VASTAdTagURI, while InLine carries
     * the ad itself.
     */
    public static final String WRAPPER = "Wrapper";
    public static final String AD_SYSTEM = "AdSystem";
    public static final String VAST_AD_TAG_URI = "VASTAdTagURI";
    public static final String IMPRESSION = "Impression";
    public static final String INLINE = "InLine";
    public static final String AD_TITLE = "AdTitle";
    public static final String DURATION = "Duration";
    public static final String EXTENSIONS = "Extensions";
    public static final String EXTENSION = "Extension";
    public static final String TYPE = "type";
    public static final String CREATIVES = "Creatives";
    public static final String CREATIVE = "Creative";
    public static final String AD_ID = "AdID";
    public static final String ID = "id";
    public static final String LINEAR = "Linear";
    public static final String VIDEO_CLICKS = "VideoClicks";
    public static final String CLICK_THROUGH = "ClickThrough";
    public static final String CLICK_TRACKING = "ClickTracking";
    public static final String TRACKING = "Tracking";
    /**
     * event is the Tracking attribute that names the playback event a URL belongs to.
     */
    public static final String EVENT = "event";
    public static final String MEDIA_FILES = "MediaFiles";
    public static final String MEDIA_FILE = "MediaFile";
    /**
     * In VAST, delivery, bitrate, width, height and apiFramework are attributes of MediaFile.
     */
    public static final String DELIVERY = "delivery";
    public static final String BITRATE = "bitrate";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String API_FRAMEWORK = "apiFramework";
    public static final String TRACKING_EVENTS = "TrackingEvents";
    public static final String ERROR = "Error";
}

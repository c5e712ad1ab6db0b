/*
 * Describes one advertisement as read from server JSON. Fields marked with @Value carry the JSON
 * key they map to, and afterRead then wraps each single quartile pixel into an array, drops an
 * invalid phone number and moves a phone number found in link into phone. setMraidFile switches
 * the ad between MRAID and video by keeping mraidFile, mraidUrl, duration and isVpaid in step, and
 * getType reads that choice back. The class also defines the avd table and builds ContentValues
 * rows for it. equals and hashCode work over one shared set of fields, so equal ads always hash
 * alike.
 */
package ru.valvonex.models.adv;

import android.content.ContentValues;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Arrays;

import ru.valvonex.mapping.CustomAfterRead;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.StringUtils;

@SuppressWarnings("ConstantConditions")
public final class Adv extends BaseValue implements CustomAfterRead {
    /**
     * JSON key names; ID, CAMPAIGN_ID and ORDER_ID are reused below as table column names, so
     * renaming one of them changes both the JSON mapping and the schema.
     */
    private static final String CAMPAIGN_ID = "campaign_id";
    private static final String ORDER_ID = "order_id";
    private static final String LINK = "link";
    private static final String TITLE = "title";
    private static final String DURATION = "duration";
    private static final String FILES = "files";
    private static final String PERCENT_TO_MARK = "percent_to_mark";
    private static final String SEC_TO_MARK = "sec_to_mark";
    private static final String TYPE = "type";
    private static final String CAN_SKIP = "can_skip";
    private static final String SHOW_MOVE_ADV_SITE = "show_move_adv_site";
    private static final String SAVE_SHOW = "save_show";
    private static final String ID = "id";
    private static final String PHONE = "phone";
    private static final String THIRD_PARTY_ADV_XML_LINK = "third_party_adv_xml_link";
    private static final String ADV_NETWORK_LOGO_URL = "adv_network_logo_url";
    private static final String ADV_NETWORK_TITLE = "adv_network_title";
    private static final String CONTENT_TYPE = "content_type";

    /**
     * Keys of the tracking pixel fields, public so that other code can refer to the same names.
     */
    public static final String PX_AUDIT = "px_audit";
    public static final String PX_AUDIT_25 = "px_audit_25";
    public static final String PX_AUDIT_50 = "px_audit_50";
    public static final String PX_AUDIT_75 = "px_audit_75";
    public static final String PX_AUDIT_100 = "px_audit_100";
    public static final String PX_AUDIT_CLICK = "px_audit_click";
    public static final String PX_AUDIT_CLOSE = "close_px_audit";

    /**
     * Values of the type field; getAdvType maps each block type onto one of these.
     */
    public static final String TYPE_PREROLL = "preroll";
    public static final String TYPE_PAUSEROLL = "pauseroll";
    public static final String TYPE_MIDROLL = "midroll";
    public static final String TYPE_POSTROLL = "postroll";

    public static final String CONTENT_TYPE_VAST = "vast";
    public static final String CONTENT_TYPE_VAST_VI = "vast_vi";

    @Value(jsonKey = CAMPAIGN_ID)
    public int campaign_id = 0;
    @Value(jsonKey = ORDER_ID)
    public int order_id = 0;
    @Value(jsonKey = LINK)
    public String link;
    @Value(jsonKey = TITLE)
    public String title;
    @Value(jsonKey = DURATION)
    public int duration = 0;
    @Value(jsonKey = FILES)
    public MediaFile[] files;
    @Value(jsonKey = CAN_SKIP)
    public boolean can_skip = false;
    @Value(jsonKey = SHOW_MOVE_ADV_SITE)
    public boolean show_move_adv_site = false;
    @Value(jsonKey = SAVE_SHOW)
    public boolean save_show = false;
    @Value(jsonKey = TYPE)
    public String type;
    @Value(jsonKey = ID)
    public int id = 0;
    @Value(jsonKey = PHONE)
    public String phone;
    @Value(jsonKey = THIRD_PARTY_ADV_XML_LINK)
    public String third_party_adv_xml_link;
    /**
     * Although deprecated, it still takes part in equals and hashCode.
     */
    @Deprecated
    @Value(jsonKey = ADV_NETWORK_LOGO_URL)
    public String adv_network_logo_url;
    @Value(jsonKey = ADV_NETWORK_TITLE)
    public String adv_network_title;

    @Value(jsonKey = PX_AUDIT) public String[] px_audit;

    /**
     * Unlike the fields above, the pixel lists from here on have no jsonKey in their annotation.
     * Of these five lists, only pxVastAudit, pxVastAuditPause and pxVastAuditResume are compared
     * in equals and hashCode.
     */
    @Value
    public String[] pxVastAudit;
    @Value
    public String[] pxVastAuditPause;
    @Value
    public String[] pxVastAuditResume;
    @Value
    public String[] pxVastAuditMute;
    @Value
    public String[] pxVastAuditUnmute;

    /**
     * These single pixels are copied into the px_audits_* arrays by afterRead. px_audit_click is
     * left out of equals and hashCode.
     */
    @Value(jsonKey = PX_AUDIT_25) public String px_audit_25;
    @Value(jsonKey = PX_AUDIT_50) public String px_audit_50;
    @Value(jsonKey = PX_AUDIT_75) public String px_audit_75;
    @Value(jsonKey = PX_AUDIT_100) public String px_audit_100;
    @Value(jsonKey = PX_AUDIT_CLICK) public String px_audit_click;
    @Value(jsonKey = PX_AUDIT_CLOSE) public String close_px_audit;

    @Value(jsonKey = SEC_TO_MARK) public int sec_to_mark = 0;
    @Value(jsonKey = PERCENT_TO_MARK) public int percent_to_mark = 0;
    @Value(jsonKey = CONTENT_TYPE) public String content_type;

    @Value
    public RpcAdvContext rpcAdvContext;

    @Value
    public int skipTime = 0;
    @Value public String skipAdv;

    /**
     * skipTime2 does not take part in equals or hashCode, unlike skipTime.
     */
    @Value
    public int skipTime2 = 0;
    @Value public String addClick;

    @Value
    public String marker;

    /**
     * Boxed so that null can stand for a third state, distinct from both true and false.
     */
    @Value
    public Boolean isClickable = null;

    @Value
    public boolean needShowControls = true;

    /**
     * Built by afterRead as one-element arrays. When px_audit_25 is null the result is {null}, not
     * an empty array, so readers must check the element itself.
     */
    @Value
    public String[] px_audits_25;
    @Value
    public String[] px_audits_50;
    @Value
    public String[] px_audits_75;
    @Value
    public String[] px_audits_100;

    /**
     * Starts at -1, not 0.
     */
    @Value
    public int startTime = -1;

    @Value
    public boolean isVpaid;

    @Value
    public String fiveSecondPoint = null;

    @Value
    public String adriverPixel = null;

    @Value
    public boolean closeAct = false;

    @Value
    public boolean clicked = false;

    @Value
    public String adId;

    // Короткий текст для рекламной надписи
    @Value
    public String linkText = "";
    @Value() public String[] clickTracking;
    @Value public String[] errorPixels;

    @Value
    public IAdvStatistics advStatistics;

    /**
     * Set through setMraidFile, so that mraidUrl, duration and isVpaid stay consistent with it. A
     * non-null value makes getType report MRAID.
     */
    @Value
    public Vast.AdvMediaFile mraidFile;
    @Value
    public String mraidUrl;
    /**
     * Not annotated, so it is plain runtime state. It is reset to false each time setMraidFile
     * runs, and it is compared in equals.
     */
    public boolean mraidLoaded = false;

    public static final String TABLE = "avd";
    public static final String COLUMN_LINUX_TIME = "linux_time";
    public static final String COLUMN_SITE = "site";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_ID = ID;
    public static final String COLUMN_CAMPAIGN_ID = CAMPAIGN_ID;
    public static final String COLUMN_ORDER_ID = ORDER_ID;
    public static final String COLUMN_WATCHED_ID = "watched_id";
    public static final String COLUMN_LAST_ADV_BLOCK_LINUX_TIME = "last_adv_block_linux_time";

    /**
     * No column carries a PRIMARY KEY or UNIQUE constraint, so the table can hold several rows
     * with the same id. The two time columns receive long values from the getContentValues
     * methods.
     */
    public static final String SQL_CREATE = "CREATE TABLE " + TABLE + " "
            + "(" + COLUMN_ID + " INTEGER"
            + "," + COLUMN_CAMPAIGN_ID + " INTEGER"
            + "," + COLUMN_ORDER_ID + " INTEGER"
            + "," + COLUMN_WATCHED_ID + " TEXT"
            + "," + COLUMN_SITE + " TEXT"
            + "," + COLUMN_LINUX_TIME + " TIME"
            + "," + COLUMN_LAST_ADV_BLOCK_LINUX_TIME + " TIME"
            + "," + COLUMN_TYPE + " TEXT);";

    /**
     * Builds a row for one shown ad from its id, campaign_id and order_id plus the given values.
     * The type written here is the parameter, not the field of the same name.
     * last_adv_block_linux_time is left out of the result entirely.
     */
    public ContentValues getContentValues(final String watchedId, final long linuxTime,
                                          final String site, final String type) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_CAMPAIGN_ID, campaign_id);
        values.put(COLUMN_ORDER_ID, order_id);
        values.put(COLUMN_WATCHED_ID, watchedId);
        values.put(COLUMN_LINUX_TIME, linuxTime);
        values.put(COLUMN_SITE, site);
        values.put(COLUMN_TYPE, type);
        return values;
    }

    /**
     * Holds only the last_adv_block_linux_time column and no ad fields, which is why this method
     * can be static.
     */
    public static ContentValues getContentValues(long lastAdvBlockLinuxTime) {
        final ContentValues values = new ContentValues();
        values.put(COLUMN_LAST_ADV_BLOCK_LINUX_TIME, lastAdvBlockLinuxTime);
        return values;
    }

    /**
     * Runs over fields that are already filled and rewrites several of them. A second call would
     * rewrap the arrays and decode linkText again.
     */
    @Override
    public void afterRead() {
        px_audits_25 = new String[]{px_audit_25};
        px_audits_50 = new String[]{px_audit_50};
        px_audits_75 = new String[]{px_audit_75};
        px_audits_100 = new String[]{px_audit_100};

        // оставляем только корректный телефон; телефон из link переносим в phone
        if (!TextUtils.isEmpty(phone) && !PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
            phone = null;
        }

        // This runs after the phone check, so a valid phone from the server wins and link only
        // fills an empty phone. link is cleared in both cases. Example: with phone empty and link
        // made only of digits with a leading plus, phone takes that value and link becomes null. A
        // link containing letters fails the check and stays.
        if (!TextUtils.isEmpty(link) && PhoneNumberUtils.isGlobalPhoneNumber(link)) {
            if (TextUtils.isEmpty(phone)) {
                phone = link;
            }
            link = null;
        }

        linkText = StringUtils.decodeString(linkText);
    }

    /**
     * NONE is never returned by getType, which yields only MRAID or VIDEO.
     */
    public enum AdvType {
        NONE,
        MRAID,
        VIDEO;
    }

    public enum AdvSkipStatus {
        NONE, SKIP, CLOSE
    }

    public AdvType getType() {
        return mraidFile != null ? AdvType.MRAID : AdvType.VIDEO;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * duration is overwritten with the MRAID file's duration, so a duration read from JSON is
     * lost. Passing null also zeroes it and clears mraidUrl and isVpaid.
     */
    public void setMraidFile(Vast.AdvMediaFile mraidFile) {
        mraidLoaded = false;
        this.mraidFile = mraidFile;
        isVpaid = mraidFile != null && mraidFile.isVpaid;
        if (this.mraidFile != null) {
            mraidUrl = this.mraidFile.url;
            duration = this.mraidFile.duration;
        } else {
            mraidUrl = null;
            duration = 0;
        }
    }

    /**
     * Cuts titles longer than six characters and appends an ellipsis. For example, "abcdefgh"
     * becomes "abcdef...", while "abcdef" is returned unchanged and null gives "".
     */
    public String getAdvNetworkTitle() {
        String string = adv_network_title != null ? adv_network_title : "";
        if (string.length() > 6) {
            string = string.substring(0, 6) + "...";
        }
        return string;
    }

    @Override
    public String toString() {
        // Shows the MRAID URL and the URLs of all media files, so a log line identifies which
        // creative the ad points at.
        return "{" + mraidUrl + " " + ArrayUtils.toString(files, mediaFile -> mediaFile.url) + " " + super.toString() +  "}";
    }

    /**
     * POSTROLL and POSTROLL_PAUSE both map to postroll, and a block type not listed here yields
     * null. A null blockType throws NullPointerException at the switch.
     */
    public static String getAdvType(final AdvBlockType blockType) {
        String type = null;
        switch (blockType) {
            case PREROLL:
                type = Adv.TYPE_PREROLL;
                break;
            case PAUSEROLL:
                type = Adv.TYPE_PAUSEROLL;
                break;
            case MIDROLL:
                type = Adv.TYPE_MIDROLL;
                break;
            case POSTROLL:
            case POSTROLL_PAUSE:
                type = Adv.TYPE_POSTROLL;
                break;
        }
        return type;
    }

    /**
     * Demands the exact same class and a matching BaseValue part, then compares arrays by content.
     * Because clicked, mraidLoaded and duration change while an ad is used, equality can change
     * over its lifetime.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        Adv adv = (Adv) o;

        if (campaign_id != adv.campaign_id) return false;
        if (can_skip != adv.can_skip) return false;
        if (clicked != adv.clicked) return false;
        if (duration != adv.duration) return false;
        if (id != adv.id) return false;
        if (mraidLoaded != adv.mraidLoaded) return false;
        if (order_id != adv.order_id) return false;
        if (percent_to_mark != adv.percent_to_mark) return false;
        if (save_show != adv.save_show) return false;
        if (sec_to_mark != adv.sec_to_mark) return false;
        if (show_move_adv_site != adv.show_move_adv_site) return false;
        if (skipTime != adv.skipTime) return false;
        if (addClick != null ? !addClick.equals(adv.addClick) : adv.addClick != null) return false;
        if (advStatistics != null ? !advStatistics.equals(adv.advStatistics) : adv.advStatistics != null) return false;
        if (!Arrays.equals(clickTracking, adv.clickTracking)) return false;
        if (close_px_audit != null ? !close_px_audit.equals(adv.close_px_audit) : adv.close_px_audit != null) return false;
        if (content_type != null ? !content_type.equals(adv.content_type) : adv.content_type != null) return false;
        if (rpcAdvContext != null ? !rpcAdvContext.equals(adv.rpcAdvContext) : adv.rpcAdvContext != null) return false;
        if (!Arrays.equals(files, adv.files)) return false;
        if (link != null ? !link.equals(adv.link) : adv.link != null) return false;
        if (linkText != null ? !linkText.equals(adv.linkText) : adv.linkText != null) return false;
        if (mraidFile != null ? !mraidFile.equals(adv.mraidFile) : adv.mraidFile != null) return false;
        if (mraidUrl != null ? !mraidUrl.equals(adv.mraidUrl) : adv.mraidUrl != null) return false;
        if (phone != null ? !phone.equals(adv.phone) : adv.phone != null) return false;
        if (!Arrays.equals(px_audit, adv.px_audit)) return false;
        if (!TextUtils.equals(px_audit_100, adv.px_audit_100)) return false;
        if (!TextUtils.equals(px_audit_25, adv.px_audit_25)) return false;
        if (!TextUtils.equals(px_audit_50, adv.px_audit_50)) return false;
        if (!TextUtils.equals(px_audit_75, adv.px_audit_75)) return false;
        if (!Arrays.equals(pxVastAudit, adv.pxVastAudit)) return false;
        if (!Arrays.equals(pxVastAuditPause, adv.pxVastAuditPause)) return false;
        if (!Arrays.equals(pxVastAuditResume, adv.pxVastAuditResume)) return false;
        if (skipAdv != null ? !skipAdv.equals(adv.skipAdv) : adv.skipAdv != null) return false;
        if (third_party_adv_xml_link != null ? !third_party_adv_xml_link.equals(adv.third_party_adv_xml_link) : adv.third_party_adv_xml_link != null) return false;
        if (adv_network_logo_url != null ? !adv_network_logo_url.equals(adv.adv_network_logo_url) : adv.adv_network_logo_url != null) return false;
        if (adv_network_title != null ? !adv_network_title.equals(adv.adv_network_title) : adv.adv_network_title != null) return false;
        if (title != null ? !title.equals(adv.title) : adv.title != null) return false;
        return !(type != null ? !type.equals(adv.type) : adv.type != null);
    }

    /**
     * Starts from campaign_id and folds in each field as result * 31 + field, using the same
     * fields equals compares. This includes mutable ones such as clicked, so an ad mutated after
     * being placed in a hash-based collection can no longer be found there.
     */
    @Override
    public int hashCode() {
        int result = campaign_id;
        result = 31 * result + order_id;
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + duration;
        result = 31 * result + (files != null ? Arrays.hashCode(files) : 0);
        result = 31 * result + (can_skip ? 1 : 0);
        result = 31 * result + skipTime;
        result = 31 * result + (show_move_adv_site ? 1 : 0);
        result = 31 * result + (save_show ? 1 : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + id;
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (third_party_adv_xml_link != null ? third_party_adv_xml_link.hashCode() : 0);
        result = 31 * result + (adv_network_logo_url != null ? adv_network_logo_url.hashCode() : 0);
        result = 31 * result + (adv_network_title != null ? adv_network_title.hashCode() : 0);
        result = 31 * result + (px_audit != null ? Arrays.hashCode(px_audit) : 0);
        result = 31 * result + (pxVastAudit != null ? Arrays.hashCode(pxVastAudit) : 0);
        result = 31 * result + (pxVastAuditPause != null ? Arrays.hashCode(pxVastAuditPause) : 0);
        result = 31 * result + (pxVastAuditResume != null ? Arrays.hashCode(pxVastAuditResume) : 0);
        result = 31 * result + (px_audit_25 != null ? px_audit_25.hashCode() : 0);
        result = 31 * result + (px_audit_50 != null ? px_audit_50.hashCode() : 0);
        result = 31 * result + (px_audit_75 != null ? px_audit_75.hashCode() : 0);
        result = 31 * result + (px_audit_100 != null ? px_audit_100.hashCode() : 0);
        result = 31 * result + (close_px_audit != null ? close_px_audit.hashCode() : 0);
        result = 31 * result + (clicked ? 1 : 0);
        result = 31 * result + (linkText != null ? linkText.hashCode() : 0);
        result = 31 * result + sec_to_mark;
        result = 31 * result + percent_to_mark;
        result = 31 * result + (content_type != null ? content_type.hashCode() : 0);
        result = 31 * result + (rpcAdvContext != null ? rpcAdvContext.hashCode() : 0);
        result = 31 * result + (skipAdv != null ? skipAdv.hashCode() : 0);
        result = 31 * result + (addClick != null ? addClick.hashCode() : 0);
        result = 31 * result + (clickTracking != null ? Arrays.hashCode(clickTracking) : 0);
        result = 31 * result + (advStatistics != null ? advStatistics.hashCode() : 0);
        result = 31 * result + (mraidFile != null ? mraidFile.hashCode() : 0);
        result = 31 * result + (mraidUrl != null ? mraidUrl.hashCode() : 0);
        result = 31 * result + (mraidLoaded ? 1 : 0);
        return result;
    }
}

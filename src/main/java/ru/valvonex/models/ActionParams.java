/*
 * Carries the optional parameters attached to an action, one field per key. The string constants
 * supply the keys for three separate paths. The @Value annotations name a JSON key for most
 * fields, read takes only the flags and resume time from a JsonableReader, and the Bundle
 * constructor with toBundle moves a larger subset through an Android Bundle. write emits nothing,
 * and the createTest factories build instances with just a few fields set.
 */
package ru.valvonex.models;

import android.os.Bundle;

import java.io.IOException;

import org.json.JSONException;

import ru.valvonex.mapping.CustomJsonable;
import ru.valvonex.mapping.JsonableReader;
import ru.valvonex.mapping.JsonableWriter;
import ru.valvonex.models.billing.OwnershipType;
import ru.valvonex.models.billing.ProductQuality;
import ru.valvonex.models.content.ContentPaidType;
import ru.valvonex.processor.Value;

public final class ActionParams extends BaseValue implements CustomJsonable {
    /**
     * Each key is defined once and shared by the annotations, read and the Bundle methods, so
     * renaming a key here changes it on all three paths.
     */
    private static final String PLAY = "play";
    private static final String TRAILER = "trailer";
    private static final String PURCHASE_OPTIONS = "purchase_options";
    private static final String BUY = "buy";
    private static final String AUTO = "auto";
    private static final String RATE = "rate";
    private static final String PURCHASABLE = "purchasable";
    private static final String ID = "id";
    private static final String SEASON = "season";
    private static final String SEASON_ID = "season_id";
    private static final String EPISODE = "episode";
    private static final String TRAILER_ID = "trailer_id";
    private static final String QUALITY = "quality";
    private static final String OWNERSHIP_TYPE = "ownership_type";
    private static final String URL = "url";
    private static final String CERTIFICATE_KEY = "certificate_key";
    private static final String RESUME_TIME = "resumeTime";

    private static final String N_CAMPAIGN = "n_campaign";
    private static final String N_CONTENT = "n_content";
    private static final String N_SOURCE = "n_source";
    private static final String N_MEDIUM = "n_medium";
    private static final String PAID_TYPE = "paid_type";
    private static final String TYPE = "type";
    private static final String GENRE = "genre";
    private static final String SORT = "sort";
    private static final String CODE = "code";
    private static final String TVCHANNEL_TITLE = "tvchannel_title";
    private static final String START_AT = "start_at";
    private static final String IS_TRIAL = "is_trial";

    @Value(jsonKey = PLAY) public boolean play;
    @Value(jsonKey = TRAILER) public boolean trailer;
    @Value(jsonKey = PURCHASE_OPTIONS) public boolean purchase_options;
    @Value(jsonKey = BUY) public boolean buy;
    @Value(jsonKey = AUTO) public boolean auto;
    @Value(jsonKey = RATE) public boolean rate;
    @Value(jsonKey = PURCHASABLE) public boolean purchasable;
    @Value(jsonKey = ID) public int id;
    @Value(jsonKey = SEASON) public int season;
    @Value                   public int episode;
    /**
     * Defaults to -1 instead of 0. Neither read nor the Bundle methods touch it, so only the
     * annotated mapping or direct assignment changes it.
     */
    @Value(jsonKey = SEASON_ID) public int season_id = -1;
    @Value(jsonKey = TRAILER_ID) public int trailer_id;
    /**
     * The enum fields are flagged with fieldIsEnum. In a Bundle they travel as token strings,
     * written with getToken and turned back with fromString.
     */
    @Value(jsonKey = QUALITY, fieldIsEnum = true) public ProductQuality quality;
    @Value(jsonKey = OWNERSHIP_TYPE, fieldIsEnum = true) public OwnershipType ownership_type;
    @Value(jsonKey = URL) public String url;
    @Value(jsonKey = CERTIFICATE_KEY) public String certificate_key;
    @Value(jsonKey = RESUME_TIME) public int resumeTime;

    @Value(jsonKey = N_CAMPAIGN) public String n_campaign;
    @Value(jsonKey = N_CONTENT) public String n_content;
    @Value(jsonKey = N_SOURCE) public String n_source;
    @Value(jsonKey = N_MEDIUM) public String n_medium;
    @Value(jsonKey = PAID_TYPE, fieldIsEnum = true) public ContentPaidType paid_type;
    @Value(jsonKey = TYPE, fieldIsEnum = true) public PopupType type;
    @Value(jsonKey = GENRE) public int genre;
    @Value(jsonKey = SORT) public String sort;
    @Value(jsonKey = CODE) public String code;
    @Value(jsonKey = TVCHANNEL_TITLE) public String tvchannel_title;
    @Value(jsonKey = START_AT) public String start_at;
    @Value(jsonKey = IS_TRIAL) public boolean isTrial;

    /**
     * Leaves every field at its Java default (false, 0 or null), except season_id, which starts at
     * -1.
     */
    public ActionParams() {
    }

    @Override
    public void write(JsonableWriter jw) throws JSONException {
        //empty
    }

    @Override
    public void read(JsonableReader jr) throws IOException {
        play = jr.readBoolean(PLAY);
        trailer = jr.readBoolean(TRAILER);
        purchase_options = jr.readBoolean(PURCHASE_OPTIONS);
        buy = jr.readBoolean(BUY);
        auto = jr.readBoolean(AUTO);
        rate = jr.readBoolean(RATE);
        purchasable = jr.readBoolean(PURCHASABLE);
        resumeTime = jr.readInt(RESUME_TIME);
    }

    /**
     * Missing keys fall back to Bundle's defaults: false for flags, 0 for ints and null for
     * strings. season_id keeps -1 because it is not read here.
     */
    public ActionParams(Bundle bundle) {
        play = bundle.getBoolean(PLAY);
        trailer = bundle.getBoolean(TRAILER);
        purchase_options = bundle.getBoolean(PURCHASE_OPTIONS);
        buy = bundle.getBoolean(BUY);
        auto = bundle.getBoolean(AUTO);
        rate = bundle.getBoolean(RATE);
        id = bundle.getInt(ID);
        season = bundle.getInt(SEASON);
        episode = bundle.getInt(EPISODE);
        trailer_id = bundle.getInt(TRAILER_ID);
        // The enum comes from the token string that toBundle stored, passed through the enum's own
        // fromString.
        quality = ProductQuality.fromString(bundle.getString(QUALITY));
        ownership_type = OwnershipType.fromString(bundle.getString(OWNERSHIP_TYPE));
        url = bundle.getString(URL);
        certificate_key = bundle.getString(CERTIFICATE_KEY);
        resumeTime = bundle.getInt(RESUME_TIME);
    }

    /**
     * Writes into the caller's bundle and replaces any values already stored under the same keys.
     * season_id, the n_ fields, paid_type, type, genre, sort, code, tvchannel_title, start_at and
     * isTrial are not written, so they do not travel through a Bundle.
     */
    public void toBundle(Bundle bundle) {
        bundle.putBoolean(PLAY, play);
        bundle.putBoolean(TRAILER, trailer);
        bundle.putBoolean(PURCHASE_OPTIONS, purchase_options);
        bundle.putBoolean(BUY, buy);
        bundle.putBoolean(AUTO, auto);
        bundle.putBoolean(RATE, rate);
        bundle.putBoolean(PURCHASABLE, purchasable);
        bundle.putInt(ID, id);
        bundle.putInt(SEASON, season);
        bundle.putInt(EPISODE, episode);
        bundle.putInt(TRAILER_ID, trailer_id);
        // An unset enum is stored as a null string instead of calling getToken on null.
        bundle.putString(QUALITY, quality != null ? quality.getToken() : null);
        bundle.putString(OWNERSHIP_TYPE, ownership_type != null ? ownership_type.getToken() : null);
        bundle.putString(URL, url);
        bundle.putString(CERTIFICATE_KEY, certificate_key);
        bundle.putInt(RESUME_TIME, resumeTime);
    }

    /**
     * The season is always 2, whatever id is passed; every field the factory does not set keeps
     * its default, as in the other factories.
     */
    public static ActionParams createTestForContent(int id) {
        ActionParams p = new ActionParams();
        p.id = id;
        p.season = 2;
        return p;
    }

    public static ActionParams createTestForCollection(int id, boolean purchasable) {
        ActionParams p = new ActionParams();
        p.id = id;
        p.purchasable = purchasable;
        return p;
    }

    public static ActionParams createTestForSubscription(boolean purchase_options) {
        ActionParams p = new ActionParams();
        p.purchase_options = purchase_options;
        return p;
    }

    public static ActionParams createTestForCertificate(String certificate_key, boolean auto) {
        ActionParams p = new ActionParams();
        p.certificate_key = certificate_key;
        p.auto = auto;
        return p;
    }

    public static ActionParams createTestForUrl(String url) {
        ActionParams p = new ActionParams();
        p.url = url;
        return p;
    }

    public static ActionParams createTestForTvChannel(int id, boolean play) {
        ActionParams p = new ActionParams();
        p.id = id;
        p.play = play;
        return p;
    }

    /**
     * Fills only the three catalogue filters; id stays 0 and all flags stay false.
     */
    public static ActionParams createTestForCatalogue(final int genre, final String sort, final ContentPaidType paid_type) {
        ActionParams p = new ActionParams();
        p.genre = genre;
        p.sort = sort;
        p.paid_type = paid_type;
        return p;
    }

}

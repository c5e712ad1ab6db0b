/*
 * Turns ad-request parameters into an Adv that points at a VAST request URL; nothing is fetched
 * here. buildRequestAdv checks its inputs with Assert, adds each query parameter to a
 * RequestBuilder, builds and logs the URL, then stores it as the link of a new Adv marked as VAST
 * content.
 */
package ru.valvonex.mapi.adv;

import android.text.TextUtils;

import ru.valvonex.logging.L;
import ru.valvonex.mapi.ParamNames;
import ru.valvonex.mapi.Requester;
import ru.valvonex.model.api.RequestBuilder;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.utils.Assert;

public class MadRequestBuilder {

    private static final String MAD_BASE_URL = "https://api.video.example/mad/vast/";

    private static final String APP_VERSION = "app_version";
    private static final String ADV_TYPE = "adv_type";
    private static final String SERIAL_ID = "serial_id";
    private static final String ADDITIONAL_DATA_ID = "additional_data_id";

    private static final String CONTENT_ID = "content_id";
    private static final String SESSION = "session";
    private static final String WATCH_ID = "watch_id";
    private static final String PLAYER_ID = "player_id";
    private static final String FORCE = "force";
    private static final String FORCE_ID = "force_id";
    private static final boolean IS_TEST_XML = false;
    private static final String TEST_XML = "http://special.video.example/vast/test/gpmd_test_preroll_1.xml";

    /**
     * Returns a new Adv on every call and only builds a URL; no request is sent from here. The
     * Assert calls require a positive version and contentId and non-empty advType, blockId,
     * session, watchId and playerId; additionalId may be empty.
     */
    public static Adv buildRequestAdv(final int version, final String advType, final CharSequence blockId, final CharSequence additionalId, final int contentId, final String session, final String watchId, final String playerId, final boolean isForce, final int force_id) {
        Assert.assertTrue("version>0", version > 0);
        Assert.assertTrue("advType not empty", !TextUtils.isEmpty(advType));
        Assert.assertTrue("blockId not empty", !TextUtils.isEmpty(blockId));
        Assert.assertTrue("contentId>0", contentId > 0);
        Assert.assertTrue("session not empty", !TextUtils.isEmpty(session));
        Assert.assertTrue("watchid not empty", !TextUtils.isEmpty(watchId));
        Assert.assertTrue("playerid not empty", !TextUtils.isEmpty(playerId));

        final String madUrl;
        // The two setters passed to the constructor add the user AB bucket and partner id on top
        // of the parameters put below.
        final RequestBuilder requestBuilder = new RequestBuilder(MAD_BASE_URL, ParamNames.USER_AB_BUCKET_SETTER, Requester.PARTNER_ID_SETTER)
                .putParam(APP_VERSION, version)
                .putParam(ADV_TYPE, advType)
                .putParam(CONTENT_ID, contentId)
                .putParam(SESSION, session)
                .putParam(WATCH_ID, watchId)
                .putParam(PLAYER_ID, playerId);
        if (!TextUtils.isEmpty(blockId)) {
            requestBuilder.putParam(SERIAL_ID, blockId);
        }
        // additional_data_id is optional and is left out entirely when additionalId is null or
        // empty.
        if (!TextUtils.isEmpty(additionalId)) {
            requestBuilder.putParam(ADDITIONAL_DATA_ID, additionalId);
        }
        // force_id only goes along with force=true and only when positive, e.g. isForce=true with
        // force_id=0 sends force=true and no force_id, while isForce=false drops both.
        if (isForce) {
            requestBuilder.putParam(FORCE, true);
            if (force_id > 0)
                requestBuilder.putParam(FORCE_ID, force_id);
        }

        madUrl = requestBuilder.build();
        L.l5(madUrl);
        // The built URL becomes the third-party XML link of the Adv, with content type "vast" and
        // clicks turned off.
        final Adv madAdv = new Adv();
        madAdv.third_party_adv_xml_link = madUrl;
        madAdv.content_type = "vast";
        madAdv.isClickable = false;

        return madAdv;
    }

}

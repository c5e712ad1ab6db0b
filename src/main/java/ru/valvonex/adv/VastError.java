/*
 * Lists the VAST error codes with their descriptions and sends an ad's error pixels with the
 * constant's code filled in. The three sendToServer overloads narrow an Adv to its ErrorPixels,
 * and those to a URL array, stopping at any null along the way. Each non-blank URL has every
 * [ERRORCODE] replaced by the code and is requested on one shared background thread. Requests
 * therefore go out one at a time in the order queued, and a failed request is only logged.
 */
package ru.valvonex.adv;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.valvonex.logging.L;
import ru.valvonex.mapi.IviHttpRequester;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.IVastError;

/** VAST error codes (IAB VAST 3 plus the player's own 3xxx codes) and the sending of error pixels. */
public enum VastError implements IVastError {
    E_100(100, "XML parsing error"),
    E_101(101, "VAST schema validation error"),
    E_102(102, "VAST version of response not supported"),
    E_200(200, "Trafficking error"),
    E_201(201, "Video player expecting different linearity"),
    E_202(202, "Video player expecting different duration"),
    E_203(203, "Video player expecting different size"),
    E_206(206, "Ad count in block exceeded"),
    E_300(300, "General Wrapper error"),
    E_301(301, "Timeout of VAST URI provided in Wrapper element"),
    E_302(302, "Wrapper limit reached"),
    /**
     * Two constants share code 303, so the code alone cannot tell them apart; VastErrorHelper
     * compares the constants themselves.
     */
    E_303_EMPTY_VAST(303, "No VAST response after one or more Wrappers"),
    E_303_EMPTY_AD(303, "No Ads VAST response after one or more Wrappers"),
    E_400(400, "General Linear error"),
    E_401(401, "File not found"),
    E_402(402, "Timeout of MediaFile URI"),
    E_403(403, "Couldn't find MediaFile that is supported by this video player"),
    E_405(405, "Problem displaying MediaFile"),
    E_900(900, "Undefined Error"),
    E_3001(3001, "Ad wait time exceeded"),
    E_3002(3002, "Ad request attempts exhausted"),
    E_3005(3005, "Ad playback error"),
    E_3008(3008, "Ad skipped by player");

    private static final String ERROR_CODE_MACRO = "[ERRORCODE]";
    /**
     * One executor shared by all constants, so the pixel requests of every error run one after
     * another on a single thread.
     */
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private final int mCode;
    private final String mDescription;

    VastError(final int code, final String description) {
        mCode = code;
        mDescription = description;
    }

    @Override
    public int getErrorCode() {
        return mCode;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    public void sendToServer(final Adv adv) {
        if (adv != null) {
            sendToServer(adv.errorPixels);
        }
    }

    @Override
    public void sendToServer(final ErrorPixels errorPixels) {
        if (errorPixels != null) {
            sendToServer(errorPixels.urls);
        }
    }

    @Override
    public void sendToServer(final String[] errorPixels) {
        if (errorPixels == null) {
            return;
        }
        for (final String pixel : errorPixels) {
            if (pixel == null || pixel.trim().isEmpty()) {
                continue;
            }
            // Example: for E_402, a pixel ending in err=[ERRORCODE] is sent ending in err=402. The
            // URL is trimmed first, and a pixel without the macro is sent unchanged.
            final String url = pixel.trim().replace(ERROR_CODE_MACRO, String.valueOf(mCode));
            SENDER.execute(() -> {
                try {
                    IviHttpRequester.loadUrl(url);
                } catch (Exception e) {
                    L.e(e);
                }
            });
        }
    }
}

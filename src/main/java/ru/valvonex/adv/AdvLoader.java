/*
 * Loads one advertisement for a block, either through a single MAD request or through a server
 * list of candidates whose VAST XML is fetched and checked. loadAdvSync picks the path and then
 * gives the chosen Adv its own context and statistics. Both paths retry up to number_of_attempts +
 * 1 times, and each attempt restarts a shared AdvTimeoutChecker. Rejected candidates put their
 * order id into mExcludeOrders and accepted ones put their id into mGoodIds. On the list path
 * these sets are copied into the RPC contexts after each attempt, so the next list request carries
 * them. VAST extension url parts found in a chain change the context url parts, and those parts
 * are added to later VAST request URLs.
 */
package ru.valvonex.adv;

import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.core.util.Pair;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zalnerio.jsonrpc.JSONRPCException;
import org.json.JSONException;

import ru.valvonex.logging.L;
import ru.valvonex.mapi.AbTestsManager;
import ru.valvonex.mapi.adv.MadRequestBuilder;
import ru.valvonex.mapi.light.BaseIviJsonRpc;
import ru.valvonex.models.IAdvDatabase.Factory;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.adv.AdvList;
import ru.valvonex.models.adv.AdvProblemContext.AdvErrorListener;
import ru.valvonex.models.adv.AdvProblemContext.AdvErrorType;
import ru.valvonex.models.adv.AdvTimeoutParams;
import ru.valvonex.models.adv.Vast;
import ru.valvonex.models.content.PixelAudit;
import ru.valvonex.models.rpc.RpcAdvContext;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.tools.EventBus;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.UrlSchemeUtils;

public class AdvLoader {

    private static final String REQUEST_PREROLL_PX_AUDIT_TITLE = "request_preroll";
    private static final String VAST_PREROLL_SUBSTRING = "pre_roll_1";
    private static final String VAST_PREROLL_HTML_SUBSTRING = "pre_roll_html_1";

    private static final String ERROR_MESSAGE_ADV_COUNT_EXCEED_LIMIT = "Размер блока превышает установленный лимит";

    /**
     * Идентификатор, передаваемый в MAD, если выставлен {@link #sUseMadForceId}.
     */
    public static int sForceId = 0;

    /**
     * Флаг, указывающий на использование {@link #sForceId} при запросах к MAD.
     */
    public static boolean sUseMadForceId = false;

    /**
     * Кастомный ВАСТ. Если не null, используется вместо запроса списка реклам.
     */
    public static String sCustomVast;

    private final String mAdvBlockId;
    private final boolean mIsMraidEnabled;
    private final RpcContext mRpcContext;
    private final int mVideoId;
    private final AdvBlockType mBlockType;
    private final PixelAudit[] mPixelAudits;
    private final RpcAdvContextFactory mRpcAdvContextFactory;
    private final Factory mDatabaseFactory;
    private final AdvErrorListener mAdvErrorListener;
    private final boolean mIsRemote;
    private final AdvTimeoutParams mAdvTimeoutParams;
    /**
     * Already clamped to zero or more, so the loader always makes at least one attempt.
     */
    private final int mReloadCount;
    private final int mAdvCountInBlock;
    /**
     * Keyed by adv id; holds each adv accepted so far and is sent back to the server as
     * serialVideoIds.
     */
    private final SparseBooleanArray mGoodIds;
    /**
     * Keyed by order id; holds each order rejected or skipped so far and is sent back as
     * excludeOrders on the next list request.
     */
    private final SparseBooleanArray mExcludeOrders;
    private final RpcAdvContext mRpcAdvContext;

    private Vast mCurrentVast;
    /**
     * The last VAST handled; isInvalidVastVi looks at its extension url to decide whether an empty
     * vast_vi chain is an error.
     */
    private Vast mPreviousVast;
    private AdvList mAdvList;
    private boolean mIsMad;
    /**
     * A field that is not reset inside either loop, so all attempts made by calls on the same
     * loader share one budget.
     */
    private int mLoadAttempt = 0;
    /**
     * Position of the candidate in mAdvList.advs; loadAdvList sets it back to 0, and each accepted
     * adv moves it forward by one.
     */
    private int mCurrentAdvIndex;
    private Adv mCurrentAdv;
    /**
     * Makes sure the request_preroll pixels go out at most once for the whole loader.
     */
    private boolean mVastRequestPixelAuditIsSent;

    private final HandlerThread mRequestHandlerThread;

    public AdvLoader(String advBlockId, RpcContext rpcContext, int videoId, AdvBlockType blockType, PixelAudit[] pixelAudits,
            RpcAdvContextFactory rpcAdvContextFactory, Factory databaseFactory, AdvErrorListener advErrorListener,
            boolean isMraidEnabled, AdvTimeoutParams advTimeoutParams, boolean isRemote, String additionalDataId, HandlerThread requestHandlerThread) {
        mAdvBlockId = advBlockId;
        mIsMraidEnabled = isMraidEnabled;
        mRpcContext = rpcContext;
        mVideoId = videoId;
        mBlockType = blockType;
        mPixelAudits = pixelAudits;
        mRpcAdvContextFactory = rpcAdvContextFactory;
        mDatabaseFactory = databaseFactory;
        mAdvErrorListener = advErrorListener;
        mIsRemote = isRemote;
        mCurrentAdvIndex = 0;
        mGoodIds = new SparseBooleanArray();
        mExcludeOrders = new SparseBooleanArray();
        mAdvTimeoutParams = advTimeoutParams;
        // The loader's own context is built for the video id; each loaded Adv later gets a
        // separate context built for its own id.
        mRpcAdvContext = rpcAdvContextFactory.create(rpcContext, videoId);
        mRpcAdvContext.additionalDataId = additionalDataId;
        mReloadCount = Math.max(advTimeoutParams.number_of_attempts, 0);
        mAdvCountInBlock = rpcContext.versionInfo.adv_count_in_block;
        // MAD is on unless the server parameters turn it off; BaseIviJsonRpc.sUseGetOrder can
        // still force the list path in loadAdvSync.
        mIsMad = !rpcContext.versionInfo.parameters.disable_mad;
        mRequestHandlerThread = requestHandlerThread;
    }

    /**
     * On the list path a null return means no candidate passed. On the MAD path the result can be
     * null when the vast was unusable. The result inherits the loader's excludeOrders and
     * additionalDataId, so later requests made for this adv carry the same exclusions.
     */
    public Adv loadAdvSync(int shownAdvCount, ErrorPixelsListener errorPixelsListener) throws Exception {
        final Adv result;
        if (mIsMad && !BaseIviJsonRpc.sUseGetOrder) {
            result = loadAdvMad(errorPixelsListener);
        } else {
            result = loadAndCheckAdv(shownAdvCount, errorPixelsListener);
        }
        if (result != null) {
            result.rpcAdvContext = mRpcAdvContextFactory.create(mRpcContext, result.id);
            result.rpcAdvContext.excludeOrders = mRpcAdvContext.excludeOrders;
            result.rpcAdvContext.additionalDataId = mRpcAdvContext.additionalDataId;

            result.advStatistics = new AdvStatistics(mAdvTimeoutParams.player_next_adv_request_delay);

            L.l5("ADV", "Adv loaded", mIsMad);
        }

        return result;
    }

    /**
     * @return Количество попыток загрузки рекламы: число повторов + первая попытка
     */
    private int getAttemptCount() {
        // Example: number_of_attempts = 2 gives 3 attempts; a negative value was clamped in the
        // constructor and gives 1.
        return mReloadCount + 1;
    }

    private Adv loadAdvMad(ErrorPixelsListener errorPixelsListener) {
        // POSTROLL_PAUSE is sent to MAD under the POSTROLL token.
        final AdvBlockType blockTypeWithoutPause = mBlockType == AdvBlockType.POSTROLL_PAUSE
                ? AdvBlockType.POSTROLL
                : mBlockType;

        // The built Adv acts as the request, and loadAdv reads its URL and content type; forced id
        // 0 is passed unless sUseMadForceId is set.
        mCurrentAdv = MadRequestBuilder.buildRequestAdv(
                mRpcContext.actualAppVersion,
                blockTypeWithoutPause.getToken().toLowerCase(),
                mAdvBlockId,
                mRpcAdvContext.additionalDataId,
                mRpcContext.contentid,
                mRpcContext.session,
                mRpcContext.watchid,
                mRpcContext.uid,
                RpcAdvContext.sAlwaysShowAdv,
                sUseMadForceId ? sForceId : 0
        );

        boolean isAdvLoaded = false;
        final int allowedAttemptsCount = getAttemptCount();
        final AdvTimeoutChecker timeoutChecker = new AdvTimeoutChecker(mRequestHandlerThread, mAdvTimeoutParams.adv_request_wait_time, null);
        // Each attempt gets a fresh time window. loadAdv returns true on success, and also when it
        // cleared mCurrentAdv because MAD gave an unusable vast. In both cases the loop stops.
        while (mLoadAttempt < allowedAttemptsCount) {
            mLoadAttempt++;
            timeoutChecker.reset();
            timeoutChecker.startWaiting();

            isAdvLoaded = loadAdv(timeoutChecker, errorPixelsListener);
            L.l5(isAdvLoaded, mCurrentAdv);

            if (isAdvLoaded) {
                break;
            }
        }

        timeoutChecker.stopWaiting();

        // The give-up error goes out only when every attempt was spent without success, not when
        // the loop ended early.
        if (!isAdvLoaded && mLoadAttempt >= allowedAttemptsCount) {
            VastError.E_3002.sendToServer(mCurrentAdv);
        }

        return mCurrentAdv;
    }

    /**
     * Загружает список реклам и для текущей рекламы из списка подгружает vast.
     * Если реклама не подошла, список перезапрашивается с учётом исключённых заказов.
     */
    private Adv loadAndCheckAdv(int shownAdvCount, ErrorPixelsListener errorPixelsListener) throws Exception {
        boolean result = false;

        final int allowedAttemptsCount = getAttemptCount();
        final AdvTimeoutChecker timeoutChecker = new AdvTimeoutChecker(mRequestHandlerThread, mAdvTimeoutParams.adv_request_wait_time, null);
        // Worked case: with number_of_attempts = 1 there are 2 attempts. If the first candidate
        // fails, its order is excluded and mAdvList is cleared. The second attempt then requests a
        // new list that carries that exclusion, starting again from index 0.
        while (mLoadAttempt < allowedAttemptsCount) {
            mLoadAttempt++;
            mCurrentAdv = null;
            timeoutChecker.reset();
            timeoutChecker.startWaiting();
            // The list is only requested while mAdvList is null. A failed request or an expired
            // timer skips to the next attempt, and that attempt restarts the timer.
            if (mAdvList == null && !loadAdvList(shownAdvCount, timeoutChecker.getRemainingTime())
                    || checkTimeout(timeoutChecker)) {
                continue;
            }

            // Running past the end of the list ends the loop; mCurrentAdv is then null, so the
            // method returns null.
            if (!selectCurrentAdvFromList()) {
                break;
            }
            // Подгружаем xml-ку
            result = loadAdv(timeoutChecker, errorPixelsListener);

            // Runs after every checked candidate, success or not, so the RPC contexts always hold
            // the latest good ids and exclusions.
            applyGoodIdsAndExcludeOrders();
            if (result) {
                break;
            }
            // Dropping the list makes the next attempt fetch a new one that honours the updated
            // exclusions.
            mAdvList = null;
        }

        timeoutChecker.stopWaiting();
        if (!result && mLoadAttempt >= allowedAttemptsCount) {
            // Количество попыток получения рекламы исчерпано.
            VastError.E_3002.sendToServer(mCurrentAdv);
        }

        // A null list at this point means the last attempt had no list, so no candidate from an
        // earlier attempt is returned.
        if (mAdvList == null) {
            mCurrentAdv = null;
        }
        return mCurrentAdv;
    }

    /**
     * Универсальный метод для отлавливания таймаута получения рекламы и последующей отправки вастпикселов и эррора
     *
     * @param timeoutChecker таймчекер
     * @return произошел ли таймаут
     */
    private boolean checkTimeout(AdvTimeoutChecker timeoutChecker) {
        // Reports the timeout (E_301 plus the listener) as a side effect, so callers only need to
        // skip to the next attempt.
        if (timeoutChecker.isTimeout()) {
            handleTimeoutError();
            return true;
        }
        return false;
    }

    /**
     * Обработка ошибки таймаута получения рекламы
     */
    private void handleTimeoutError() {
        // Error pixels come from the current VAST when there is one, otherwise from the current
        // adv; getErrorPixels returns null when neither exists.
        VastError.E_301.sendToServer(getErrorPixels());
        final AdvErrorType timeoutErrorType = AdvErrorType.VAST_LOAD_ERROR;
        if (mCurrentAdv != null) {
            mAdvErrorListener.onAdvError(timeoutErrorType, "timeout", getCurrentAdvUrl(), mCurrentAdv.order_id, mCurrentAdv.id, null);
        } else {
            mAdvErrorListener.onAdvError(timeoutErrorType, "timeout", null, 0, 0, null);
        }
    }

    private String[] getErrorPixels() {
        if (mCurrentVast != null) {
            return mCurrentVast.errorPixels;
        }
        if (mCurrentAdv != null) {
            return mCurrentAdv.errorPixels;
        }
        return null;
    }

    /**
     * @param timeoutChecker таймчекер
     * @return false, если рекламу получить не удалось и нужно перейти на следующую итерацию.
     * Иначе true.
     */
    private boolean loadAdv(AdvTimeoutChecker timeoutChecker, ErrorPixelsListener errorPixelsListener) {
        L.l5("ADV", "{New advertisement}", " Type: ", mCurrentAdv.content_type, " Order_id: ", mCurrentAdv.order_id, " IsMad: ", mIsMad);
        // Both "vast" and "vast_vi" content types go through the VAST branch; any other type is
        // checked directly as a ready Adv.
        if (isVastOrVastvi(mCurrentAdv)) {

            AtomicBoolean isTimeout = new AtomicBoolean(false);
            // VastHelper can set isTimeout itself. When it has, the shared timer is not checked
            // below, so no second timeout report is made here and processing goes on.
            mCurrentVast = loadVastFromCurrentAdv(isTimeout, timeoutChecker);

            if(mCurrentVast != null) {
                // The adv takes the first VAST's error pixels so that later error reports through
                // VastError use them.
                mCurrentAdv.errorPixels = mCurrentVast.errorPixels;
            }

            if (ArrayUtils.notEmpty(mCurrentAdv.errorPixels)){
                errorPixelsListener.onErrorPixelsReceived(mCurrentAdv.errorPixels);
            }

            if (!isTimeout.get() && checkTimeout(timeoutChecker) ) {
                // Произошел таймаут, выходим.
                return false;
            }
            // Follows the chain of wrappers starting at the first VAST; the last entry is the one
            // that gets played.
            List<Vast> vasts = loadVastChainForCurrentAdvVast(isTimeout, mCurrentVast, timeoutChecker);
            if (!isTimeout.get() && checkTimeout(timeoutChecker) ) {
                // Произошел таймаут, выходим.
                return false;
            }
            Vast nonWrapperVast = getNonWrapperVastFromChain(vasts);

            String vastviAdId = getVastViAdId(mCurrentVast, nonWrapperVast);

            boolean hasVastChain = false;

            // Only vast_vi applies url mods and exclusive cut-offs. When the chain is cut short,
            // the adv list is trimmed to end at the current adv, so this list offers no further
            // candidates.
            if (isVastVi(mCurrentAdv)) {
                L.l5("ADV", "Non wrapper vast is empty: ", Vast.isEmpty(nonWrapperVast));
                if (isInvalidVastVi(nonWrapperVast)) {
                    // Никаких обработок цикла с экстеншенами не требуется
                    handleInvalidVastVi(isTimeout, nonWrapperVast, vastviAdId);
                    return false;
                }
                hasVastChain = processVastChain(vasts, mRpcContext, mRpcAdvContext);
                if (hasVastChain) {
                    mAdvList.advs = removeAllAfter(mCurrentAdvIndex + 1, mAdvList.advs);
                }
            }

            // Builds the playable Adv from the final non-wrapper VAST on top of the requesting
            // adv. The check below treats a null result as invalid.
            final Adv result = Vast.createAdvFromVastAdv(nonWrapperVast, mCurrentAdv);
            if (result != null && ArrayUtils.notEmpty(result.errorPixels)) {
                errorPixelsListener.onErrorPixelsReceived(result.errorPixels);
            }

            L.l5("ADV", "Adv from vast: ", result);
            if (isRemoteAndSelfRedirect(result)) {
                handleSkipAdvRedirectForCast(result);
                return false;
            }
            if (isRemoteAndMraid(result)) {
                handleSkipMraidForCast(result);
                return false;
            }

            // isInvalidAdvVast can itself send E_401 through isInvalidMraidUrl, so it is evaluated
            // once.
            if (isInvalidAdvVast(result)) {
                // On the MAD path, an unusable vast without a timeout ends the search with a null
                // adv instead of retrying; with a timeout it falls through to the usual rejection.
                if(mIsMad) {
                    if (!isTimeout.get()) {
                        mCurrentAdv = null;
                        return true;
                    }
                }
                handleInvalidAdvVast(isTimeout, vastviAdId, result);
                return false;
            }

            handleGoodAdvVast(result);
            // A cut chain returns without storing mPreviousVast, so the next vast_vi check still
            // uses the earlier VAST.
            if (hasVastChain) {
                return true;
            }
            mPreviousVast = mCurrentVast;

        } else {
            if (isRemoteAndSelfRedirect(mCurrentAdv)) {
                handleSkipAdvRedirectForCast(mCurrentAdv);
                return false;
            }
            if (isRemoteAndMraid(mCurrentAdv)) {
                handleSkipMraidForCast(mCurrentAdv);
                return false;
            }
            // A non-VAST adv passes only if it is not skipped for a remote device, is not a VIDEO
            // without files, and, when it is MRAID, has a valid URL with MRAID enabled.
            if (isInvalidVideoVast(mCurrentAdv)) {
                handleInvalidVideoVast();
                return false;
            }
            if (isInvalidMraidUrl(mCurrentAdv)) {
                handleInvalidMraid();
                return false;
            }

            mGoodIds.append(mCurrentAdv.id, true);
            mCurrentAdvIndex++;
        }

        return true;
    }


    /**
     * Prefers the final VAST's adId when it is set and not empty, otherwise the first VAST's adId,
     * or null when there is no first VAST.
     */
    private static String getVastViAdId(Vast currentVast, Vast nonWrapperVast) {
        String result;
        if ((nonWrapperVast != null) && !TextUtils.isEmpty(nonWrapperVast.adId)) {
            result = nonWrapperVast.adId;
        } else {
            result = currentVast != null ? currentVast.adId : null;
        }
        return result;
    }

    private List<Vast> loadVastChainForCurrentAdvVast(AtomicBoolean isTimeout, Vast previousVast, AdvTimeoutChecker timeoutChecker) {
        // Sends onVastEmpty audits right after collecting, before the chain is checked or cut.
        final List<Vast> vasts = VastHelper.collectVasts(previousVast, timeoutChecker, mCurrentAdv.order_id, mCurrentAdv.id, mAdvErrorListener, isTimeout, mIsMad);
        L.l5("ADV", "We have collected ", vasts.size(), " vasts");
        sendOnVastEmptyAudits(vasts);
        return vasts;
    }

    private Vast loadVastFromCurrentAdv(AtomicBoolean isTimeout, AdvTimeoutChecker timeoutChecker) {
        // The XML request gets only the time still left in this attempt, not the full wait time.
        final int xmlRemainingTimeout = timeoutChecker.getRemainingTime();
        final String vastUrl = getCurrentAdvUrl();
        L.d("Block context urlPart:", mRpcAdvContext.urlPart);
        sendPrerollPixels(vastUrl);
        return VastHelper.getVast(vastUrl, xmlRemainingTimeout, mCurrentAdv.order_id, mCurrentAdv.id, mAdvErrorListener, isTimeout, mIsMad, null);
    }

    /**
     * Returns the last VAST in the chain, or null when the chain is empty or ends in a wrapper.
     */
    private static Vast getNonWrapperVastFromChain(List<Vast> vasts) {
        Vast lastVast = vasts.isEmpty() ? null : vasts.get(vasts.size() - 1);
        Vast nonWrapperVast = lastVast != null && lastVast.wrapper ? null : lastVast;
        if (lastVast != null && lastVast.wrapper){
            L.l5("ADV", "Non wrapper is empty");
        }
        return nonWrapperVast;
    }

    private String getCurrentAdvUrl() {
        final String url = mCurrentAdv.third_party_adv_xml_link;
        // A plain "vast" link is used as it is. Other types get the context and block url parts
        // appended, and those parts are the ones processExtensionUrl updates.
        return !isVast(mCurrentAdv)
                ? prepareVastUrl(url, mRpcContext.urlPart, mRpcAdvContext.urlPart)
                : url;
    }


    private void handleInvalidVastVi(AtomicBoolean isTimeout, Vast nonWrapperVast, String vastviAdId) {
        // Excluding the order keeps the next list request from offering the same campaign again.
        mExcludeOrders.append(mCurrentAdv.order_id, true);
        L.l5("ADV", "We will add ", mCurrentAdv.order_id, " to excludeOrders");
        // The empty final VAST becomes the previous one, so a later vast_vi is checked against it.
        mPreviousVast = nonWrapperVast;
        VastError.E_900.sendToServer(mCurrentAdv);
        if (!isTimeout.get()) {
            sendError(vastviAdId, AdvErrorType.VAST_LOAD_ERROR, "non wrapper vast is empty");
        }
    }

    private boolean isInvalidVastVi(Vast nonWrapperVast) {
        // An empty chain counts as invalid unless the previous VAST carried a non-final extension
        // url. Example: previous extUrl.isFinal "true" with an empty chain is not treated as
        // invalid here.
        return (mPreviousVast == null || isNotFinalExtensionUrl(mPreviousVast)) && Vast.isEmpty(nonWrapperVast);
    }

    private void handleGoodAdvVast(Adv result) {
        // The requesting adv's pixel audits are merged into the VAST-derived adv, so both sets are
        // reported.
        addAudits(result, mCurrentAdv);
        // удачно получили рекламу из vast
        mGoodIds.append(mCurrentAdv.id, true);
        // From here the accepted VAST-derived adv replaces the requesting adv as the result.
        mCurrentAdv = result;
        mCurrentAdvIndex++;
    }

    private void handleInvalidVideoVast() {
        // реклама типа VIDEO с пустым списком файлов
        VastError.E_900.sendToServer(mCurrentAdv);
        sendError(null, AdvErrorType.VIDEO_NOFILES, "adv video has empty files, skipped");
        L.l5("ADV", "We will add ", mCurrentAdv.order_id, " to excludeOrders");
        mExcludeOrders.append(mCurrentAdv.order_id, true);
    }

    private void handleInvalidMraid() {
        //не удаляем его а мечтим что он плохой
        sendError(mCurrentAdv.adId, AdvErrorType.VAST_LOAD_ERROR, "current vast is empty or unsuitable, skipped");
        L.l5("ADV", "We will add ", mCurrentAdv.order_id, " to excludeOrders");
        mExcludeOrders.append(mCurrentAdv.order_id, true);
    }

    private void handleSkipAdvRedirectForCast(Adv result) {
        VastError.E_200.sendToServer(result);
        sendError(null, AdvErrorType.SKIP_WHEN_CAST_AND_REDIRECT_LINK_IVI, "adv has self redirect, skipped for cast");
        L.l5("ADV", "We will add ", result.order_id, " to excludeOrders");
        mExcludeOrders.append(result.order_id, true);
    }

    private void handleSkipMraidForCast(Adv result) {
        VastError.E_200.sendToServer(result);
        sendError(null, AdvErrorType.CONNECTED_MRAID_SKIP, "mraid skipped for cast");
        L.l5("ADV", "We will add ", result.order_id, " to excludeOrders");
        mExcludeOrders.append(result.order_id, true);
    }

    private void handleInvalidAdvVast(AtomicBoolean isTimeout, String vastviAdId, Adv result) {
        // Picks one error report: self redirect first, then any remote play, then a null result
        // without a timeout. The order is excluded in every case, even when no report is sent.
        if (isRemoteAndSelfRedirect(result)) {
            VastError.E_200.sendToServer(mCurrentAdv);
            sendError(vastviAdId, AdvErrorType.SKIP_WHEN_CAST_AND_REDIRECT_LINK_IVI, "adv has self redirect, skipped for cast");

        } else if (mIsRemote) {
            VastError.E_200.sendToServer(mCurrentAdv);
            sendError(vastviAdId, AdvErrorType.CONNECTED_MRAID_SKIP, mCurrentAdv.title);

        } else if (result == null && !isTimeout.get()) {
            VastError.E_900.sendToServer(mCurrentAdv);
            sendError(vastviAdId, AdvErrorType.VAST_LOAD_ERROR, "current vast is empty or unsuitable, skipped");
        }
        L.l5("ADV", "We will add ", mCurrentAdv.order_id, " to excludeOrders");
        mExcludeOrders.append(mCurrentAdv.order_id, true);
    }

    private boolean isInvalidAdvVast(Adv result) {
        // Short-circuits on null, so isInvalidVideoVast never sees a null adv.
        return result == null || isRemoteAndSelfRedirect(result) || isInvalidVideoVast(result) || isInvalidMraidUrl(result);
    }

    private boolean isInvalidMraidUrl(Adv result) {
        final boolean isMraid = result != null && (result.getType() == Adv.AdvType.MRAID);
        final boolean isInvalidMraidUrl;
        // MRAID enabled: invalid only when the URL fails validation, which also sends E_401. MRAID
        // disabled: any MRAID adv is invalid. Non-MRAID advs always pass.
        if (isMraid && mIsMraidEnabled) {
            if (!NetworkUtils.isUrlValid(result.mraidUrl)) {
                VastError.E_401.sendToServer(result);
                isInvalidMraidUrl = true;
            } else {
                isInvalidMraidUrl = false;
            }
        } else {
            isInvalidMraidUrl = isMraid && !mIsMraidEnabled;
        }
        return isInvalidMraidUrl;
    }

    private static boolean isInvalidVideoVast(Adv result) {
        return result.getType() == Adv.AdvType.VIDEO && ArrayUtils.isEmpty(result.files);
    }

    private void sendError(String advId, AdvErrorType errorType, String message) {
        // Always reports against mCurrentAdv's link, order and id; advId only adds the VAST ad id
        // when one is known.
        mAdvErrorListener.onAdvError(errorType, message, mCurrentAdv.third_party_adv_xml_link, mCurrentAdv.order_id,
                mCurrentAdv.id, advId);
    }

    /**
     * Один раз за загрузчик отправляет пиксели request_preroll, если запрашивается vast прероллa
     */
    private void sendPrerollPixels(String vastUrl) {
        // Fires only for a PREROLL block whose URL contains one of the preroll substrings, and
        // only once. The flag is set even when no link matched or no EventBus exists.
        if (!ArrayUtils.isEmpty(mPixelAudits) && !mVastRequestPixelAuditIsSent
                && mBlockType == AdvBlockType.PREROLL
                && (vastUrl.contains(VAST_PREROLL_SUBSTRING) || vastUrl.contains(VAST_PREROLL_HTML_SUBSTRING))) {
            Collection<String> urls = new ArrayList<>(mPixelAudits.length);
            for (PixelAudit pixelAudit : mPixelAudits) {
                if (REQUEST_PREROLL_PX_AUDIT_TITLE.equals(pixelAudit.title) && !TextUtils.isEmpty(pixelAudit.link)) {
                    urls.add(pixelAudit.link);
                }
            }
            EventBus eventBus = EventBus.getInst();
            if (eventBus != null) {
                eventBus.sendModelMessage(6129, new Pair<>(REQUEST_PREROLL_PX_AUDIT_TITLE, urls.toArray(new String[urls.size()])));
            }
            mVastRequestPixelAuditIsSent = true;
        }
    }

    private boolean selectCurrentAdvFromList() {
        // Fails once the index reaches the list length, including on an empty list.
        if (mCurrentAdvIndex < mAdvList.advs.length) {
            mCurrentAdv = mAdvList.advs[mCurrentAdvIndex];
            return true;
        }
        return false;
    }

    private boolean loadAdvList(int shownAdvCount, int xmlTimeout) throws JSONException, JSONRPCException, IOException {
        L.l5("ADV", "{New loading attempt}");

        // Every new list is read from its start.
        mCurrentAdvIndex = 0;
        // A custom VAST replaces the server list with a single clickable "vast" adv whose link is
        // that string; no request is made.
        if (sCustomVast != null) {
            mAdvList = new AdvList();
            Adv adv = new Adv();
            adv.third_party_adv_xml_link = sCustomVast;
            adv.content_type = "vast";
            adv.isClickable = true;
            mAdvList.advs = new Adv[]{adv};
            return true;
        }

        boolean result;
        try {
            mAdvList = BaseIviJsonRpc.getInstance()
                    .getAdvList(
                            mRpcAdvContext,
                            mDatabaseFactory.create(),
                            mVideoId,
                            mBlockType,
                            xmlTimeout,
                            AbTestsManager.getInstance().getUserAbBucket(),
                            mIsRemote);

            if (mAdvList != null) {
                final int advListLength = mAdvList.advs.length;
                L.l5("ADV", "We load ", advListLength, " advs");
                final Adv currentAdv;
                // Example: adv_count_in_block 3 and shownAdvCount 1 give 2 remaining. A list of 4
                // reports advs[2], the first adv past the limit, with E_206 and ADV_COUNT_LIMIT.
                // The list itself is left as it is.
                final int remainingAdvCount = mAdvCountInBlock - shownAdvCount;
                if (advListLength > remainingAdvCount) {
                    currentAdv = mAdvList.advs[remainingAdvCount];
                    VastError.E_206.sendToServer(currentAdv);
                    mAdvErrorListener.onAdvError(AdvErrorType.ADV_COUNT_LIMIT, ERROR_MESSAGE_ADV_COUNT_EXCEED_LIMIT, null, currentAdv.order_id,
                            currentAdv.id, currentAdv.adId);
                }
            }

            L.l5("ADV", "Good ids: ", mGoodIds, ", exclude orders: ", mExcludeOrders);

            result = mAdvList != null;
        } catch (SocketTimeoutException e) {
            handleTimeoutError();
            result = false;
        }
        return result;
    }

    private boolean isRemoteAndSelfRedirect(Adv adv) {
        // An adv whose click link uses the app's own scheme cannot be followed on a remote device,
        // so it is skipped when playing remotely.
        return mIsRemote && adv != null && UrlSchemeUtils.isIviScheme(adv.link);
    }

    private boolean isRemoteAndMraid(Adv adv) {
        return mIsRemote && adv != null && adv.getType() == Adv.AdvType.MRAID;
    }


    private static void sendOnVastEmptyAudits(Collection<Vast> vasts) {
        // коллекция не пустая
        if (vasts != null && !vasts.isEmpty()) {
            boolean hasMeaningfulVast = false;

            for (Vast vast : vasts) {
                // если спарсился хоть один 'осмысленный' вася, extension-audit не нужен
                if (!Vast.isEmpty(vast)) {
                    hasMeaningfulVast = true;
                    break;
                }
            }
            if (!hasMeaningfulVast) {
                // ни один из васов не спарсился, шлём onVastEmpty
                L.l5("ADV", "We will be sending onVastEmpty extension");

                final List<String> onVastEmptyUrls = new ArrayList<>();
                for (Vast vast : vasts) {
                    if (vast.extensionTracks == null || vast.extensionTracks.onVastEmpty == null) {
                        continue;
                    }
                    for (String url : vast.extensionTracks.onVastEmpty) {
                        // Links that are empty or the literal text "null" are dropped.
                        if (!isAuditEmpty(url)) {
                            onVastEmptyUrls.add(url);
                        }
                    }
                }

                final EventBus eventBus = EventBus.getInst();
                if (!onVastEmptyUrls.isEmpty() && eventBus != null) {
                    final Pair<String, String[]> pair = new Pair<>("onVastEmpty", onVastEmptyUrls.toArray(new String[onVastEmptyUrls.size()]));
                    eventBus.sendModelMessage(6129, pair);
                }
            }
        }
    }

    public static boolean isAuditEmpty(String url) {
        // Case-insensitive, so "NULL" also counts as empty.
        return TextUtils.isEmpty(url) || "null".equalsIgnoreCase(url);
    }

    private static void addAudits(Adv result, Adv adv) {
        // Each audit array combines the VAST's own pixels with the requesting adv's pixels of the
        // same progress point.
        result.px_audit = ArrayUtils.concat(result.px_audit, adv.px_audit);
        result.px_audits_25 = ArrayUtils.concat(result.px_audits_25, adv.px_audits_25);
        result.px_audits_50 = ArrayUtils.concat(result.px_audits_50, adv.px_audits_50);
        result.px_audits_75 = ArrayUtils.concat(result.px_audits_75, adv.px_audits_75);
        result.px_audits_100 = ArrayUtils.concat(result.px_audits_100, adv.px_audits_100);
    }

    private void applyGoodIdsAndExcludeOrders() {
        // SparseBooleanArray keeps its keys in ascending order, so the ids are sent sorted,
        // whatever order they were added in.
        final int goodIdsArraySize = mGoodIds.size();
        int[] goodIds = new int[goodIdsArraySize];
        for (int i = 0; i < goodIdsArraySize; i++) {
            goodIds[i] = mGoodIds.keyAt(i);
        }
        final int excludeOrdersSize = mExcludeOrders.size();
        int[] excludeOrders = new int[excludeOrdersSize];
        for (int i = 0; i < excludeOrdersSize; i++) {
            excludeOrders[i] = mExcludeOrders.keyAt(i);
        }

        // The same goodIds array object is set on both contexts.
        mRpcContext.serialVideoIds = goodIds;
        mRpcAdvContext.serialVideoIds = goodIds;
        mRpcAdvContext.excludeOrders = excludeOrders;
    }

    /**
     * Example: url "x/vast", contextUrl "&a=1", blockUrl "&b=2" join to "x/vast&a=1&b=2". There is
     * no '?', so the first '&' becomes '?', giving "x/vast?a=1&b=2". A URL that already has '?' is
     * left as joined.
     */
    private static String prepareVastUrl(String url, String contextUrl, String blockUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        L.d("Url: ", url, " Context UrlMod: ", contextUrl, " BlockUrlMod: ", blockUrl);
        if (!TextUtils.isEmpty(contextUrl)) {
            sb.append(contextUrl);
        }
        if (!TextUtils.isEmpty(blockUrl)) {
            sb.append(blockUrl);
        }
        String urlValue = sb.toString();
        // Если в урле уже есть знак вопроса, то ничего не делаем
        if (!urlValue.contains("?")) {
            //в противном случае заменяем первый амперсанд на вопрос для корректного построения урла.
            urlValue = urlValue.replaceFirst("&", "?");
        }
        L.d(urlValue);
        return urlValue;
    }

    private static boolean isVastOrVastvi(Adv adv) {
        return isVast(adv) || isVastVi(adv);
    }

    private static boolean isVast(Adv adv) {
        return "vast".equalsIgnoreCase(adv.content_type);
    }

    private static boolean isVastVi(Adv adv) {
        return "vast_vi".equalsIgnoreCase(adv.content_type);
    }

    /**
     * Keeps the first index elements. index must not exceed the array length, or arraycopy throws.
     */
    private static Adv[] removeAllAfter(int index, Adv[] array) {
        if (array == null) {
            return null;
        }
        Adv[] newArray = new Adv[index];
        System.arraycopy(array, 0, newArray, 0, index);
        return newArray;
    }

    /**
     * Removes from the end backwards so that the remaining indexes stay valid while the list
     * shrinks.
     */
    private static void removeAllAfter(int index, List<?> list) {
        for (int i = list.size() - 1; i >= index; i--) {
            list.remove(i);
        }
    }

    private static boolean isNotFinalExtensionUrl(Vast vast) {
        // A missing or empty isFinal counts as not final, like "false"; only a VAST that has an
        // extension url can qualify.
        return vast != null && vast.extUrl != null && (TextUtils.isEmpty(vast.extUrl.isFinal) || "false".equals(vast.extUrl.isFinal));
    }

    /**
     * @return возвращает true если нужно отсечь часть обработанных vast'ов
     */
    private static boolean processVastChain(List<Vast> vasts, RpcContext rpcContext, RpcAdvContext rpcAdvContext) {
        // Cuts the chain in place and returns true in three cases. Example for the first case: [A
        // with non-final extUrl, B empty] removes B at i = 1. The second is a VAST whose extUrl is
        // final, kept with the ones before it. The third is a VAST with no extUrl whose ad is
        // exclusive, also kept with the ones before it.
        if (vasts != null && !vasts.isEmpty()) {
            Vast previousVast = null;

            int i = 0;
            for (Vast curVast : vasts) {
                if (previousVast != null && Vast.isEmpty(curVast) && isNotFinalExtensionUrl(previousVast)) {
                    L.dTag("Urlmod", "Current vast is empty. Previous in chain has non final urlmod");
                    removeAllAfter(i, vasts);
                    return true;
                }
                // Null entries are skipped without updating previousVast or i.
                if (curVast == null) {
                    continue;
                }
                if (curVast.extUrl != null) {
                    // Подставляем урл моды
                    processExtensionUrl(curVast.extUrl, rpcContext, rpcAdvContext);
                    if ("true".equals(curVast.extUrl.isFinal)) {
                        L.dTag("Urlmod", "Vast urlmod is final. Remove all vasts after index ", i);
                        removeAllAfter(i + 1, vasts);
                        return true;
                    }
                } else if (curVast.vastAdv != null && curVast.vastAdv.exclusive) {
                    removeAllAfter(i + 1, vasts);
                    return true;
                }
                previousVast = curVast;
                i++;
            }

            L.dTag("Urlmod", "Processing vast chain return false");
        }
        return false;
    }

    private static void processExtensionUrl(Vast.ExtensionUrl extension, RpcContext rpcContext, RpcAdvContext rpcAdvContext) {
        L.ee("Extension url. Url part: ", extension.urlPart, " Scope: ", extension.scope, " Method: ", extension.method);
        // scope 0 changes the shared RpcContext url part, any other scope changes the block's
        // RpcAdvContext. method 0 replaces the part, any other method appends to it.
        if (extension.scope == 0) {
            if (extension.method == 0) {
                rpcContext.urlPart = extension.urlPart;
            } else {
                rpcContext.urlPart += extension.urlPart;
            }
        } else {
            if (extension.method == 0) {
                rpcAdvContext.urlPart = extension.urlPart;
            } else {
                rpcAdvContext.urlPart += extension.urlPart;
            }
        }
    }

    /**
     * Receives error pixel URLs as soon as a VAST or VAST-derived adv provides a non-empty set,
     * possibly more than once per load.
     */
    public interface ErrorPixelsListener {

        void onErrorPixelsReceived(String[] urls);
    }
}

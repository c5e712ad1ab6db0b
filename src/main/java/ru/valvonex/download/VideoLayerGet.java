/*
 * Fetches a video's full record from the JSON-RPC backend and reshapes its media file lists for
 * downloading. Public entry points build an RpcContext per content id through createRpcContext,
 * then call contentDownload or contentGet (single or batch) with signature keys and the user's A/B
 * bucket. prepareVideoFull drops formats excluded from download, orders files by DRM-dependent
 * priority and then by quality, optionally keeps one file per quality, and fills each file's size.
 * Sizes come from an explicit byte count or from duration times a bitrate taken from a per-format
 * cache, the file itself, a network lookup for Mp4, or a built-in table. The bitrate cache is
 * static and shared by every call and thread.
 */
package ru.valvonex.download;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.valvonex.constants.AppConfiguration;
import ru.valvonex.constants.GeneralConstants;
import ru.valvonex.logging.L;
import ru.valvonex.mapi.AbTestsManager;
import ru.valvonex.mapi.light.BaseIviJsonRpc;
import ru.valvonex.mapi.light.IviJsonRpc;
import ru.valvonex.mapi.light.RpcContextFactory;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.format.ContentFormat;
import ru.valvonex.models.format.ContentFormatBased;
import ru.valvonex.models.format.DashWidevine;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.format.Mp4;
import ru.valvonex.models.player.downloads.PlayerDownloads;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.models.user.User;
import ru.valvonex.tools.RequestSignatureKeys;
import ru.valvonex.tools.RequestSignatureKeysHolder;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.Checker;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.Transform;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class VideoLayerGet {

    // Bitrates learned from real files, keyed by format and kept for the life of the process; a
    // ConcurrentHashMap because fillFileSizes may run on several threads at once.
    private static final Map<MediaFormat, Long> BITRATE_FOR_FORMAT = new ConcurrentHashMap<>();
    // Fallback bitrates used only when a file's size cannot be found or the duration is not
    // positive; a format absent here gets 0, which makes its estimated size 0.
    private static final Map<MediaFormat, Long> BITRATE_FOR_FORMAT_HARDCODE = new HashMap<MediaFormat, Long>() {{
        put(Mp4.HD_1080, 671538L);
        put(Mp4.HD_720, 352301L);
        put(Mp4.SUPER_HIGH, 215970L);
        put(Mp4.HIGH, 126206L);
        put(Mp4.LOW, 64476L);
        put(DashWidevine.HD_1080, 672276L);
        put(DashWidevine.HD_720, 353159L);
        put(DashWidevine.SUPER_HIGH, 241218L);
        put(DashWidevine.HIGH, 155015L);
        put(DashWidevine.LOW, 78453L);
    }};
    // Key for filterUnique, so files are compared by their format's quality alone.
    private static final Transform<MediaFile, Object> UNIQUE_QUALITY = file -> ((MediaFormat) file.getContentFormat()).Quality;
    // Orders by the quality enum's declaration order, ascending.
    private static final Comparator<MediaFile> BY_QUALITY_COMPARATOR = (file, file1) ->
            ((MediaFormat) file.getContentFormat()).Quality.ordinal() - ((MediaFormat) file1.getContentFormat()).Quality.ordinal();
    // Keeps a file only if it has a content format whose class is not in the download exclusion
    // list; files with a null format are dropped.
    private static final Checker<MediaFile> EXCLUDED_TO_DOWNLOAD_CHECKER = file -> {
        ContentFormat contentFormat = file.getContentFormat();
        return contentFormat != null && !ArrayUtils.containsInstance(PlayerDownloads.EXCLUDED_TO_DOWNLOAD, contentFormat.getClass());
    };

    // Always prepares the result and asks for contentDownload unless the develop option forces
    // content get; the RpcContext is discarded, and null means the request failed.
    @Nullable
    public static VideoFull getVideoFullForDownload(int actualAppVersion, VersionInfo versionInfo, int contentid,
                                                    @Nullable User user, AbTestsManager abTestsManager,
                                                    boolean hasWidevineSupport, boolean isSortedByQuality) {
        return getVideoFullRpcContextPair(actualAppVersion, versionInfo, contentid, user, abTestsManager, hasWidevineSupport, true, isSortedByQuality, false).first;
    }

    // Returns the RpcContext used for the request together with the video; the video is null if
    // the request failed.
    public static Pair<VideoFull, RpcContext> getVideoFullRpcContextPair(int actualAppVersion, VersionInfo versionInfo, int contentid,
                                                                         @Nullable User user, AbTestsManager abTestsManager,
                                                                         boolean hasWidevineSupport, boolean needPrepare,
                                                                         boolean isSortedByQuality, boolean fromContentGet) {
        RpcContext rpcContext = createRpcContext(actualAppVersion, versionInfo, user, contentid);
        VideoFull videoFull = getVideoFullForDownload(rpcContext, abTestsManager, needPrepare, isSortedByQuality, fromContentGet, hasWidevineSupport);
        return new Pair<>(videoFull, rpcContext);
    }

    public static VideoFull[] getVideosFullForDownload(int actualAppVersion, VersionInfo versionInfo, int[] contentids, User user,
                                                       AbTestsManager abTestsManager, boolean hasWidevineSupport) {
        RpcContext[] rpcContexts = new RpcContext[contentids.length];
        for (int i = 0; i < contentids.length; i++)
            rpcContexts[i] = createRpcContext(actualAppVersion, versionInfo, user, contentids[i]);

        return getVideosFullForDownload(rpcContexts, abTestsManager, hasWidevineSupport);
    }

    // The factory builds the context from the base app version and fixed ids; the fields set
    // afterwards carry the caller's actual version and subsite, while the signature keys chosen
    // later still follow baseAppVersion.
    public static RpcContext createRpcContext(int actualAppVersion, VersionInfo versionInfo, @Nullable User user, int contentid) {
        RpcContext rpcContext = RpcContextFactory.createWithMasterSession(AppConfiguration.getBaseAppVersion(), 2182,
                923, user, contentid);

        rpcContext.actualAppVersion = actualAppVersion;
        rpcContext.actualSubsiteId = versionInfo.subsite_id;
        rpcContext.versionInfo = versionInfo;
        rpcContext.contentid = contentid;
        return rpcContext;
    }

    @Nullable
    private static VideoFull[] getVideosFullForDownload(RpcContext[] rpcContexts, AbTestsManager abTestsManager, boolean hasWidevineSupport) {
        // An empty batch is reported through Assert.fail and yields null without any request.
        if (ArrayUtils.isEmpty(rpcContexts)) {
            Assert.fail("rpcContexts is empty!");
            return null;
        }

        try {
            IviJsonRpc rpc = BaseIviJsonRpc.getInstance(IviJsonRpc.class);

            // Keys come from the first context only; contexts made by createRpcContext all share
            // the same base version.
            RequestSignatureKeys keys = RequestSignatureKeysHolder.getKeys(rpcContexts[0].baseAppVersion);
            String abGroup = abTestsManager.getUserAbBucket();
            VideoFull[] result;

            if (GeneralConstants.DevelopOptions.sDownloadFromContentGet) {
                boolean onlyHttpUrls = false;
                result = rpc.contentGetBatch(rpcContexts, onlyHttpUrls, abGroup, keys);
            } else {
                result = rpc.contentDownloadBatch(rpcContexts, abGroup, keys);
            }

            // Every batch item is prepared with one file per quality kept, regardless of the
            // caller.
            for (int i = 0; i < result.length; i++) {
                result[i] = prepareVideoFull(result[i], true, hasWidevineSupport);
            }

            return result;
        } catch (Exception e) {
            L.e(e);
            return null;
        }
    }

    @Nullable
    private static VideoFull getVideoFullForDownload(RpcContext rpcContext, @NonNull AbTestsManager abTestsManager,
                                                     boolean needPrepare, boolean isSortedByQuality,
                                                     boolean fromContentGet, boolean hasWidevineSupport) {
        try {
            IviJsonRpc rpc = BaseIviJsonRpc.getInstance(IviJsonRpc.class);

            RequestSignatureKeys keys = RequestSignatureKeysHolder.getKeys(rpcContext.baseAppVersion);
            String abGroup = abTestsManager.getUserAbBucket();
            int contentId = rpcContext.contentid;
            VideoFull result;

            // The develop option forces content get even when the caller did not ask for it.
            if (fromContentGet || GeneralConstants.DevelopOptions.sDownloadFromContentGet) {
                boolean onlyHttpUrls = false;
                result = rpc.contentGet(rpcContext, contentId, onlyHttpUrls, abGroup, keys);
            } else {
                result = rpc.contentDownload(rpcContext, contentId, abGroup, keys);
            }
            // With needPrepare false the raw server response is returned, including excluded
            // formats and unfilled sizes.
            return needPrepare ? prepareVideoFull(result, isSortedByQuality, hasWidevineSupport) : result;
        } catch (Exception e) {
            // Failures here are both asserted and logged, while the batch path only logs.
            Assert.fail("Couldn't retrieve video full for download!", e);
            L.e(e);
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    private static VideoFull prepareVideoFull(VideoFull fullVideo, boolean isSortedByQuality, boolean hasWidevineSupport) {
        if (fullVideo != null) {
            // Filtering comes first so the comparators below only see files with a non-null
            // format.
            fullVideo.files = ArrayUtils.filter(fullVideo.files, EXCLUDED_TO_DOWNLOAD_CHECKER);
            Comparator<ContentFormat> comparator = (hasWidevineSupport
                    ? PlayerDownloads.DOWNLOAD_PRIORITY_WITH_DRM.getComparator()
                    : PlayerDownloads.DOWNLOAD_PRIORITY_WITHOUT_DRM.getComparator());
            // Sorting by download priority before deduplication lets filterUnique see the files in
            // priority order; since Arrays.sort on objects is stable, the later quality sort keeps
            // that priority order among files of equal quality.
            Arrays.sort(fullVideo.files, (media0, media1) -> comparator.compare(media0.getContentFormat(), media1.getContentFormat()));

            if (isSortedByQuality) {
                fullVideo.files = ArrayUtils.filterUnique(fullVideo.files, UNIQUE_QUALITY);
            }
            Arrays.sort(fullVideo.files, BY_QUALITY_COMPARATOR);

            int duration = fullVideo.duration;
            // Sizes are filled only after filtering, so dropped files are never sized or probed
            // over the network.
            fillFileSizes(duration, fullVideo.files);
            // Localizations get the same treatment and reuse the main video's duration.
            if (ArrayUtils.notEmpty(fullVideo.localizations)) {
                for (Localization localization : fullVideo.localizations) {
                    if (localization != null) {
                        localization.files = ArrayUtils.filter(localization.files, EXCLUDED_TO_DOWNLOAD_CHECKER);
                        Arrays.sort(localization.files, (media0, media1) -> comparator.compare(media0.getContentFormat(), media1.getContentFormat()));
                        if (isSortedByQuality) {
                            localization.files = ArrayUtils.filterUnique(localization.files, UNIQUE_QUALITY);
                        }
                        Arrays.sort(localization.files, BY_QUALITY_COMPARATOR);
                        fillFileSizes(duration, localization.files);
                    }
                }
            }
        }

        return fullVideo;
    }

    // For each file the bitrate comes from the shared cache first; on a miss it is derived as size
    // / duration and cached when positive, otherwise the built-in table supplies it. The stored
    // size is the explicit byte count if present, else duration * bitrate; for example a table
    // bitrate of 353159 and a duration of 100 give 35315900.
    private static void fillFileSizes(int duration, MediaFile[] files) {
        if (files != null) {
            for (MediaFile file : files) {
                MediaFormat format = (MediaFormat) file.getContentFormat();
                // Once a format is cached, later files of that format skip getSize entirely, so no
                // further network lookups happen for it.
                Long bitrate = BITRATE_FOR_FORMAT.get(format);
                if (bitrate == null) {
                    long size = getSize(file, format);
                    if (size > 0 && duration > 0) {
                        // Integer division: a size of 1000000 over a duration of 200 gives 5000,
                        // which is cached for the format; a size smaller than the duration gives
                        // 0, which is not cached.
                        bitrate = size / duration;
                        if (bitrate > 0) {
                            BITRATE_FOR_FORMAT.put(format, bitrate);
                        }
                    } else {
                        // When no size is known or the duration is 0, the hardcoded bitrate is used,
                        // or 0 if the format is not listed.
                        bitrate = getBitrateHardcode(format);
                    }
                }

                // The server's byte count always wins over the estimate, even when a cached
                // bitrate exists.
                if (file.size_in_bytes > 0) {
                    file.size = file.size_in_bytes;
                } else {
                    file.size = duration * bitrate;
                }
            }
        }
    }

    private static long getBitrateHardcode(MediaFormat format) {
        Long l = BITRATE_FOR_FORMAT_HARDCODE.get(format);
        return l == null ? 0l : l;
    }

    // Looks for a known size in order: explicit byte count, existing size, then a network lookup
    // of the file URL only for Mp4; anything else yields 0.
    private static long getSize(MediaFile file, ContentFormatBased contentFormatBased) {
        if (file.size_in_bytes > 0) {
            return file.size_in_bytes;
        } else if (file.size > 0) {
            return file.size;
        } else {
            // Exact class comparison, so subclasses of Mp4 are not probed.
            if (contentFormatBased.getContentFormat().getClass() == Mp4.class) {
                return NetworkUtils.getSize(file.url);
            }
        }
        return 0l;
    }
}

/*
 * Gets Widevine offline licenses for downloaded DASH content and saves the key bytes in encrypted
 * SharedPreferences. The static updateLicenseForFile refreshes the license of a finished
 * OfflineFile. The instance method updateLicenseForTask does the same for a download task and then
 * completes or fails that task. Both paths load a DASH manifest, first through the encrypted
 * persistent video cache and then from the network, and pass it to updateLicense. updateLicense
 * downloads the license with OfflineLicenseHelper and writes the key. The "drmkeys" preferences
 * hold both the license keys and the AES secret that decrypts cached files.
 */
package ru.valvonex.download.offlinecatalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.source.dash.DashUtil;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

import ru.valvonex.download.VideoLayerGet;
import ru.valvonex.download.task.IDownloadTask;
import ru.valvonex.download.utils.OfflineUtils;
import ru.valvonex.logging.L;
import ru.valvonex.mapi.AbTestsManager;
import ru.valvonex.models.DownloadErrorType;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.user.User;
import ru.valvonex.player.adapter.ExoPlayerAdapter;
import ru.valvonex.player.adapter.factory.PlayerCapabilitiesChecker;
import ru.valvonex.player.cache.VideoCacheProvider;
import ru.valvonex.tools.secure.CryptTools;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.ReflectUtils;
import ru.valvonex.utils.StorageUtils;

public class DrmLicenseRetriever {

    /**
     * Needed only by the task path, which uses it for preferences, connectivity checks and
     * manifest loading.
     */
    private final Context mContext;

    public DrmLicenseRetriever(final Context context) {
        this.mContext = context;
    }

    /**
     * Returns true only when a new license key was downloaded and stored during this call.
     * Ineligible, non-DRM and single-bitrate-with-key files return false without any network work.
     * The forceDrmUpdate flag skips the cached manifest and fetches a fresh URL instead.
     */
    public static boolean updateLicenseForFile(final Context context,
                                               final int appVersion,
                                               final VersionInfo versionInfo,
                                               final User user,
                                               final SharedPreferences keyPreference,
                                               OfflineFile file,
                                               AbTestsManager abTestsManager,
                                               VideoCacheProvider videoCacheProvider,
                                               boolean forceDrmUpdate) {
        boolean isSdcard = StorageUtils.isSDCardAvailable(context);
        // do not check license for unavailable, not downloaded, file-less or non-drm files
        if (!OfflineUtils.isAvailable(file, user.isIviUser(), user.getUserId(), isSdcard, user.hasActiveSubscription())
                || !file.isDownloaded || ArrayUtils.isEmpty(file.files) || !MediaFormat.isDrm(file.files[0].content_format)) {
            return false;
        }
        // A null or empty result means no license is stored yet, and that case forces a refresh
        // below regardless of age.
        byte[] key = CryptTools.readPrefBytes(keyPreference, file.getDrmKeyId());
        if (MediaFormat.isSingleBitrate(file.files[0].content_format) && key != null && key.length > 0) {
            // single bitrate content that already has a key is not updated
            return false;
        }
        // The assertion only reports the missing key. A null key still reaches the refresh branch,
        // because the condition below tests for it.
        Assert.assertTrue("there was no license key", key != null && key.length > 0);

        boolean updated = false;
        // 3600000 ms is one hour. With a license_timestamp of 0 the difference is always at least
        // an hour, so a file that was never updated is always due.
        if ((System.currentTimeMillis() - file.license_timestamp >= 3600000L) || key == null || key.length == 0) {
            try {
                String url = file.url;
                // The cached manifest is tried only when the first media file has a cachePath;
                // otherwise dashManifest starts null and the network branch runs.
                DashManifest dashManifest = file.files[0].cachePath == null ? null : getDashManifest(url, file.files[0].cachePath, videoCacheProvider, context);
                boolean getManifestFromUrl = false;
                if (dashManifest == null || forceDrmUpdate) {
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        L.d("no connection to update license file");
                        return false;
                    }
                    // Besides returning the new URL, updateFileNetworkUrl writes it into file.url.
                    url = updateFileNetworkUrl(appVersion, versionInfo, user, file, abTestsManager);
                    if (url != null) {
                        dashManifest = tryGetDashManifest(url);
                    }
                    // This marks a manifest fetched fresh from the server, so a license failure
                    // with it does not trigger another retry below.
                    getManifestFromUrl = dashManifest != null;
                }

                if (dashManifest != null) {
                    // The cached-manifest path skips the check above, so connectivity is tested
                    // again before the license request.
                    if (!NetworkUtils.isNetworkConnected(context)){
                        L.d("no connection to update license file");
                        return false;
                    }
                    try {
                        updated = updateLicense(context, file.id, appVersion, user.getMasterSession(), file.files[0].getDrmAssetId(), keyPreference, dashManifest);
                    } catch (SocketTimeoutException e) {
                        L.e(e);
                    }
                    if (!updated && !getManifestFromUrl && !forceDrmUpdate) {
                        // The retry passes forceDrmUpdate=true, so the nested call fetches a new
                        // URL and manifest and cannot recurse again. This bounds the nesting to
                        // one level.
                        updated = updateLicenseForFile(context, appVersion, versionInfo, user, keyPreference, file, abTestsManager, videoCacheProvider, true);
                    }

                    if (updated) {
                        // The timestamp moves only on success, so a file whose update failed is
                        // due again on the next call.
                        file.license_timestamp = System.currentTimeMillis();
                    }
                } else {
                    Assert.fail("couldn't retrieve manifest, url = " + url + " isManifestFromUrl: " + getManifestFromUrl + " manifest==null? " + (dashManifest == null));
                }
            } catch (Throwable e) {
                Assert.fail(e);
                L.e(e);
            }
        }

        return updated;
    }

    public void updateLicenseForTask(IDownloadTask task, int contentId, int appVersion, String session, String drmAssetId, VideoCacheProvider videoCacheProvider) {
        // The public entry starts the attempt counter at 0.
        updateLicenseForTask(task, contentId, appVersion, session, drmAssetId, 0, videoCacheProvider);
    }

    private void updateLicenseForTask(IDownloadTask task, int contentId, int appVersion, String session, String drmAssetId, int attempt, VideoCacheProvider videoCacheProvider) {
        // Attempts run 0 through 5: a failure at attempt 4 still recurses because 4 > 4 is false,
        // and only attempt 5 gives up. That is six tries in all.
        final int ATTEMPTS_LIMIT = 4;

        SharedPreferences sharedPreferences = CryptTools.getSharedPreferences(mContext, "drmkeys");
        // Read before the update so that, if every attempt fails, the task can still finish as
        // success when an older key exists.
        byte[] keyBeforeUpdate = CryptTools.readPrefBytes(sharedPreferences, "" + contentId);
        boolean hadKeyBeforeUpdate = keyBeforeUpdate != null && keyBeforeUpdate.length > 0;

        // Each retry calls this method again, so the manifest is reloaded from cache or network on
        // every attempt.
        DashManifest dashManifest = getDashManifestFromTask(task, videoCacheProvider);

        if (dashManifest != null) {
            try {
                boolean isUpdated = false;
                // When offline, no request is made and the attempt counts as failed. Repeated
                // offline attempts therefore use up all six tries at once.
                if (NetworkUtils.isNetworkConnected(mContext)) {
                    isUpdated = updateLicense(mContext, contentId, appVersion, session, drmAssetId, sharedPreferences, dashManifest);
                }
                if (isUpdated) {
                    failOrFinishTask(task, true);
                } else {
                    if (attempt > ATTEMPTS_LIMIT) {
                        Assert.fail("Attempts exceeded, had key before? " + hadKeyBeforeUpdate);
                        failOrFinishTask(task, hadKeyBeforeUpdate);
                    } else {
                        updateLicenseForTask(task, contentId, appVersion, session, drmAssetId, attempt + 1, videoCacheProvider);
                    }
                }
            } catch (Exception e) {
                // An exception, including a rethrown SocketTimeoutException, ends the task at once
                // with no further attempts.
                Assert.fail("Couldn't update license for task " + task + ", had key before? " + hadKeyBeforeUpdate + " " + e.getMessage());
                failOrFinishTask(task, hadKeyBeforeUpdate);
            }
        } else {
            Assert.fail("Couldn't update license for task " + task + ", had key before? " + hadKeyBeforeUpdate);
            failOrFinishTask(task, hadKeyBeforeUpdate);
        }
    }

    /**
     * With finishLikeOk, the task is reported complete with size 0 and progress 100 even though no
     * new data was downloaded. Otherwise it fails with LICENSE_LOAD_ERROR.
     */
    private void failOrFinishTask(IDownloadTask task, boolean finishLikeOk) {
        if (!finishLikeOk) {
            task.onFailed(task, DownloadErrorType.LICENSE_LOAD_ERROR);
        } else {
            task.setSizeInBytes(0);
            task.setProgress(100);
            task.onCompleted(task);
        }
    }

    private DashManifest getDashManifestFromTask(IDownloadTask task, VideoCacheProvider videoCacheProvider) {
        // Reachable when the instance was built with a null context; the task then fails through
        // the caller's null-manifest branch.
        if (mContext == null) {
            Assert.fail("Can't get dash manifest, context is null!");
            return null;
        }
        String cachePath = task.getPath();
        return getDashManifest(task.getUrl(), cachePath, videoCacheProvider, mContext);
    }

    /**
     * Reads the manifest through the persistent cache for cachePath and always releases that cache
     * afterwards, even when loading fails.
     */
    private static DashManifest getDashManifest(String url, String cachePath, VideoCacheProvider videoCacheProvider, Context context) {
        SimpleCache persistentCache = videoCacheProvider.getPersistentCache(cachePath);
        byte[] secretKey = CryptTools.readPrefBytes(CryptTools.getSharedPreferences(context, "drmkeys"), "CRYPTO_SECRET_KEY");
        // Cache hits are decrypted with AesCipherDataSource using the stored CRYPTO_SECRET_KEY,
        // and misses go to HTTP. The null write sink means data fetched over HTTP is not written
        // back into the cache.
        CacheDataSource dataSource = new CacheDataSource(persistentCache, new DefaultHttpDataSourceFactory("MovieAndroid").createDataSource(), new AesCipherDataSource(secretKey, new FileDataSource()), null, 0, null);
        DashManifest dashManifest = null;
        try {
            dashManifest = DashUtil.loadManifest(dataSource, Uri.parse(url));
        } catch (IOException e) {
            L.e(e);
            // A cache or read error falls back to a direct network fetch, but only when the device
            // is online; otherwise null is returned.
            dashManifest = NetworkUtils.isNetworkConnected(context) ? tryGetDashManifest(url) : null;
        } finally {
            // release the persistent cache taken above
            videoCacheProvider.releasePersistentCache(cachePath);
        }

        return dashManifest;
    }

    /**
     * Returns true after a non-empty key is stored under the content id. It returns false on most
     * failures, but rethrows timeouts as SocketTimeoutException so callers can tell them apart.
     */
    private static boolean updateLicense(final Context context, final int contentId, final int appVersion, final String session, final String drmAssetId, final SharedPreferences keyPreference, DashManifest dashManifest) throws SocketTimeoutException{
        OfflineLicenseHelper offlineLicenseHelper = null;
        boolean updated = false;
        try {
            // Any Throwable raised by these checks lands in the catch below like any other
            // failure.
            Assert.assertFalse("session must not be empty for drm", TextUtils.isEmpty(session));
            Assert.assertTrue("version must be >0 for drm", appVersion > 0);
            Assert.assertTrue("content id must be >0 for drm", contentId > 0);
            Assert.assertFalse("asset must not be empty for drm", TextUtils.isEmpty(drmAssetId));

            // These values are handed to DashWidevineDrmCallback, which uses them for the license
            // request.
            HashMap<String, String> params = new HashMap<String, String>() {{
                put("content_id", String.valueOf(contentId));
                put("app_version", Integer.toString(appVersion));
                put("session", session);
                put("asset", drmAssetId);
            }};
            DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("MovieAndroid");
            UUID drmScheme = C.WIDEVINE_UUID;

            //noinspection unchecked
            offlineLicenseHelper = new OfflineLicenseHelper(drmScheme, new ExoMediaDrm.AppManagedProvider(FrameworkMediaDrm.newInstance(drmScheme)), new ExoPlayerAdapter.DashWidevineDrmCallback(params), null, new com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher());
            // Only the first period of the manifest is used to find the DRM init data.
            com.google.android.exoplayer2.Format drmInitData = DashUtil.loadFormatWithDrmInitData(dataSourceFactory.createDataSource(), dashManifest.getPeriod(0));

            L.l2("license helper downloads license");
            byte[] key = offlineLicenseHelper.downloadLicense(drmInitData);

            // An empty key is turned into an exception so it follows the same error handling and
            // nothing is written.
            if (key == null || key.length <= 0) {
                throw new RuntimeException("key is empty from server: " + Arrays.toString(key));
            }
            // Overwrites any previous key for this content id.
            CryptTools.writePrefBytes(keyPreference, "" + contentId, key);

            updated = true;
        } catch (Throwable e) {
            L.e(e);

            String errorString = e.getMessage();
            // This is a substring match, so any exception message containing "410" takes this
            // branch.
            if (errorString != null && errorString.contains("410")) {
                // HTTP 410: the drm link is gone
                L.l2("drm link is gone: " + errorString);
            } else if (!NetworkUtils.isNetworkConnected(context) || e instanceof SocketTimeoutException) {
                if (e instanceof SocketTimeoutException) {
                    throw new SocketTimeoutException(e.getMessage());
                }
            } else {
                Assert.fail("can't update license: content " + contentId + " appVersion " + appVersion + " session " + (TextUtils.isEmpty(session) ? "empty" : "set") + " drmAsset " + drmAssetId, e);
            }
        } finally {
            if (offlineLicenseHelper != null) {
                try {
                    // the helper's handler thread is private, so it is read via reflection to stop it early
                    HandlerThread handlerThread = (HandlerThread) ReflectUtils.readField(offlineLicenseHelper, "handlerThread");
                    if (handlerThread != null) {
                        handlerThread.interrupt();
                        offlineLicenseHelper.release();
                        L.l2("license helper released");
                    }
                } catch (Exception e) {
                    L.e(e);
                }
            }
        }

        return updated;
    }

    /**
     * Fetches and parses the manifest straight from url. The handler reports non-success response
     * codes and connection exceptions through Assert.fail.
     */
    private static DashManifest tryGetDashManifest(String url) {
        NetworkUtils.ResponseHandler responseHandler = new NetworkUtils.ResponseHandler() {
            @Override
            public void handleResponseCode(int responseCode) {
                Assert.fail("Couldn't get dash manifest from url = "+ url +", code="+responseCode);
            }

            @Override
            public void handleException(Exception exception) {
                Assert.fail("Couldn't get dash manifest from url = "+ url , exception);
            }
        };

        return NetworkUtils.handleConnection(url, stream -> getDashManifest(Uri.parse(url), stream), responseHandler);
    }

    private static DashManifest getDashManifest(Uri manifestURL, InputStream in) throws IOException {
        return new DashManifestParser().parse(manifestURL, in);
    }

    public static VideoFull getVideoFull(final int appVersion, final VersionInfo versionInfo, final User user, final OfflineFile file,  AbTestsManager abTestsManager, boolean forDrm) {
        // Device DRM capability comes from PlayerCapabilitiesChecker, while forDrm is passed
        // through unchanged.
        return VideoLayerGet.getVideoFullForDownload(appVersion, versionInfo, file.id, user, abTestsManager, PlayerCapabilitiesChecker.isDrmSupported(), forDrm);
    }

    /**
     * Looks up the current network URL of the file's first media file. The file's top-level files
     * are searched before localization files, and the first id match wins.
     */
    private static String updateFileNetworkUrl(final int appVersion, final VersionInfo versionInfo, final User user, final OfflineFile file, AbTestsManager abTestsManager) {
        final VideoFull videoFull = getVideoFull(appVersion, versionInfo, user, file, abTestsManager, false);
        if (videoFull != null) {
            if (videoFull.files != null) {
                for (MediaFile mediaFile : videoFull.files) {
                    // Only file.files[0] is matched; callers rely on the earlier check that files
                    // is non-empty.
                    if (file.files[0].id == mediaFile.id) {
                        file.url = mediaFile.url;
                        return file.url;
                    }
                }
            }
            if (videoFull.localizations != null) {
                for (Localization localization : videoFull.localizations) {
                    if (localization.files != null) {
                        for (MediaFile mediaFile : localization.files) {
                            if (file.files[0].id == mediaFile.id) {
                                file.url = mediaFile.url;
                                return file.url;
                            }
                        }
                    }
                }
            }
        }
        // Reached when no VideoFull came back or no media file id matched; file.url is then left
        // unchanged.
        return null;
    }
}

/*
 * Serves the DownloadFileInfoCatalogManager interface on top of the shared OfflineCatalogManager
 * singleton, converting each OfflineFile record into a DownloadedFileInfo through one
 * OfflineFileMapper. One of the init methods must run first, because it stores the Context and
 * initializes the catalog; the overload that takes a session also keeps that session for later
 * requests. updateProductOptions starts an asynchronous retrier that decides whether a downloaded
 * file may still be played. It checks purchases online when connected, falls back to the locally
 * stored permission otherwise, and reports through an ExecuteListenerAdapter.
 */
package ru.valvonex.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.valvonex.auth.UserControllerImpl;
import ru.valvonex.download.offlinecatalog.IOfflineCatalogManager;
import ru.valvonex.download.offlinecatalog.OfflineCatalogManager;
import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.mapi.Requester;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.billing.IviPurchase;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.models.user.User;
import ru.valvonex.sdk.download.DownloadPermissionManager;
import ru.valvonex.sdk.download.ForegroundNotificationCenter;
import ru.valvonex.sdk.download.catalog.DownloadFileInfoCatalogManager;
import ru.valvonex.sdk.download.model.DownloadedFileInfo;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.NetworkUtils;
import ru.valvonex.utils.Transform;

public class DownloadFileInfoCatalogManagerImpl implements DownloadFileInfoCatalogManager {

    /**
     * One mapper instance is reused for every conversion made by this object.
     */
    private final Transform<OfflineFile, DownloadedFileInfo> mMapper = new OfflineFileMapper();
    /**
     * The catalog singleton is shared, so its state belongs to the process rather than to this
     * instance.
     */
    private final OfflineCatalogManager mCatalogManager = OfflineCatalogManager.INSTANCE;
    /**
     * Stays null unless the session-taking init runs; the retrier then asks Requester's session
     * provider instead.
     */
    private String mSession;
    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
        mCatalogManager.init(context);
    }

    @Override
    public void init(Context context, String session) {
        // The session is stored before the catalog is initialized, and the current user is set
        // from it only when the network is available; when offline, the retrier can set the user
        // later.
        mSession = session;
        init(context);
        if(NetworkUtils.isNetworkAvailable(context)) {
            DownloadPermissionManager.setCurrentUser(session);
        }
    }

    @Override
    public void deauthorizeUser() {
        UserControllerImpl.getInstance().resetIviUser();
    }

    @Override
    public boolean isExist(final String key) {
        return mCatalogManager.isExist(key);
    }

    @Override
    public DownloadedFileInfo getFileInfo(final String key) {
        // Looks up and converts on every call; nothing is cached here.
        return mMapper.transform(mCatalogManager.get(key));
    }

    @Override
    public List<String> getAllKeys() {
        return mCatalogManager.getAllKeys();
    }

    @Override
    public List<DownloadedFileInfo> getAllOfflineFiles() {
        return getTransformedList(mCatalogManager.getAllOfflineFiles());
    }

    @Override
    public List<DownloadedFileInfo> getAllEpisodesFromCompilation(int compilationId, int currentSeasonNumber) {
        // The interface's compilation and season arguments map directly onto the catalog's season
        // query.
        return getTransformedList(mCatalogManager.getAllEpisodesFromSeason(compilationId, currentSeasonNumber));
    }

    @Override
    public boolean isOfflineFilesPresent() {
        return mCatalogManager.isOfflineFilesPresent();
    }

    @Override
    public void updateProductOptions(String fileKey, int appVersion, OnExecuteListener listener) {
        final OfflineFile offlineFile = mCatalogManager.get(fileKey);
        // The file record is read once, when the call is made, and the retrier works on that
        // object; mSession may still be null here.
        ProductOptionsRequestRetriever retrier = new ProductOptionsRequestRetriever(mSession, appVersion, offlineFile, mContext, mCatalogManager);
        // The caller's listener is wrapped with the catalog and the file key, and the retrier's
        // result reaches it through that adapter.
        retrier.startAsync(new ExecuteListenerAdapter(listener, mCatalogManager, fileKey));
    }

    @Override
    public void setForegroundNotificationCenter(ForegroundNotificationCenter notificationCenter) {

    }

    /**
     * Null or empty input yields the immutable empty list; otherwise the result holds one
     * converted entry per file, in the collection's iteration order.
     */
    private List<DownloadedFileInfo> getTransformedList(Collection<OfflineFile> offlineFiles) {
        if (offlineFiles == null || offlineFiles.isEmpty()) {
            return Collections.emptyList();
        }
        List<DownloadedFileInfo> result = new ArrayList<>();
        for (OfflineFile offlineFile : offlineFiles) {
            result.add(mMapper.transform(offlineFile));
        }
        return result;
    }

    /**
     * Computes the ProductOptions that allow offline playback of one file; a null result means the
     * file may not be played.
     */
    private static final class ProductOptionsRequestRetriever extends RequestRetrier<ProductOptions> {

        private final String mSession;
        private final int mAppVersion;
        private final OfflineFile mOfflineFile;
        private final Context mContext;

        private ProductOptionsRequestRetriever(String session, int appVersion, OfflineFile offlineFile, Context context, IOfflineCatalogManager manager) {
            mSession = session;
            mAppVersion = appVersion;
            mOfflineFile = offlineFile;
            mContext = context;
        }

        @Override
        protected ProductOptions doTrying(MapiErrorContainer errorContainer) {
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                return getOfflineWatchPermission();
            }
            User currentUser = DownloadPermissionManager.getCurrentUser();
            final String session = TextUtils.isEmpty(mSession) ?
                    Requester.sSessionProvider.provideSession() : mSession;
            if (currentUser == null && !TextUtils.isEmpty(session) && NetworkUtils.isNetworkAvailable(mContext)) {
                DownloadPermissionManager.setCurrentUser(session);
                currentUser = DownloadPermissionManager.getCurrentUser();
            }

            if (currentUser != null) {
                try {
                    ProductOptions productOptions = Requester.getContentPurchaseOptions(mAppVersion, mOfflineFile.id, errorContainer);
                    if (productOptions == null) {
                        return getOfflineWatchPermission();
                    }
                    // Example: if the content has neither purchase options nor purchases, the
                    // subscription options are fetched; they are kept only if one purchase is
                    // unexpired, otherwise the result is null and the file is marked expired.
                    if (ArrayUtils.isEmpty(productOptions.purchase_options) && ArrayUtils.isEmpty(productOptions.purchases)) {
                        productOptions = Requester.getSubscriptionOptions(mAppVersion, errorContainer);
                        if (ArrayUtils.isEmpty(productOptions.purchases) || !hasValidPurchase(productOptions.purchases)) {
                            productOptions = null;
                        }
                    } else if (!hasValidPurchase(productOptions.purchases)) {
                        productOptions = null;
                    }
                    return productOptions;
                } catch (IOException e) {
                    return getOfflineWatchPermission();
                }
            }
            return null;
        }

        /**
         * Returns true at the first unexpired purchase. If none is found, including for an empty
         * array, it marks the retrier's file record as expired before returning false.
         */
        private boolean hasValidPurchase(IviPurchase[] purchases) {
            for (IviPurchase purchase : purchases){
                if (!purchase.isExpired()) {
                    return true;
                }
            }
            mOfflineFile.isExpired = true;
            return false;
        }

        private ProductOptions getOfflineWatchPermission() {
            // Returns the file's stored product options only when the permission manager allows
            // playback, otherwise null.
            return DownloadPermissionManager.isContentAllowedToPlay(mOfflineFile, mContext) ? mOfflineFile.productOptions : null;
        }
    }

}

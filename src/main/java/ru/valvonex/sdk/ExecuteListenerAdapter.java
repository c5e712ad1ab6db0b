package ru.valvonex.sdk;

import ru.valvonex.download.offlinecatalog.IOfflineCatalogManager;
import ru.valvonex.mapi.RequestRetrier;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.sdk.download.catalog.DownloadFileInfoCatalogManager;
import ru.valvonex.tools.retrier.Retrier;
import ru.valvonex.utils.ThreadUtils;

/**
 * Stores product options found for an offline file in the catalogue, then hands them (or null,
 * when watching is not allowed) to the SDK user's listener on the UI thread.
 */
class ExecuteListenerAdapter implements Retrier.OnResultListener<ProductOptions, RequestRetrier.MapiErrorContainer> {

    private final DownloadFileInfoCatalogManager.OnExecuteListener mListener;
    private final IOfflineCatalogManager mCatalogManager;
    private final String mFileKey;

    ExecuteListenerAdapter(DownloadFileInfoCatalogManager.OnExecuteListener listener, IOfflineCatalogManager catalogManager, String fileKey) {
        mListener = listener;
        mCatalogManager = catalogManager;
        mFileKey = fileKey;
    }

    @Override
    public void onResult(ProductOptions productOptions, RequestRetrier.MapiErrorContainer errorContainer) {
        if (productOptions != null) {
            mCatalogManager.updateProductOptions(mFileKey, productOptions);
        }
        if (mListener != null) {
            ThreadUtils.runOnUiThread(() -> mListener.onExecute(productOptions));
        }
    }
}

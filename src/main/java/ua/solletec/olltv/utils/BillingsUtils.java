/*
 * Wraps two billing tasks. queryItems asks the in-app billing service for subscription details of
 * the given product ids on an AsyncTask worker thread. It then passes the resulting Bundle to
 * BillingCallback on the main thread, skipping the callback when the remote call fails.
 * checkIsPurchaseNotSent reports whether a purchase token and a subscription id are both stored in
 * ObscuredSharedPreferences.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class BillingsUtils {

    private static final String TAG = "BillingsUtils";

    public static void queryItems(final IInAppBillingService mService, final String packageName, final BillingCallback callback,
                                  final String... ids) {
        new AsyncTask<String, Void, Bundle>() {
            @Override
            protected Bundle doInBackground(String... params) {
                // The id list is built from the captured ids varargs, which hold the same values
                // passed to execute.
                ArrayList<String> skuList = new ArrayList<>();
                for (String id : ids) {
                    skuList.add(id);
                }

                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

                try {
                    // Requests item type "subs" with API version 3. A RemoteException is logged
                    // and turned into a null result.
                    return mService.getSkuDetails(3, packageName, "subs", querySkus);
                } catch (RemoteException e) {
                    Log.e(TAG, "doInBackground: ", e);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Bundle skuDetails) {
                super.onPostExecute(skuDetails);
                // A null Bundle comes only from the failed remote call, so the callback runs only
                // on success.
                if (skuDetails == null) {
                    return;
                }
                callback.onResponse(skuDetails);
            }
        }.execute(ids);
    }


    public static boolean checkIsPurchaseNotSent(Context context) {
        SharedPreferences preferences = new ObscuredSharedPreferences(context, context.getSharedPreferences("OBFUSCATED_SHARED_PREFSxtra", Context.MODE_PRIVATE));

        String purchaseToken = preferences.getString("SHP_PURCHASE_TOKEN", "");
        String subscriptionId = preferences.getString("SHP_PURCHASED_SUBSCRIPTION_ID", "");
        // True only when both values are non-empty. A missing key reads as "" and gives false.
        return !purchaseToken.equals("") && !subscriptionId.equals("");
    }

    public interface BillingCallback {
        void onResponse(Bundle result);
    }
}

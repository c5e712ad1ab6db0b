/*
 * Runs one in-app subscription purchase, reports it to the backend and then finishes with
 * RESULT_OK or RESULT_CANCELED. onCreate reads the intent extras and starts the asynchronous
 * helper setup. Once setup succeeds, the activity either resends a stored purchase
 * (JUST_NOTIFY_SERVER) or fetches a developer payload, launches the purchase with it and checks
 * that the returned purchase carries the same payload. notifyServer sends the product id and
 * token. If it cannot reach the server, both values are kept in preferences and the application is
 * told; if it gets a response, they are cleared. The purchase and notify paths end in
 * finishWithResult, which also unregisters the update receiver.
 */
package ua.solletec.olltv.ui.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.InAppService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.DeveloperPayloadEntity;
import ua.solletec.olltv.utils.ObscuredSharedPreferences;
import ua.solletec.olltv.utils.billing_utils.IabBroadcastReceiver;
import ua.solletec.olltv.utils.billing_utils.IabHelper;
import ua.solletec.olltv.utils.billing_utils.IabResult;
import ua.solletec.olltv.utils.billing_utils.Inventory;
import ua.solletec.olltv.utils.billing_utils.Purchase;

public class BillingActivity extends AppCompatActivity implements IabBroadcastReceiver.IabBroadcastListener {
    private static final String TAG = "BillingActivity";
    /**
     * Request code passed to the purchase flow; onActivityResult hands a result to the helper only
     * when it carries this code together with RESULT_OK.
     */
    private static final int BILLING_REQUEST_CODE = 13;
    /**
     * Product being bought, taken from the "tariffID" extra or, in just-notify mode, from
     * preferences; it is sent both to payload generation and to notifyServer.
     */
    private String mSubscriptionToPurchaseId;
    private String mItemType;
    /**
     * When true, successful setup goes straight to notifyServer with stored data instead of
     * starting a new purchase.
     */
    private boolean mJustNotifyServer;
    private InAppService mInappService;
    /**
     * Payload received from the server before the purchase; verifyDeveloperPayload compares
     * against it, so it must be set before the purchase listener runs.
     */
    private String mSentDeveloperPayload;
    /**
     * Token of the completed purchase, or the stored one in just-notify mode; saveData persists it
     * when notifying fails.
     */
    private String mPurchaseToken;
    /**
     * Set only after the receiver is registered, so finishWithResult unregisters it at most once
     * and never when setup failed.
     */
    private boolean isBroadCastRegistered;
    public static final String JUST_NOTIFY_SERVER = "JUST_NOTIFY_SERVER";

    String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhgd439jHLt3GxolXwvXZgzv0zxpMI/0Hh1c255huPgCEck+CLYJICBiI8PeFfjll+j+UrhfEDBFarhXe2Tzpdp/zw8vEJLT6VJMscA/JmKe8bc3lrWd5KPFt914uq8h/AX+0r0g7kgjXVAa7v3jCaDZucE0TsNeKf+JKDdtIgVgts+HFNog6RNg7tSELH4+CSl6TGlYj/pXKVkcV4m/r9aQdVa/mBvtdEBTLpwwRB9mcLm4PVTAO1kNaTcKetc/TZjePb27pUslqldZVySvI4kylxQitWXoO66J6C1iOsq5fxkhoXQVWBXa2XzdJ3rNt9DJVl9nzomHHHY2eV0bY6wIDAQAB";
    // The helper object
    IabHelper mHelper;

    /**
     * Created after setup succeeds with this activity as listener, so purchase-update broadcasts
     * end up in receivedBroadcast.
     */
    IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Handles inventory queries started from receivedBroadcast; it only logs the owned SKUs of
     * each type and then calls the UI hooks.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Owned SKUs of a type are logged only when the inventory returns SKU details for that
            // type.
            if (inventory.getAllSkuDetails("inapp") != null) {
                for (String i : inventory.getAllOwnedSkus("inapp")) {
                    Log.d(TAG, "onQueryInventoryFinished: inapp " + i);
                }
            }
            if (inventory.getAllSkuDetails("subs") != null) {
                for (String i : inventory.getAllOwnedSkus("subs")) {
                    Log.d(TAG, "onQueryInventoryFinished: subs " + i);
                }
            }

            // Both hooks have empty bodies in this class.
            updateUi();
            setWaitScreen(false);
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (mHelper == null) return;

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
            } else {
                complain("Error while consuming: " + result);
            }
            updateUi();
            setWaitScreen(false);
            Log.d(TAG, "End consumption flow.");
        }
    };

    public void updateUi() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.isTablet)) {// If tablet
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {// If phone
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A missing extra defaults to false, which selects the normal purchase path.
        mJustNotifyServer = getIntent().getBooleanExtra(JUST_NOTIFY_SERVER, false);
        mSubscriptionToPurchaseId = getIntent().getStringExtra("tariffID");

        // Must exist before bindBillingService, because both paths taken after setup call the
        // backend through it.
        mInappService = ServiceGenerator.createService(InAppService.class);

        bindBillingService();
    }

    /**
     * Creates a new helper on each call, and only its asynchronous setup callback continues the
     * flow.
     */
    private void bindBillingService() {
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // On failure the error is shown and nothing further runs from this callback.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                // The receiver must be registered after IabHelper is set up.
                mBroadcastReceiver = new IabBroadcastReceiver(BillingActivity.this);
                // Purchase-update broadcasts from the billing app reach mBroadcastReceiver through
                // this filter.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiver, broadcastFilter);
                isBroadCastRegistered = true;
                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                    mItemType = "subs";
                    if (mJustNotifyServer) {
                        justNotifyServer();
                    } else {
                        launchSubscriptionPurchaseFlow();
                    }

                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error querying inventory. Another async operation in progress.");
                    finishWithResult(false);
                }
            }
        });
    }

    /**
     * Replaces the intent's product id with the id saved by saveData, so the server is told about
     * the earlier failed notification; when nothing was saved, both values read as empty strings.
     */
    private void justNotifyServer() {
        Log.d(TAG, "justNotifyServer() called with: ");
        ObscuredSharedPreferences sharedPrefs = new ObscuredSharedPreferences(this,
                this.getSharedPreferences("OBFUSCATED_SHARED_PREFSxtra", MODE_PRIVATE));
        mPurchaseToken = sharedPrefs.getString("SHP_PURCHASE_TOKEN", "");
        mSubscriptionToPurchaseId = sharedPrefs.getString("SHP_PURCHASED_SUBSCRIPTION_ID", "");
        notifyServer();
    }

    /**
     * Two chained asynchronous steps: the backend returns a payload for the product, then the
     * helper launches the subscription purchase with that payload attached.
     */
    private void launchSubscriptionPurchaseFlow() throws IabHelper.IabAsyncInProgressException {
        Log.d(TAG, "launchSubscriptionPurchaseFlow() called with: ");
        mInappService.generateDeveloperPayload(mSubscriptionToPurchaseId).enqueue(new Callback<DeveloperPayloadEntity>() {
            @Override
            public void onResponse(Call<DeveloperPayloadEntity> call, Response<DeveloperPayloadEntity> response) {
                DeveloperPayloadEntity developerPayloadEntity = response.body();
                Log.d(TAG, "generateDeveloperPayload success: developerPayloadEntity " + developerPayloadEntity);
                Log.d(TAG, "success: url " + call.request().url());
                // Retrofit gives a null body for unsuccessful HTTP responses, so a server error is
                // handled the same way as a reply whose isOk is false.
                if (developerPayloadEntity == null || !developerPayloadEntity.isOk()) {
                    complain("DeveloperPayloadEntity is failed");
                    finishWithResult(false);
                    return;
                }
                mSentDeveloperPayload = developerPayloadEntity.getDeveloperPayload();
                try {
                    mHelper.launchSubscriptionPurchaseFlow(BillingActivity.this, mSubscriptionToPurchaseId, BILLING_REQUEST_CODE,
                            new IabHelper.OnIabPurchaseFinishedListener() {
                                @Override
                                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                                    Log.d(TAG, "onIabPurchaseFinished() called with: result = [" + result + "], info = [" + info + "]");
                                    // The purchase counts only if the result is non-null and
                                    // successful and the payload matches the one sent; the token
                                    // is read only after these checks.
                                    if (result != null && result.isSuccess() && verifyDeveloperPayload(info)) {
                                        mPurchaseToken = info.getToken();
                                        notifyServer();
                                    } else {
                                        complain("verifyDeveloperPayload unsuccessful");
                                        finishWithResult(false);
                                    }
                                }
                            }, mSentDeveloperPayload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // Thrown when the helper is already running another asynchronous operation.
                    complain(e.getMessage()+" "+e.getCause());
                    finishWithResult(false);
                }
            }

            @Override
            public void onFailure(Call<DeveloperPayloadEntity> call, Throwable t) {
                // Reached on transport errors such as no connection, not on HTTP error statuses.
                complain("generateDeveloperPayload "+t.getMessage()+" "+t.getCause());
                finishWithResult(false);
            }
        });
    }

    /**
     * Retrofit calls onResponse for every HTTP response, error statuses included, so any reply
     * clears the stored data and finishes with success; only a transport failure keeps the data.
     */
    private void notifyServer() {
        Log.d(TAG, "notifyServer() called with: mSubscriptionToPurchaseId "+mSubscriptionToPurchaseId);
        mInappService.notifyServer(mSubscriptionToPurchaseId, mPurchaseToken).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.d(TAG, "notifyServer success() called with: o = [" + response.body() + "], response = [" + response + "]");
                clearData();
                finishWithResult(true);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // commit writes the values synchronously, so they are already stored when the
                // application's connectivity listener is registered on the next line.
                saveData();
                OllTvApplication.registerConnectivityListenerFotNotifiyingServerAboutPurchase();
                complain("notifyServer "+t.getMessage()+" "+t.getCause());
                finishWithResult(false);
            }
        });
    }

    private void queryInventoryAsync() throws IabHelper.IabAsyncInProgressException {
        mHelper.queryInventoryAsync(mGotInventoryListener);
    }

    void setWaitScreen(boolean set) {
    }

    /**
     * The receiver exists only after the helper was created, so mHelper is set here; if the helper
     * is busy, the change is only reported and not queried again.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = "";
        if (p != null) {
            payload = p.getDeveloperPayload();
        }
        Log.d(TAG, "verifyDeveloperPayload: payload " + payload + " mSentDeveloperPayload " + mSentDeveloperPayload);
        return (mSentDeveloperPayload != null) && (payload != null) && mSentDeveloperPayload.equals(payload);
    }

    /**
     * The full message goes only to the log; the toast always shows the generic R.string.error
     * text.
     */
    void complain(String message) {
        Log.e(TAG, "**** Error: " + message);
        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes with commit, not apply, so the stored token is on disk before notifyServer's failure
     * path continues.
     */
    void saveData() {
        Log.d(TAG, "saveData() called with: ");
        new ObscuredSharedPreferences(this, getSharedPreferences("OBFUSCATED_SHARED_PREFSxtra", MODE_PRIVATE))
                .edit()
                .putString("SHP_PURCHASE_TOKEN", mPurchaseToken)
                .putString("SHP_PURCHASED_SUBSCRIPTION_ID", mSubscriptionToPurchaseId).commit();
    }

    /**
     * Blanks both keys rather than removing them; justNotifyServer then reads empty strings.
     */
    void clearData() {
        Log.d(TAG, "clearData() called with: ");
        new ObscuredSharedPreferences(this, getSharedPreferences("OBFUSCATED_SHARED_PREFSxtra", MODE_PRIVATE))
                .edit()
                .putString("SHP_PURCHASE_TOKEN", "")
                .putString("SHP_PURCHASED_SUBSCRIPTION_ID", "").apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;
        if (requestCode == BILLING_REQUEST_CODE && resultCode == RESULT_OK && mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            Log.d(TAG, "onActivityResult: getResponseCodeFromIntent "+mHelper.getResponseCodeFromIntent(data));

            // 7: item already owned, so only the server has to be told
            if (data!=null && mHelper.getResponseCodeFromIntent(data) == 7) {
                // The notify request runs asynchronously, and finishWithResult below is called
                // right away whatever its outcome.
                justNotifyServer();
            }

            finishWithResult(false);

        }
    }

    /**
     * Unregisters the purchase receiver only if it is still registered, maps success to RESULT_OK
     * and failure to RESULT_CANCELED, and finishes.
     */
    public void finishWithResult(boolean success) {
        if (mBroadcastReceiver!=null && isBroadCastRegistered) {
            unregisterReceiver(mBroadcastReceiver);
            isBroadCastRegistered = false;
        }
        if (success) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OllTvApplication.setCurrentActivity(this);
    }
}

/*
 * Two static factories build popups from one layout. The first offers to buy a subscription, or to
 * log in first. The second rechecks a pending bank-card transaction. The check path is
 * createTransactionPopup, then the Update button, then checkTransaction, which enqueues a Retrofit
 * status call. The response then drives the progress bar and message, removes the stored
 * TRANSACTION_ preference key, and either notifies the listener or restarts at the authorization
 * screen. A static isLoading flag keeps Update from starting a second check while one is running.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.PaymentResponse;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.event.fabric.SubscriptionPurchaseEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.AuthorizationActivity;
import ua.solletec.olltv.ui.common.activity.OllLoginActivity;
import ua.solletec.olltv.ui.common.activity.TariffPurchaseActivity;
import ua.solletec.olltv.utils.LanguageController;

public class SubscriptionPurchaseDialog extends SafeDialog {

    /**
     * Shared by every instance. createTransactionPopup resets it and checkTransaction sets it.
     * Processing, ok and failure responses clear it again. An error response leaves it true, so
     * Update starts no more checks until a new transaction popup is created.
     */
    private static boolean isLoading = false;

    private SubscriptionPurchaseDialog(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
    }

    /**
     * Creating dialog for subscriptions purchase
     *
     * @param titleResourseId       title resource text ID
     * @param text                  text of message
     * @param subscriptionEntity    subscription entity for purchase
     * @param isAuthorized          whether the user is logged in
     */
    public static SubscriptionPurchaseDialog createSubscrPurchase(final Context context, int titleResourseId, String text, final SubscriptionEntity subscriptionEntity, final boolean isAuthorized, final MediaEntity mediaEntity) {
        // Runs before the popup is inflated and before any string is read, so whatever it sets on
        // the resources applies to every text below.
        SharedPreferences sharedPreferences = context.getSharedPreferences("XTRA.TV.PREFS.FILE", 0);
        LanguageController.configureLanguage(sharedPreferences, context.getResources());
        final SubscriptionPurchaseDialog popup = new SubscriptionPurchaseDialog(context);
        popup.setContentView(R.layout.subscription_purchase_popup);

        TextView dismissButton = popup.findViewById(R.id.dismiss_button);
        TextView okButton = popup.findViewById(R.id.ok_button);
        // For an unauthorized user the positive button leads to login instead of purchase.
        if (!isAuthorized) {
            okButton.setText(context.getResources().getString(R.string.welcome_screen_enter));
        } else {
            okButton.setText(context.getResources().getString(R.string.card_buy));
        }

        TextView title = popup.findViewById(R.id.tvTitle);
        TextView textView = popup.findViewById(R.id.tvText);
        title.setText(titleResourseId);
        textView.setText(text);
        // Non-partner users get both buttons with purchase or login behavior. Partner users get a
        // single OK button that only dismisses.
        if (!ApiParamsHolder.getHolder().isPartner()) {
            dismissButton.setText(context.getResources().getString(R.string.later));

            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unauthorized tap posts a purchase event and opens login; both branches
                    // fall through to the dismiss below.
                    if (!isAuthorized) {
                        BusWrapper.INSTANCE.post(new SubscriptionPurchaseEvent(true, subscriptionEntity, false, true, false));
                        Intent intent = new Intent(context, OllLoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        // A null entity or an id of 0 skips analytics, the event and the purchase
                        // screen, so the tap only dismisses.
                        if (subscriptionEntity != null && subscriptionEntity.getId() != 0) {
                            AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
                            if (analyticsEventLogger.isAnalyticsEnabled()) {
                                analyticsEventLogger.checkoutEntity(subscriptionEntity);
                            }
                            BusWrapper.INSTANCE.post(new SubscriptionPurchaseEvent(true, subscriptionEntity, false, false, false));
                            Intent intent = new Intent(context, TariffPurchaseActivity.class);
                            intent.putExtra("extra.MEDIA_ENTITY", (Parcelable) mediaEntity);
                            context.startActivity(intent);
                        }
                    }
                    popup.dismiss();
                }
            });
        } else {
            dismissButton.setVisibility(View.GONE);
            okButton.setText(R.string.ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }
        return popup;
    }

    public static SubscriptionPurchaseDialog createTransactionPopup(final Context context, final int oldSubscrId,
                                                                    final String transactionId, boolean isAuto,
                                                                    final OnAsyncPaymentListener onAsyncPaymentListener) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("XTRA.TV.PREFS.FILE", 0);
        LanguageController.configureLanguage(sharedPreferences, context.getResources());
        final SubscriptionPurchaseDialog popup = new SubscriptionPurchaseDialog(context);
        // Cleared here because the static flag may still be set from an earlier popup.
        isLoading = false;
        popup.setContentView(R.layout.subscription_purchase_popup);

        final ProgressBar pbLoading = popup.findViewById(R.id.pbLoading);
        final TextView dismissButton = popup.findViewById(R.id.dismiss_button);
        TextView okButton = popup.findViewById(R.id.ok_button);
        okButton.setText(context.getText(R.string.update));
        TextView title = popup.findViewById(R.id.tvTitle);
        final TextView tvText = popup.findViewById(R.id.tvText);
        title.setText(context.getText(R.string.dear_user));
        tvText.setText(context.getString(R.string.str_purchase_updating));
        dismissButton.setText(context.getResources().getString(R.string.back));

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a status call is still in flight.
                if (!isLoading) {
                    checkTransaction(context, transactionId, oldSubscrId, pbLoading, tvText, onAsyncPaymentListener);
                }
            }
        });

        // Auto mode blocks back and outside-touch cancel. Close is rebound to call onClose without
        // dismissing, so with a null listener it does nothing and the owner must dismiss the
        // popup.
        if (isAuto) {
            popup.setCancelable(false);
            popup.setCanceledOnTouchOutside(false);

            dismissButton.setText(context.getResources().getString(R.string.close));
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAsyncPaymentListener != null) {
                        onAsyncPaymentListener.onClose();
                    }
                }
            });
        }

        return popup;
    }

    /**
     * Sets the loading state before enqueueing; the Retrofit callback later updates the passed
     * views and the shared flag.
     */
    private static void checkTransaction(final Context context, String transactionId, final int oldSubscrId, final ProgressBar pbLoading,
                                         final TextView tvText, final OnAsyncPaymentListener onAsyncPaymentListener) {
        isLoading = true;
        pbLoading.setVisibility(View.VISIBLE);

        UserService userService = ServiceGenerator.createService(UserService.class);
        Call<PaymentResponse> call = userService.bankCardTransactionStatus(transactionId);
        call.enqueue(new Callback<PaymentResponse>() {
            @Override
            public void onResponse(Call<PaymentResponse> call, Response<PaymentResponse> response) {
                PaymentResponse paymentResponse = response.body();
                // A missing body, as Retrofit returns for non-2xx responses, is handled exactly
                // like a network failure.
                if (paymentResponse == null) {
                    onFailure(call, new Throwable("Empty response"));
                    return;
                }
                // Still processing: the message is unchanged and the flag is cleared so Update can
                // poll again.
                if (paymentResponse.isProcessing()) {
                    isLoading = false;
                } else if (paymentResponse.isOk()) {
                    // On success, the stored key for the old subscription is dropped before the
                    // listener is notified or the app restarts.
                    removeInfo(oldSubscrId);
                    isLoading = false;
                    AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
                    if (analyticsEventLogger.isAnalyticsEnabled()) {
                        analyticsEventLogger.purchasedItem();
                    }
                    if (onAsyncPaymentListener != null) {
                        onAsyncPaymentListener.onSuccess();
                    } else {
                        // Without a listener the context is cast to Activity, so this path needs
                        // an Activity context.
                        restartApplication((Activity) context);
                    }

                } else {
                    // On a final error, the old key is dropped too and the error text replaces the
                    // message.
                    removeInfo(oldSubscrId);
                    tvText.setText(context.getString(R.string.str_transaction_purchase_error));
                }
                // Hides the progress bar on every path that reaches this line; a null body hides
                // it through onFailure instead.
                pbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<PaymentResponse> call, Throwable throwable) {
                Log.e("tariffTransaction", "failure: ", throwable);
                pbLoading.setVisibility(View.GONE);
                isLoading = false;
            }
        });
    }

    private static void restartApplication(Activity activity) {
        // NEW_TASK together with CLEAR_TASK clears the existing task, so the authorization screen
        // starts on its own; finish then closes the caller.
        Intent intent = new Intent(activity, AuthorizationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    private static void removeInfo(int oldSubscrId) {
        SharedPreferences prefs = OllTvApplication.getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // For example, oldSubscrId 42 gives the key TRANSACTION_42.
        String oldSubscriptionTransactionKey = "TRANSACTION_" + oldSubscrId;

        editor.remove(oldSubscriptionTransactionKey);
        // apply writes the change asynchronously and does not report failure.
        editor.apply();
    }

    public interface OnAsyncPaymentListener {
        void onClose();

        void onSuccess();
    }
}

/*
 * Decides whether a media item may be opened and, when it may not, shows an upsell or
 * authorization dialog, starts the purchase screen, or hands the subscription to the solution
 * manager. The item-based check returns true only for a null, free or ad-supported item, and every
 * other path returns false. The subscription-based overload skips the item and account checks and
 * goes straight to the upsell dialog. Both overloads store the dialog they show in the popup
 * field, which dismissPopup later closes.
 */
package ua.solletec.olltv.manager.subscription;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.Log;

import java.text.ParseException;
import java.util.Map;

import ua.solletec.olltv.R;
import ua.solletec.olltv.analytics.AnalyticsEventLogger;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.event.fabric.SubscriptionPurchaseEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.activity.TariffPurchaseActivity;
import ua.solletec.olltv.ui.common.view.dialog.NotificationDialog;
import ua.solletec.olltv.ui.common.view.dialog.SubscriptionPurchaseDialog;
import ua.solletec.olltv.utils.LanguageController;
import ua.solletec.olltv.utils.StringUtils;
import ua.solletec.olltv.utils.UpsellUtils;

public class SubscriptionManager {

    private static final String TAG = "SubscriptionManager";
    private static final String flavor = "xtra";
    /**
     * Holds the most recent dialog shown by either check; each new dialog replaces the reference,
     * so dismissPopup can reach only the last one.
     */
    private Dialog popup;

    public SubscriptionManager(){}

    public boolean passSubscriptionCheck(Context context, MediaEntity item){
        Log.d(TAG, "passSubscriptionCheck() called with:" + " context = [" + context + "], item = [" + item + "]");
        // Stays true only for the authorization, activation and delayed-connection branches; it is
        // passed to the notification dialog but not to the card purchase dialog.
        boolean isAuthRelated = true;
        if (item != null && !item.isFree()) {
            // Language is configured from the preferences file before any context.getString call
            // below builds message text.
            LanguageController.configureLanguage(context.getSharedPreferences("XTRA.TV.PREFS.FILE", 0), context.getResources());
            // Ad-supported items pass the check even when they are not free.
            if(item.hasAds()) return true;
            // With in-app subscriptions enabled the solution manager takes over and this class
            // shows no dialog.
            if(AppFactory.getFeatureManager().hasInappSubs()){
                AppFactory.getSolutionManager().onUpsellBunnerClicked(context, item.getSubscription());
               return false;
            }
            String message = "";
            SubscriptionEntity subscription = item.getSubscription();
            // Without an attached subscription, the default one or a blank entity is used and
            // given the item's id. For example, item id "42" yields subscription id 42, while a
            // non-numeric id makes Integer.parseInt throw NumberFormatException out of this
            // method.
            if (subscription == null){
                subscription = AppFactory.getFeatureManager().getDefaultSubscription();
                if (subscription == null) {
                    subscription = new SubscriptionEntity();
                }
                if (item.getId() != null && !item.getId().isEmpty()) {
                    subscription.setId(Integer.parseInt(item.getId()));
                }
            }
            int titleId;
            // Branches are tested in order and the first match wins. The order is: an unauthorized
            // user when the feature requires the message, an authorized non-provider account, a
            // delayed tariff activation, premium content, a nameless subscription, and finally the
            // regular upsell text.
            if(AppFactory.getFeatureManager().needToShowAuthorizationMessage() && !ApiParamsHolder.getHolder().getAuthorizationStatus()){
                message = context.getString(R.string.dialog_message_authorize);
                titleId = R.string.dear_user;
            } else if (ApiParamsHolder.getHolder().getAuthorizationStatus() && !ApiParamsHolder.getHolder().isProviderAccount()) {
                message = context.getString(R.string.str_purchase_activation);
                titleId = R.string.dear_user;
            } else if (ApiParamsHolder.getHolder().getAuthorizationStatus() && userHasDelayedActivation(subscription)) {
                // The package name and the date from getDelayedTime fill the format; if the date
                // lookup fails, the message ends without a date.
                message = String.format("Пакет «%1$s» буде підключений %2$s", subscription.getName(), getDelayedTime(subscription));
                titleId = R.string.dear_user;
            }else if (item.isPremium()) {
                SharedPreferences prefs = OllTvApplication.getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", 0);
                String trId = prefs.getString("TRANSACTION_" + subscription.getId(), null);
                if (trId == null || trId.isEmpty()) {
                    openPurchase(context, item, subscription);
                    return false;
                } else {
                    isAuthRelated = false;
                    titleId = R.string.dear_user;
                }
            }else if(StringUtils.nullOrEmpty(subscription.getName())){
                isAuthRelated = false;
                titleId = R.string.empty_upsell_string;
            }else{
                message = UpsellUtils.getUpsellMessage(subscription, null, context);
                isAuthRelated = false;
                titleId = R.string.dear_user;

            }
            // Contact text is appended after whatever the branch produced, so for branches with an
            // empty message the dialog text begins with the call-us string.
            if(AppFactory.getFeatureManager().needToShowContacstInUpsells()){
                message += context.getString(R.string.default_upsell_string_call_us);
                message += "\n";
                message += ApiParamsHolder.getHolder().getProviderPhone();
            }
            SharedPreferences prefs = OllTvApplication.getContext().getSharedPreferences("XTRA.TV.PREFS.FILE", 0);
            String trId = prefs.getString("TRANSACTION_" + subscription.getId(), null);
            // The card purchase dialog receives the authorization status and the item, while the
            // notification dialog receives isAuthRelated instead.
            if (AppFactory.getFeatureManager().cardSubscrPurchaseEnable()) {
                popup = SubscriptionPurchaseDialog.createSubscrPurchase(context, titleId, message, subscription, ApiParamsHolder.getHolder().getAuthorizationStatus(), item);
            }else{
                popup = NotificationDialog.createVFPopup(context, titleId, message, subscription, isAuthRelated);
            }
            popup.show();
            return false;
        }
        return true;
    }

    /**
     * A subscription id of 0 returns before any analytics, bus event or activity start, so the
     * caller then shows nothing at all.
     */
    private void openPurchase(Context context, Parcelable item, SubscriptionEntity subscription){
        if (subscription.getId() == 0) {
            return;
        }
        AnalyticsEventLogger analyticsEventLogger = AnalyticsEventLogger.getInstance();
        // Checkout analytics are recorded only when analytics is enabled; the purchase event is
        // posted on the bus in either case.
        if(analyticsEventLogger.isAnalyticsEnabled()) analyticsEventLogger.checkoutEntity(subscription);
        BusWrapper.INSTANCE.post(new SubscriptionPurchaseEvent(true, subscription, false, false, false));

        Intent intent = new Intent(context, TariffPurchaseActivity.class);
        // The item is passed as a Parcelable extra under the "extra.MEDIA_ENTITY" key.
        intent.putExtra("extra.MEDIA_ENTITY", item);
        context.startActivity(intent);
    }

    /**
     * Looks up the user's tariff in the settings-entity map keyed by getSubsID and returns its
     * delayed-connection flag; a null map, a missing key or a null entry all count as no delay.
     */
    private boolean userHasDelayedActivation(SubscriptionEntity subscriptionEntity) {
        Map<String, ua.solletec.olltv.entities.settings.SubscriptionEntity> subscriptionEntityMap = ApiParamsHolder.getHolder().getUserTariffs();
        String tariffId = subscriptionEntity.getSubsID();
        if (subscriptionEntityMap != null && subscriptionEntityMap.containsKey(tariffId)) {
            ua.solletec.olltv.entities.settings.SubscriptionEntity subscription = subscriptionEntityMap.get(tariffId);
            if (subscription != null) {
                return subscription.isDelayedConnection();
            }
        }
        return false;
    }

    /**
     * Uses the same tariff lookup as userHasDelayedActivation and returns the formatted connection
     * date; a missing tariff or a ParseException yields an empty string.
     */
    private String getDelayedTime(SubscriptionEntity subscriptionEntity) {
        try {
            Map<String, ua.solletec.olltv.entities.settings.SubscriptionEntity> subscriptionEntityMap = ApiParamsHolder.getHolder().getUserTariffs();
            String tariffId = subscriptionEntity.getSubsID();
            if (subscriptionEntityMap != null && subscriptionEntityMap.containsKey(tariffId)) {
                ua.solletec.olltv.entities.settings.SubscriptionEntity subscription = subscriptionEntityMap.get(tariffId);
                if (subscription != null) {
                    return subscription.getFormattedConnectionDate();
                }
            }
        } catch (ParseException e) {
            Log.e(TAG, "fillViewHolder: ", e);
        }
        return "";
    }

    /**
     * Shows the upsell dialog for a given subscription without checking whether the item is free,
     * has ads, or whether the user is authorized, and returns false on every path.
     */
    public boolean passSubscriptionCheck(Context context, SubscriptionEntity subscriptionEntity, MediaEntity item){
        LanguageController.configureLanguage(context.getSharedPreferences("XTRA.TV.PREFS.FILE", 0), context.getResources());
        if(AppFactory.getFeatureManager().hasInappSubs()){
            AppFactory.getSolutionManager().onUpsellBunnerClicked(context, subscriptionEntity);
            return false;
        }
        String message = "";
        // A null subscription falls back to the configured default and then to a blank entity, so
        // the name check below never sees a null subscription.
        SubscriptionEntity subscription = (subscriptionEntity == null)?
                AppFactory.getFeatureManager().getDefaultSubscription()
                : subscriptionEntity;
        if (subscription == null) {
            subscription = new SubscriptionEntity();
        }
        int titleId;
        if(!StringUtils.nullOrEmpty(subscription.getName())){
            message = UpsellUtils.getUpsellMessage(subscription, null, context);
            titleId = R.string.dear_user;
        }else{
            titleId = R.string.empty_upsell_string;
        }
        if(AppFactory.getFeatureManager().needToShowContacstInUpsells()){
            message += context.getString(R.string.default_upsell_string_call_us);
            message += "\n";
            message += ApiParamsHolder.getHolder().getProviderPhone();
        }

        if (AppFactory.getFeatureManager().cardSubscrPurchaseEnable()) {
            popup = SubscriptionPurchaseDialog.createSubscrPurchase(context, titleId, message, subscription, ApiParamsHolder.getHolder().getAuthorizationStatus(), item);
        } else {
            // Passes false for the auth-related flag, since this overload has no authorization
            // branches.
            popup = NotificationDialog.createVFPopup(context, titleId, message, subscription, false);
        }
        popup.show();
        return false;
    }

    /**
     * Closes the last stored dialog only if it is still showing; calling this before any check, or
     * twice, does nothing.
     */
    public void dismissPopup(){
        if(popup != null && popup.isShowing()) popup.dismiss();
    }
}

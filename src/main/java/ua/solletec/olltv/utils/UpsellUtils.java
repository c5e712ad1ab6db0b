package ua.solletec.olltv.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.subscription.SubscriptionManager;
import ua.solletec.olltv.player.ContentType;

/**
 * Texts and banner of the paywall ("upsell") shown over content the user's subscriptions don't
 * cover: which subscription opens it and, where the flavour shows contacts, the provider's phone.
 */
public final class UpsellUtils {

    private UpsellUtils() {
    }

    /**
     * The content type does not change the text; a subscription without a name gives the generic
     * "not available" text.
     */
    public static String getUpsellMessage(SubscriptionEntity subscription, ContentType contentType, Context context) {
        if (subscription == null || StringUtils.nullOrEmpty(subscription.getName())) {
            return context.getString(R.string.empty_upsell_string);
        }
        return context.getString(R.string.str_purchase_activation) + "\n"
                + context.getString(R.string.str_subs_type_svod) + " «" + subscription.getName() + "»";
    }

    public static void setUpsellMessages(TextView message, TextView phoneMessage, SubscriptionEntity subscription,
                                         ContentType contentType, Context context) {
        if (message != null) {
            message.setText(getUpsellMessage(subscription, contentType, context));
        }
        if (phoneMessage == null) {
            return;
        }
        String phone = ApiParamsHolder.getHolder().getProviderPhone();
        if (AppFactory.getFeatureManager().needToShowContacstInUpsells() && !StringUtils.nullOrEmpty(phone)) {
            phoneMessage.setText(context.getString(R.string.upsell_phone_string) + "\n" + phone);
            phoneMessage.setVisibility(View.VISIBLE);
        } else {
            phoneMessage.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the upsell banner at the bottom of root and returns it. A width of -1 fills the root.
     * Tapping the banner runs the subscription check for the item, which opens the purchase offer.
     */
    public static View loadUpsellBanner(final MediaEntity item, RelativeLayout root, SubscriptionEntity subscription,
                                        ContentType contentType, int width, int height, final FragmentActivity activity) {
        View banner = LayoutInflater.from(activity).inflate(R.layout.tv_mini_upsell, root, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        banner.setLayoutParams(params);
        setUpsellMessages((TextView) banner.findViewById(R.id.message), (TextView) banner.findViewById(R.id.phone_message),
                subscription, contentType, activity);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SubscriptionManager().passSubscriptionCheck(activity, item);
            }
        });
        root.addView(banner);
        return banner;
    }
}

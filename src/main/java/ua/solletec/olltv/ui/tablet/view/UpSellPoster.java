package ua.solletec.olltv.ui.tablet.view;

import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.player.ContentType;
import ua.solletec.olltv.ui.tablet.viewholder.UpSellPosterViewHolder;
import ua.solletec.olltv.utils.UpsellUtils;

/**
 * Paywall poster over a paid channel's preview: fills its two texts for the channel's subscription.
 */
public class UpSellPoster {
    private final UpSellPosterViewHolder mHolder;

    public UpSellPoster(UpSellPosterViewHolder holder) {
        mHolder = holder;
    }

    public void setMessages(SubscriptionEntity subscription, ContentType contentType) {
        UpsellUtils.setUpsellMessages(mHolder.getMessage(), mHolder.getPhoneMessage(), subscription, contentType,
                mHolder.getMessage().getContext());
    }
}

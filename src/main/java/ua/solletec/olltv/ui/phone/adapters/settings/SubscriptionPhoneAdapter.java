/*
 * Shows each subscription's name and one date line that depends on its state. A delayed connection
 * shows the connection date over a connection-coloured background, and a delayed disconnection
 * shows the disconnection date over a disconnection-coloured background. Any other subscription
 * shows its extended expiration date, or no date for bundles when the feature manager hides
 * subscription dates. The header colours are read from resources in onCreateViewHolder and are
 * then used by onBindViewHolder.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.settings.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;

public class SubscriptionPhoneAdapter extends RecyclerView.Adapter<SubscriptionPhoneAdapter.SubscriptionPhoneViewHolder> {
    private final String TAG = "SubscripPhoneAdapter";

    private List<SubscriptionEntity> subscriptions;
    /**
     * Null until the first onCreateViewHolder, which always runs before that holder is bound, so
     * binding never meets them unset.
     */
    private Integer connectionColor;
    private Integer disconnectionColor;

    public SubscriptionPhoneAdapter(List<SubscriptionEntity> data) {
        subscriptions = data;
    }

    @Override
    public SubscriptionPhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.item_subscription_phone_entity, parent, false);
        // Read again for every new holder; the values only change if the context's resources
        // differ.
        connectionColor = ContextCompat.getColor(context, R.color.connection_color);
        disconnectionColor = ContextCompat.getColor(context, R.color.disconnection_color);

        return new SubscriptionPhoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubscriptionPhoneViewHolder holder, int position) {
        SubscriptionEntity item = getItem(position);

        // An expiration timestamp of -1 marks a subscription with no end.
        boolean isForever = item.getExpirationDateTs() == -1;
        // Each date falls back to an empty string when its formatter throws ParseException, so the
        // row still binds.
        String formattedExtendExpirationDate = "";
        try {
            formattedExtendExpirationDate = item.getFormattedExtendExpirationDate();
        } catch (ParseException e) {
            Log.e(TAG, "fillViewHolder: ", e);
        }
        String formattedConnectionDate = "";
        try {
            formattedConnectionDate = item.getFormattedConnectionDate();
        } catch (ParseException e) {
            Log.e(TAG, "fillViewHolder: ", e);
        }
        String formattedDisconnectionDate = "";
        try {
            formattedDisconnectionDate = item.getFormattedDisconnectionDate();
        } catch (ParseException e) {
            Log.e(TAG, "fillViewHolder: ", e);
        }
        // Delayed connection wins when both delayed flags are set.
        if (item.isDelayedConnection()) {
            holder.date.setText(formattedConnectionDate);
            holder.tvDateHeader.setText(R.string.str_will_be_connected);
            holder.tvDateHeader.setVisibility(View.VISIBLE);
            holder.tvDateBkg.setVisibility(View.VISIBLE);
            holder.tvDateBkg.setBackgroundColor(connectionColor);
        } else if (item.isDelayedDisconection()) {
            holder.date.setText(formattedDisconnectionDate);
            holder.tvDateHeader.setText(R.string.str_will_be_disconnected);
            holder.tvDateHeader.setVisibility(View.VISIBLE);
            holder.tvDateBkg.setVisibility(View.VISIBLE);
            holder.tvDateBkg.setBackgroundColor(disconnectionColor);
        } else {
            // Header and background are hidden explicitly because a recycled holder may still show
            // them from an earlier delayed item.
            holder.tvDateHeader.setVisibility(View.GONE);
            holder.tvDateBkg.setVisibility(View.GONE);
            if (AppFactory.getFeatureManager().needToHideSubsDate()) {
                // A null bundle flag would throw here; only the exact string "1" counts as a
                // bundle.
                if (item.getIsBundle().equals("1")) {
                    holder.date.setText("");
                } else {
                    holder.date.setText(formattedExtendExpirationDate);
                }
            } else {
                holder.date.setText(formattedExtendExpirationDate);
            }
            // With timestamp -1 and an empty formatted date, this replaces whatever was set above
            // with the forever text, including for a bundle whose date was hidden.
            if (formattedExtendExpirationDate.equals("") && isForever) {
                holder.date.setText(R.string.str_period_time_forever);
            }
        }
        holder.tariff.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    public SubscriptionEntity getItem(int position) {
        return subscriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the entity's hashCode widened to long, so equal entities give equal ids.
        return subscriptions.get(position).hashCode();
    }

    public List<SubscriptionEntity> getSubscriptions() {
        return subscriptions;
    }

    class SubscriptionPhoneViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvDate)
        TextView date;
        @BindView(R.id.tvTariff)
        TextView tariff;
        @BindView(R.id.tvDateHeader)
        TextView tvDateHeader;
        @BindView(R.id.tvDateBkg)
        View tvDateBkg;

        SubscriptionPhoneViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

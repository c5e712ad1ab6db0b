/*
 * List adapter for subscriptions. getView either reuses a recycled row with its tagged holder or
 * inflates a new one. fillViewHolder then writes the tariff name and a date line: a pending
 * connection date, a pending disconnection date, or the expiry date, with a forever label when
 * there is no expiry. Both status colours are read once from resources on the first inflation and
 * cached in fields.
 */
package ua.solletec.olltv.ui.common.adapters.settings;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.ParseException;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.settings.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;

public class SubscriptionsAdapter extends BaseAdapter {

    private static final String TAG = "SubscriptionsAdapter";
    private List<SubscriptionEntity> mSubscriptions;
    /**
     * Null until getView first inflates a row. fillViewHolder runs only from getView, after a
     * holder exists, so the colours are set before the coloured branches use them.
     */
    private Integer connectionColor;
    private Integer disconnectionColor;

    public SubscriptionsAdapter(List<SubscriptionEntity> subscriptions) {
        mSubscriptions = subscriptions;
    }

    @Override
    public int getCount() {
        return mSubscriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return mSubscriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the entity's hashCode, so equal entities share an id.
        return mSubscriptions.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a parent there is no context to inflate with or to read colours from, so the
        // given view, possibly null, is returned as is.
        if (parent == null) {
            return convertView;
        }
        SubscriptionViewHolder holder;
        if (convertView != null) {
            holder = (SubscriptionViewHolder) convertView.getTag();
        } else {
            // Colours are loaded once; later rows reuse the cached values.
            if (connectionColor == null){
                Context context = parent.getContext();
                connectionColor = ContextCompat.getColor(context, R.color.connection_color);
                disconnectionColor = ContextCompat.getColor(context, R.color.disconnection_color);
            }
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because the container adds the row itself, while the parent
            // still supplies the layout params.
            convertView = inflater.inflate(R.layout.item_subscription_entity, parent, false);
            holder = new SubscriptionViewHolder(convertView);
            convertView.setTag(holder);
        }
        SubscriptionEntity entity = (SubscriptionEntity) getItem(position);
        fillViewHolder(holder, entity);
        return convertView;
    }

    private void fillViewHolder(SubscriptionViewHolder holder, SubscriptionEntity entity) {

        // An expiration timestamp of -1 marks a subscription with no end.
        final long expiredTimestamp = -1l;
        boolean isForeverPeriod = entity.getExpirationDateTs() == expiredTimestamp;
        // Each formatted date starts as an empty string and stays empty if parsing throws. A bad
        // date therefore shows as blank text instead of failing the row.
        String formattedExtendExpirationDate= "";
        try {
            formattedExtendExpirationDate = entity.getFormattedExtendExpirationDate();
        } catch (ParseException e) {
            Log.e(TAG, "fillViewHolder: ", e);
        }

        String formattedConnectionDate= "";
        try {
            formattedConnectionDate = entity.getFormattedConnectionDate();
        } catch (ParseException e) {
            Log.e(TAG, "fillViewHolder: ", e);
        }

        String formattedDisconnectionDate= "";
        try {
            formattedDisconnectionDate = entity.getFormattedDisconnectionDate();
        } catch (ParseException e) {
            Log.e(TAG, "fillViewHolder: ", e);
        }
        // A delayed connection takes priority over a delayed disconnection. Each one shows its
        // header and a background strip in its cached colour.
        if (entity.isDelayedConnection()) {
            holder.tvDate.setText(formattedConnectionDate);
            holder.tvDateHeader.setText(R.string.str_will_be_connected);

            holder.tvDateHeader.setVisibility(View.VISIBLE);
            holder.tvDateBkg.setVisibility(View.VISIBLE);
            holder.tvDateBkg.setBackgroundColor(connectionColor);
        } else if (entity.isDelayedDisconection()) {
            holder.tvDate.setText(formattedDisconnectionDate);
            holder.tvDateHeader.setText(R.string.str_will_be_disconnected);

            holder.tvDateHeader.setVisibility(View.VISIBLE);
            holder.tvDateBkg.setVisibility(View.VISIBLE);
            holder.tvDateBkg.setBackgroundColor(disconnectionColor);
        } else {
            // Header and strip are hidden explicitly so a recycled row does not keep them from an
            // earlier delayed item.
            holder.tvDateHeader.setVisibility(View.GONE);
            holder.tvDateBkg.setVisibility(View.GONE);
            // With this feature flag on, bundle entries (isBundle "1") get an empty date and all
            // others show the expiry date.
            if (AppFactory.getFeatureManager().needToHideSubsDate()){
                if(entity.getIsBundle().equals("1")){
                    holder.tvDate.setText("");
                } else {
                    holder.tvDate.setText(formattedExtendExpirationDate);
                }
            }else {
                holder.tvDate.setText(formattedExtendExpirationDate);
            }
            // Example: an expiration timestamp of -1 with an empty formatted expiry gives the
            // forever label. This overrides the blank text set above, including a hidden bundle
            // date.
            if(formattedExtendExpirationDate.equals("") && isForeverPeriod){
                holder.tvDate.setText(R.string.str_period_time_forever);
            }
        }

        holder.tvTariff.setText(entity.getName());
    }

    class SubscriptionViewHolder {
        @BindView(R.id.tvTariff) TextView tvTariff;
        @BindView(R.id.tvDate) TextView tvDate;
        @BindView(R.id.tvDateHeader) TextView tvDateHeader;
        @BindView(R.id.tvDateBkg) View tvDateBkg;
        public SubscriptionViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

/*
 * Shows tariff channel icons in a RecyclerView, loading each URL string from the list through
 * Picasso into a row built by TariffsIconHolder. On tablets every entry is an icon. On phones the
 * row count is capped, and the last row can become a more button. Taps on icons and on the more
 * button go to the ITariffsClickListener set on the adapter, which the inner holder reaches
 * through its outer instance.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;

public class TariffsChannelIconsAdapter extends RecyclerView.Adapter {

    private ArrayList<String> mList;
    private ITariffsClickListener itemClickListener;
    private Context context;
    public static final String TARIFFS_ROOT = "Tariffs.Channel.Name";
    public static final String TARIFFS_ALL_CHANNELS = "Tariffs.All.Channels";
    /**
     * Sets the icon cap on phones: positions 0 to POSTERS_COUNT are icons and position
     * POSTERS_COUNT + 1 is the more button.
     */
    public int POSTERS_COUNT = 10;

    public TariffsChannelIconsAdapter(ArrayList<String> list, Context context) {
        mList = list;
        this.context = context;
    }

    /**
     * Only changes POSTERS_COUNT; the adapter has to be refreshed before the RecyclerView shows
     * the new cap.
     */
    public void disableMoreButton(final int posters) {
        POSTERS_COUNT = posters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tariff_icon_item, parent, false);

        return new TariffsIconHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TariffsIconHolder tariffsHolder = (TariffsIconHolder) holder;
        // Tablet rows scale the image with fit() and get no click listener.
        if (tariffsHolder.context.getResources().getBoolean(R.bool.isTablet)) {
            PicassoHelper.INSTANCE.load(mList.get(position))
                    .placeholder(R.drawable.tariff_channel_placeholder)
                    .fit()
                    .into(tariffsHolder.mTariffsIcon);
            tariffsHolder.mAdditionalLayout.setVisibility(View.GONE);
        } else {
            // Recycled holders may have shown the more button before, so both visibilities are set
            // every time.
            if (position < POSTERS_COUNT + 1) {
                PicassoHelper.INSTANCE.load(mList.get(position))
                        .placeholder(R.drawable.tariff_channel_placeholder)
                        .into(tariffsHolder.mTariffsIcon);
                tariffsHolder.mAdditionalLayout.setVisibility(View.GONE);
                tariffsHolder.mTariffsIcon.setVisibility(View.VISIBLE);
                tariffsHolder.setOnItemClickListener(position);
            } else if (position == POSTERS_COUNT + 1) {
                tariffsHolder.mAdditionalLayout.setVisibility(View.VISIBLE);
                tariffsHolder.mTariffsIcon.setVisibility(View.GONE);
                tariffsHolder.setOnMoreClickListener();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            return mList.size();
        } else {
            // Example with POSTERS_COUNT 10: 5 entries give 5 rows, all icons; 30 entries give 12
            // rows, with 11 icons and the more button at position 11.
            if (mList.size() < POSTERS_COUNT + 2) {
                return mList.size();
            }
            return POSTERS_COUNT + 2;
        }
    }

    /**
     * Must be set before any tap reaches a holder, since the click handlers call this listener
     * without a null check.
     */
    public void setItemCLickListener(ITariffsClickListener itemCLickListener) {
        itemClickListener = itemCLickListener;
    }

    public class TariffsIconHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tariffs_icon)
        ImageView mTariffsIcon;
        @BindView(R.id.additional_channels_button)
        RelativeLayout mAdditionalLayout;
        Context context;

        /**
         * The context comes from the parent and is used on bind to check the isTablet resource.
         */
        public TariffsIconHolder(View view, Context context) {
            super(view);
            ButterKnife.bind(this, view);
            this.context = context;
        }

        public void setOnItemClickListener(final int position) {
            mTariffsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(position);
                }
            });
        }

        public void setOnMoreClickListener() {
            mAdditionalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onMoreClick();
                }
            });
        }
    }

    public interface ITariffsClickListener {
        void onItemClick(int itemPosition);

        void onMoreClick();
    }
}

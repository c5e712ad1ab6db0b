/*
 * Shows a horizontal or grid strip of tariff channel icons in a RecyclerView, loading each image
 * from the string at that position. Each icon view reports taps by position to a listener set with
 * setItemCLickListener. Taps that come before a listener is set are ignored. Holders are recycled,
 * so each bind resets visibility, starts a new image load and replaces the click listener.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;

public class TariffsChannelIconsAdapter extends RecyclerView.Adapter {


    /**
     * Each string is passed as the image source to the image loader; the list is kept as given.
     */
    private ArrayList<String> mList;
    private ITariffsClickListener iTariffsClickListener;
    /**
     * Set from the parent on every onCreateViewHolder.
     */
    private Context context;


    public TariffsChannelIconsAdapter(ArrayList<String> list) {
        mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.tariffs_icons_item, parent, false);

        return new TariffIconHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TariffIconHolder tariffIconHolder = (TariffIconHolder) holder;

        // A recycled holder may have had its icon hidden, so it is made visible again before
        // loading.
        tariffIconHolder.getFirstIcon().setVisibility(View.VISIBLE);

        // The placeholder drawable shows until the image for this position has loaded.
        PicassoHelper.INSTANCE.load(mList.get(position)).placeholder(R.drawable.tariff_channel_placeholder)
                .into(tariffIconHolder.getFirstIcon());

        // The listener is replaced on every bind, so a recycled holder reports its current
        // position and not an earlier one.
        tariffIconHolder.setOnClickListener(position);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setItemCLickListener(ITariffsClickListener iTariffsClickListener) {
        this.iTariffsClickListener = iTariffsClickListener;
    }

    @Override
    public long getItemId(int position) {
        // All items report the same id, 0, whatever their position.
        return 0L;
    }

    /**
     * Only onItemClick is called from this adapter.
     */
    public interface ITariffsClickListener {

        void onItemClick(int position);

        void onMoreClick();

    }

    public class TariffIconHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon1)
        ImageView mFirstIcon;


        public TariffIconHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

        }

        public ImageView getFirstIcon() {
            return mFirstIcon;
        }


        public void setOnClickListener(final int position) {
            mFirstIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until setItemCLickListener has been called, taps are dropped with no error.
                    if (iTariffsClickListener != null)
                        iTariffsClickListener.onItemClick(position);
                }
            });

        }
    }
}

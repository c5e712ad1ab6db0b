/*
 * Shows TV channel search results in a RecyclerView, one row per entity in the list passed to the
 * constructor. onCreateViewHolder inflates a row and builds a PosterViewHolder, which binds its
 * views with ButterKnife and sets itself as the row's click handler. onBindViewHolder fills the
 * logo, live or DVR mark, channel name and program name for the position. A tap passes the
 * holder's adapter position to the listener set by setItemCLickListener, which must be set before
 * any row is tapped.
 */
package ua.solletec.olltv.ui.tablet.adapters.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.LinkedList;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.search.SearchResultTVChannelsEntity;
import ua.solletec.olltv.player.PlayerLauncher;

public class SearchTVChannelsAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so getItems returns the same list the rows read; changes made through it
     * appear only after the adapter is notified.
     */
    private LinkedList<SearchResultTVChannelsEntity> items;
    private ISearchClickListener itemCLickListener;
    protected PlayerLauncher playerLauncher;


    public SearchTVChannelsAdapter(LinkedList<SearchResultTVChannelsEntity> items) {
        this.items = items;
    }

    public LinkedList<SearchResultTVChannelsEntity> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_search_tv_channels, parent, false);
        return new PosterViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterViewHolder posterViewHolder = (PosterViewHolder) holder;
        setOnlineMark(position, posterViewHolder);
        PicassoHelper.INSTANCE.load(items.get(position).getChannelLogo()).into(posterViewHolder.channelLogo);
        posterViewHolder.topLineText.setText(items.get(position).getChannelName());
        posterViewHolder.bottomLineText.setText(items.get(position).getProgramName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void setOnlineMark(int position, PosterViewHolder holder) {
        // The live flag wins over DVR: an item with both set to 1 gets the green mark, and with
        // neither the mark is removed from the layout.
        if (items.get(position).getIsLive() == 1) {
            holder.onlineMark.setVisibility(View.VISIBLE);
            PicassoHelper.INSTANCE.load(R.drawable.green_mark).into(holder.onlineMark);
        } else if (items.get(position).getIsDvr() == 1) {
            holder.onlineMark.setVisibility(View.VISIBLE);
            PicassoHelper.INSTANCE.load(R.drawable.red_mark).into(holder.onlineMark);
        } else
            holder.onlineMark.setVisibility(View.GONE);
    }

    public void setItemCLickListener(ISearchClickListener itemCLickListener) {
        this.itemCLickListener = itemCLickListener;
    }

    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;

        @BindView(R.id.channel_logo)
        ImageView channelLogo;

        @BindView(R.id.online_mark)
        ImageView onlineMark;

        @BindView(R.id.top_line)
        TextView topLineText;

        @BindView(R.id.bottom_line)
        TextView bottomLineText;


        public PosterViewHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating, and the
            // listener receives that value unchanged.
            itemCLickListener.onClick(getAdapterPosition());
        }
    }
}

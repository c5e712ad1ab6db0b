/*
 * Shows a list of poster image URLs, loading each one into an item's ImageView through the shared
 * Picasso helper. Tapping a poster opens a slide-pager activity with the whole list and the tapped
 * position. The constructor stores the passed list without copying it, so that list's current size
 * decides the item count.
 */
package ua.solletec.olltv.ui.tablet.adapters.videocard;

import android.content.Context;
import android.content.Intent;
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
import ua.solletec.olltv.ui.common.activity.PosterSlidePagerActivity;

public class VideoCardPostersAdapter extends RecyclerView.Adapter {
    private ArrayList<String> imgSrcs;
    int posterWidth;

    public VideoCardPostersAdapter(ArrayList<String> imgSrcs) {
        this.imgSrcs = imgSrcs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_video_card_posters, parent, false);
        // This width is applied only when a holder is created, so setPosterWidth must be called
        // before the list lays out. Until then the width is 0, and holders created earlier keep
        // their old minimum.
        view.setMinimumWidth(posterWidth);
        return new PosterViewHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PosterViewHolder posterViewHolder = (PosterViewHolder) holder;
        PicassoHelper.INSTANCE.load(imgSrcs.get(position)).into(posterViewHolder.poster);
    }

    @Override
    public int getItemCount() {
        return imgSrcs.size();
    }

    public void setPosterWidth(int posterWidth) {
        this.posterWidth = posterWidth;
    }

    public class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        @BindView(R.id.posters_item)
        ImageView poster;

        public PosterViewHolder(View itemView, Context context) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PosterSlidePagerActivity.class);
            // Sends the full list rather than just the tapped URL, together with the tapped
            // position within it. The holder reaches imgSrcs through its enclosing adapter.
            intent.putExtra("ScreenSlidePageFragment.IMG_SRC", imgSrcs);
            intent.putExtra("PosterSlidePagerActivity.START_POSITION", getAdapterPosition());
            context.startActivity(intent);
        }
    }
}

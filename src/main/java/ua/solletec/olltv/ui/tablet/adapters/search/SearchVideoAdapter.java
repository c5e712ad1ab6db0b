/*
 * Binds tablet search results from a LinkedList into rows of the phone search layout. Each holder
 * registers itself as its row's click listener. A tap is turned into the current adapter position
 * before the listener is called, and the listener may be set or replaced at any time.
 */
package ua.solletec.olltv.ui.tablet.adapters.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import com.squareup.picasso.Picasso;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.search.SearchEntity;

/**
 * Video results of the tablet search: poster, title and country / year / genre; paid items show
 * the lock. A tap reports the position to the listener.
 */
public class SearchVideoAdapter extends RecyclerView.Adapter<SearchVideoAdapter.PosterViewHolder> {

    private final LinkedList<SearchEntity> items;
    private ISearchClickListener itemListener;

    public SearchVideoAdapter(LinkedList<SearchEntity> items) {
        this.items = items;
    }

    public void setItemListener(ISearchClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public PosterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PosterViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_of_search_video_phone, parent, false));
    }

    @Override
    public void onBindViewHolder(PosterViewHolder holder, int position) {
        SearchEntity item = items.get(position);
        String imagePath = item.getImagePath();
        // Only a non-empty path is loaded; otherwise the pending request is cancelled and the
        // image cleared, so a recycled row neither keeps the previous poster nor receives its late
        // load.
        if (imagePath != null && !imagePath.isEmpty()) Picasso.get().load(imagePath).into(holder.poster);
        else {
            Picasso.get().cancelRequest(holder.poster);
            holder.poster.setImageDrawable(null);
        }
        holder.name.setText(item.getTitle());
        StringBuilder details = new StringBuilder();
        // Null or empty parts are skipped and the rest joined by commas: country A, no year and
        // genre B give "A, B"; all three empty give an empty line.
        for (String part : new String[]{item.getCountry(), item.getVideoReleaseDate(), item.getGenre()}) {
            if (part != null && !part.isEmpty()) {
                if (details.length() > 0) details.append(", ");
                details.append(part);
            }
        }
        holder.details.setText(details);
        // Free items hide the lock with GONE, so it takes no space in the row.
        holder.lock.setVisibility(item.isFree() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound.
        return items == null ? 0 : items.size();
    }

    class PosterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView poster;
        final TextView name;
        final TextView details;
        final ImageView lock;

        PosterViewHolder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.poster);
            name = itemView.findViewById(R.id.poster_name);
            details = itemView.findViewById(R.id.tv_country_year_genres);
            lock = itemView.findViewById(tv.xtra.app.R.id.lock);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes while the row is being removed or before a layout pass has mapped
            // it; such taps are dropped.
            if (itemListener != null && position != RecyclerView.NO_POSITION) {
                itemListener.onClick(position);
            }
        }
    }
}

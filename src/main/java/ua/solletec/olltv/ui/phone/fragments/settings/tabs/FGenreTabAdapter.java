/*
 * Lists genres for parental control in a RecyclerView, one row per VideoLibraryEntityMenuItem with
 * a title, a separator and a toggle button. onCreateViewHolder inflates a row and lets GenreHolder
 * bind its views. onBindViewHolder paints the row from the item's toRemove flag and sets a click
 * listener that flips the row's look and the flag, then posts an OnParentalControlGenreEvent with
 * the item and the new flag on the shared bus. The item flags are the only state the toggles leave
 * behind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.event.OnParentalControlGenreEvent;
import ua.solletec.olltv.player.bus.BusWrapper;

public class FGenreTabAdapter extends RecyclerView.Adapter<FGenreTabAdapter.GenreHolder> {
    private List<VideoLibraryEntityMenuItem> list;

    public FGenreTabAdapter(List<VideoLibraryEntityMenuItem> list){
        this.list = list;
    }

    @Override
    public GenreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate
                (R.layout.item_rv_genre, parent, false);

        return new GenreHolder(v);
    }

    @Override
    public void onBindViewHolder(final GenreHolder holder, int position) {
        final VideoLibraryEntityMenuItem entity = getItem(position);

        holder.tvTitle.setText(entity.getTitle());

        // The last row hides its separator; with 4 items, separators show under rows 0 to 2 only.
        if (position == getItemCount() - 1){
            holder.llSeparator.setVisibility(View.GONE);
        } else {
            holder.llSeparator.setVisibility(View.VISIBLE);
        }

        // An unmarked row shows the delete icon with the overlay hidden, and a marked row shows
        // the restore icon and the overlay. Both branches set state, so a recycled holder drops
        // the previous item's look.
        if (!entity.isToRemove()) {
            holder.ivRemove.setBackgroundResource(R.drawable.ic_delete_cirle);
            holder.llShader.setVisibility(View.INVISIBLE);
        } else {
            holder.ivRemove.setBackgroundResource(R.drawable.ic_restore);
            holder.llShader.setVisibility(View.VISIBLE);
        }

        // A new listener is set on each bind, replacing the one from the holder's previous item,
        // and it captures this position's entity and holder.
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at click time, so clicks alternate between restore and remove;
                // the icon and overlay change before the search below.
                if (entity.isToRemove()) {
                    view.setBackgroundResource(R.drawable.ic_delete_cirle);
                    holder.llShader.setVisibility(View.INVISIBLE);

                    // Only the first item whose id equals the clicked one gets its flag set and an
                    // event posted, and the loop stops there. Example: clicking a marked row sets
                    // toRemove to false and posts one event carrying false.
                    for (int i = 0; i < getItemCount(); i++) {
                        if (getItem(i).getId().equals(entity.getId())) {
                            entity.setToRemove(false);
                            OnParentalControlGenreEvent event =
                                    new OnParentalControlGenreEvent(entity, false);
                            BusWrapper.INSTANCE.post(event);
                            break;
                        }
                    }
                } else {
                    view.setBackgroundResource(R.drawable.ic_restore);
                    holder.llShader.setVisibility(View.VISIBLE);

                    for (int i = 0; i < getItemCount(); i++) {
                        if (getItem(i).getId().equals(entity.getId())) {
                            entity.setToRemove(true);
                            OnParentalControlGenreEvent event =
                                    new OnParentalControlGenreEvent(entity, true);
                            BusWrapper.INSTANCE.post(event);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * This is a private helper, since RecyclerView.Adapter has no getItem of its own.
     */
    private VideoLibraryEntityMenuItem getItem(int position) {
        return list.get(position);
    }

    /**
     * It is a non-static inner class, so each holder refers to its adapter; ButterKnife fills the
     * four fields in the constructor.
     */
    class GenreHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.llSeparator)
        LinearLayout llSeparator;
        @BindView(R.id.lock_img)
        ImageView ivRemove;
        @BindView(R.id.llRow)
        LinearLayout llShader;

        GenreHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

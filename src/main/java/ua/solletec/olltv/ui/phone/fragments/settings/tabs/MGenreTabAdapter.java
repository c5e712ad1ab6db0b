/*
 * Lists music genres in a RecyclerView for parental control, one row each with a title, a
 * separator and a remove/restore icon. onBindViewHolder fills a GenreHolder from the GenreEntity
 * at that position and sets the icon and llShader from the entity's toRemove flag. Tapping the
 * icon flips the flag on that entity. It then posts an OnParentControlMusicGenreEvent through
 * BusWrapper with the new value.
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
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.event.OnParentControlMusicGenreEvent;
import ua.solletec.olltv.player.bus.BusWrapper;

public class MGenreTabAdapter extends RecyclerView.Adapter<MGenreTabAdapter.GenreHolder> {

    /**
     * Held by reference; the click handler changes toRemove on the entities in it.
     */
    private List<GenreEntity> list;

    public MGenreTabAdapter(List<GenreEntity> list) {
        this.list = list;
    }

    @Override
    public GenreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_genre, parent, false);
        return new GenreHolder(view);
    }

    @Override
    public void onBindViewHolder(final GenreHolder holder, int position) {
        final GenreEntity entity = getItem(position);
        holder.tvTitle.setText(entity.getTitle());

        // Hides the separator only under the last row: with three genres, positions 0 and 1 show
        // it and position 2 does not. Both cases are set because holders are recycled.
        if (position == getItemCount() - 1)
            holder.llSeparator.setVisibility(View.GONE);
        else
            holder.llSeparator.setVisibility(View.VISIBLE);

        // Unmarked rows show the delete icon and hide llShader; marked rows show the restore icon
        // and show llShader.
        if (!entity.isToRemove()) {
            holder.ivRemove.setBackgroundResource(R.drawable.ic_delete_cirle);
            holder.llShader.setVisibility(View.INVISIBLE);
        } else {
            holder.ivRemove.setBackgroundResource(R.drawable.ic_restore);
            holder.llShader.setVisibility(View.VISIBLE);
        }


        // Replaced on each bind; the holder and entity captured here are the ones the tap acts on.
        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.isToRemove()) {
                    v.setBackgroundResource(R.drawable.ic_delete_cirle);
                    holder.llShader.setVisibility(View.INVISIBLE);

                    // Stops at the first id match and posts a single event with false. The icon
                    // and shader change before the scan, so without a match the views update but
                    // neither the flag nor the bus sees a change. Ids must be non-null.
                    for (int i = 0; i < getItemCount(); i++) {
                        if (getItem(i).getId().equals(entity.getId())) {
                            entity.setToRemove(false);
                            final OnParentControlMusicGenreEvent event =
                                    new OnParentControlMusicGenreEvent(entity, false);

                            BusWrapper.INSTANCE.post(event);
                            break;
                        }
                    }

                } else {
                    v.setBackgroundResource(R.drawable.ic_restore);
                    holder.llShader.setVisibility(View.VISIBLE);

                    // In the marking branch, the first id match sets the flag to true and posts
                    // the event with true.
                    for (int i = 0; i < getItemCount(); i++) {
                        if (getItem(i).getId().equals(entity.getId())) {
                            entity.setToRemove(true);
                            final OnParentControlMusicGenreEvent event =
                                    new OnParentControlMusicGenreEvent(entity, true);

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
     * Reads straight from the list, so positions outside it throw IndexOutOfBoundsException.
     */
    private GenreEntity getItem(int position) {
        return list.get(position);
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor, before the holder is bound to
     * data.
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


        GenreHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

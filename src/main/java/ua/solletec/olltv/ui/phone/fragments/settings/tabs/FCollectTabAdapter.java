/*
 * Shows a grid of collection cards for the parental-control settings, each with a picture and a
 * button that marks the item for removal or restores it. getView binds one entity to a possibly
 * recycled cell and paints it from the entity's toRemove flag. It also sets a click listener that
 * flips the cell's look, writes the new flag back into the entity and posts an
 * OnParentalControlCollectionEvent with that entity and the new flag on the shared bus. The
 * entities' flags are the only state the toggles leave behind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.event.OnParentalControlCollectionEvent;
import ua.solletec.olltv.player.bus.BusWrapper;

public class FCollectTabAdapter extends BaseAdapter {
    /**
     * Must be non-null, because getCount and getItem read it directly.
     */
    private List<ChannelVideoItemEntity> collections;
    private Context context;

    public FCollectTabAdapter(List<ChannelVideoItemEntity> collections, Context context) {
        this.collections = collections;
        this.context = context;
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public ChannelVideoItemEntity getItem(int i) {
        return collections.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself is the row id, so ids only stay stable while the list order does not
        // change.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // A recycled cell is reused as it is, so both branches of the removal check below set the
        // icon and both overlays to overwrite what the previous entity left.
        if (view == null) {
            view = inflater.inflate(R.layout.item_grid_collection, null);
        }

        final ChannelVideoItemEntity entity = getItem(i);

        ImageView picture = (ImageView) view.findViewById(R.id.ivPicture);
        final ImageView lock = (ImageView) view.findViewById(R.id.lock_img);
        final LinearLayout llShader = (LinearLayout) view.findViewById(R.id.llShader);
        final LinearLayout llShaderNormal = (LinearLayout) view.findViewById(R.id.llShaderNormal);

        PicassoHelper.INSTANCE.load(entity.getImagePath())
                .placeholder(R.drawable.collection_placeholder)
                .into(picture);

        // An unmarked entity shows the delete icon with the normal overlay. A marked one shows the
        // restore icon with the other overlay, and llShaderNormal goes GONE rather than INVISIBLE.
        if (!entity.isToRemove()) {
            lock.setBackgroundResource(R.drawable.ic_delete_cirle);
            llShader.setVisibility(View.INVISIBLE);
            llShaderNormal.setVisibility(View.VISIBLE);
        } else {
            lock.setBackgroundResource(R.drawable.ic_restore);
            llShader.setVisibility(View.VISIBLE);
            llShaderNormal.setVisibility(View.GONE);
        }

        // A new listener is set on every getView, replacing the one left on a recycled cell, and
        // it captures this call's entity and overlays.
        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at click time, not at bind time, so successive clicks alternate
                // between restore and remove. The icon and overlays change before the lookup below
                // runs.
                if (entity.isToRemove()) {
                    view.setBackgroundResource(R.drawable.ic_delete_cirle);
                    llShader.setVisibility(View.INVISIBLE);
                    llShaderNormal.setVisibility(View.VISIBLE);
                    // The loop stops at the first item whose id equals the clicked entity's id;
                    // only then is the flag flipped and one event posted. Example: clicking a
                    // marked card sets toRemove to false and posts an event carrying false.
                    for (int i = 0; i < getCount(); i++) {
                        if (getItem(i).getId().equals(entity.getId())) {
                            entity.setToRemove(false);
                            OnParentalControlCollectionEvent event =
                                    new OnParentalControlCollectionEvent(entity, false);
                            BusWrapper.INSTANCE.post(event);
                            break;
                        }
                    }
                } else {
                    view.setBackgroundResource(R.drawable.ic_restore);
                    llShader.setVisibility(View.VISIBLE);
                    llShaderNormal.setVisibility(View.GONE);
                    for (int i = 0; i < getCount(); i++) {
                        if (getItem(i).getId().equals(entity.getId())) {
                            entity.setToRemove(true);
                            OnParentalControlCollectionEvent event =
                                    new OnParentalControlCollectionEvent(entity, true);
                            BusWrapper.INSTANCE.post(event);
                            break;
                        }
                    }
                }

            }
        });

        return view;
    }
}

/*
 * Fills a grid with music collections for parental control and lets the user mark or unmark each
 * one for removal. getView binds a recycled or newly inflated cell to the Music at that position,
 * loads its image through PicassoHelper, and sets the lock icon and two shader layers from the
 * item's toRemove flag. Tapping the icon flips that flag on the shared Music object. It then posts
 * an OnParentControlMusicCollectEvent on BusWrapper carrying the item and its new flag.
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
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.event.OnParentControlMusicCollectEvent;
import ua.solletec.olltv.player.bus.BusWrapper;

public class MCollectTabAdapter extends BaseAdapter {

    /**
     * Held by reference, so the click handler changes toRemove on the very Music objects in this
     * list.
     */
    private List<Music> collections;
    private Context context;

    public MCollectTabAdapter(List<Music> collections, Context context) {
        this.collections = collections;
        this.context = context;
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public Music getItem(int position) {
        return collections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reuses the recycled cell when one is given; otherwise it inflates a new cell with no
        // parent, so the grid's layout params are not applied at inflate time.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_grid_collection, null);

        final Music entity = getItem(position);

        final ImageView ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
        final ImageView ivLock = (ImageView) convertView.findViewById(R.id.lock_img);
        final LinearLayout llShader = (LinearLayout) convertView.findViewById(R.id.llShader);
        final LinearLayout llShaderNormal = (LinearLayout) convertView.findViewById(R.id.llShaderNormal);

        PicassoHelper.INSTANCE.load(entity.getImagePath())
                .placeholder(R.drawable.collection_placeholder)
                .into(ivPicture);

        // Sets the starting look from the flag. An unmarked item shows the delete icon, hides
        // llShader and shows llShaderNormal. A marked item shows the restore icon, shows llShader
        // and removes llShaderNormal. Both branches set every view, which a recycled cell needs.
        if (!entity.isToRemove()) {
            ivLock.setBackgroundResource(R.drawable.ic_delete_cirle);
            llShader.setVisibility(View.INVISIBLE);
            llShaderNormal.setVisibility(View.VISIBLE);
        } else {
            ivLock.setBackgroundResource(R.drawable.ic_restore);
            llShader.setVisibility(View.VISIBLE);
            llShaderNormal.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, replacing the one from the cell's previous item, so
        // each tap acts on the entity captured here.
        ivLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: a marked item is tapped. The icon returns to delete and the shader
                // hides, then the loop finds the item by id, clears its flag and posts the event
                // with false.
                if (entity.isToRemove()) {
                    v.setBackgroundResource(R.drawable.ic_delete_cirle);
                    llShader.setVisibility(View.INVISIBLE);
                    llShaderNormal.setVisibility(View.VISIBLE);

                    // The scan stops at the first item whose id equals the entity's, so a tap
                    // posts at most one event. The views change before the scan, so if no id
                    // matches they update while the flag stays and no event is posted. getId()
                    // must be non-null for each item checked.
                    for (int i = 0; i < getCount(); i++) {
                        if (getItem(i).getId().equals(entity.getId())) {
                            entity.setToRemove(false);
                            final OnParentControlMusicCollectEvent event =
                                    new OnParentControlMusicCollectEvent(entity, false);

                            BusWrapper.INSTANCE.post(event);
                            break;
                        }
                    }

                } else {
                    v.setBackgroundResource(R.drawable.ic_restore);
                    llShader.setVisibility(View.VISIBLE);
                    llShaderNormal.setVisibility(View.GONE);

                    // In the marking branch, the first id match sets the flag to true and posts
                    // the event with true.
                    for (int i = 0; i < getCount(); i++) {
                        if (getItem(i).getId().equals(entity.getId())) {
                            entity.setToRemove(true);
                            final OnParentControlMusicCollectEvent event =
                                    new OnParentControlMusicCollectEvent(entity, true);

                            BusWrapper.INSTANCE.post(event);
                            break;
                        }
                    }

                }
            }
        });

        return convertView;
    }
}

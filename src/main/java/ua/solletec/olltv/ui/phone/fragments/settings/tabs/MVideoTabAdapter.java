/*
 * Fills a grid with music video clips for parental control. Each cell shows a poster, a scrolling
 * title and artist, and a remove/restore icon. getView binds a recycled or newly inflated cell to
 * the ChannelVideoItemEntity at that position, loads the poster with PicassoHelper, and sets the
 * icon and two shader layers from the item's toRemove flag. A tap on the icon flips that flag on
 * the entity and posts an OnParentalControlMusicClipEvent with the new value through BusWrapper.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.event.OnParentalControlMusicClipEvent;
import ua.solletec.olltv.player.bus.BusWrapper;

public class MVideoTabAdapter extends BaseAdapter {

    /**
     * Held by reference; clicks change toRemove on these entities.
     */
    private List<ChannelVideoItemEntity> clips;
    private Context context;

    public MVideoTabAdapter(List<ChannelVideoItemEntity> clips, Context context) {
        this.clips = clips;
        this.context = context;
    }

    @Override
    public int getCount() {
        return clips.size();
    }

    @Override
    public ChannelVideoItemEntity getItem(int position) {
        return clips.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reuses the recycled cell when one is given; otherwise it inflates item_grid_clip with no
        // parent.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_grid_clip, null);

        final ChannelVideoItemEntity entity = getItem(position);

        ImageView ivPoster = (ImageView) convertView.findViewById(R.id.ivPoster);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        TextView tvArtist = (TextView) convertView.findViewById(R.id.tvArtist);
        final ImageView ivLock = (ImageView) convertView.findViewById(R.id.lock_img);
        final LinearLayout llShader = (LinearLayout) convertView.findViewById(R.id.llShader);
        final LinearLayout llShaderNormal = (LinearLayout) convertView.findViewById(R.id.llShaderNormal);

        final PicassoHelper picassoHelper = PicassoHelper.INSTANCE;
        picassoHelper.load(entity.getImagePath())
                .placeholder(R.drawable.music_placeholder)
                .into(ivPoster);

        tvTitle.setText(entity.getTitle());
        // setSelected(true) lets the MARQUEE ellipsize scroll, and single-line mode keeps the text
        // on one line so it can scroll.
        tvTitle.setSelected(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvTitle.setSingleLine(true);

        // A null or an empty artist both set an empty string, so a recycled cell never keeps the
        // previous clip's artist.
        if (entity.getArtist() != null && !entity.getArtist().isEmpty())
            tvArtist.setText(entity.getArtist());
        else
            tvArtist.setText("");
        tvArtist.setSelected(true);
        tvArtist.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tvArtist.setSingleLine(true);

        // Unmarked: delete icon, llShader invisible, llShaderNormal visible. Marked: restore icon,
        // llShader visible, llShaderNormal gone.
        if (!entity.isToRemove()) {
            ivLock.setBackgroundResource(R.drawable.ic_delete_cirle);
            llShader.setVisibility(View.INVISIBLE);
            llShaderNormal.setVisibility(View.VISIBLE);
        } else {
            ivLock.setBackgroundResource(R.drawable.ic_restore);
            llShader.setVisibility(View.VISIBLE);
            llShaderNormal.setVisibility(View.GONE);
        }

        // Set anew on each bind, so a tap on a recycled cell acts on the entity captured for this
        // position.
        ivLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a marked clip is tapped. The icon goes back to delete and
                // llShaderNormal reappears, then the scan finds the clip by id, clears its flag
                // and posts the event with false.
                if (entity.isToRemove()) {
                    v.setBackgroundResource(R.drawable.ic_delete_cirle);
                    llShader.setVisibility(View.INVISIBLE);
                    llShaderNormal.setVisibility(View.VISIBLE);

                    // Stops at the first id match, so a tap posts at most one event. The views
                    // change before the scan, and with no match the flag and bus stay untouched.
                    // getId() must be non-null for each item checked.
                    for (int i = 0; i < getCount(); i++) {
                        if (getItem(i).getId().equals(entity.getId())) {
                            entity.setToRemove(false);
                            final OnParentalControlMusicClipEvent event =
                                    new OnParentalControlMusicClipEvent(entity, false);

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
                            final OnParentalControlMusicClipEvent event =
                                    new OnParentalControlMusicClipEvent(entity, true);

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

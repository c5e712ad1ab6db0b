/*
 * Shows a grid of video cards for parental control, each with a poster, title, genre, marks and a
 * button that marks the video for removal or restores it. getView binds one entity to a possibly
 * recycled cell: it chooses the placeholder and badges from the entity's isIvi and isAmedia flags
 * and the feature manager, and it paints the removal state from toRemove. It also sets a click
 * listener that flips the card's look and the flag and posts an OnParentalControlVideoEvent with
 * the entity and the new flag on the shared bus. The flags are the only state the toggles leave
 * behind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.event.OnParentalControlVideoEvent;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;

public class FVideoTabAdapter extends BaseAdapter{
    private List<ChannelVideoItemEntity> videos;
    private Context context;

    public FVideoTabAdapter(List<ChannelVideoItemEntity> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because the count and item lookups read it directly.
        return videos.size();
    }

    @Override
    public ChannelVideoItemEntity getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids only hold while the list order stays fixed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // A recycled cell is reused as it is; the steps below set most of its views on each call,
        // so it shows this entity rather than the previous one.
        if (view == null) {
            view = inflater.inflate(R.layout.item_grid_video, null);
        }

        final ChannelVideoItemEntity entity = getItem(i);

        final ImageView poster = (ImageView) view.findViewById(R.id.ivPoster);
        final TextView title = (TextView) view.findViewById(R.id.tvTitle);
        final TextView genre = (TextView) view.findViewById(R.id.tvGenre);
        final ImageView lock = (ImageView) view.findViewById(R.id.lock_img);
        final View llShader = view.findViewById(R.id.llShader);
        final View llShaderNormal = view.findViewById(R.id.llShaderNormal);

        // The film placeholder is the default. An isIvi entity gets the other placeholder only
        // when the feature manager allows the branded resources, and the isAmedia check comes
        // second. So an entity with both flags and branding on gets the isIvi placeholder, and an
        // isIvi entity without branding keeps the default.
        int video = R.drawable.ic_longrid_film_placeholder;

        if (entity.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
            video = R.drawable.ivi_placeholder;
        } else if (entity.isAmedia()) {
            video = R.drawable.ic_amedia_placeholder_vertical;
        }

        PicassoHelper.INSTANCE.load(entity.getImagePath())
                .placeholder(video)
                .into(poster);

        title.setText(entity.getTitle());
        // A marquee only scrolls while the TextView is selected and single-line, so all three
        // settings go with the title text.
        title.setSelected(true);
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setSingleLine(true);

        // Text and marquee settings are applied only when the genre is non-null and non-empty;
        // otherwise this view is left as it was.
        if (entity.getGenre() != null && !entity.getGenre().isEmpty()) {
            genre.setText(entity.getGenre());
            genre.setSelected(true);
            genre.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            genre.setSingleLine(true);
        }

        View shader = view.findViewById(R.id.shader);
        ImageView label = (ImageView) view.findViewById(R.id.ivLBLabel);
        // isAmedia entities show the shader view and the label image; for other entities both are
        // hidden, so a recycled cell loses them.
        if (entity.isAmedia()) {
            shader.setVisibility(View.VISIBLE);
            label.setImageResource(R.drawable.ic_amedia_label_hbo);
            label.setVisibility(View.VISIBLE);
        } else {
            shader.setVisibility(View.GONE);
            label.setVisibility(View.GONE);
        }

        ImageView ivBadge = (ImageView) view.findViewById(R.id.ivBadge);
        // The badge uses the same two-part condition as the placeholder, so an isIvi entity
        // without branding shows neither the badge nor the branded placeholder.
        if (entity.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
            ivBadge.setVisibility(View.VISIBLE);
        } else {
            ivBadge.setVisibility(View.GONE);
        }

        // An unmarked entity shows the delete icon with the normal overlay. A marked one shows the
        // restore icon with llShader, and llShaderNormal goes GONE.
        if (!entity.isToRemove()) {
            lock.setBackgroundResource(R.drawable.ic_delete_cirle);
            llShader.setVisibility(View.INVISIBLE);
            llShaderNormal.setVisibility(View.VISIBLE);
        } else {
            lock.setBackgroundResource(R.drawable.ic_restore);
            llShader.setVisibility(View.VISIBLE);
            llShaderNormal.setVisibility(View.GONE);
        }

        // A new listener replaces the one on a recycled cell and captures this call's entity and
        // overlays.
        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is read at click time, so clicks alternate; the icon and overlays
                // switch before the lookup below.
                if (entity.isToRemove()) {
                    view.setBackgroundResource(R.drawable.ic_delete_cirle);
                    llShader.setVisibility(View.INVISIBLE);
                    llShaderNormal.setVisibility(View.VISIBLE);
                    // The loop stops at the first item with the same id as the clicked entity, and
                    // only then is the flag cleared and one event with false posted.
                    for (int i = 0; i < getCount(); i++) {
                        if (getItem(i).getId().equals(entity.getId())) {
                            entity.setToRemove(false);
                            OnParentalControlVideoEvent event =
                                    new OnParentalControlVideoEvent(entity, false);
                            BusWrapper.INSTANCE.post(event);
                            break;
                        }
                    }
                } else {
                    view.setBackgroundResource(R.drawable.ic_restore);
                    llShader.setVisibility(View.VISIBLE);
                    llShaderNormal.setVisibility(View.GONE);
                    // This is the mirror case: on the first id match the flag becomes true and one
                    // event with true is posted.
                    for (int i = 0; i < getCount(); i++) {
                        if (getItem(i).getId().equals(entity.getId())) {
                            entity.setToRemove(true);
                            OnParentalControlVideoEvent event =
                                    new OnParentalControlVideoEvent(entity, true);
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

/*
 * Shows a grid of poster images from a list of image paths, one ImageView per cell, loaded through
 * PicassoHelper. Each cell's holder is kept as the view's tag, so recycled views skip inflation
 * and the ButterKnife lookup.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.manager.feature.AppFactory;

public class VLCardPosterGridAdapter extends BaseAdapter {

    protected ViewHolder viewHolder;
    private ArrayList<String> posters;
    /**
     * When true, and when the feature manager also allows branded resources, the branded
     * placeholder is used.
     */
    private boolean isIvi;

    public VLCardPosterGridAdapter(ArrayList<String> posters, boolean isIvi) {
        this.posters = posters;
        this.isIvi = isIvi;
    }

    @Override
    public int getCount() {
        return posters.size();
    }

    @Override
    public Object getItem(int i) {
        return posters.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(getLayout(), parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Picasso replaces any earlier request on the same ImageView, so a recycled cell ends up
        // showing the poster for its current position.
        PicassoHelper.INSTANCE.load(posters.get(position))
                .placeholder(this.isIvi && AppFactory.getFeatureManager().needToShowIviBrandedResources() ?
                        R.drawable.ivi_episode_placeholder_tablet : R.drawable.episode_placeholder)
                .into(viewHolder.getImage());

        return convertView;
    }

    /**
     * Subclasses can override this to supply their own cell layout, which must still contain
     * grid_item_image for the holder to bind.
     */
    protected int getLayout() {
        return R.layout.item_vod_posters_grid_phone;
    }

    protected static class ViewHolder {

        @BindView(R.id.grid_item_image)
        public ImageView mImage;

        /**
         * Leaves mImage null; only the View constructor binds it.
         */
        public ViewHolder() {}

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public ImageView getImage() {
            return mImage;
        }
    }
}

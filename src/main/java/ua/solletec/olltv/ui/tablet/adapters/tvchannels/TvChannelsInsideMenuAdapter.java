/*
 * Draws category icons for TV channel side-menu rows. It relies on InsideMenuAdapter's per-row
 * ViewHolder, stored in the view tag. A favourites entry gets the favourites icon and a programs
 * entry gets the program icon. Any other entry hides the icon, so rows without a category do not
 * keep a stale image.
 */
package ua.solletec.olltv.ui.tablet.adapters.tvchannels;

import android.view.View;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.ui.tablet.adapters.InsideMenuAdapter;

public class TvChannelsInsideMenuAdapter extends InsideMenuAdapter {

    private static final String TAG = TvChannelsInsideMenuAdapter.class.getSimpleName();

    public TvChannelsInsideMenuAdapter(int layout, int textID, int imageId, int bottomId) {
        super(layout, textID, imageId, bottomId);
    }

    @Override
    protected void addPicture(int position, final View convertView) {
        // Assumes every item is a ChannelVideoItemEntity and that the view's tag holds the base
        // adapter's ViewHolder.
        ChannelVideoItemEntity item = (ChannelVideoItemEntity) getItem(position);
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // The icon is made visible first because a recycled row may have been hidden by the last
        // branch.
        viewHolder.getCategoryIcon().setVisibility(View.VISIBLE);
        // Favourites is checked before programs, so an item flagged as both shows the favourites
        // icon.
        if (item.isFavoriteChannels()) {
            PicassoHelper
                    .INSTANCE
                    .load(R.drawable.ic_inside_menu_fav)
                    .into(viewHolder.getCategoryIcon());
        } else if (item.isPrograms()) {
            PicassoHelper
                    .INSTANCE
                    .load(R.drawable.program_icon)
                    .into(viewHolder.getCategoryIcon());
        } else {
            viewHolder.getCategoryIcon().setVisibility(View.GONE);
        }

    }
}

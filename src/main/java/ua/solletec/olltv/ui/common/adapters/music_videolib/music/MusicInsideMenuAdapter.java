/*
 * Menu adapter that sets each row's category icon. Favourite items get the favourites icon,
 * collection items get the videos icon, and any other item has the icon hidden.
 */
package ua.solletec.olltv.ui.common.adapters.music_videolib.music;

import android.util.Log;
import android.view.View;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MusicMenuEntity;
import ua.solletec.olltv.ui.tablet.adapters.InsideMenuAdapter;

public class MusicInsideMenuAdapter extends InsideMenuAdapter {

    private final static String TAG = MusicInsideMenuAdapter.class.getSimpleName();

    public MusicInsideMenuAdapter(int menuPictRes, int menuTextRes, int categoryPictRes, int categoryNameRes) {
        super(menuPictRes, menuTextRes, categoryPictRes, categoryNameRes);
    }

    @Override
    protected void addPicture(int position, View convertView) {
        // Every item must be a MusicMenuEntity, or this cast throws.
        MusicMenuEntity item = (MusicMenuEntity) getItem(position);

        // The row tag must hold an InsideMenuAdapter.ViewHolder.
        InsideMenuAdapter.ViewHolder viewHolder = (InsideMenuAdapter.ViewHolder) convertView.getTag();
        // Made visible first because a recycled row may have been hidden by the final branch
        // below.
        viewHolder.getCategoryIcon().setVisibility(View.VISIBLE);

        // Favourite is checked first, so an item that is both favourite and a collection gets the
        // favourites icon.
        if (item.isFavourite()) {
            Log.i(TAG, "Add favorite icon");
            PicassoHelper.INSTANCE.load(R.drawable.ic_inside_menu_fav).into(viewHolder.getCategoryIcon());
        } else if (item.isCollections()) {
            Log.i(TAG, "Add collections icon");
            PicassoHelper.INSTANCE.load(R.drawable.ic_inside_menu_videos).into(viewHolder.getCategoryIcon());
        } else {
            viewHolder.getCategoryIcon().setVisibility(View.GONE);
        }
    }
}

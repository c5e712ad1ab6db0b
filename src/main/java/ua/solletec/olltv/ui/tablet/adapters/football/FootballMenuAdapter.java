/*
 * Football menu adapter whose only addition is the row icon: a favourite item shows the favourite
 * drawable, and any other item hides the icon.
 */
package ua.solletec.olltv.ui.tablet.adapters.football;

import android.util.Log;
import android.view.View;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.FootballMenu;
import ua.solletec.olltv.ui.tablet.adapters.InsideMenuAdapter;

public class FootballMenuAdapter extends InsideMenuAdapter {
    private static final String TAG = "FootballMenuAdapter";

    public FootballMenuAdapter(int mSelectedColor, int mNotSelectedColor, int selectedTextColor, int notSelectedTextColor) {
        super(mSelectedColor, mNotSelectedColor, selectedTextColor, notSelectedTextColor);
    }

    @Override
    protected void addPicture(int position, View view) {
        // Items in the list must be FootballMenu, or this cast throws.
        FootballMenu footballMenu = (FootballMenu) getItem(position);
        ViewHolder holder = (ViewHolder) view.getTag();
        // The icon is made visible first because a recycled row may still carry GONE from a
        // non-favourite item.
        holder.getCategoryIcon().setVisibility(View.VISIBLE);
        if (footballMenu.isFavourite()) {
            Log.i(TAG, "Add favorite icon");
            PicassoHelper.INSTANCE.load(R.drawable.ic_inside_menu_fav).into(holder.getCategoryIcon());
        } else {
            holder.getCategoryIcon().setVisibility(View.GONE);
        }
    }
}

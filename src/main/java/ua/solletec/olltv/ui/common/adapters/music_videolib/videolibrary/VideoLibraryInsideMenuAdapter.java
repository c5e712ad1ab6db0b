/*
 * Sets the icon beside each entry of the video library inside menu. For items that are
 * VideoLibraryEntityMenuItem, addPicture takes the holder stored as the row view's tag and makes
 * the icon visible. It then loads one drawable, chosen by the first category flag that matches in
 * a fixed order. Items that match no flag hide the icon, and other item types are left untouched.
 */
package ua.solletec.olltv.ui.common.adapters.music_videolib.videolibrary;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.tablet.adapters.InsideMenuAdapter;
import ua.solletec.olltv.utils.StringUtils;

public class VideoLibraryInsideMenuAdapter extends InsideMenuAdapter {

    private static final String TAG = VideoLibraryInsideMenuAdapter.class.getSimpleName();

    public VideoLibraryInsideMenuAdapter(int id, int textColor, int selector, int itemId) {
        super(id, textColor, selector, itemId);
    }

    @Override
    protected void addPicture(int position, View v) {
        // Only video library menu items are handled; any other item leaves the row's icon as it
        // is.
        if(getItem(position) instanceof VideoLibraryEntityMenuItem){
            VideoLibraryEntityMenuItem category = (VideoLibraryEntityMenuItem) getItem(position);
            // The row view must already carry an InsideMenuAdapter.ViewHolder as its tag, or this
            // cast fails.
            InsideMenuAdapter.ViewHolder holder = (ViewHolder) v.getTag();
            // Shown by default; only the final else branch hides it again.
            holder.getCategoryIcon().setVisibility(View.VISIBLE);
            category.isAll();
            // Branch order matters: an item with several flags gets the icon of the first true
            // check. The IVI branch also needs the feature manager to allow IVI-branded resources,
            // otherwise the item falls through to the later checks.
            if (category.isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()){
                Log.i(TAG, "Add IVI icon");
                // Width set to wrap content so the logo uses its own width rather than the
                // layout's fixed icon width.
                ViewGroup.LayoutParams lp = holder.getCategoryIcon().getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.getCategoryIcon().setLayoutParams(lp);
                // The same drawable is also the error image, so a failed load still shows the IVI
                // icon.
                PicassoHelper.INSTANCE.load(R.drawable.ic_inside_menu_ivi).error(R.drawable.ic_inside_menu_ivi).into(holder.getCategoryIcon());

                // Only this branch rewrites the title text, using the IVI-specific uppercase
                // conversion.
                holder.getCategoryName().setText(StringUtils.convertIviUppercase(category.getMenuTitle()));

            } else if (category.isFavourite()){
                Log.i(TAG, "Add favorite icon");
                PicassoHelper.INSTANCE.load(R.drawable.ic_inside_menu_fav).into(holder.getCategoryIcon());
            } else if (category.isCollections()){
                Log.i(TAG, "Add collections icon");
                PicassoHelper.INSTANCE.load(R.drawable.ic_inside_menu_videos).into(holder.getCategoryIcon());
            }  else if (category.isFootball()){
                Log.i(TAG, "Add football icon");
                PicassoHelper.INSTANCE.load(R.drawable.ic_inside_menu_football).into(holder.getCategoryIcon());
            } else if (category.isPremium()){
                Log.i(TAG, "Add premium icon");
                PicassoHelper.INSTANCE.load(R.drawable.ic_inside_menu_premium).into(holder.getCategoryIcon());
            } else if (category.isPurchases()){
                Log.i(TAG, "Add purchase icon");
                PicassoHelper.INSTANCE.load(R.drawable.ic_inside_menu_purchases).into(holder.getCategoryIcon());
            }else if (category.isAmedia()) {
                    Log.i(TAG, "Add amedia icon");
                    // As in the IVI branch, the label is laid out at wrap-content width.
                    ViewGroup.LayoutParams lp = holder.getCategoryIcon().getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.getCategoryIcon().setLayoutParams(lp);
                    PicassoHelper.INSTANCE.load(R.drawable.ic_amedia_label_hbo).into(holder.getCategoryIcon());
            }
            else {
                // No known category: GONE removes the icon from the layout so it takes no space.
                holder.getCategoryIcon().setVisibility(View.GONE);
            }
        }

    }
}

/*
 * A recommended-list adapter whose normal margins leave 20 pixels on the left and right of each
 * row's image and none at the top and bottom.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;

import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPageRecommendedListAdapter;

public class PhoneCollectionAdapter extends MainPageRecommendedListAdapter {

    public PhoneCollectionAdapter(String title) {
        super(title);
    }

    @Override
    protected void setNormalMargins(MainPageListAdapter.ViewHolder holder) {
        ImageView imageView = holder.getImage();
        // The cast requires the image's parent to give it margin-capable layout params. Setting
        // the params back makes the view lay out with the new margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        params.setMargins(20, 0, 20, 0);
        imageView.setLayoutParams(params);
    }
}

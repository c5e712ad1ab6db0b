/*
 * Renders a phone list of collections, where each row shows the entry's menu title and a cover
 * image and then gets poster logos from the inherited addPosterLogos. The row holder is reused
 * from the view's tag. The data, image path and margins come from PhoneCollectionAdapter's
 * members.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.ui.common.adapters.MainPageListAdapter;
import ua.solletec.olltv.ui.common.adapters.MainPageRecommendedListAdapter;
import ua.solletec.olltv.ui.common.interfaces.SwapAdapter;

public class VLPhoneCollectionsAdapter extends PhoneCollectionAdapter implements SwapAdapter {

    public VLPhoneCollectionsAdapter(String parentName) {
        super(parentName);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView != null) {
            viewHolder = (MainPageListAdapter.ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(getLayout(), parent, false);
            viewHolder = new MainPageListAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Items must be MediaEntity at runtime for this cast to succeed.
        MediaEntity menuItem = (MediaEntity) getItem(position);
        viewHolder.getText().setText(menuItem.getMenuTitle());
        setNormalMargins(viewHolder);


        String imgPath = getElementSrc(mItems.get(position));

        // fit() scales the image to the ImageView's measured size, and the collection placeholder
        // shows until it loads.
        PicassoHelper.INSTANCE.load(imgPath)
                .placeholder(R.drawable.collection_placeholder)
                .fit()
                .into(viewHolder.getImage());

        // A new CollectionsViewHolder is built over the same row on every call; it is not stored
        // in the tag.
        MainPageRecommendedListAdapter.CollectionsViewHolder holder = new MainPageRecommendedListAdapter.CollectionsViewHolder(convertView);
        addPosterLogos(holder, menuItem);

        return convertView;
    }
}

/*
 * Renders a video library grid, where each cell shows the entry's title and poster and then gets
 * poster logos from the inherited addPosterLogos. The holder is a NewPopularViewHolder kept in the
 * view's tag. Data and image paths come from MainPagePosterListAdapter's members.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.ui.common.adapters.MainPagePosterListAdapter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.interfaces.SwapAdapter;

public class VideoLibraryGridAdapter extends MainPagePosterListAdapter implements SwapAdapter, IAdapterForFloatingButtons {

    public VideoLibraryGridAdapter(String parentName) {
        super(parentName);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView != null) {
            viewHolder = (NewPopularViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(getLayout(), parent, false);
            viewHolder = new NewPopularViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Items must be ChannelVideoItemEntity at runtime for this cast to succeed.
        ChannelVideoItemEntity menuItem = (ChannelVideoItemEntity) getItem(position);

        viewHolder.getText().setText(menuItem.getTitle());
        String imgPath = getElementSrc(mItems.get(position));

        PicassoHelper.INSTANCE.load(imgPath)
                .placeholder(R.drawable.poster_placeholder)
                .into(viewHolder.mImage);

        // The cast narrows the inherited viewHolder field, which was just set to a
        // NewPopularViewHolder above.
        addPosterLogos((NewPopularViewHolder) viewHolder, menuItem);

        return convertView;
    }
}

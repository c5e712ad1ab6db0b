/*
 * Turns a list of channel video items into menu rows. Each row shows the item's menu title and
 * reuses the row layout and ViewHolder inherited from GenresAdapter. The list stays null, and the
 * menu empty, until swapDataList supplies one.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.ui.common.adapters.GenresAdapter;

public class ChannelsMenuAdapter extends GenresAdapter {

    /**
     * Set only by swapDataList. While it is null, getCount returns 0 and getItem returns null.
     */
    private List<ChannelVideoItemEntity> menuList;
    /**
     * Overwritten on every getView call, so it always refers to the holder of the row bound most
     * recently.
     */
    protected ViewHolder viewHolder;

    @Override
    public int getCount() {
        if (menuList != null) {
            return menuList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (menuList != null) {
            return menuList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            // A recycled row already carries its holder in the tag set when it was inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_genres_menu, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        ChannelVideoItemEntity item = (ChannelVideoItemEntity) getItem(position);
        viewHolder.getText().setText(item.getMenuTitle());
        // The lock icon is hidden on every bind because GenresAdapter rows can carry it.
        viewHolder.getLockIcon().setVisibility(View.GONE);
        return convertView;
    }

    public void swapDataList(List<ChannelVideoItemEntity> newList) {
        // Stores the caller's list reference and does not copy it. The notify call makes the list
        // redraw with the new rows.
        menuList = newList;
        notifyDataSetChanged();
    }

}

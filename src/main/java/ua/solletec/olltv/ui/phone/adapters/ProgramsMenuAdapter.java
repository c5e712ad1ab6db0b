/*
 * Turns a list of TV schedule menu entries into menu rows that show each entry's name. It reuses
 * the row layout and ViewHolder inherited from GenresAdapter. The menu stays empty until
 * swapDataList supplies a list.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.TvScheduleMenuEntity;
import ua.solletec.olltv.ui.common.adapters.GenresAdapter;

public class ProgramsMenuAdapter extends GenresAdapter {

    /**
     * Set only by swapDataList. While it is null, getCount returns 0 and getItem returns null.
     */
    private List<TvScheduleMenuEntity> menuList;
    /**
     * Replaced on every getView call, so it always holds the holder of the row bound most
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
            // A recycled row carries the holder stored in its tag when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_genres_menu, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        TvScheduleMenuEntity item = (TvScheduleMenuEntity) getItem(position);
        viewHolder.getText().setText(item.getName());
        // The lock icon is hidden on every bind because GenresAdapter rows can carry it.
        viewHolder.getLockIcon().setVisibility(View.GONE);
        return convertView;
    }

    public void swapDataList(List<TvScheduleMenuEntity> newList) {
        // Keeps the caller's list reference without copying it. The notify call tells the attached
        // list to redraw its rows.
        menuList = newList;
        notifyDataSetChanged();
    }

}

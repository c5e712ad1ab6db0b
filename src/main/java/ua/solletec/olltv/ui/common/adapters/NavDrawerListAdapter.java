/*
 * Adapts a list of side-menu entries to text rows, using positions as ids, and puts each entry's
 * icon to the left of its title. A row handed back by the list is reused, so every field is set
 * again on each call.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ua.solletec.olltv.entities.model.NavDrawerItem;

/**
 * Rows of the side menu: the item's icon and title in an activatable row, so the checked entry of
 * the single-choice list is highlighted.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final ArrayList<NavDrawerItem> mItems;

    public NavDrawerListAdapter(Activity activity, ArrayList<NavDrawerItem> items) {
        mActivity = activity;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity)
                    .inflate(android.R.layout.simple_list_item_activated_1, parent, false);
        }
        NavDrawerItem item = mItems.get(position);
        TextView title = convertView.findViewById(android.R.id.text1);
        title.setText(item.getTitle());
        // An icon value of 0 or less clears the left drawable. This matters on a reused row that
        // showed another item's icon.
        title.setCompoundDrawablesWithIntrinsicBounds(item.getIcon() > 0 ? item.getIcon() : 0, 0, 0, 0);
        // A 16 dp gap between icon and title, converted to pixels with the screen density.
        title.setCompoundDrawablePadding(Math.round(16 * mActivity.getResources().getDisplayMetrics().density));
        return convertView;
    }
}

/*
 * Feeds a list-style widget with schedule menu rows, one per TvScheduleMenuEntity, showing each
 * entry's name. Rows reuse recycled views by storing a ViewHolder in the view's tag. getIcon and
 * getText read that tag back, so they work only on views this adapter produced. swapData replaces
 * the whole list and refreshes the widget; until it is called the adapter reports zero rows.
 */
package ua.solletec.olltv.ui.tablet.adapters.tvchannels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.TvScheduleMenuEntity;

public class TVScheduleMenuAdapter extends BaseAdapter {

    private static final String TAG = TVScheduleMenuAdapter.class.getSimpleName();
    private List<TvScheduleMenuEntity> menuList;
    /**
     * Shared across calls and overwritten by getView, getIcon and getText each time, so it holds
     * only the most recently touched row's holder.
     */
    private ViewHolder viewHolder;

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows nothing before swapData.
        return menuList != null ? menuList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return menuList != null ? menuList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across swapData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder in the tag; only fresh views are inflated and
        // tagged.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_tvchannels_all_programs_menu, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // Cast assumes the list holds TvScheduleMenuEntity items.
        TvScheduleMenuEntity menu = (TvScheduleMenuEntity) getItem(position);
        viewHolder.getText().setText(menu.getName());
        return convertView;
    }

    /**
     * Only valid for views from getView, since the tag must hold a ViewHolder.
     */
    public View getIcon(View convertView) {
        viewHolder = (ViewHolder) convertView.getTag();
        return viewHolder.getImage();
    }

    public TextView getText(View convertView) {
        viewHolder = (ViewHolder) convertView.getTag();
        return viewHolder.getText();
    }

    /**
     * Keeps the caller's list reference rather than a copy, then asks the widget to redraw.
     */
    public void swapData(List<TvScheduleMenuEntity> menu) {
        this.menuList = menu;
        notifyDataSetChanged();
    }

    protected static class ViewHolder {

        @BindView(R.id.category_icon)
        public View mImage;
        @BindView(R.id.category_name)
        protected TextView mText;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public View getImage() {
            return mImage;
        }

        public TextView getText() {
            return mText;
        }
    }
}

/*
 * Feeds a list of GenreEntity items into a list widget, one row per genre with a title and a lock
 * icon. swapData replaces the list and asks the widget to redraw. getView then reuses or inflates
 * each row, keeping its ViewHolder in the row's tag. getIcon and getText read that same tag, so
 * they only work on views this adapter built.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;

public class GenresAdapter extends BaseAdapter implements IAdapterForFloatingButtons {

    private static final String TAG = "GenresAdapter";

    /**
     * Stays null until swapData is called; getCount then reports 0, so getView is never asked for
     * a row.
     */
    private List<GenreEntity> menuList;
    /**
     * Shared by every call: getView, getIcon and getText each overwrite it with the holder of the
     * view they were given.
     */
    private ViewHolder viewHolder;

    public GenresAdapter() {
    }

    @Override
    public int getCount() {
        return menuList != null ? menuList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return menuList != null ? menuList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes when swapData reorders the list.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row already carries its holder in its tag, so only a new row needs inflating
        // and binding.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_of_genres_menu, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }

        GenreEntity genre = (GenreEntity) getItem(position);
        viewHolder.getText().setText(genre.getMenuTitle());

        // The lock shows only for a protected genre whose row is not selected. Both branches set
        // visibility because a recycled row keeps the visibility of the genre it showed before.
        if (genre.isUnderParentalProtect() && !view.isSelected()) {
            Log.d(TAG, "Show element #" + position + " with lock");
            viewHolder.getLockIcon().setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "Show element #" + position + " without lock");
            viewHolder.getLockIcon().setVisibility(View.GONE);
        }

        return view;
    }

    public View getIcon(View view) {
        // Throws a ClassCastException or NullPointerException if the view's tag is not a
        // ViewHolder from getView.
        viewHolder = (ViewHolder) view.getTag();
        return viewHolder.getImage();
    }

    public TextView getText(View view) {
        viewHolder = (ViewHolder) view.getTag();
        return viewHolder.getText();
    }

    /**
     * Keeps the caller's list itself, so later changes to it show up on the next redraw.
     */
    public void swapData(List<GenreEntity> data) {
        this.menuList = data;
        notifyDataSetChanged();
    }

    public List<GenreEntity> getMenuList() {
        return menuList;
    }

    public static class ViewHolder {

        @BindView(R.id.category_icon)
        public View mImage;

        @BindView(R.id.category_name)
        protected TextView mText;

        @BindView(R.id.lock_icon)
        protected ImageView mLockIcon;

        public ViewHolder(View view) {
            // Fills the three fields below through the matching binding class; each id must exist
            // in the inflated layout.
            ButterKnife.bind(this, view);
        }

        public View getImage() {
            return mImage;
        }

        public TextView getText() {
            return mText;
        }

        public ImageView getLockIcon() {
            return mLockIcon;
        }
    }
}

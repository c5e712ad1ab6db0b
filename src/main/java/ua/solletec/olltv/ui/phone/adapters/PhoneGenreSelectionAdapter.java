/*
 * Lists menu entries for choosing a genre. Each row shows the entry's text and at most one of four
 * icons. The adapter tracks a selected position: that row is drawn hovered and does not show the
 * submenu arrow. getItem hands callers a converted genre object, while getItemWithoutConversion
 * returns the raw entry. setSelection only stores the position, so the caller has to trigger a
 * redraw.
 */
package ua.solletec.olltv.ui.phone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MenuListEntity;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;

public class PhoneGenreSelectionAdapter extends BaseAdapter implements IAdapterForFloatingButtons {

    /**
     * Built once per inflated row, where ButterKnife fills the fields. It is then kept in the
     * row's tag for reuse.
     */
    public static class ViewHolder {
        @BindView(ru.valvonex.adv.R.id.text)
        TextView mText;

        @BindView(tv.xtra.app.R.id.icon_check)
        ImageView mCheckIcon;

        @BindView(tv.xtra.app.R.id.icon_submenu)
        ImageView mSubmenuIcon;

        @BindView(tv.xtra.app.R.id.fav)
        ImageView mFav;

        @BindView(tv.xtra.app.R.id.lock)
        ImageView mLock;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    ArrayList<MenuListEntity> mMenuList;

    /**
     * The value -1 means nothing is selected, since no row position equals it.
     */
    private int mSelection = -1;

    public PhoneGenreSelectionAdapter(ArrayList<MenuListEntity> menuList) {
        mMenuList = menuList;
    }

    @Override
    public int getCount() {
        return mMenuList != null ? mMenuList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Builds a new converted genre object from the entry on every call.
        return EntitiesConverter.simpleMenuListEntityTGenreEntity(mMenuList.get(i));
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the entry's hashCode, not from its position.
        return mMenuList.get(i).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_genre_selection, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder.mText.setText(mMenuList.get(position).toString());

        // All four icons are hidden first because a recycled row keeps its previous visibilities.
        // The chain below then shows exactly one.
        viewHolder.mSubmenuIcon.setVisibility(View.GONE);
        viewHolder.mFav.setVisibility(View.GONE);
        viewHolder.mCheckIcon.setVisibility(View.GONE);
        viewHolder.mLock.setVisibility(View.GONE);

        // Checks run in priority order: submenu arrow, then favourite, then lock, then check. An
        // entry with genres shows the arrow when it is not selected. When selected, it falls
        // through, so if it is neither favourite nor protected it shows the check icon. An entry
        // without genres that is neither favourite nor protected always shows the check.
        if (mMenuList.get(position).getGenres() != null && position != mSelection) {
            viewHolder.mSubmenuIcon.setVisibility(View.VISIBLE);
        } else if (mMenuList.get(position).isFavourite()) {
            viewHolder.mFav.setVisibility(View.VISIBLE);
        } else if (mMenuList.get(position).isUnderParentalProtect()) {
            viewHolder.mLock.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCheckIcon.setVisibility(View.VISIBLE);
        }

        // The selection is drawn through the hovered state of the text and three icons. The
        // favourite icon is not included.
        if (position == mSelection) {
            viewHolder.mText.setHovered(true);
            viewHolder.mCheckIcon.setHovered(true);
            viewHolder.mSubmenuIcon.setHovered(true);
            viewHolder.mLock.setHovered(true);
        } else {
            viewHolder.mText.setHovered(false);
            viewHolder.mCheckIcon.setHovered(false);
            viewHolder.mSubmenuIcon.setHovered(false);
            viewHolder.mLock.setHovered(false);
        }

        return convertView;
    }

    public void setSelection(int position) {
        // Does not redraw the list, so the change shows only after the caller notifies the adapter
        // or the rows are rebound.
        mSelection = position;
    }

    public int getSelection() {
        return mSelection;
    }

    public MenuListEntity getItemWithoutConversion(int position) {
        return mMenuList.get(position);
    }
}

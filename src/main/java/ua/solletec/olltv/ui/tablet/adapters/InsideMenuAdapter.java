/*
 * Abstract adapter for a selectable side menu whose items expose a menu title. swapData stores the
 * list and triggers a redraw. getView reuses or inflates a row and keeps its ViewHolder in the
 * view tag. It then sets the title, applies the chosen or normal style by comparing the position
 * with the inherited current element, and lets the subclass add a picture. The style methods read
 * the holder from the tag, so they work only on views that getView has prepared.
 */
package ua.solletec.olltv.ui.tablet.adapters;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.EntityWithMenuTitle;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;
import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;

public abstract class InsideMenuAdapter extends SelectableListAdapter {
    private static final String TAG = "InsideMenuAdapter";
    /**
     * Held as given, not copied; null means no data, so the count is zero and getItem returns
     * null.
     */
    private List menuList;
    private int selectedTextColor;
    private int notSelectedTextColor;

    /**
     * The first two colors go to fields inherited from the superclass. The text colors are color
     * state list resource ids, resolved in the style methods.
     */
    public InsideMenuAdapter(int mSelectedColor, int mNotSelectedColor, int selectedTextColor, int notSelectedTextColor) {
        this.mSelectedColor = mSelectedColor;
        this.mNotSelectedColor = mNotSelectedColor;
        this.selectedTextColor = selectedTextColor;
        this.notSelectedTextColor = notSelectedTextColor;
    }

    @Override
    public int getCount() {
        return menuList != null ? menuList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return menuList != null ? menuList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no data the recycled view, which may be null, is returned unchanged.
        if (menuList == null) {
            return convertView;
        }

        View view;
        ViewHolder holder;
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_inside_menu, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // Every item must implement EntityWithMenuTitle, or this cast throws.
        EntityWithMenuTitle iMenuTitle = (EntityWithMenuTitle) getItem(position);
        String itemName = iMenuTitle.getMenuTitle();
        holder.getCategoryName().setText(itemName);
        setStyles(position, view);
        return view;
    }

    private void setStyles(int position, View view) {
        // Only the row at the current element gets the chosen style; e.g. with current element 2,
        // rows 0, 1 and 3 get the normal style.
        if (getCurrentElement() != position) {
            setNotChosenStyle(view);
        } else {
            setChosenStyle(view);
        }
        // The subclass picture hook runs for every row, after its style is set.
        addPicture(position, view);
    }

    protected abstract void addPicture(int position, View parentView);

    public void swapData(List menuList) {
        this.menuList = menuList;
        notifyDataSetChanged();
    }

    @Override
    public void setNotChosenStyle(View list) {
        // Superclass styling runs first, then the title text color is replaced with the
        // not-selected state list.
        super.setNotChosenStyle(list);
        ViewHolder holder = (ViewHolder) list.getTag();
        ColorStateList colorStateList = list.getResources().getColorStateList(notSelectedTextColor);
        holder.getCategoryName().setTextColor(colorStateList);
    }

    @Override
    public void setChosenStyle(View list) {
        super.setChosenStyle(list);
        ViewHolder holder = (ViewHolder) list.getTag();
        ColorStateList colorStateList = list.getResources().getColorStateList(selectedTextColor);
        holder.getCategoryName().setTextColor(colorStateList);
    }

    /**
     * Linear search over the VideoLibraryEntityMenuItem entries by id, skipping other item types.
     * Returns the first match, or 0 when nothing matches or there is no list, so 0 also stands for
     * no match.
     */
    public int getPosition(String id) {
        int returnValue = 0;
        if (menuList != null) {
            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i) instanceof VideoLibraryEntityMenuItem) {
                    // The id is the argument to equals, so a null id matches nothing.
                    if (((VideoLibraryEntityMenuItem) menuList.get(i)).getId().equals(id)) {
                        returnValue = i;
                        break;
                    }
                }
            }
        }
        return returnValue;
    }

    /**
     * ButterKnife fills the fields in the constructor; they are package-visible so the generated
     * binding can set them.
     */
    public static class ViewHolder {
        @BindView(R.id.category_name)
        TextView categoryName;
        @BindView(R.id.category_icon)
        ImageView categoryIcon;

        public ImageView getCategoryIcon() {
            return categoryIcon;
        }

        public TextView getCategoryName() {
            return categoryName;
        }

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

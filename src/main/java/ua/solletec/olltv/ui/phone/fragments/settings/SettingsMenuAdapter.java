/*
 * Shows a flat list of SettingsItem entries in a RecyclerView, mixing divider rows and clickable
 * menu rows chosen by each item's type. setItems replaces the whole list and redraws it.
 * getItemViewType and onBindViewHolder both read the type from the item, so the values 0 and 1
 * must match the item types. Menu rows get their text, icon, arrow and separator from the item,
 * and a click passes that item's menu id to the listener set through setOnItemClickListener.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;

public class SettingsMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter owns this list, and setItems copies entries into it, so later changes to the
     * caller's list are not seen here.
     */
    private List<SettingsItem> mItems = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * This field is static, so one listener is shared by every instance of this adapter, and a
     * later setOnItemClickListener call replaces it for all of them.
     */
    private static OnItemClickListener mOnItemClickListener;


    public SettingsMenuAdapter(Context context){
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
    }


    /**
     * The list is cleared before adding, so an empty input leaves the menu empty.
     * notifyDataSetChanged redraws every row because no finer change is reported.
     */
    public void setItems(List<SettingsItem> items) {
        mItems.clear();
        mItems.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot, not the item.
        return position;
    }

    // View type 0 is a divider, 1 is a menu item
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which returns the item's own type.
        switch (viewType){
            case 0: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_settings_divider, parent, false);
                return new DividerViewHolder(view);
            }
            case 1:{
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_settings_menu, parent, false);
                return new ItemViewHolder(view);
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // This value drives both the holder type in onCreateViewHolder and the separator check in
        // needSeparatorForItem.
        return getItem(position).getItemType();
    }

    private  SettingsItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingsItem item = getItem(position);

        // Divider rows (type 0) have nothing to fill, so only type 1 is bound.
        switch (item.getItemType()){
            case 1:{
                // The cast holds because onCreateViewHolder gave every type 1 item an
                // ItemViewHolder.
                setDataToItemViewHolder((ItemViewHolder)holder, item, position);
                break;
            }
        }
    }

    private void setDataToItemViewHolder(ItemViewHolder holder, SettingsItem item, final int position){

        holder.getTvName().setText(item.getTextResId());

        // Visibility is set in both branches because holders are recycled and would otherwise keep
        // the previous row's arrow and separator state.
        if(item.isNeedArrow())
            holder.getIvArrow().setVisibility(View.VISIBLE);
        else
            holder.getIvArrow().setVisibility(View.GONE);

        holder.getIvIcon().setImageResource(item.getIconResId());

        if(needSeparatorForItem(position))
            holder.getItemSeparator().setVisibility(View.VISIBLE);
        else
            holder.getItemSeparator().setVisibility(View.GONE);

        // A new listener is set on each bind. It captures this bind's position and looks up the
        // menu id only when the row is clicked.
        holder.getRootLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While no listener is set, clicks do nothing.
                if(mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(getMenuItemId(position));
            }
        });

    }


    private int getMenuItemId(int position){
        return getItem(position).getItemId();
    }

    // No separator after dividers, before dividers or after the last item
    private boolean needSeparatorForItem(int position){
        // Example with types [1, 1, 0, 1]: position 0 gets a separator because position 1 is a
        // menu row, position 1 does not because position 2 is a divider, and position 3 does not
        // because it is last. The last-item test runs before position + 1 is read, so no index
        // goes past the end.
        return (getItemViewType(position) != 0 && position != getItemCount() - 1
                && getItemViewType(position + 1) != 0);
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Holder for divider rows. Only the root layout is bound, and the adapter sets nothing on it.
     */
    class DividerViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.root_layout)
        RelativeLayout rootLayout;

        public DividerViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }

        public RelativeLayout getRootLayout() {
            return rootLayout;
        }
    }

    /**
     * Holder for menu rows. ButterKnife.bind fills the fields in the constructor, before any
     * getter is called.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.root_layout)
        RelativeLayout rootLayout;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.iv_arrow)
        ImageView ivArrow;
        @BindView(R.id.item_separator)
        View itemSeparator;

        public ItemViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }


        public RelativeLayout getRootLayout() {
            return rootLayout;
        }


        public ImageView getIvIcon() {
            return ivIcon;
        }


        public TextView getTvName() {
            return tvName;
        }


        public ImageView getIvArrow() {
            return ivArrow;
        }


        public View getItemSeparator() {
            return itemSeparator;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

    /**
     * The listener receives the item's own id from getItemId, not the row position.
     */
    public interface OnItemClickListener{
        void onItemClick(int menuItemId);
    }

}

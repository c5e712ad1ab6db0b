/*
 * Supplies the cells of a grid of collection posters from a list of ChannelVideoItemEntity. The
 * grid's column count is passed in so the adapter can tell which cells sit in the first row. Each
 * getView call reuses or inflates a new_item_of_vl_collections cell and sets its poster,
 * parental-lock icon, top and bottom separators and subscription-type label for that position.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.view.SubsTypeTextView;

public class CollectionGridAdapter extends BaseAdapter implements IAdapterForFloatingButtons {

    private List<ChannelVideoItemEntity> collections;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Number of grid columns. Positions below this value form the first row and show the top
     * separator.
     */
    private int numOfColumns;

    public CollectionGridAdapter(List<ChannelVideoItemEntity> collections, Context context, int numOfColumns) {
        this.collections = collections;
        // The inflater is taken from the context once and reused for every new cell.
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.numOfColumns = numOfColumns;
    }

    @Override
    public int getCount() {
        return collections.size();
    }

    @Override
    public ChannelVideoItemEntity getItem(int position) {
        return collections.get(position);
    }

    public List<ChannelVideoItemEntity> getCollections() {
        return collections;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChannelVideoItemEntity entity = getItem(position);

        // A recycled cell keeps its old state, so every visibility below is set in both branches.
        if (convertView == null) {
            // Inflated without a parent; the grid itself attaches the returned cell.
            convertView = inflater.inflate(R.layout.new_item_of_vl_collections, null);
        }

        LinearLayout topSeparator = (LinearLayout) convertView.findViewById(R.id.llSeparatorTop);
        ImageView poster = convertView.findViewById(R.id.collections_poster);
        ImageView ivParent = convertView.findViewById(R.id.ivParent);
        LinearLayout bottomSeparator = convertView.findViewById(R.id.llBottomSeparator);
        // findViewById returns null when the cell has no view with this id, which is why the label
        // code checks for null before use.
        SubsTypeTextView stvType = convertView.findViewById(R.id.tvSubsType);

        PicassoHelper.INSTANCE.load(entity.getImagePath())
                .placeholder(R.drawable.collection_placeholder)
                .into(poster);

        if (entity.isUnderParentalProtect()) {
            ivParent.setVisibility(View.VISIBLE);
        } else {
            ivParent.setVisibility(View.GONE);
        }

        // Only the last item shows the bottom separator, for example position 6 of 7 items.
        if (position == getCount() - 1) {
            bottomSeparator.setVisibility(View.VISIBLE);
        } else {
            bottomSeparator.setVisibility(View.GONE);
        }

        // With 3 columns, positions 0, 1 and 2 show the top separator and position 3 onward hides
        // it.
        if (position < numOfColumns) {
            topSeparator.setVisibility(View.VISIBLE);
        } else {
            topSeparator.setVisibility(View.GONE);
        }

        // Same order as in CollectionAdapter. Markers switched off or an item with ads hides the
        // label, SVOD is checked before TVOD, and anything else hides it.
        if (stvType != null) {
            if (!AppFactory.getFeatureManager().hasSubsTypeMarkers()) {
                stvType.setVisibility(View.GONE);
            } else {
                SubscriptionEntity sub = entity.getSubscription();
                if (entity.hasAds()) {
                    stvType.setVisibility(View.GONE);
                } else if (sub != null && sub.isSVOD()) {
                    stvType.setVisibility(View.VISIBLE);
                    stvType.setSVODStyle();
                    stvType.setText(R.string.str_subs_type_svod);
                } else if (sub != null && sub.isTVOD()) {
                    stvType.setVisibility(View.VISIBLE);
                    stvType.setTVODStyle();
                    stvType.setText(R.string.str_subs_type_tvod);
                } else {
                    stvType.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }
}

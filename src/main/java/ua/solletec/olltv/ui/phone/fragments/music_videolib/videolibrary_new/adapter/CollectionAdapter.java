/*
 * Feeds a RecyclerView with the items of one VLCategoryEntity, each drawn as a poster card with a
 * parental-lock icon and an optional subscription-type label. The constructor keeps the category's
 * item list in allEntities, then cuts the category's own list to at most
 * LongridConstants.MAX_SIZE_LIST items, and getItemCount and getItem read that trimmed list. A tap
 * on a card goes through the parental-control check and, when access is given, opens that item's
 * collection screen in the host activity.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.entities.VLCategoryEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.view.SubsTypeTextView;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.LongridConstants;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCollectionContentFragment;
import ua.solletec.olltv.utils.SocialButtonsController;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> implements IAdapterForFloatingButtons {

    private VLCategoryEntity collections;
    private List<ChannelVideoItemEntity> allEntities;
    /**
     * End gap in dp, given only to the last card. onBindViewHolder converts it to pixels, so 15 dp
     * becomes 30 px at a display density of 2.
     */
    private final int MARGIN_END_LAS_ELEMENT = 15;
    /**
     * Supplies the resources for the margin conversion. When it is an AppCompatActivity, it is
     * also the host whose fragment manager shows a collection.
     */
    private Activity activity;
    private RecyclerView recyclerView;

    public CollectionAdapter(VLCategoryEntity collections, Activity activity) {
        this.collections = collections;
        // Read before the category's items are replaced below, so it refers to the list getItems
        // returned before trimming, which getAllEntities hands out.
        this.allEntities = collections.getItems();
        // With more than MAX_SIZE_LIST (10) items, for example 25, the category's items are set to
        // the first 10 and getItemCount reports 10. A list of 10 or fewer is kept as it is. The
        // VLCategoryEntity passed in is changed itself, not a copy.
        if (collections.getItems().size() > LongridConstants.MAX_SIZE_LIST) {
            this.collections.setItems(collections.getItems().subList(0, LongridConstants.MAX_SIZE_LIST));
        }
        this.activity = activity;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the click listener below opens the item that was bound at this
        // position.
        final ChannelVideoItemEntity entity = getItem(position);
        PicassoHelper.INSTANCE.load(getItem(position).getImagePath())
                .placeholder(R.drawable.ic_collection_longrid_placeholder)
                .into(holder.ivCollect);

        // Both branches set the visibility because RecyclerView reuses holders, and a reused
        // holder would otherwise keep the previous item's lock icon.
        if (getItem(position).isUnderParentalProtect()) {
            holder.ivParent.setVisibility(View.VISIBLE);
        } else {
            holder.ivParent.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCollection(entity);
            }
        });

        // Only the last position gets new layout params carrying the end margin; with 10 items
        // that is position 9.
        if (position == getItemCount() - 1) {
            float marginEndPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_END_LAS_ELEMENT, activity.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, (int) marginEndPx, 0);
            holder.itemView.setLayoutParams(params);
        }

        // Label rules, checked in order. The label is hidden when the feature manager has
        // subscription markers off, and hidden for items with ads. Otherwise it gets the SVOD
        // style and text when the subscription is SVOD, the TVOD ones when it is TVOD, and is
        // hidden in every other case. SVOD wins when both flags are true.
        if (holder.tvSubsType != null) {
            if (!AppFactory.getFeatureManager().hasSubsTypeMarkers()) {
                holder.tvSubsType.setVisibility(View.GONE);
            } else {
                SubscriptionEntity sub = entity.getSubscription();
                if (entity.hasAds()) {
                    holder.tvSubsType.setVisibility(View.GONE);
                } else if (sub != null && sub.isSVOD()) {
                    holder.tvSubsType.setVisibility(View.VISIBLE);
                    holder.tvSubsType.setSVODStyle();
                    holder.tvSubsType.setText(R.string.str_subs_type_svod);
                } else if (sub != null && sub.isTVOD()) {
                    holder.tvSubsType.setVisibility(View.VISIBLE);
                    holder.tvSubsType.setTVODStyle();
                    holder.tvSubsType.setText(R.string.str_subs_type_tvod);
                } else {
                    holder.tvSubsType.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing unless the activity is an AppCompatActivity, because its support fragment
     * manager is needed to show the collection.
     */
    private void showCollection(final ChannelVideoItemEntity entity) {
        if (activity instanceof AppCompatActivity) {
            SocialButtonsController.checkIfUnderParentalControl(entity, activity,
                    new ParentalAccessCallback() {
                        // The swap runs only when the parental check calls accessIsProvided. It
                        // replaces the content of R.id.root_view with the collection screen for
                        // this item's id and title, on the back stack so Back restores the
                        // previous content.
                        @Override
                        public void accessIsProvided() {
                            ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.root_view, NewVLCollectionContentFragment.newInstance(entity.getId(), entity.getTitle()))
                                    .addToBackStack(NewVLCollectionContentFragment.class.getSimpleName())
                                    .commit();
                        }
                    }
            );
        }

    }

    /**
     * Counts the category's items after the constructor's trim, not allEntities.
     */
    @Override
    public int getItemCount() {
        return collections.getItems().size();
    }

    /**
     * Also serves IAdapterForFloatingButtons. Positions index the trimmed list, so a position at
     * or past its size throws.
     */
    @Override
    public ChannelVideoItemEntity getItem(int pos) {
        return collections.getItems().get(pos);
    }

    public List<ChannelVideoItemEntity> getAllEntities() {
        return allEntities;
    }

    /**
     * Rows come from item_collection and are bound by CollectionAdapter$ViewHolder_ViewBinding
     * when the holder is constructed.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivCollection)
        ImageView ivCollect;
        @BindView(R.id.ivParent)
        ImageView ivParent;
        @BindView(R.id.tvSubsType)
        SubsTypeTextView tvSubsType;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

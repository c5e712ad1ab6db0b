/*
 * Shows a horizontal list of collections, each with an image, a parental-lock icon and an optional
 * SVOD or TVOD marker. onBindViewHolder fills these from the entity at the position and gives the
 * last item an end margin. A tap passes the entity through the parental check, and only when
 * access is granted is the collection content fragment put in place of root_view and added to the
 * back stack. The list passed in is used directly as the adapter's data.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter;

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
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.ui.common.view.SubsTypeTextView;
import ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments.NewVLCollectionContentFragment;
import ua.solletec.olltv.utils.SocialButtonsController;

public class CollectionLongridAdapter extends RecyclerView.Adapter<CollectionLongridAdapter.ViewHolder> {

    /**
     * Supplies display metrics for the margin and, when it is an AppCompatActivity, the fragment
     * manager for navigation.
     */
    private Activity activity;
    /**
     * Stored as given and returned by getListForLongrid; item count and positions read it
     * directly.
     */
    private List<ChannelVideoItemEntity> collectionsList;

    /**
     * In dp, converted to pixels at bind time.
     */
    private final int MARGIN_END_LAST_ELEMENT = 15;

    public CollectionLongridAdapter(Activity activity, List<ChannelVideoItemEntity> collectionsList) {
        this.activity = activity;
        this.collectionsList = collectionsList;
    }

    @Override
    public CollectionLongridAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_collection, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Captured as final so the click listener opens the entity bound at this moment.
        final ChannelVideoItemEntity entity = getItem(position);
        // A null or empty path shows the placeholder and cancels any load still pending for the
        // recycled view.
        if (entity.getImagePath() != null && !entity.getImagePath().isEmpty()) {
            PicassoHelper.INSTANCE.load(entity.getImagePath())
                    .placeholder(R.drawable.ic_collection_longrid_placeholder)
                    .into(holder.ivCollect);
        } else {
            PicassoHelper.INSTANCE.load((String) null).placeholder(R.drawable.ic_collection_longrid_placeholder).into(holder.ivCollect);
        }

        if (getItem(position).isUnderParentalProtect()) {
            holder.ivParent.setVisibility(View.VISIBLE);
        } else {
            holder.ivParent.setVisibility(View.GONE);
        }

        // A fresh listener on each bind replaces the one left by the item this recycled view
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCollection(entity);
            }
        });

        // Only the final position reaches this branch, so only it gets these layout params with
        // the end margin.
        if (position == getItemCount() - 1) {
            // The dp value scales with screen density; at a density of 2.0, 15 dp gives 30.0 px,
            // cast to 30 below.
            float marginInPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, MARGIN_END_LAST_ELEMENT, activity.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the end margin is set, leaving space after the last card; the other three sides
            // stay 0.
            params.setMargins(0, 0, (int) marginInPx, 0);
            holder.itemView.setLayoutParams(params);
        }

        // Subscription type marker for the longrid collection
        SubsTypeTextView tvSubsType = holder.tvSubsType;
        if (tvSubsType != null) {
            // With markers turned off by the feature manager, the label stays hidden whatever the
            // subscription type.
            if (!AppFactory.getFeatureManager().hasSubsTypeMarkers()) {
                tvSubsType.setVisibility(View.GONE);
            } else {
                SubscriptionEntity subscription = entity.getSubscription();

                // An entity with ads hides the marker even when it also has an SVOD or TVOD
                // subscription; SVOD is checked before TVOD.
                if (entity.hasAds()) {
                    tvSubsType.setVisibility(View.GONE);
                } else if (subscription != null && subscription.isSVOD()) {
                    //sub type SVOD
                    tvSubsType.setVisibility(View.VISIBLE);
                    tvSubsType.setSVODStyle();
                    tvSubsType.setText(R.string.str_subs_type_svod);

                } else if (subscription != null && subscription.isTVOD()) {

                    ////sub type TVOD
                    tvSubsType.setVisibility(View.VISIBLE);
                    tvSubsType.setTVODStyle();
                    tvSubsType.setText(R.string.str_subs_type_tvod);

                } else {
                    // No sub type for neither SVOD nor TVOD
                    tvSubsType.setVisibility(View.GONE);
                }

            }
        }

    }

    /**
     * Shows the collection content fragment once parental access is provided.
     */
    private void showCollection(final ChannelVideoItemEntity entity) {
        // Any other activity type makes the tap do nothing, since the fragment manager comes from
        // AppCompatActivity.
        if (activity instanceof AppCompatActivity) {
            // The transaction runs only inside accessIsProvided, so nothing opens until the
            // parental check grants access.
            SocialButtonsController.checkIfUnderParentalControl(entity, activity,
                    new ParentalAccessCallback() {
                        @Override
                        public void accessIsProvided() {
                            ((AppCompatActivity) activity)
                                    .getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.root_view,
                                            NewVLCollectionContentFragment.newInstance(
                                                    entity.getId(), entity.getTitle()))
                                    .addToBackStack(NewVLCollectionContentFragment.class.getSimpleName())
                                    .commit();
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return collectionsList.size();
    }

    public ChannelVideoItemEntity getItem(int i) {
        return collectionsList.get(i);
    }

    /**
     * Returns the adapter's own list reference, so changes made through it alter what the adapter
     * shows.
     */
    public List<ChannelVideoItemEntity> getListForLongrid() {
        return collectionsList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivCollection)
        ImageView ivCollect;

        @BindView(R.id.ivParent)
        ImageView ivParent;

        @BindView(R.id.tvSubsType)
        SubsTypeTextView tvSubsType;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the three annotated fields through the generated binding, so they are set
            // before onBindViewHolder reads them.
            ButterKnife.bind(this, itemView);
        }
    }
}

/*
 * Base for grid adapters that show MediaEntity items as poster cells. A subclass supplies the cell
 * layout through getLayout. getView calls fillViewWithHolder to reuse or inflate a cell, which
 * sets the shared viewHolder field. It then fills the title, applies the poster margins, loads the
 * image through PicassoHelper and updates the optional label, shader and badge. swapData swaps in
 * a new list and triggers a redraw.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.interfaces.IAdapterForFloatingButtons;
import ua.solletec.olltv.ui.common.interfaces.SwapAdapter;
import ua.solletec.olltv.ui.tablet.adapters.ViewHolderAdapter;
import ua.solletec.olltv.utils.StringUtils;

public abstract class MainPageListAdapter extends BaseAdapter implements ViewHolderAdapter, SwapAdapter, IAdapterForFloatingButtons {

    /**
     * Raw list whose entries getView and the load methods cast to MediaEntity, so any other
     * element type fails at display time.
     */
    protected List mItems = new ArrayList();
    /**
     * Only the exact value "amedia" changes which image getElementSrc picks.
     */
    protected String mediaId;
    /**
     * The load methods read this field rather than taking a holder, so fillViewWithHolder must run
     * first for the same cell.
     */
    protected ViewHolder viewHolder;

    private String instanceTag;
    private String TAG;
    protected boolean isTablet;

    public MainPageListAdapter(String instanceTag) {
        // For example, instanceTag "x" gives "MainPageListAdapter x".
        this.TAG = "MainPageListAdapter " + instanceTag;
        this.instanceTag = instanceTag;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Must come first: it sets viewHolder, which every step below reads.
        View itemView = fillViewWithHolder(view, parent);
        MediaEntity item = (MediaEntity) getItem(position);

        viewHolder.getText().setText(item.getMenuTitle());
        // Margins are reset on every bind because cells are recycled; a cell first shown at
        // position 0 would otherwise keep its extra top margin elsewhere.
        setPosterMargins(position, viewHolder);
        PicassoHelper.INSTANCE.load(getElementSrc(mItems.get(position)))
                .placeholder(R.drawable.collection_placeholder)
                .fit()
                .into(viewHolder.mImage);
        loadBLLabel(position);
        loadShader(position);
        loadBadge(position);
        return itemView;
    }

    @Override
    public View fillViewWithHolder(View view, ViewGroup parent) {
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Read only when a cell is inflated, so the value comes from the first parent that
            // needed a new cell.
            isTablet = parent.getResources().getBoolean(R.bool.isTablet);
            view = inflater.inflate(getLayout(), parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        return view;
    }

    protected String getElementSrc(Object obj) {
        MediaEntity mediaEntity = (MediaEntity) obj;
        // For example, with mediaId "amedia", an Amedia item and a non-empty additional cover,
        // that cover is used. If any of the four checks fails, the regular image path is used.
        if (mediaId != null &&
                mediaId.equals("amedia") &&
                mediaEntity.isAmedia() &&
                !StringUtils.nullOrEmpty(mediaEntity.getAdditionalCover())) {
            return mediaEntity.getAdditionalCover();
        }
        return mediaEntity.getImagePath();
    }

    protected void setPosterMargins(int position, ViewHolder viewHolder) {
        if (position == 0) {
            setAdditionalMarginForTop(viewHolder);
        } else {
            setNormalMargins(viewHolder);
        }
    }

    protected void loadShader(int position) {
        // Layouts without a shader leave it null, so the step is skipped rather than failing.
        if (viewHolder.getShader() == null) return;
        if (((MediaEntity) mItems.get(position)).isAmedia()) {
            viewHolder.getShader().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getShader().setVisibility(View.GONE);
        }
    }

    protected void loadBLLabel(int position) {
        // The label shows the HBO drawable only for Amedia items and is hidden otherwise, so
        // recycled cells never keep a stale label.
        if (viewHolder.getIvLBLabel() == null) return;
        if (((MediaEntity) mItems.get(position)).isAmedia()) {
            viewHolder.getIvLBLabel().setImageResource(R.drawable.ic_amedia_label_hbo);
            viewHolder.getIvLBLabel().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getIvLBLabel().setVisibility(View.GONE);
        }
    }

    protected void loadBadge(int position) {
        if (viewHolder.getIvBadge() == null) return;
        // The badge needs both an Ivi item and the feature manager's permission to show Ivi
        // branding; either one false hides it.
        if (((MediaEntity) mItems.get(position)).isIvi() && AppFactory.getFeatureManager().needToShowIviBrandedResources()) {
            viewHolder.getIvBadge().setVisibility(View.VISIBLE);
        } else {
            viewHolder.getIvBadge().setVisibility(View.GONE);
        }
    }


    protected void setNormalMargins(ViewHolder viewHolder) {
        ImageView image = viewHolder.getImage();
        ((ViewGroup.MarginLayoutParams) image.getLayoutParams()).setMargins(0, 0, 0, 0);
        // Setting the same params object again makes the view lay itself out with the changed
        // margins.
        image.setLayoutParams(image.getLayoutParams());
    }

    private void setAdditionalMarginForTop(ViewHolder viewHolder) {
        ImageView image = viewHolder.getImage();
        // getDimension returns a float in pixels, and the cast truncates it; for example 12.7
        // becomes 12.
        int marginTop = (int) image.getResources().getDimension(R.dimen.main_page_additional_mt);
        ((ViewGroup.MarginLayoutParams) image.getLayoutParams()).setMargins(0, marginTop, 0, 0);
        image.setLayoutParams(image.getLayoutParams());
    }

    @Override
    public void swapData(List items) {
        // Keeps the caller's list rather than a copy.
        mItems = items;
        notifyDataSetChanged();
    }

    public List getItems() {
        return mItems;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Layout resource inflated for new cells. It must contain grid_item_image and grid_item_text;
     * the other three ids are optional.
     */
    protected abstract int getLayout();

    public void unregisterFromBusEvents() {
        BusWrapper.INSTANCE.unregister(this);
    }

    public static class ViewHolder {
        @BindView(R.id.grid_item_image)
        public ImageView mImage;
        @BindView(R.id.grid_item_text)
        protected TextView mText;
        @BindView(R.id.ivLBLabel)
        protected ImageView ivLBLabel;
        @BindView(R.id.shader)
        protected View shader;
        @BindView(R.id.ivBadge)
        protected ImageView ivBadge;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Leaves every field null; only the other constructor binds views.
         */
        public ViewHolder() {
        }

        public ImageView getImage() {
            return mImage;
        }

        public TextView getText() {
            return mText;
        }

        public ImageView getIvLBLabel() {
            return ivLBLabel;
        }

        public View getShader() {
            return shader;
        }

        public ImageView getIvBadge() {
            return ivBadge;
        }
    }


}

/*
 * Connects the collection item's image, parental-lock icon and subscription marker views to a
 * ViewHolder's fields when constructed, and clears them on unbind. The ViewHolder constructor
 * creates this binding through ButterKnife.bind, so the fields are filled before any bind call
 * reads them.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.view.SubsTypeTextView;

public class CollectionLongridAdapter$ViewHolder_ViewBinding implements Unbinder {
    private CollectionLongridAdapter.ViewHolder target;

    public CollectionLongridAdapter$ViewHolder_ViewBinding(CollectionLongridAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if item_collection lacks the id or holds a view of another type, so a
        // layout mismatch surfaces when the holder is created.
        target.ivCollect = Utils.findRequiredViewAsType(source, R.id.ivCollection, "field 'ivCollect'", ImageView.class);
        target.ivParent = Utils.findRequiredViewAsType(source, R.id.ivParent, "field 'ivParent'", ImageView.class);
        target.tvSubsType = Utils.findRequiredViewAsType(source, R.id.tvSubsType, "field 'tvSubsType'", SubsTypeTextView.class);
    }

    @Override
    public void unbind() {
        CollectionLongridAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes a repeated unbind throw above instead of nulling
        // fields twice.
        this.target = null;

        target.ivCollect = null;
        target.ivParent = null;
        target.tvSubsType = null;
    }
}

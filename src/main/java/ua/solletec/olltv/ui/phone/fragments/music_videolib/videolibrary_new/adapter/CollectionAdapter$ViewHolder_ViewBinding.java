/*
 * Fills the poster, parental-lock icon and subscription-type label of a
 * CollectionAdapter.ViewHolder from its item_collection row, and unbind sets them back to null.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.view.SubsTypeTextView;

public class CollectionAdapter$ViewHolder_ViewBinding implements Unbinder {

    private CollectionAdapter.ViewHolder target;

    public CollectionAdapter$ViewHolder_ViewBinding(CollectionAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivCollect = Utils.findRequiredViewAsType(source, R.id.ivCollection, "field 'ivCollect'", ImageView.class);
        target.ivParent = Utils.findRequiredViewAsType(source, R.id.ivParent, "field 'ivParent'", ImageView.class);
        // tvSubsType is looked up as required, so it is not null once this constructor returns. A
        // row layout without that id makes binding throw instead.
        target.tvSubsType = Utils.findRequiredViewAsType(source, R.id.tvSubsType, "field 'tvSubsType'", SubsTypeTextView.class);
    }

    @Override
    public void unbind() {
        CollectionAdapter.ViewHolder target = this.target;
        // unbind works once per binding; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCollect = null;
        target.ivParent = null;
        target.tvSubsType = null;
    }
}

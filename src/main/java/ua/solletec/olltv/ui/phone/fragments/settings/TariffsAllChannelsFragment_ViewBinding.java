/*
 * Links the fragment's two view fields to views in the inflated layout by id, failing if either
 * view is missing or has the wrong type, and sets both fields back to null on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TariffsAllChannelsFragment_ViewBinding implements Unbinder {
    private TariffsAllChannelsFragment target;

    public TariffsAllChannelsFragment_ViewBinding(TariffsAllChannelsFragment target, View source) {
        this.target = target;

        target.mGridView = Utils.findRequiredViewAsType(source, R.id.channels_grid, "field 'mGridView'", GridView.class);
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.grid_root_view, "field 'mRoot'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        TariffsAllChannelsFragment target = this.target;
        // A second call to unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGridView = null;
        target.mRoot = null;
    }
}

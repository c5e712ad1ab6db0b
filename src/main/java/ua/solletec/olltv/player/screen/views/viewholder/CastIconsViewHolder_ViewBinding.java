/*
 * Binder for CastIconsViewHolder: the constructor looks up both views by id and type, and unbind
 * clears them, allowing one unbind per binding.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class CastIconsViewHolder_ViewBinding implements Unbinder {
    private CastIconsViewHolder target;

    public CastIconsViewHolder_ViewBinding(CastIconsViewHolder target, View view) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is of another type.
        target.mCastDeviceIcon = Utils.findRequiredViewAsType(view, R.id.cast_device_icons, "field 'mCastDeviceIcon'", LinearLayout.class);
        target.mCastDeviceName = Utils.findRequiredViewAsType(view, R.id.cast_device_name, "field 'mCastDeviceName'", TextView.class);
    }

    @Override
    public void unbind() {
        CastIconsViewHolder target = this.target;
        // A second unbind throws, since target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCastDeviceIcon = null;
        target.mCastDeviceName = null;
    }
}

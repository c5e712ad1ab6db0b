/*
 * Connects three views of the home screen fragment's inflated layout to its fields when
 * constructed, and clears those fields on unbind. The constructor must run before the fragment
 * touches those fields, and unbind may run only once per binding.
 */
package ua.solletec.olltv.ui.phone.fragments.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class HomeScreenPhoneFragment_ViewBinding implements Unbinder {
    private HomeScreenPhoneFragment target;

    public HomeScreenPhoneFragment_ViewBinding(HomeScreenPhoneFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view has another
        // type, so a layout mismatch fails here instead of leaving a null field.
        target.rvMainList = Utils.findRequiredViewAsType(source, R.id.rvVerticalMain, "field 'rvMainList'", RecyclerView.class);
        target.rlRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rlRoot'", RelativeLayout.class);
        target.llSeparatorTop = Utils.findRequiredViewAsType(source, R.id.llSeparatorTop, "field 'llSeparatorTop'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        HomeScreenPhoneFragment target = this.target;
        // The first unbind nulls the stored target, so any second call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvMainList = null;
        target.rlRoot = null;
        target.llSeparatorTop = null;
    }
}

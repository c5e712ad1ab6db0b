/*
 * Generated ButterKnife binding that copies the congratulation screen's views into the activity's
 * package-private fields and clears them again on unbind.
 */
package ua.solletec.olltv.ui.common.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SamsungCongratulationActivity_ViewBinding implements Unbinder {
    private SamsungCongratulationActivity target;

    @UiThread
    public SamsungCongratulationActivity_ViewBinding(SamsungCongratulationActivity target) {
        // Uses the window's decor view as the search root, so ids anywhere in the inflated layout
        // are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SamsungCongratulationActivity_ViewBinding(SamsungCongratulationActivity target, View source) {
        this.target = target;

        // Required lookups throw an IllegalStateException naming the field if the id is missing or
        // the view has another type, so a layout without these views fails at bind time.
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
        target.mOLLLogo = Utils.findRequiredViewAsType(source, R.id.oll_logo, "field 'mOLLLogo'", ImageView.class);
        target.mSamsungLogo = Utils.findRequiredViewAsType(source, R.id.samsung_logo, "field 'mSamsungLogo'", ImageView.class);
        target.mWatch = Utils.findRequiredViewAsType(source, R.id.samsung_watch, "field 'mWatch'", Button.class);
        // The scroll view is looked up as optional and is left null when absent, which is why the
        // activity null-checks it.
        target.mScrollView = Utils.findOptionalViewAsType(source, R.id.scroll, "field 'mScrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        SamsungCongratulationActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackground = null;
        target.mOLLLogo = null;
        target.mSamsungLogo = null;
        target.mWatch = null;
        target.mScrollView = null;
    }
}

/*
 * Generated ButterKnife binding for the welcome screen that fills its five required view fields
 * and one optional view field, then nulls all of them on unbind.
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

public class SamsungWelcomeActivity_ViewBinding implements Unbinder {
    private SamsungWelcomeActivity target;

    @UiThread
    public SamsungWelcomeActivity_ViewBinding(SamsungWelcomeActivity target) {
        // Searches the whole window by using the decor view as the root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SamsungWelcomeActivity_ViewBinding(SamsungWelcomeActivity target, View source) {
        this.target = target;

        // Each required lookup throws if its id is absent or the view has the wrong type, so a
        // missing button fails immediately at bind time rather than later at click time.
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
        target.mOLLLogo = Utils.findRequiredViewAsType(source, R.id.oll_logo, "field 'mOLLLogo'", ImageView.class);
        target.mSamsungLogo = Utils.findRequiredViewAsType(source, R.id.samsung_logo, "field 'mSamsungLogo'", ImageView.class);
        target.mActivate = Utils.findRequiredViewAsType(source, R.id.activate, "field 'mActivate'", Button.class);
        target.mLater = Utils.findRequiredViewAsType(source, R.id.later, "field 'mLater'", Button.class);
        // Only the scroll view may be missing, and it is then left null.
        target.mScrollView = Utils.findOptionalViewAsType(source, R.id.scroll, "field 'mScrollView'", ScrollView.class);
    }

    @Override
    public void unbind() {
        SamsungWelcomeActivity target = this.target;
        // Guards against a double unbind, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to the views.
        target.mBackground = null;
        target.mOLLLogo = null;
        target.mSamsungLogo = null;
        target.mActivate = null;
        target.mLater = null;
        target.mScrollView = null;
    }
}

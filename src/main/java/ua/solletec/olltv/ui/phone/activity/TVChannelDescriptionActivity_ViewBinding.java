/*
 * Wires TVChannelDescriptionActivity's four @BindView fields to views in its layout, and clears
 * them again. The one-argument constructor searches the window's decor view. The two-argument
 * constructor looks up each id under the given source, requiring a view of the declared type.
 * unbind nulls the fields and may run only once.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TVChannelDescriptionActivity_ViewBinding implements Unbinder {
    private TVChannelDescriptionActivity target;

    public TVChannelDescriptionActivity_ViewBinding(TVChannelDescriptionActivity target) {
        // The decor view is the window's root, so it contains the layout set by setContentView;
        // this must run after that call.
        this(target, target.getWindow().getDecorView());
    }

    public TVChannelDescriptionActivity_ViewBinding(TVChannelDescriptionActivity target, View source) {
        this.target = target;

        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.channel_description_root, "field 'rootLayout'", RelativeLayout.class);
        // The toolbar id comes from the tv.xtra.app R class, matching the @BindView annotation on
        // mToolbar.
        target.mToolbar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
        target.channelDescription = Utils.findRequiredViewAsType(source, R.id.channel_description, "field 'channelDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        TVChannelDescriptionActivity target = this.target;
        // The stored target is cleared first, so a second unbind finds null and throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootLayout = null;
        target.mToolbar = null;
        target.category = null;
        target.channelDescription = null;
    }
}

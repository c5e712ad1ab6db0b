/*
 * Binds TVProgramDescriptionActivity's toolbar and description fields to views in its window, and
 * clears them on unbind. The one-argument constructor uses the decor view as the search root.
 * unbind throws if the bindings were already cleared.
 */
package ua.solletec.olltv.ui.phone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.xtra.app.R;

public class TVProgramDescriptionActivity_ViewBinding implements Unbinder {
    private TVProgramDescriptionActivity target;

    public TVProgramDescriptionActivity_ViewBinding(TVProgramDescriptionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TVProgramDescriptionActivity_ViewBinding(TVProgramDescriptionActivity target, View source) {
        this.target = target;

        // Here R is tv.xtra.app.R, so the toolbar id is used directly while channel_description is
        // qualified with the ua.solletec.olltv R class.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.channelDescription = Utils.findRequiredViewAsType(source, ua.solletec.olltv.R.id.channel_description, "field 'channelDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        TVProgramDescriptionActivity target = this.target;
        // Nulling target before the fields makes a repeated unbind throw rather than silently
        // succeed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.channelDescription = null;
    }
}

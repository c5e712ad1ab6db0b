/*
 * Connects a FragmentSlider to its inflated layout. The constructor finds the poster, title,
 * description and slider container by id in the given root view and stores them in the fragment's
 * fields, and unbind clears those fields again.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class FragmentSlider_ViewBinding implements Unbinder {


    private FragmentSlider target;

    public FragmentSlider_ViewBinding(FragmentSlider target, View source) {
        this.target = target;

        // Each lookup fails at once if the layout lacks the id or holds a view of another type,
        // and the quoted field name is what the error reports.
        target.ivPoster = Utils.findRequiredViewAsType(source, R.id.ivSlider, "field 'ivPoster'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
        target.rlSlider = Utils.findRequiredViewAsType(source, R.id.rlSlider, "field 'rlSlider'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        FragmentSlider target = this.target;
        // A second unbind throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.ivPoster = null;
        target.tvTitle = null;
        target.tvDescription = null;
        target.rlSlider = null;
    }
}

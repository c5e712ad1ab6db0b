/*
 * Connects VLPhoneFragment's annotated view fields to the views of an inflated layout and clears
 * them again. The constructor looks up each view by id. The grid, the content root and the
 * no-favorites root are required. The upsell layout is optional and may be left null, and the
 * favorites star comes from a plain findViewById. unbind nulls all five fields and may be called
 * once per binding.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class VLPhoneFragment_ViewBinding implements Unbinder {
    private VLPhoneFragment target;

    public VLPhoneFragment_ViewBinding(VLPhoneFragment target, View source) {
        this.target = target;

        target.mVideoLibraryGrid = Utils.findRequiredViewAsType(source, R.id.video_library_grid, "field 'mVideoLibraryGrid'", GridView.class);
        target.mRelativeRoot = Utils.findRequiredViewAsType(source, R.id.content_root, "field 'mRelativeRoot'", RelativeLayout.class);
        target.mUpsellLayout = Utils.findOptionalViewAsType(source, R.id.upsell_layout, "field 'mUpsellLayout'", RelativeLayout.class);
        target.starForFavorites = source.findViewById(R.id.star_at_genres_top);
        target.mNoFavRoot = Utils.findRequiredViewAsType(source, R.id.no_fav_root, "field 'mNoFavRoot'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        VLPhoneFragment target = this.target;
        // A second call throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoLibraryGrid = null;
        target.mRelativeRoot = null;
        target.mUpsellLayout = null;
        target.starForFavorites = null;
        target.mNoFavRoot = null;
    }
}

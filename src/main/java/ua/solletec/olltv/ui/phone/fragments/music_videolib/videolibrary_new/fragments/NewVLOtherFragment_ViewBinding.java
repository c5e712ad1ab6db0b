/*
 * Wires views from the fragment's inflated layout into fields of NewVLOtherFragment and clears
 * them again. The constructor looks up each view by id under the given source view and casts it to
 * the field's type. unbind nulls the same fields and drops the target, so it can succeed only once
 * per binding.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.view.GridViewWithHeaderAndFooter;

public class NewVLOtherFragment_ViewBinding implements Unbinder {
  private NewVLOtherFragment target;

  public NewVLOtherFragment_ViewBinding(NewVLOtherFragment target, View source) {
    this.target = target;

    // Each lookup is required: Utils.findRequiredViewAsType fails if the id is absent under source
    // or the view is not of the given class, and names the quoted field in its message.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rlRoot'", RelativeLayout.class);
    target.rlGenresSelector = Utils.findRequiredViewAsType(source, R.id.genres_selector, "field 'rlGenresSelector'", RelativeLayout.class);
    target.tvGenreName = Utils.findRequiredViewAsType(source, R.id.genre_name, "field 'tvGenreName'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'gridView'", GridViewWithHeaderAndFooter.class);
    // This id comes from the tv.xtra.app resource class, not ua.solletec.olltv.R like the others, so
    // the layout must hold a view with that id.
    target.progressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'rlEmpty'", RelativeLayout.class);
    target.rlEmptyMyPurchases = Utils.findRequiredViewAsType(source, R.id.rlEmptyMyPurchases, "field 'rlEmptyMyPurchases'", RelativeLayout.class);
    target.llSeparatorTop = Utils.findRequiredViewAsType(source, R.id.llSeparatorTop, "field 'llSeparatorTop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewVLOtherFragment target = this.target;
    // A second unbind call throws instead of quietly succeeding, because target is set to null
    // right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.rlGenresSelector = null;
    target.tvGenreName = null;
    target.gridView = null;
    target.progressBar = null;
    target.rlEmpty = null;
    target.rlEmptyMyPurchases = null;
    target.llSeparatorTop = null;
  }
}

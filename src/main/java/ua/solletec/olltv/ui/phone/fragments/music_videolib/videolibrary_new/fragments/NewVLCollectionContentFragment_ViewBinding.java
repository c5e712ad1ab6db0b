/*
 * Binds the fragment's four view fields to views found by id in the inflated layout, and nulls
 * them again on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class NewVLCollectionContentFragment_ViewBinding implements Unbinder {
  private NewVLCollectionContentFragment target;

  public NewVLCollectionContentFragment_ViewBinding(NewVLCollectionContentFragment target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; a missing or mismatched view
    // throws, and the message names the field.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rlRoot'", RelativeLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'gridView'", GridView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.llSeparatorTop = Utils.findRequiredViewAsType(source, R.id.llSeparatorTop, "field 'llSeparatorTop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewVLCollectionContentFragment target = this.target;
    // A second unbind fails with IllegalStateException, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.gridView = null;
    target.progressBar = null;
    target.llSeparatorTop = null;
  }
}

/*
 * Looks up the fragment's five views in the inflated layout by ID and assigns them to its fields.
 * unbind nulls those fields and drops the target reference.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.fragments;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class NewVLCollectionFragment_ViewBinding implements Unbinder {
  private NewVLCollectionFragment target;

  public NewVLCollectionFragment_ViewBinding(NewVLCollectionFragment target, View source) {
    this.target = target;

    // Throws if the ID is not found or the view is not of the given class, with the quoted field
    // name in the message.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rlRoot'", RelativeLayout.class);
    target.rlGenresSelector = Utils.findRequiredViewAsType(source, R.id.genres_selector, "field 'rlGenresSelector'", RelativeLayout.class);
    target.tvGenreName = Utils.findRequiredViewAsType(source, R.id.genre_name, "field 'tvGenreName'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.collections_grid, "field 'gridView'", GridView.class);
    target.llSeparatorTop = Utils.findRequiredViewAsType(source, R.id.llSeparatorTop, "field 'llSeparatorTop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewVLCollectionFragment target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.rlGenresSelector = null;
    target.tvGenreName = null;
    target.gridView = null;
    target.llSeparatorTop = null;
  }
}

/*
 * Binds the poster ImageView of a posters-adapter view holder from its item view, and clears that
 * reference again on unbind.
 */
package ua.solletec.olltv.ui.tablet.adapters.videocard;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class VideoCardPostersAdapter$PosterViewHolder_ViewBinding implements Unbinder {
  private VideoCardPostersAdapter.PosterViewHolder target;

  public VideoCardPostersAdapter$PosterViewHolder_ViewBinding(
      VideoCardPostersAdapter.PosterViewHolder target, View source) {
    this.target = target;

    // Throws if the item view has no view with this id, or if that view is not an ImageView.
    target.poster = Utils.findRequiredViewAsType(source, R.id.posters_item, "field 'poster'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoCardPostersAdapter.PosterViewHolder target = this.target;
    // A second call to unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poster = null;
  }
}

/*
 * Binds the main list, progress bar, root frame and top separator of a
 * VLPhoneGenresRecyclersFragment2 from its layout in the constructor, and releases them in unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class VLPhoneGenresRecyclersFragment2_ViewBinding implements Unbinder {
  private VLPhoneGenresRecyclersFragment2 target;

  public VLPhoneGenresRecyclersFragment2_ViewBinding(
      VLPhoneGenresRecyclersFragment2 target,
      View source) {
    this.target = target;

    // Every view here is required. A missing id or a view of the wrong type makes the lookup throw
    // during construction, before any later field is set.
    target.rvMainList = Utils.findRequiredViewAsType(source, R.id.rvVerticalMain, "field 'rvMainList'", RecyclerView.class);
    // This id comes from tv.xtra.app.R, not ua.solletec.olltv.R. The layout must contain a
    // ProgressBar under that id.
    target.progressBar = Utils.findRequiredViewAsType(source, tv.xtra.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // R.id.root_view is also the container that FragmentSlider and CollectionAdapter replace when
    // they open a collection screen, and here it must be a FrameLayout.
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rlRoot'", FrameLayout.class);
    target.llSeparatorTop = Utils.findRequiredViewAsType(source, R.id.llSeparatorTop, "field 'llSeparatorTop'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VLPhoneGenresRecyclersFragment2 target = this.target;
    // Calling unbind twice throws IllegalStateException, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields stay null until a new binding is created for a fresh
    // view.
    target.rvMainList = null;
    target.progressBar = null;
    target.rlRoot = null;
    target.llSeparatorTop = null;
  }
}

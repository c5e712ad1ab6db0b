/*
 * Binds the nine child views of a list row into the fields of a MainVideoAdapter.ViewHolderList,
 * then clears them again. The constructor looks up each view by its id under the given root and
 * stores it in the holder. unbind nulls the same fields. A second unbind throws, because the first
 * call drops the target reference.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MainVideoAdapter$ViewHolderList_ViewBinding implements Unbinder {
  private MainVideoAdapter.ViewHolderList target;

  @UiThread
  public MainVideoAdapter$ViewHolderList_ViewBinding(MainVideoAdapter.ViewHolderList target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent under source or the view has a different
    // class; the quoted text names the field in that failure.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvHoriz, "field 'recyclerView'", RecyclerView.class);
    target.tvGenreTitle = Utils.findRequiredViewAsType(source, R.id.tvGenreTitle, "field 'tvGenreTitle'", TextView.class);
    target.llSeparator = Utils.findRequiredViewAsType(source, R.id.llSeparator, "field 'llSeparator'", LinearLayout.class);
    // The llGenreBlock view is stored in the field llRoot, so the id and the field name differ
    // here.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.llGenreBlock, "field 'llRoot'", LinearLayout.class);
    target.tvSeeAll = Utils.findRequiredViewAsType(source, R.id.tvSeeAll, "field 'tvSeeAll'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
    target.llBottomMargin = Utils.findRequiredViewAsType(source, R.id.llBottomMargin, "field 'llBottomMargin'", LinearLayout.class);
    target.tvCopyright = Utils.findRequiredViewAsType(source, R.id.tvCopyright, "field 'tvCopyright'", TextView.class);
    target.tvGenreIcon = Utils.findRequiredViewAsType(source, R.id.tvGenreIcon, "field 'tvGenreIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainVideoAdapter.ViewHolderList target = this.target;
    // Clearing the target before nulling the fields means any later unbind reaches this check and
    // throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvGenreTitle = null;
    target.llSeparator = null;
    target.llRoot = null;
    target.tvSeeAll = null;
    target.ivArrow = null;
    target.llBottomMargin = null;
    target.tvCopyright = null;
    target.tvGenreIcon = null;
  }
}

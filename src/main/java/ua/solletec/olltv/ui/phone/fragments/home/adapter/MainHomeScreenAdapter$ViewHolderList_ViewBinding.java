/*
 * Binds the view fields of a home-screen list row holder to the views with matching ids in the
 * row's layout, and clears them again on unbind. Every field except tvCopyright uses a required
 * lookup, which throws when the view is missing. tvCopyright uses an optional lookup and is left
 * null when the layout lacks it.
 */
package ua.solletec.olltv.ui.phone.fragments.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MainHomeScreenAdapter$ViewHolderList_ViewBinding implements Unbinder {
  private MainHomeScreenAdapter.ViewHolderList target;

  @UiThread
  public MainHomeScreenAdapter$ViewHolderList_ViewBinding(MainHomeScreenAdapter.ViewHolderList target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvHoriz, "field 'recyclerView'", RecyclerView.class);
    target.tvGenreTitle = Utils.findRequiredViewAsType(source, R.id.tvGenreTitle, "field 'tvGenreTitle'", TextView.class);
    target.llSeparator = Utils.findRequiredViewAsType(source, R.id.llSeparator, "field 'llSeparator'", LinearLayout.class);
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.llGenreBlock, "field 'llRoot'", LinearLayout.class);
    target.tvSeeAll = Utils.findRequiredViewAsType(source, R.id.tvSeeAll, "field 'tvSeeAll'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
    target.llBottomMargin = Utils.findRequiredViewAsType(source, R.id.llBottomMargin, "field 'llBottomMargin'", LinearLayout.class);
    // This is the only optional lookup, so the adapter must null-check tvCopyright before using
    // it, and it does.
    target.tvCopyright = Utils.findOptionalViewAsType(source, R.id.tvCopyright, "field 'tvCopyright'", TextView.class);
    target.ivGenreIcon = Utils.findRequiredViewAsType(source, R.id.tvGenreIcon, "field 'ivGenreIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainHomeScreenAdapter.ViewHolderList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared before the fields, so a second unbind call reaches the
    // exception above instead of running again.
    this.target = null;

    target.recyclerView = null;
    target.tvGenreTitle = null;
    target.llSeparator = null;
    target.llRoot = null;
    target.tvSeeAll = null;
    target.ivArrow = null;
    target.llBottomMargin = null;
    target.tvCopyright = null;
    target.ivGenreIcon = null;
  }
}

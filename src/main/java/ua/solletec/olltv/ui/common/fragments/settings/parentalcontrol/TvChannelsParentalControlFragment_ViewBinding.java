/*
 * Connects the fragment's view fields to views found by id in the inflated layout, and clears them
 * again on unbind. The list view and empty layout are required lookups, which fail if the id is
 * absent. The text view and progress bar are optional and may be left null.
 */
package ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class TvChannelsParentalControlFragment_ViewBinding implements Unbinder {
  private TvChannelsParentalControlFragment target;

  @UiThread
  public TvChannelsParentalControlFragment_ViewBinding(TvChannelsParentalControlFragment target,
      View source) {
    this.target = target;

    target.mRightFragmentText = Utils.findOptionalViewAsType(source, R.id.right_fragment_text, "field 'mRightFragmentText'", TextView.class);
    target.mChannelsListView = Utils.findRequiredViewAsType(source, R.id.pc_tv_channels_list_view, "field 'mChannelsListView'", RecyclerView.class);
    target.mCardProgress = Utils.findOptionalViewAsType(source, R.id.cardProgress, "field 'mCardProgress'", ProgressBar.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvChannelsParentalControlFragment target = this.target;
    // Unbinding works only once, because the target reference is cleared; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the fragment holding no references to the views after they are
    // released.
    target.mRightFragmentText = null;
    target.mChannelsListView = null;
    target.mCardProgress = null;
    target.mEmptyLayout = null;
  }
}

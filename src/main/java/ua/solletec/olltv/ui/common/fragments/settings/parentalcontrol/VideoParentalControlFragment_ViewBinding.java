/*
 * Connects the fragment's ButterKnife-bound fields to views in the inflated layout and clears them
 * on unbind. Tabs, list and empty layout are required, so a layout lacking them fails at bind
 * time, while the title text and card progress are optional and may stay null, which is why the
 * fragment null-checks those two.
 */
package ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import ua.solletec.olltv.R;

public class VideoParentalControlFragment_ViewBinding implements Unbinder {
  private VideoParentalControlFragment target;

  public VideoParentalControlFragment_ViewBinding(VideoParentalControlFragment target, View source) {
    this.target = target;

    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCategoryName = Utils.findOptionalViewAsType(source, R.id.right_fragment_text, "field 'mCategoryName'", TextView.class);
    target.mCardProgress = Utils.findOptionalViewAsType(source, R.id.cardProgress, "field 'mCardProgress'", ProgressBar.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    VideoParentalControlFragment target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabs = null;
    target.mRecyclerView = null;
    target.mCategoryName = null;
    target.mCardProgress = null;
    target.mEmptyLayout = null;
  }
}

/*
 * Connects VideoParentalControlPhoneFragment's tab layout, view pager and progress bar fields to
 * views under the given root, and sets them back to null on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import ua.solletec.olltv.R;

public class VideoParentalControlPhoneFragment_ViewBinding implements Unbinder {
  private VideoParentalControlPhoneFragment target;

  public VideoParentalControlPhoneFragment_ViewBinding(
      VideoParentalControlPhoneFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPagerVideo, "field 'viewPager'", ViewPager.class);
    // All three lookups are required and throw if their view is missing, so progressBar is
    // non-null while the fragment is bound.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.cardProgress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    VideoParentalControlPhoneFragment target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.progressBar = null;
  }
}

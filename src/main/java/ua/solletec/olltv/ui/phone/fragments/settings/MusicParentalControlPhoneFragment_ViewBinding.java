/*
 * Looks up the three views of MusicParentalControlPhoneFragment by id and puts them in its fields,
 * then clears those fields on unbind.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import ua.solletec.olltv.R;

public class MusicParentalControlPhoneFragment_ViewBinding implements Unbinder {
  private MusicParentalControlPhoneFragment target;

  public MusicParentalControlPhoneFragment_ViewBinding(MusicParentalControlPhoneFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if a view is missing from the layout or has
    // another type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPagerMusic, "field 'viewPager'", ViewPager.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.cardProgress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MusicParentalControlPhoneFragment target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.progressBar = null;
  }
}

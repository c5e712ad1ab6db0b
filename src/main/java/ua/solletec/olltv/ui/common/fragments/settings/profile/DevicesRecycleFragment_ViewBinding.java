/*
 * Binds DevicesRecycleFragment's view fields from its inflated layout and sets them back to null
 * on unbind. The list view must exist. The progress bar and title are optional and stay null when
 * the layout lacks them, which the fragment uses to tell phone from tablet.
 */
package ua.solletec.olltv.ui.common.fragments.settings.profile;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class DevicesRecycleFragment_ViewBinding implements Unbinder {
  private DevicesRecycleFragment target;

  public DevicesRecycleFragment_ViewBinding(DevicesRecycleFragment target, View source) {
    this.target = target;

    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.mCardProgress = Utils.findOptionalViewAsType(source, R.id.cardProgress, "field 'mCardProgress'", ProgressBar.class);
    target.mTextViewTitle = Utils.findOptionalViewAsType(source, R.id.right_fragment_text, "field 'mTextViewTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    DevicesRecycleFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.mCardProgress = null;
    target.mTextViewTitle = null;
  }
}

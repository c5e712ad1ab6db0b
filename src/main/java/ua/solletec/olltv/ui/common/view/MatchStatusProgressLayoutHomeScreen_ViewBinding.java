/*
 * Fills the three view fields of MatchStatusProgressLayoutHomeScreen by looking up ids in a source
 * view, and nulls them on unbind.
 */
package ua.solletec.olltv.ui.common.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.xtra.app.R;

public class MatchStatusProgressLayoutHomeScreen_ViewBinding implements Unbinder {
  private MatchStatusProgressLayoutHomeScreen target;

  public MatchStatusProgressLayoutHomeScreen_ViewBinding(MatchStatusProgressLayoutHomeScreen target) {
    // Uses the target view itself as the root to search.
    this(target, target);
  }

  public MatchStatusProgressLayoutHomeScreen_ViewBinding(MatchStatusProgressLayoutHomeScreen target,
      View source) {
    this.target = target;

    // A required lookup throws if the id is absent, with a message naming the field.
    target.currentMinuteView = Utils.findRequiredViewAsType(source, R.id.current_minute, "field 'currentMinuteView'", TextView.class);
    target.progressView = Utils.findRequiredView(source, ua.solletec.olltv.R.id.progress_view, "field 'progressView'");
    target.progressViewLeftPart = Utils.findRequiredView(source, ua.solletec.olltv.R.id.progress_view_left_part, "field 'progressViewLeftPart'");
  }

  @Override
  public void unbind() {
    MatchStatusProgressLayoutHomeScreen target = this.target;
    // Unbinding works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentMinuteView = null;
    target.progressView = null;
    target.progressViewLeftPart = null;
  }
}

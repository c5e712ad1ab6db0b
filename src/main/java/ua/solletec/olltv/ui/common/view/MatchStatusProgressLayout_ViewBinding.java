/*
 * Fills the label and bar fields of MatchStatusProgressLayout by id from a source view, and nulls
 * both on unbind.
 */
package ua.solletec.olltv.ui.common.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tv.xtra.app.R;

public class MatchStatusProgressLayout_ViewBinding implements Unbinder {
  private MatchStatusProgressLayout target;

  public MatchStatusProgressLayout_ViewBinding(MatchStatusProgressLayout target) {
    // Searches inside the target view itself.
    this(target, target);
  }

  public MatchStatusProgressLayout_ViewBinding(MatchStatusProgressLayout target, View source) {
    this.target = target;

    target.currentMinuteView = Utils.findRequiredViewAsType(source, R.id.current_minute, "field 'currentMinuteView'", TextView.class);
    // A required lookup throws when the id is missing.
    target.progressView = Utils.findRequiredView(source, ua.solletec.olltv.R.id.progress_view, "field 'progressView'");
  }

  @Override
  public void unbind() {
    MatchStatusProgressLayout target = this.target;
    // A repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentMinuteView = null;
    target.progressView = null;
  }
}

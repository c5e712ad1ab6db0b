/*
 * Binds the three views of ExplicitErrorDialog and routes clicks on both buttons to its onClick.
 * unbind nulls the fields and removes the listeners. Missing or mistyped views make the lookup
 * throw.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ExplicitErrorDialog_ViewBinding implements Unbinder {
  private ExplicitErrorDialog target;

  /**
   * Kept so unbind can detach the click listener from the close button.
   */
  private View closeButtonView;

  /**
   * Kept so unbind can detach the click listener from the report button.
   */
  private View reportButtonView;

  public ExplicitErrorDialog_ViewBinding(ExplicitErrorDialog target) {
    // Without an explicit source, views are looked up in the dialog window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ExplicitErrorDialog_ViewBinding(final ExplicitErrorDialog target, View source) {
    this.target = target;

    View view;
    // The view is found once, then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.right_button, "field 'mCloseButton' and method 'onClick'");
    target.mCloseButton = Utils.castView(view, R.id.right_button, "field 'mCloseButton'", TextView.class);
    closeButtonView = view;
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession before
    // passing one to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_button, "field 'mReportButton' and method 'onClick'");
    target.mReportButton = Utils.castView(view, R.id.left_button, "field 'mReportButton'", TextView.class);
    reportButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNotificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'mNotificationText'", TextView.class);
  }

  @Override
  public void unbind() {
    ExplicitErrorDialog target = this.target;
    // A second unbind call throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseButton = null;
    target.mReportButton = null;
    target.mNotificationText = null;

    // Clearing the listeners stops the views from holding a reference to the dialog after
    // unbinding.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    reportButtonView.setOnClickListener(null);
    reportButtonView = null;
  }
}

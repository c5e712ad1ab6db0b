/*
 * Connects ImplicitErrorDialog's annotated fields and click handler to views found in the dialog's
 * window, and unbind later clears the same references. Both views are required, so a layout
 * lacking either id makes the constructor throw.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ImplicitErrorDialog_ViewBinding implements Unbinder {
  private ImplicitErrorDialog target;

  private View closeButtonView;

  /**
   * Searches the window's decor view, which holds the dialog's whole content layout.
   */
  public ImplicitErrorDialog_ViewBinding(ImplicitErrorDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImplicitErrorDialog_ViewBinding(final ImplicitErrorDialog target, View view) {
    this.target = target;

    View closeButton;
    closeButton = Utils.findRequiredView(view, R.id.close_button, "field 'mCloseButton' and method 'onClick'");
    target.mCloseButton = Utils.castView(closeButton, R.id.close_button, "field 'mCloseButton'", TextView.class);
    closeButtonView = closeButton;
    // The debouncing listener drops a click that follows another too closely, then forwards to the
    // dialog's onClick.
    closeButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mNotificationText = Utils.findRequiredViewAsType(view, R.id.notification_text, "field 'mNotificationText'", TextView.class);
  }

  @Override
  public void unbind() {
    ImplicitErrorDialog target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseButton = null;
    target.mNotificationText = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}

/*
 * Connects MessageDialog's text view and both buttons to views in the dialog's window. Each
 * button's clicks go to the single onClick handler, which tells them apart by view id. All three
 * ids are required, so the constructor throws if the layout lacks one. unbind clears the fields
 * and listeners and may be called only once.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class MessageDialog_ViewBinding implements Unbinder {
  private MessageDialog target;

  private View leftButtonView;

  private View rightButtonView;

  /**
   * Looks the views up under the window's decor view, which holds the whole content layout.
   */
  public MessageDialog_ViewBinding(MessageDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageDialog_ViewBinding(final MessageDialog target, View view) {
    this.target = target;

    View leftButton;
    View rightButton;
    target.mNotificationText = Utils.findRequiredViewAsType(view, R.id.notification_text, "field 'mNotificationText'", TextView.class);
    leftButton = Utils.findRequiredView(view, R.id.left_button, "field 'mLeftButton' and method 'onClick'");
    target.mLeftButton = Utils.castView(leftButton, R.id.left_button, "field 'mLeftButton'", TextView.class);
    leftButtonView = leftButton;
    // Debounced: a click arriving too soon after the previous one is dropped before reaching
    // onClick.
    leftButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    rightButton = Utils.findRequiredView(view, R.id.right_button, "field 'mRightButton' and method 'onClick'");
    target.mRightButton = Utils.castView(rightButton, R.id.right_button, "field 'mRightButton'", TextView.class);
    rightButtonView = rightButton;
    rightButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MessageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes a repeated unbind hit the check above instead of clearing
    // again.
    this.target = null;

    target.mNotificationText = null;
    target.mLeftButton = null;
    target.mRightButton = null;

    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
  }
}

/*
 * Generated ButterKnife binding that fills the subscription screen's root layout and loader fields
 * and routes both button clicks to the activity's single onClick. The two button views are kept in
 * fields so unbind can remove their listeners.
 */
package ua.solletec.olltv.ui.common.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class SubscriptionActivity_ViewBinding implements Unbinder {
  private SubscriptionActivity target;

  /**
   * Holds the apply button found in the constructor, kept so unbind can detach its listener.
   */
  private View view7f0c02fd;

  /**
   * Holds the close button, kept for the same reason.
   */
  private View view7f0c02fc;

  @UiThread
  public SubscriptionActivity_ViewBinding(SubscriptionActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubscriptionActivity_ViewBinding(final SubscriptionActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or has the wrong view type, so the layout must
    // contain both views.
    target.mSubscriptionRoot = Utils.findRequiredViewAsType(source, R.id.subscription_root, "field 'mSubscriptionRoot'", RelativeLayout.class);
    target.mLoader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'mLoader'", ProgressBar.class);
    // The button is looked up only to attach a listener, so its type is not checked.
    view = Utils.findRequiredView(source, R.id.subscription_screen_apply_button, "method 'onClick'");
    view7f0c02fd = view;
    // The debouncing wrapper drops a click that arrives right after another one. Both buttons
    // share onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.subscription_screen_close_button, "method 'onClick'");
    view7f0c02fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SubscriptionActivity target = this.target;
    // Throws on a second unbind because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubscriptionRoot = null;
    target.mLoader = null;

    // Removing the listeners stops the buttons from calling into the activity after unbind, and
    // nulling the fields releases the views.
    view7f0c02fd.setOnClickListener(null);
    view7f0c02fd = null;
    view7f0c02fc.setOnClickListener(null);
    view7f0c02fc = null;
  }
}

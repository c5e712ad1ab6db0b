/*
 * Binds a play-services popup's views to its fields and routes clicks from both its action and
 * cancel buttons to the popup's single onClick method. The constructor looks up the description
 * text and action button, stores them on the target, and keeps both button views so unbind can
 * detach their listeners and clear the fields.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.valvonex.adv.R;

public class PlayServicesAreRequiredPopup_ViewBinding implements Unbinder {
  private PlayServicesAreRequiredPopup target;

  private View actionButtonView;

  private View cancelButtonView;

  public PlayServicesAreRequiredPopup_ViewBinding(PlayServicesAreRequiredPopup target) {
    // Uses the dialog window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public PlayServicesAreRequiredPopup_ViewBinding(final PlayServicesAreRequiredPopup target,
      View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field if the view is absent or of the wrong type.
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.text, "field 'tvDescription'", TextView.class);
    view = Utils.findRequiredView(source, ua.solletec.olltv.R.id.action_button, "field 'tvActionButton' and method 'onClick'");
    target.tvActionButton = Utils.castView(view, ua.solletec.olltv.R.id.action_button, "field 'tvActionButton'", TextView.class);
    actionButtonView = view;
    // The debouncing listener drops extra clicks that arrive before the first one is handled, so
    // onClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, ua.solletec.olltv.R.id.cancel_button, "method 'onClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PlayServicesAreRequiredPopup target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDescription = null;
    target.tvActionButton = null;

    // Listeners are removed so the views stop referencing the popup after unbinding.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}

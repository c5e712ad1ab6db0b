/*
 * Binds a clip row's image, title and artist views onto a ClipHolder after the parent binding has
 * bound the lock icon, and clears them again on unbind.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ParentalClipsAdapter$ClipHolder_ViewBinding extends ParentalSettingsAdapter$ParentalItemHolder_ViewBinding {
  private ParentalClipsAdapter.ClipHolder target;

  public ParentalClipsAdapter$ClipHolder_ViewBinding(ParentalClipsAdapter.ClipHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails with an error naming the field if the layout lacks the id or the view has
    // another type.
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mBand = Utils.findRequiredViewAsType(source, R.id.band, "field 'mBand'", TextView.class);
  }

  @Override
  public void unbind() {
    ParentalClipsAdapter.ClipHolder target = this.target;
    // Because target is nulled on the first call, unbinding twice lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImg = null;
    target.mTitle = null;
    target.mBand = null;

    super.unbind();
  }
}

/*
 * Attaches the views of one parental-control poster item to the fields of
 * ParentalVideoAdapter.PosterHolder, then detaches them on unbind. The parent binding's
 * constructor runs first, so its fields are filled before these. Views looked up as required throw
 * if the layout lacks them; views looked up as optional are left null instead.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ParentalVideoAdapter$PosterHolder_ViewBinding extends ParentalSettingsAdapter$ParentalItemHolder_ViewBinding {
  private ParentalVideoAdapter.PosterHolder target;

  public ParentalVideoAdapter$PosterHolder_ViewBinding(ParentalVideoAdapter.PosterHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // Required lookups fail at construction if the id is missing or has the wrong type, so adapter
    // code can use these fields without null checks.
    target.mGreyBackGround = Utils.findRequiredViewAsType(source, R.id.grey_background, "field 'mGreyBackGround'", ImageView.class);
    target.bottom = Utils.findOptionalViewAsType(source, R.id.collection_bottom, "field 'bottom'", ImageView.class);
    target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'", ImageView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    // A plain findViewById does no type check and yields null when the id is absent, so the
    // adapter must null-check shader.
    target.shader = source.findViewById(R.id.shader);
    target.ivLBLabel = Utils.findOptionalViewAsType(source, R.id.ivLBLabel, "field 'ivLBLabel'", ImageView.class);
    target.ivBadge = Utils.findOptionalViewAsType(source, R.id.ivBadge, "field 'ivBadge'", ImageView.class);
  }

  @Override
  public void unbind() {
    ParentalVideoAdapter.PosterHolder target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGreyBackGround = null;
    target.bottom = null;
    target.mImg = null;
    target.mText = null;
    target.shader = null;
    target.ivLBLabel = null;
    target.ivBadge = null;

    // Parent fields are cleared after this class's own, the reverse of the order in the
    // constructor.
    super.unbind();
  }
}

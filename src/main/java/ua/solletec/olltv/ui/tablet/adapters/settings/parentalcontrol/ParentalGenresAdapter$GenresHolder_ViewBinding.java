package ua.solletec.olltv.ui.tablet.adapters.settings.parentalcontrol;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import ru.valvonex.adv.R;

/**
 * Binds the genre text view on top of the lock icon bound by the superclass. R here is
 * ru.valvonex.adv.R, matching the annotation.
 */
public class ParentalGenresAdapter$GenresHolder_ViewBinding extends ParentalSettingsAdapter$ParentalItemHolder_ViewBinding {
  private ParentalGenresAdapter.GenresHolder target;

  public ParentalGenresAdapter$GenresHolder_ViewBinding(ParentalGenresAdapter.GenresHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  public void unbind() {
    ParentalGenresAdapter.GenresHolder target = this.target;
    // A repeated unbind throws. The subclass field is cleared before the parent's field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;

    super.unbind();
  }
}

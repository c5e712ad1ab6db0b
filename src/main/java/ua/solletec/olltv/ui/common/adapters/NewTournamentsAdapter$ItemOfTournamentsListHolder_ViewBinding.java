/*
 * Fills and clears the two view fields of a tournament-list row holder. The constructor finds the
 * title and poster views inside the row and stores them on the holder. unbind sets both fields
 * back to null and can run only once for each binding.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class NewTournamentsAdapter$ItemOfTournamentsListHolder_ViewBinding implements Unbinder {
  private NewTournamentsAdapter.ItemOfTournamentsListHolder target;

  public NewTournamentsAdapter$ItemOfTournamentsListHolder_ViewBinding(NewTournamentsAdapter.ItemOfTournamentsListHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.poster = Utils.findRequiredViewAsType(source, R.id.poster, "field 'poster'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewTournamentsAdapter.ItemOfTournamentsListHolder target = this.target;
    // A second unbind fails here because the target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.poster = null;
  }
}

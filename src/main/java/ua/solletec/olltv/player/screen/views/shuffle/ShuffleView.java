/*
 * Controller over a shuffle view holder for the random and repeat buttons: their click listeners,
 * their activated states and the section's visibility.
 */
package ua.solletec.olltv.player.screen.views.shuffle;

import android.view.View;

import ua.solletec.olltv.player.screen.views.viewholder.ShuffleViewHolder;

public class ShuffleView {

  private ShuffleViewHolder mViewHolder;

  public ShuffleView(ShuffleViewHolder viewHolder) {
    mViewHolder = viewHolder;
  }

  public void setRandomClickListener(View.OnClickListener listener) {
    // Unlike SettingsView there is no null check, so the holder must supply both buttons and the
    // root.
    mViewHolder.getRandom().setOnClickListener(listener);
  }

  public void setRepeatClickListener(View.OnClickListener listener) {
    mViewHolder.getRepeat().setOnClickListener(listener);
  }

  public void setRepeatActivated(boolean activated) {
    mViewHolder.getRepeat().setActivated(activated);
  }

  public void clearClickListeners() {
    // Clears both listeners, as the counterpart of the two setters.
    mViewHolder.getRandom().setOnClickListener(null);
    mViewHolder.getRepeat().setOnClickListener(null);
  }

  public void setShuffleActivated(boolean activated) {
    mViewHolder.getRandom().setActivated(activated);
  }

  public void setRootVisible(boolean show) {
    mViewHolder.root().setVisibility(show ? View.VISIBLE : View.GONE);
  }
}

/*
 * Thin controller over a settings view holder that wires the settings button's click listener,
 * visibility and enabled state, and toggles the visibility of the whole section.
 */
package ua.solletec.olltv.player.screen.views.settings;

import android.view.View;

import ua.solletec.olltv.player.screen.views.viewholder.SettingsViewHolder;

public class
SettingsView {

  private SettingsViewHolder mSettingsViewHolder;

  public SettingsView(SettingsViewHolder settingsViewHolder) {
    mSettingsViewHolder = settingsViewHolder;
  }

  public void setSettingsClickListener(View.OnClickListener listener) {
    // Each method checks for null first, so in a layout without the settings button or root these
    // calls do nothing.
    if (mSettingsViewHolder.settingsButton() != null)
      mSettingsViewHolder.settingsButton().setOnClickListener(listener);
  }

  public void removeListeners() {
    if (mSettingsViewHolder.settingsButton() != null)
      mSettingsViewHolder.settingsButton().setOnClickListener(null);
  }

  public void showSettingsButton() {
    if (mSettingsViewHolder.settingsButton() != null)
      mSettingsViewHolder.settingsButton().setVisibility(View.VISIBLE);
  }

  public void setRootVisible(boolean show) {
    if (mSettingsViewHolder.root() != null)
      mSettingsViewHolder.root().setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void setEnabled(boolean enabled) {
    if (mSettingsViewHolder.settingsButton() != null) {
      mSettingsViewHolder.settingsButton().setEnabled(enabled);
      mSettingsViewHolder.settingsButton().invalidate();
    }
  }
}

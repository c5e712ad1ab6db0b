/*
 * Binds the settings container and button with plain lookups and clears them on unbind.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.Unbinder;

import ua.solletec.olltv.R;

public class SettingsViewHolder_ViewBinding implements Unbinder {
    private SettingsViewHolder target;

    public SettingsViewHolder_ViewBinding(SettingsViewHolder target, View source) {
        this.target = target;

        // findViewById does not throw for an absent id; the field is then null, unlike the
        // required lookups in the other bindings.
        target.mRoot = source.findViewById(R.id.settings_container);
        target.mSettingsButton = source.findViewById(R.id.settings_button);

    }

    @Override
    public void unbind() {
        // A second unbind() throws once target is null.
        SettingsViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRoot = null;
        target.mSettingsButton = null;
    }
}

/*
 * Holds the settings container and settings button of a layout, filled by ButterKnife.bind from
 * the given root.
 */
package ua.solletec.olltv.player.screen.views.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ua.solletec.olltv.R;

public class SettingsViewHolder {

    @BindView(R.id.settings_container)
    View mRoot;

    @BindView(R.id.settings_button)
    View mSettingsButton;

    public SettingsViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    /**
     * May return null, since the binding uses a plain lookup for this view.
     */
    public View settingsButton() {
        return mSettingsButton;
    }

    public View root() {
        return mRoot;
    }
}

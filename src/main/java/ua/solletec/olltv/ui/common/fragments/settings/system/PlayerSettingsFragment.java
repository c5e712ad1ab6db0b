/*
 * Builds a single switch in code, titled by the second system_items entry, and binds it to the
 * external-player preference. The switch starts with the stored flag only where the feature
 * manager reports external players available; otherwise it is unchecked and disabled. Each toggle
 * writes the new value at once, with no confirm step.
 */
package ua.solletec.olltv.ui.common.fragments.settings.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;

import ua.solletec.olltv.R;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;

/**
 * Player choice of the system settings: one switch that lets videos open in an external player.
 * The players read the same preference; flavours without external players show it disabled.
 */
public class PlayerSettingsFragment extends CommonFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final SharedPreferences preferences = getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
        // Index 1 must stay the player entry of R.array.system_items, or both the switch and the
        // phone title show another item's name.
        String title = getResources().getStringArray(R.array.system_items)[1];
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        SwitchCompat externalPlayer = new SwitchCompat(inflater.getContext());
        externalPlayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        externalPlayer.setPadding(padding, padding, padding, padding);
        externalPlayer.setText(title);
        boolean available = AppFactory.getFeatureManager().isExternalPlayerAvailable();
        externalPlayer.setEnabled(available);
        // An unavailable player shows unchecked even if true is stored. The stored value is left
        // as it is, because the disabled switch cannot be toggled to fire the listener.
        externalPlayer.setChecked(available && preferences.getBoolean(Constants.PREFS_ALLOW_EXTERNAL_PLAYER, false));
        externalPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preferences.edit().putBoolean(Constants.PREFS_ALLOW_EXTERNAL_PLAYER, isChecked).apply();
            }
        });
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setNativeActionBarTitle(title, false);
        }
        return externalPlayer;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return null;
    }
}

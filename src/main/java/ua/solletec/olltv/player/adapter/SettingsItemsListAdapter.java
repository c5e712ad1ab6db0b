/*
 * Renders the settings category rows from the model's list. ArrayAdapter inflates or reuses each
 * row, and the title and selection mark are then set on it. The mark is read from the model only
 * when a row is drawn, so the list needs a redraw after the current position changes.
 */
package ua.solletec.olltv.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.player.SettingItem;
import ua.solletec.olltv.player.model.SettingsModel;

/**
 * Categories column of the player settings popup (quality, sound, subtitles); the current
 * category carries the selection mark.
 */
public class SettingsItemsListAdapter extends ArrayAdapter<SettingItem> {

    private final SettingsModel mModel;

    public SettingsItemsListAdapter(Context context, SettingsModel model) {
        super(context, R.layout.item_of_tv_stream_settings_items, R.id.current_setting_item_text,
                model.getSettingsItemsList());
        mModel = model;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.current_setting_item_text)).setText(getItem(position).getTitle());
        // INVISIBLE rather than GONE keeps the mark's space, so titles stay aligned whether or not
        // a row is current.
        view.findViewById(R.id.current_selection).setVisibility(
                position == mModel.getCurrentPosition() ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}

/*
 * Shows a list of strings, one per row, in the settings row layout; it reuses convertView and
 * rewrites only its title.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ua.solletec.olltv.R;

/**
 * A plain list of setting titles.
 */
public class SettingsListAdapter extends BaseAdapter {

    private final List<String> items;

    public SettingsListAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Unlike MenuSettingsListAdapter, the inflater here comes from parent, so this getView
            // needs a non-null parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_settings_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(items.get(position));
        return convertView;
    }
}

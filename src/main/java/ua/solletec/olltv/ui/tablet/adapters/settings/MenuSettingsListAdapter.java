/*
 * Adapter for a settings menu column that relies on SelectableListAdapter for the selection index
 * and the style helpers. The constructor picks the two color resources, and getView styles each
 * row as chosen or not chosen on every bind.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.SettingsMenuItems;
import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;

/**
 * Titles of a tablet settings menu column. The current element is highlighted. getView also
 * works without a parent, as the screens call it to simulate a click on the first entry.
 */
public class MenuSettingsListAdapter extends SelectableListAdapter {

    private final Context context;
    private final List<SettingsMenuItems> items;

    public MenuSettingsListAdapter(Context context, List<SettingsMenuItems> items) {
        this.context = context;
        this.items = items;
        // Colors for the highlighted and plain rows, stored in fields of SelectableListAdapter.
        mSelectedColor = R.color.slide_menu_chosen;
        mNotSelectedColor = R.color.no_selected_color;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_of_settings_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(items.get(position).getTitle());
        // Both branches restyle the row, so a recycled view that was highlighted loses the
        // highlight when bound to another position. resetStyle runs before the chosen row is
        // styled.
        if (position == currentElement) {
            resetStyle();
            setChosenStyle(convertView);
        } else {
            setNotChosenStyle(convertView);
        }
        return convertView;
    }
}

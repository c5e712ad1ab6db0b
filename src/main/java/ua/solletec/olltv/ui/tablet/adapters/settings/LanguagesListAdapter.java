/*
 * Lists language names for a settings menu, one text row per string, and marks the row at the
 * inherited currentElement index with the chosen style. Rows are reused through convertView.
 * Styling reads the context captured in getView, so getView must run before either style method is
 * called. On tablets the chosen row also gets the menu item background.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;

public class LanguagesListAdapter extends SelectableListAdapter {

    private Context context;
    private ArrayList<String> settingsMenuItems;

    public LanguagesListAdapter(ArrayList<String> settingsMenuItems) {
        this.settingsMenuItems = settingsMenuItems;

        // Both the selected and the not-selected color are set to no_selected_color.
        mSelectedColor = R.color.no_selected_color;
        mNotSelectedColor = R.color.no_selected_color;
    }


    @Override
    public int getCount() {
        return settingsMenuItems.size();
    }

    public Object getItem(int position) {
        return settingsMenuItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_of_settings_languages, parent, false);

        }

        // The context is refreshed from the row on every call; the style overrides read it to
        // check the isTablet flag.
        context = convertView.getContext();

        // Only the current row is restyled here. Other rows keep whatever style their recycled
        // view already had.
        if (position == currentElement) {
            resetStyle();
            setChosenStyle(convertView);
        }

        TextView txtView = (TextView) convertView.findViewById(R.id.title);
        txtView.setText(settingsMenuItems.get(position));

        return convertView;
    }

    @Override
    public void setNotChosenStyle(View view) {
        super.setNotChosenStyle(view);
        if (context.getResources().getBoolean(R.bool.isTablet)) {
        }
    }

    @Override
    public void setChosenStyle(View convertView) {
        super.setChosenStyle(convertView);
        // The chosen background is applied only when the isTablet resource is true.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            convertView.setBackgroundResource(R.drawable.menu_item_background);
        }
    }
}

/*
 * Backs a plain list of language names by inflating or reusing a row view, hiding the last
 * separator and giving the current selection the chosen style. getView stores the row's context in
 * a field that setChosenStyle and setNotChosenStyle read, so neither may run before the first
 * getView. Selection state and colours live in SelectableListAdapter; this class only sets which
 * colour resources it uses.
 */
package ua.solletec.olltv.ui.phone.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;

public class LanguagePhoneAdapter extends SelectableListAdapter {

    private List<String> settingsMenuItems;
    private Context context;


    public LanguagePhoneAdapter(List<String> settingsMenuItems) {
        this.settingsMenuItems = settingsMenuItems;
        // Colour resource ids, not resolved colours, are handed to the base class.
        mSelectedColor = R.color.settings_field_pressed;
        mNotSelectedColor = R.color.no_selected_color;
    }

    @Override
    public int getCount() {
        return settingsMenuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return settingsMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_of_settings_languages_phone, parent, false);
        }

        context = convertView.getContext();
        // Only the row at currentElement is restyled during getView; other rows are not styled
        // here.
        if (position == currentElement) {
            resetStyle();
            setChosenStyle(convertView);
        }

        TextView textView = convertView.findViewById(R.id.tvLanguageName);
        LinearLayout separator = convertView.findViewById(R.id.llSeparator);
        if (position == getCount() - 1) {
            separator.setVisibility(View.GONE);
        } else {
            separator.setVisibility(View.VISIBLE);
        }

        textView.setText(settingsMenuItems.get(position));
        return convertView;
    }

    @Override
    public void setNotChosenStyle(View view) {
        super.setNotChosenStyle(view);
        context.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void setChosenStyle(View view) {
        super.setChosenStyle(view);
        // On tablets the chosen row also gets the menu item background on top of the base styling;
        // on phones only the base styling applies.
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            view.setBackgroundResource(R.drawable.menu_item_background);
        }
    }
}

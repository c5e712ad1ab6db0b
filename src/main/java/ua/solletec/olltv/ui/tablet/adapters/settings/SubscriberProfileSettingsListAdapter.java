/*
 * Builds the left-hand profile settings menu from a list of menu items, each row showing two texts
 * from one item. The row at the inherited currentElement index gets the chosen style, which has
 * its own background. The not-chosen style always sets the right-border background. The context
 * comes from the constructor and is used only to get the layout inflater, so rows can be built
 * before any view is attached.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.ProfileSettingsMenuItems;
import ua.solletec.olltv.ui.common.adapters.SelectableListAdapter;

public class SubscriberProfileSettingsListAdapter extends SelectableListAdapter {

    private ArrayList<ProfileSettingsMenuItems> settingsMenuItems;
    private Context context;

    private int selectedTextColor;
    private int notSelectedTextColor;

    public SubscriberProfileSettingsListAdapter(Context context, ArrayList<ProfileSettingsMenuItems> settingsMenuItems) {

        this.context = context;
        this.settingsMenuItems = settingsMenuItems;

        // The chosen color is slide_menu_chosen and the not-chosen color is no_selected_color; the
        // base class reads both fields.
        mSelectedColor = R.color.slide_menu_chosen;
        mNotSelectedColor = R.color.no_selected_color;

    }

    @Override
    public int getCount() {
        return settingsMenuItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return settingsMenuItems.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root layout parameters of item_of_profile are not
            // applied until a list adds the row.
            convertView = inflater.inflate(R.layout.item_of_profile, null);

        }

        TextView txtView = (TextView) convertView.findViewById(R.id.txt);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        // The view with id title shows the item's getTxt, and the view with id txt shows its
        // getTitle.
        title.setText(settingsMenuItems.get(position).getTxt());

        txtView.setText(settingsMenuItems.get(position).getTitle());

        // Texts are set on every row before styling; only the current row is then restyled.
        if (position == currentElement) {
            resetStyle();
            setChosenStyle(convertView);
        }

        return convertView;
    }

    @Override
    public void setNotChosenStyle(View view) {
        super.setNotChosenStyle(view);
        // Not-chosen rows always end with the border_right background, whatever the base style
        // set.
        view.setBackgroundResource(R.drawable.border_right);
    }

    @Override
    public void setChosenStyle(View convertView) {
        super.setChosenStyle(convertView);
        convertView.setBackgroundResource(R.drawable.border_right);
        // The second call replaces the first, so a chosen row ends with the menu_left_border
        // background.
        convertView.setBackgroundResource(R.drawable.menu_left_border);
    }
}

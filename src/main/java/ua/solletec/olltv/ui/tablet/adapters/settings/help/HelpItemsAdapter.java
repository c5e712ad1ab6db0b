/*
 * Fills the rows of a help list from HelpEntity items, showing each entry's title and the text of
 * its first child. The base ArrayAdapter inflates or reuses the row, then getView overwrites the
 * two text views only where the data is present.
 */
package ua.solletec.olltv.ui.tablet.adapters.settings.help;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.settings.HelpEntity;

/**
 * It shows information about help article: its title and the text of its first child.
 */

public class HelpItemsAdapter extends ArrayAdapter<HelpEntity> {

    public HelpItemsAdapter(Context context) {
        super(context, R.layout.item_of_help_list, R.id.help_item_title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HelpEntity item = getItem(position);
        // The base class inflates item_of_help_list or reuses convertView and puts item.toString()
        // into help_item_title, so that text stays whenever getTitle() returns null.
        View v = super.getView(position, convertView, parent);

        TextView title = (TextView) v.findViewById(R.id.help_item_title);
        TextView text = (TextView) v.findViewById(R.id.help_item_text);

        if (item != null) {

            if (item.getChild(0) != null && item.getChild(0).getText() != null && text != null) {
                text.setText(item.getChild(0).getText());
            }

            if (title != null && item.getTitle() != null) {
                title.setText(item.getTitle());
            }
        }
        return v;
    }
}

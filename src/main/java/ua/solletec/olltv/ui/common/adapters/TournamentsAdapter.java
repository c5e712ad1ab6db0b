/*
 * Shows FootballMenu entries in an AdapterView through ArrayAdapter, with rows built from the
 * item_of_tournament_list layout. getView lets ArrayAdapter inflate or reuse the row, then sets
 * the title from the entry and loads its poster through PicassoHelper with a placeholder.
 */
package ua.solletec.olltv.ui.common.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ua.solletec.olltv.PicassoHelper;
import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.FootballMenu;

public class TournamentsAdapter extends ArrayAdapter<FootballMenu> {

    public TournamentsAdapter(Context context) {
        super(context, R.layout.item_of_tournament_list, R.id.title);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ArrayAdapter first fills R.id.title with the item's toString(); the next lines replace
        // that text with getTitle().
        View view = super.getView(position, convertView, parent);
        // The entry comes from ArrayAdapter's own storage, which is filled through its add methods
        // rather than through this constructor.
        FootballMenu menu = getItem(position);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(menu.getTitle());

        ImageView poster = (ImageView) view.findViewById(R.id.poster);
        PicassoHelper.INSTANCE.load(menu.getTournamentPlayerImage())
                              .placeholder(R.drawable.football_tournament_placeholder)
                              .into(poster);

        return view;
    }

}

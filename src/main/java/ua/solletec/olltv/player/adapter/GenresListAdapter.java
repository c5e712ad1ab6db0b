/*
 * Shows genre names, marks the model's selected genre as hovered, and shows a lock icon on genres
 * under parental protection.
 */
package ua.solletec.olltv.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.model.GenresModel;

public class GenresListAdapter extends ArrayAdapter<String> {

    private GenresModel mGenresModel;

    public GenresListAdapter(Context context, GenresModel model) {
        super(context,
                R.layout.item_of_genres_list,
                R.id.genre_name);
        mGenresModel = model;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // Hover is written on every bind, so a recycled row drops a stale highlight.
        view.setHovered(mGenresModel.getSelectedGenrePosition() == position);

        // The entity is looked up by the same position as the adapter item, so the adapter's
        // strings and the model's entity list must keep the same order and length.
        boolean isCurrentGenreProtected = mGenresModel.getGenresEntities().get(position)
                .isUnderParentalProtect();

        if(isCurrentGenreProtected) {
            view.findViewById(R.id.lock_icon).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.lock_icon).setVisibility(View.GONE);
        }

        return view;
    }

}

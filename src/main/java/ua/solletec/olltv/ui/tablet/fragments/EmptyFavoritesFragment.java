package ua.solletec.olltv.ui.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ua.solletec.olltv.R;

/**
 * Shown instead of the favourites grid when there are no favourites: the section title, the large
 * star and the empty-favourites text of the grid layout.
 */
public class EmptyFavoritesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grid_content, container, false);
        TextView title = rootView.findViewById(R.id.grid_content_category_name);
        Bundle args = getArguments();
        if (args != null && args.getString("TITLE") != null) {
            title.setText(args.getString("TITLE"));
        }
        rootView.findViewById(R.id.grid_update_progress_bar).setVisibility(View.GONE);
        rootView.findViewById(R.id.large_star).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.no_favorite_text).setVisibility(View.VISIBLE);
        return rootView;
    }
}

/*
 * Hosts the genres tab of parental control. newInstance stores the genre list as a Serializable
 * argument, onCreate reads it back, and onCreateView shows either the empty layout or a vertical
 * RecyclerView driven by FGenreTabAdapter. Unlike the collection and video tabs, this list travels
 * as a Serializable rather than as a Parcelable array list.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.VideoLibraryEntityMenuItem;

public class FGenreTabParentControlFragment extends Fragment {
    private static final String ARG_GENRE = "parental_genre";

    private List<VideoLibraryEntityMenuItem> genres;

    @BindView(R.id.rvGenre)
    RecyclerView rvGenre;
    @BindView(R.id.empty_layout)
    RelativeLayout rlEmpty;

    public static FGenreTabParentControlFragment newInstance(List<VideoLibraryEntityMenuItem> genres) {
        FGenreTabParentControlFragment fragment = new FGenreTabParentControlFragment();
        Bundle args = new Bundle();

        // The cast requires the caller's list to be Serializable, for example an ArrayList of
        // serializable items; otherwise it throws ClassCastException.
        args.putSerializable(ARG_GENRE, (Serializable) genres);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This is an unchecked cast back to the list type; missing arguments leave genres
            // null, which is handled as empty below.
            genres = (List<VideoLibraryEntityMenuItem>) getArguments().getSerializable(ARG_GENRE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fgenre_tab_parent_control,
                container, false);

        ButterKnife.bind(this, root);

        // With no genres, the recycler gets neither layout manager nor adapter, and only the empty
        // layout is shown.
        if (genres == null || genres.size() == 0) {
            rlEmpty.setVisibility(View.VISIBLE);
        } else {
            FGenreTabAdapter adapter = new FGenreTabAdapter(genres);
            // A RecyclerView lays out no rows without a layout manager, so one is set together
            // with the adapter.
            rvGenre.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvGenre.setAdapter(adapter);
        }

        return root;
    }
}

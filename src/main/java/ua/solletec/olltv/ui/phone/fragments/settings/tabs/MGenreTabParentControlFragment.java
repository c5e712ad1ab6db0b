/*
 * Shows a parental-control tab that lists music genres in a vertical RecyclerView, or an
 * empty-state layout when there are none. newInstance packs the list as a Serializable argument
 * and onCreate unpacks it. onCreateView binds the views with ButterKnife before wiring up
 * MGenreTabAdapter.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.Serializable;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;

public class MGenreTabParentControlFragment extends CommonFragment {

    private static final String ARG_GENRE_MUSIC = "parental_genre_music";

    @BindView(R.id.rvGenre)
    RecyclerView rvGenre;
    @BindView(R.id.empty_layout)
    RelativeLayout rlEmpty;

    private Unbinder unbinder;

    private List<GenreEntity> genres;

    public static MGenreTabParentControlFragment newInstance(List<GenreEntity> genreList) {
        Bundle args = new Bundle();

        // The cast throws ClassCastException unless the list is Serializable.
        args.putSerializable(ARG_GENRE_MUSIC, (Serializable) genreList);

        MGenreTabParentControlFragment fragment = new MGenreTabParentControlFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MGenreTabParentControlFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            genres = (List<GenreEntity>) getArguments().getSerializable(ARG_GENRE_MUSIC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mgenre_tab_parent_control, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The layout manager is set only together with the adapter. A null or empty list leaves
        // the RecyclerView without either and shows rlEmpty.
        if (genres != null && genres.size() != 0) {
            MGenreTabAdapter mGenreTabAdapter = new MGenreTabAdapter(genres);
            rvGenre.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvGenre.setAdapter(mGenreTabAdapter);
        } else {
            rlEmpty.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }


}

/*
 * Shows a parental-control tab that lists music collections in a grid, or an empty-state layout
 * when there are none. newInstance stores the list as a Serializable argument and onCreate reads
 * it back. onCreateView binds the views with ButterKnife and hands the list to MCollectTabAdapter.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.Serializable;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.Music;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;

public class MCollectionTabParentControlFragment extends CommonFragment {

    private static final String ARG_COLLECTIONS_MUSIC = "parental_collections_music";

    @BindView(R.id.gvCollect)
    GridView gridView;
    @BindView(R.id.empty_layout)
    RelativeLayout rlEmpty;

    private Unbinder unbinder;

    private List<Music> collectList;

    public MCollectionTabParentControlFragment() {
    }

    public static MCollectionTabParentControlFragment newInstance(List<Music> collections) {
        MCollectionTabParentControlFragment fragment = new MCollectionTabParentControlFragment();
        Bundle args = new Bundle();
        // The list must itself be Serializable, or the cast throws ClassCastException.
        args.putSerializable(ARG_COLLECTIONS_MUSIC, (Serializable) collections);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            collectList = (List<Music>) getArguments().getSerializable(ARG_COLLECTIONS_MUSIC);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mcollection_tab_parent_control, container, false);
        // Binding must happen before gridView or rlEmpty are used below; the returned Unbinder is
        // kept for getViewUnbinder.
        unbinder = ButterKnife.bind(this, view);

        // A null or empty list leaves the grid without an adapter and reveals the empty layout
        // instead.
        if (collectList != null && collectList.size() != 0) {
            MCollectTabAdapter mCollectTabAdapter = new MCollectTabAdapter(collectList, getActivity());
            gridView.setAdapter(mCollectTabAdapter);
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

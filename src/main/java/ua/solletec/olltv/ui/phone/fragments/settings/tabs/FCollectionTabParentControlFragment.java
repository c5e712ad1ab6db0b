/*
 * Hosts the collections tab of the parental-control settings. newInstance packs the list into the
 * fragment arguments, onCreate reads it back, and onCreateView shows either the empty layout or
 * the grid filled through FCollectTabAdapter. Keeping the list in the arguments lets it be read
 * again when the system re-creates the fragment.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;

public class FCollectionTabParentControlFragment extends Fragment {
    private static final String ARG_COLLECTIONS = "parental_collections";

    private List<ChannelVideoItemEntity> collectList;

    @BindView(R.id.gvCollect)
    GridView gridView;
    @BindView(R.id.empty_layout)
    RelativeLayout rlEmpty;

    public static FCollectionTabParentControlFragment newInstance(List<ChannelVideoItemEntity>  collectList) {
        FCollectionTabParentControlFragment fragment = new FCollectionTabParentControlFragment();
        Bundle args = new Bundle();

        // The raw cast requires the caller to pass an ArrayList of Parcelable entities; any other
        // List type throws ClassCastException here.
        args.putParcelableArrayList(ARG_COLLECTIONS, (ArrayList) collectList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, collectList stays null, which onCreateView treats the same as an
            // empty list.
            collectList = getArguments().getParcelableArrayList(ARG_COLLECTIONS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fcollection_tab_parent_control,
                container, false);

        ButterKnife.bind(this, root);

        // For a null or empty list, only the empty layout is made visible and the grid gets no
        // adapter.
        if (collectList == null || collectList.size() == 0) {
            rlEmpty.setVisibility(View.VISIBLE);
        } else {
            // getActivity supplies the Context that the adapter uses to get the inflater for each
            // cell.
            FCollectTabAdapter adapter = new FCollectTabAdapter(collectList, getActivity());
            gridView.setAdapter(adapter);
        }

        return root;
    }
}

/*
 * Shows a parental-control tab that lists music clips in a grid, or an empty-state layout when
 * there are none. Unlike the genre and collection tabs, it passes the list as a Parcelable
 * ArrayList. newInstance stores it, onCreate reads it back, and onCreateView binds the views with
 * ButterKnife before giving the list to MVideoTabAdapter.
 */
package ua.solletec.olltv.ui.phone.fragments.settings.tabs;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;

public class MVideoTabParentControlFragment extends CommonFragment {

    private static final String ARG_VIDEO = "parental_clips";

    @BindView(R.id.gvVideo)
    GridView gridView;
    @BindView(R.id.empty_layout)
    RelativeLayout rlEmpty;

    private Unbinder unbinder;

    private List<ChannelVideoItemEntity> clips;


    public static MVideoTabParentControlFragment newInstance(List<ChannelVideoItemEntity> clipList) {
        MVideoTabParentControlFragment fragment = new MVideoTabParentControlFragment();
        Bundle args = new Bundle();
        // The list must be an ArrayList, or the cast throws ClassCastException; its elements are
        // written as Parcelables.
        args.putParcelableArrayList(ARG_VIDEO, (ArrayList<? extends Parcelable>) clipList);
        fragment.setArguments(args);
        return fragment;
    }

    public MVideoTabParentControlFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            clips = getArguments().getParcelableArrayList(ARG_VIDEO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mvideo_tab_parent_control, container, false);
        unbinder = ButterKnife.bind(this, view);

        // A null or empty list skips the adapter and reveals rlEmpty.
        if (clips != null && clips.size() != 0) {
            MVideoTabAdapter mVideoTabAdapter = new MVideoTabAdapter(clips, getActivity());
            gridView.setAdapter(mVideoTabAdapter);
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

/*
 * Hosts the video tab of parental control. newInstance stores the list as a Parcelable array list
 * argument, and onCreate reads it back. onCreateView inflates the layout, binds the views with
 * ButterKnife, and shows either the empty layout or the grid filled through FVideoTabAdapter. It
 * extends CommonFragment and keeps the Unbinder returned by binding, handing it out through
 * getViewUnbinder.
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

import java.util.ArrayList;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;

public class FVideoTabParentControlFragment extends CommonFragment {
    private static final String ARG_VIDEO = "parental_video";

    private List<ChannelVideoItemEntity> videoList;

    /**
     * Set in onCreateView, so it is null until the view has been created.
     */
    private Unbinder unbinder;

    @BindView(R.id.gvVideo)
    GridView gridView;
    @BindView(R.id.empty_layout)
    RelativeLayout rlEmpty;

    public static FVideoTabParentControlFragment newInstance(List<ChannelVideoItemEntity>  videoList) {
        FVideoTabParentControlFragment fragment = new FVideoTabParentControlFragment();
        Bundle args = new Bundle();

        // The raw cast requires an ArrayList of Parcelable entities; another List type throws
        // ClassCastException.
        args.putParcelableArrayList(ARG_VIDEO, (ArrayList) videoList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave videoList null, which onCreateView treats as empty.
            videoList = getArguments().getParcelableArrayList(ARG_VIDEO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fvideo_tab_parent_control,
                container, false);

        unbinder = ButterKnife.bind(this, root);

        // For a null or empty list, only the empty layout is shown, and the grid gets no adapter.
        if (videoList == null || videoList.size() == 0) {
            rlEmpty.setVisibility(View.VISIBLE);
        } else {
            FVideoTabAdapter adapter = new FVideoTabAdapter(videoList, getActivity());
            gridView.setAdapter(adapter);
        }

        return root;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }
}

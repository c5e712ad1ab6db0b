/*
 * Shows a package's channel names in a grid. onCreateView reads the package name and channel list
 * from the fragment arguments, sets the action bar title and builds the adapter. Grid setup is
 * then deferred until the root view has measured sizes, because the adapter size and the column
 * width depend on them.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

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

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.adapters.settings.TariffsAllChannelsAdapter;

public class TariffsAllChannelsFragment extends CommonFragment {

    @BindView(R.id.channels_grid)
    GridView mGridView;

    @BindView(R.id.grid_root_view)
    RelativeLayout mRoot;

    private Unbinder unbinder;
    private TariffsAllChannelsAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.tariffs_all_channels_fragment, container, false);
        // The Unbinder is kept so the base class can clear the bindings through getViewUnbinder.
        unbinder = ButterKnife.bind(this, view);
        Bundle args = getArguments();
        // The title is the package name passed under Tariffs.Channel.Name, with a fixed prefix in
        // front.
        String title = "Пакет " + args.getString("Tariffs.Channel.Name");
        setNativeActionBarTitle(title,true);
        // The adapter is only created when the arguments hold a list under Tariffs.All.Channels.
        ArrayList<String> channels = args.getStringArrayList("Tariffs.All.Channels");
        if (channels != null) {
            adapter = new TariffsAllChannelsAdapter(channels);
        }
        initGrid();
        return view;
    }

    // Sizes the grid once the root view has been measured.
    private void initGrid(){
        // Posting to the root view runs the block after the current layout pass, when
        // getMeasuredWidth and getMeasuredHeight return real sizes instead of zero.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                int width = mRoot.getMeasuredWidth();
                int height = mRoot.getMeasuredHeight();
                adapter.setSize(width,height);
                // Each column is a third of the root width, so a 900 px root gives 300 px columns.
                mGridView.setColumnWidth(width/3);
                mGridView.setAdapter(adapter);
                mGridView.setHorizontalSpacing(5);
                mGridView.setVerticalSpacing(5);
            }
        });
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }
}

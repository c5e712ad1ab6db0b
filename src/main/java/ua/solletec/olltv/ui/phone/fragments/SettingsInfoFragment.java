/*
 * Shows the children of a HelpEntity from the arguments as a list, with the entity's title in the
 * action bar. onCreateView binds the views, reads the arguments, sets the title and fills the list
 * adapter, in that order, because the last two steps need both the entity and the bound list view.
 * The unbinder is handed to CommonFragment through getViewUnbinder.
 */
package ua.solletec.olltv.ui.phone.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.settings.HelpEntity;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.tablet.adapters.settings.help.HelpItemsAdapter;

public class SettingsInfoFragment extends CommonFragment {

    private static final String TAG = "SettingsInfoFragment";
    public static final String HELP_ENTITY = "SettingsInfoFragment.HELP_ENTITY";

    @BindView(R.id.mid_fragment_list)
    ListView mMidListView;

    HelpEntity entity;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_mid, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must run before the title and list steps, since both read entity; without HELP_ENTITY,
        // entity stays null and getTitle fails.
        loadArguments();
        setNativeActionBarTitle(entity.getTitle(), true);
        configureListView();
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }


    private void configureListView() {
        // Skips filling when the views are already gone, as reported by CommonFragment.
        if (viewsAreDestroyed()) {
            return;
        }
        HelpItemsAdapter listAdapter = new HelpItemsAdapter(getActivity());
        listAdapter.addAll(entity.getChildren());
        mMidListView.setAdapter(listAdapter);
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        // Assumes the arguments bundle is present.
        entity = arguments.getParcelable(HELP_ENTITY);
    }

}

/*
 * Builds the settings menu from string and icon resource arrays, using one set for authorized
 * users and another for the rest, and shows the app version under it. All the work happens in
 * onCreateView. It binds the views, switches the host activity's toggle to the hamburger icon,
 * composes the version label and attaches the adapter to a vertical list with dividers. The host
 * activity must be an OldSettingsActivity, because turnOnNavDrawer casts to it.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.itemdecoration.DividerItemDecoration;
import ua.solletec.olltv.ui.phone.activity.OldSettingsActivity;
import ua.solletec.olltv.ui.phone.adapters.settings.PhoneSettingsMenuAdapter;
import ua.solletec.olltv.utils.ApiParamsManager;

public class SettingsMainFragment extends CommonFragment {
    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.version)
    TextView mVersion;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_phone_settings_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The list stays hidden until its adapter, layout manager and decoration are attached
        // below.
        mList.setVisibility(View.GONE);
        turnOnNavDrawer();
        setNativeActionBarTitle(R.string.action_settings,false);
        // The label is the version string resource, a space and the build number.
        final String buildString = getResources().getString(R.string.version) + " " + ApiParamsManager.getBuildNumber();
        List<String> devModes = Arrays.asList("STAGE","DEV");

        String result = devModes.contains("PROD") ? buildString + " P" : buildString;

        mVersion.setText(result);

        RecyclerView.Adapter adapter = null;

        if(ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            // Authorized path: five icon ids read from positions 0 to 4 of settings_icons are
            // passed with authorized_settings_items; getResourceId returns the fallback 0 for any
            // position that does not hold a resource.
            TypedArray typedArray = getResources().obtainTypedArray(R.array.settings_icons);
            ArrayList<Integer> resIds = new ArrayList<>();
            resIds.add(typedArray.getResourceId(0, 0));
            resIds.add(typedArray.getResourceId(1, 0));
            resIds.add(typedArray.getResourceId(2, 0));
            resIds.add(typedArray.getResourceId(3, 0));
            resIds.add(typedArray.getResourceId(4, 0));
            adapter = new PhoneSettingsMenuAdapter(getResources().getStringArray(R.array.authorized_settings_items), resIds);
        }else{
            // Unauthorized path: three icon ids from positions 0 to 2 of settings_icons_not_auth
            // are passed with not_authorized_settings_items.
            TypedArray typedArray = getResources().obtainTypedArray(R.array.settings_icons_not_auth);
            ArrayList<Integer> resIds = new ArrayList<>();
            resIds.add(typedArray.getResourceId(0, 0));
            resIds.add(typedArray.getResourceId(1, 0));
            resIds.add(typedArray.getResourceId(2, 0));
            adapter = new PhoneSettingsMenuAdapter(getResources().getStringArray(R.array.not_authorized_settings_items), resIds);
        }

        // Uses the container's context, so this code expects a non-null container.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(container.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mList.setAdapter(adapter);
        mList.setLayoutManager(linearLayoutManager);
        mList.addItemDecoration(new DividerItemDecoration(mList.getContext(), 1));
        mList.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();

        return view;
    }

    /**
     * Casts the host to OldSettingsActivity to switch its toggle, and only does so when
     * viewsAreAvailable reports true.
     */
    private void turnOnNavDrawer(){
        if (viewsAreAvailable()) {
            ( (OldSettingsActivity) getActivity()).updateToggleToHamburger();
        }
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }
}

/*
 * Lists the system settings entries, taken from a string array resource, and opens a sub-screen
 * when one is tapped. onCreateView builds one SystemMenuItems per name and hands the list to
 * MenuSettingsPhoneAdapter, with this fragment as the click listener. onItemClick maps the tapped
 * position to a fragment-creation event posted on BusWrapper.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import tv.xtra.app.R;

import ua.solletec.olltv.entities.model.SystemMenuItems;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.adapters.settings.MenuSettingsPhoneAdapter;

public class SystemPhoneFragment extends CommonFragment implements MenuSettingsPhoneAdapter.IOnItemClickListener {

    @BindView(ua.solletec.olltv.R.id.rvSystem)
    RecyclerView rvSystemList;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;


    private Unbinder unbinder;

    /**
     * These are positions in the system_items array, and the array's order must match them for
     * taps to open the right screen.
     */
    private final int POSITION_LANGUAGE = 0;
    private final int POSITION_PLAYER = 1;

    public SystemPhoneFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(ua.solletec.olltv.R.layout.fragment_system_phone, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        setNativeActionBarTitle(ua.solletec.olltv.R.string.system, true);
        String systemItemsNames[] = getResources().getStringArray(ua.solletec.olltv.R.array.system_items);

        MenuSettingsPhoneAdapter menuSettingsPhoneAdapter;
        List<SystemMenuItems> systemMenuItemsList = new ArrayList<>();

        for(int i = 0; i < systemItemsNames.length; i++){

            SystemMenuItems systemMenuItems;
            // Only the first entry is built with true, and every other entry with false.
            if(i == 0) {
                systemMenuItems = new SystemMenuItems(systemItemsNames[i], true);
                systemMenuItemsList.add(systemMenuItems);
            }
            else {
                systemMenuItems = new SystemMenuItems(systemItemsNames[i], false);
                systemMenuItemsList.add(systemMenuItems);
            }
        }
        // The fragment passes itself, so taps come back through onItemClick with the row position.
        menuSettingsPhoneAdapter = new MenuSettingsPhoneAdapter(systemMenuItemsList, this);
        rvSystemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvSystemList.setAdapter(menuSettingsPhoneAdapter);

        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set again each time the fragment resumes, not only when its view is
        // created.
        setNativeActionBarTitle(ua.solletec.olltv.R.string.system, true);
    }

    @Override
    public void onItemClick(int pos) {
        // Example: tapping the second row gives pos 1 and posts SETTINGS_SYSTEM_PLAYER_FRAGMENT.
        // Positions above 1 match no case and do nothing.
        switch (pos) {
            case POSITION_LANGUAGE:
                BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_SYSTEM_LANG_FRAGMENT));
                break;
            case POSITION_PLAYER:
                BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_SYSTEM_PLAYER_FRAGMENT));
                break;
        }
    }
}

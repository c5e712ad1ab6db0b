/*
 * Shows the settings menu as a RecyclerView of SettingsItem rows and turns taps into navigation
 * events. onCreateView binds the views, sets the title and version text, and attaches an empty
 * adapter with this fragment as its click listener. onResume rebuilds the rows from the current
 * authorization status and feature flags, so the menu follows login changes whenever the screen
 * returns. onItemClick maps the tapped Menu id to a CreateFragmentEvent posted on the shared bus,
 * or opens a dialog directly. The host activity must be a SettingsActivity.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.os.Bundle;
import android.util.Log;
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
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.common.fragments.settings.profile.ChangePasswordDialog;
import ua.solletec.olltv.ui.phone.activity.PromoPopup;
import ua.solletec.olltv.ui.phone.activity.SettingsActivity;
import ua.solletec.olltv.utils.ApiParamsManager;

/**
 * Acts as the adapter's click listener and receives the itemId of the tapped row.
 */
public class SettingsMainFragment2 extends CommonFragment implements SettingsMenuAdapter.OnItemClickListener {
    private final String TAG = SettingsMainFragment2.class.getCanonicalName();

    @BindView(R.id.rv_settings_menu)
    RecyclerView rvSettingsMenu;
    @BindView(R.id.tvAppVersion)
    TextView tvAppVersion;
    @BindView(R.id.tvCopyright)
    TextView tvCopyright;
    @BindView(R.id.tvTradeMark)
    TextView tvTradeMark;

    private Unbinder unbinder;
    /**
     * Created in onCreateView and filled in onResume, so it exists before onResume uses it in the
     * fragment lifecycle.
     */
    private SettingsMenuAdapter settingsMenuAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_settings_main_2, container, false);
        unbinder = ButterKnife.bind(this, view);
        turnOnNavDrawer();
        setNativeActionBarTitle(R.string.action_settings, false);
        final String buildString = getResources().getString(R.string.version) + " " + ApiParamsManager.getBuildNumber();
        List<String> devModes = Arrays.asList("STAGE", "DEV");
        String result = devModes.contains("PROD") ? buildString + " P" : buildString;
        tvAppVersion.setText(result);

        // The adapter starts with no items; the rows arrive when createDataForAdapter runs in
        // onResume.
        settingsMenuAdapter = new SettingsMenuAdapter(getContext());
        LinearLayoutManager llManager = new LinearLayoutManager(getContext());
        rvSettingsMenu.setLayoutManager(llManager);
        rvSettingsMenu.setAdapter(settingsMenuAdapter);
        settingsMenuAdapter.setOnItemClickListener(this);
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The authorization status is read on every resume, not once at view creation, so coming
        // back from a login or logout screen shows the matching menu without rebuilding the view.
        createDataForAdapter(ApiParamsHolder.getHolder().getAuthorizationStatus());
        tvCopyright.setVisibility(View.GONE);
        tvTradeMark.setVisibility(View.GONE);
    }

    /**
     * Builds the full list of rows and passes it to the adapter in a single setItems call.
     * Dividers separate the groups: a divider, the account and feature entries, a divider, About,
     * a divider, then the exit or enter row and a final divider. Example: an authorized user with
     * tariffs on, no partner, and password change and promo off gets 11 rows: divider, subscriber,
     * devices, system, tariffs, parental, divider, about, divider, exit, divider.
     */
    private void createDataForAdapter(boolean authorizationStatus) {
        ArrayList<SettingsItem> settingsItems = new ArrayList<>();
        if (authorizationStatus) {
            settingsItems.add(SettingsItem.getDivider());
            settingsItems.add(SettingsItem.getItem(SettingsItem.Menu.SUBSCRIBER, R.drawable.ic_settings_subscriber, R.string.settings_title_subscriber, true));
            settingsItems.add(SettingsItem.getItem(SettingsItem.Menu.DEVICES, R.drawable.ic_settings_devices, R.string.settings_title_devices, true));
            // The password-change row is added only when the feature manager enables it; it has no
            // arrow because tapping it opens a dialog instead of a screen.
            if (AppFactory.getFeatureManager().needToShowPasswordChange()) {
                settingsItems.add(SettingsItem.getItem(SettingsItem.Menu.PASSWORD, R.drawable.ic_settings_change_pass, R.string.settings_title_change_pass, false));
            }
            settingsItems.add(SettingsItem.getItem(SettingsItem.Menu.SYSTEM, R.drawable.ic_settings_system, R.string.settings_title_system, true));
            // Tariffs appear only when the feature is on and the account is not a partner; both
            // conditions must hold.
            if (AppFactory.getFeatureManager().needToShowTariffs()) {
                if (!ApiParamsHolder.getHolder().isPartner()) {
                    settingsItems.add(SettingsItem.getItem(SettingsItem.Menu.TARIFFS, R.drawable.ic_settings_info, R.string.tariffs, true));
                }
            }

            settingsItems.add(SettingsItem.getItem(SettingsItem.Menu.PARENTAL, R.drawable.ic_settings_parental, R.string.settings_title_parental, true));
            // The promo row is optional and, like the password row, has no arrow because it opens
            // a popup.
            if (AppFactory.getFeatureManager().needToShowPromo()) {
                settingsItems.add(SettingsItem.getItem(SettingsItem.Menu.PROMO, R.drawable.ic_settings_promo, R.string.settings_title_promo, false));
            }
            settingsItems.add(SettingsItem.getDivider());
            settingsItems.add(SettingsItem.getItem(SettingsItem.Menu.ABOUT_US, R.drawable.ic_settings_about_us, R.string.settings_title_about_us, true));
            settingsItems.add(SettingsItem.getDivider());
            settingsItems.add(SettingsItem.getItem(SettingsItem.Menu.EXIT, R.drawable.ic_settings_exit, R.string.settings_title_exit, false));
            settingsItems.add(SettingsItem.getDivider());
        } else {
            // Unauthorized menu: system, optional tariffs, About and an enter row. Example: with
            // tariffs off it has 7 rows: divider, system, divider, about, divider, enter, divider.
            settingsItems.add(SettingsItem.getDivider());
            settingsItems.add(SettingsItem.getItem(SettingsItem.Menu.SYSTEM, R.drawable.ic_settings_system, R.string.settings_title_system, true));
            if (AppFactory.getFeatureManager().needToShowTariffs()) {
                if (!ApiParamsHolder.getHolder().isPartner()) {
                    settingsItems.add(SettingsItem.getItem(SettingsItem.Menu.TARIFFS, R.drawable.ic_settings_info, R.string.tariffs, true));
                }
            }

            settingsItems.add(SettingsItem.getDivider());
            settingsItems.add(SettingsItem.getItem(SettingsItem.Menu.ABOUT_US, R.drawable.ic_settings_about_us, R.string.settings_title_about_us, true));
            settingsItems.add(SettingsItem.getDivider());
            // Reuses the Menu.EXIT id with the enter icon and text; onItemClick turns it into a
            // login request on this path instead of a logout.
            settingsItems.add(SettingsItem.getItem(SettingsItem.Menu.EXIT, R.drawable.ic_settings_enter, R.string.settings_title_enter, false));
            settingsItems.add(SettingsItem.getDivider());
        }
        settingsMenuAdapter.setItems(settingsItems);
    }

    private void turnOnNavDrawer() {
        if (viewsAreAvailable()) {
            ((SettingsActivity) getActivity()).updateToggleToHamburger();
        }
    }

    /**
     * The authorization status is read again at tap time, so the meaning of an id follows the
     * current status. An id that is not handled in the active branch does nothing, for example
     * SUBSCRIBER when the user is not authorized.
     */
    @Override
    public void onItemClick(int itemID) {
        if (ApiParamsHolder.getHolder().getAuthorizationStatus()) {
            switch (itemID) {
                case SettingsItem.Menu.SUBSCRIBER:
                    BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_PROFILE_ABONENT_FRAGMENT));
                    break;
                case SettingsItem.Menu.DEVICES:
                    BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_PROFILE_DEVICES_FRAGMENT));
                    break;
                case SettingsItem.Menu.SYSTEM:
                    BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_SYSTEM_FRAGMENT));
                    break;
                case SettingsItem.Menu.TARIFFS:
                    BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_TARRIFS_FRAGMENT));
                    break;
                case SettingsItem.Menu.PARENTAL:
                    BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_PARENTAL_FRAGMENT));
                    break;
                case SettingsItem.Menu.PROMO:
                    // Promo and password open their dialogs directly instead of posting a
                    // navigation event, and then post a ShowLoadingProgressCircle event with false
                    // and the RIGHT circle type.
                    PromoPopup popup = PromoPopup.createPromoPopup(getActivity());
                    popup.show();
                    BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                    break;
                case SettingsItem.Menu.ABOUT_US:
                    BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_ABOUT_FRAGMENT));
                    break;
                case SettingsItem.Menu.EXIT:
                    // Logs the bus instance and the event before posting it.
                    Log.d(TAG, "BusWrapper.INSTANCE ----- " + BusWrapper.INSTANCE.toString());
                    Log.d(TAG, "FRAGMENT ------- " + new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_LOGOUT));
                    // An authorized EXIT posts SETTINGS_LOGOUT; the same id on the unauthorized
                    // path posts SETTINGS_LOGIN_FRAGMENT instead.
                    BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_LOGOUT));
                    break;
                case SettingsItem.Menu.PASSWORD:
                    ChangePasswordDialog dialog = new ChangePasswordDialog(getActivity());
                    dialog.createPopup().show();
                    BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                    break;
            }
        } else {
            switch (itemID) {
                case SettingsItem.Menu.SYSTEM:
                    BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_SYSTEM_FRAGMENT));
                    break;
                case SettingsItem.Menu.TARIFFS:
                    BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_TARRIFS_FRAGMENT));
                    break;
                case SettingsItem.Menu.ABOUT_US:
                    BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_ABOUT_FRAGMENT));
                    break;
                case SettingsItem.Menu.EXIT:
                    Log.d(TAG, "BusWrapper.INSTANCE ----- " + BusWrapper.INSTANCE.toString());
                    Log.d(TAG, "FRAGMENT ------- " + new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_LOGIN_FRAGMENT));
                    BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_LOGIN_FRAGMENT));
                    break;
            }
        }
    }
}

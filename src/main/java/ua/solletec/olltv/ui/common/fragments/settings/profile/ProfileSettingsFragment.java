/*
 * Shows the profile settings menu and routes each row to the subscriber profile, device list,
 * password change dialog or promo popup. Rows come from the profile_items array, and the password
 * and promo rows are added only when the feature manager allows them. On tablets, rows that open a
 * pane load it into the right_fragment container, and the list keeps the last such row checked
 * while dialog rows leave that selection alone. On phones, those rows are requested through
 * CreateFragmentEvent on the bus. Every click first posts a loading-circle event, which the dialog
 * branches switch off again at once.
 */
package ua.solletec.olltv.ui.common.fragments.settings.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.model.SettingsMenuItems;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.activity.PromoPopup;
import ua.solletec.olltv.ui.tablet.adapters.settings.MenuSettingsListAdapter;

public class ProfileSettingsFragment extends CommonFragment {
    public static final String sConst = "const1";

    private static final String TAG = "ProfileSettingsFragment";
    /**
     * These are indices into the profile_items string array, not list positions. With the password
     * row left out, for example, the promo row sits at list index 2 while PROMO_POSITION is 3, and
     * clicks are compared with getProfileSettingsPosition rather than with these constants.
     */
    private static final int PASSWORD_POSITION = 2;
    private static final int ABONENT_POSITION = 0;
    private static final int DEVICES_POSITION = 1;
    private static final int PROMO_POSITION = 3;

    /**
     * Read from the isTablet resource in onCreateView; it picks the two-pane or phone path in
     * proceedSettingsClick.
     */
    boolean isTablet;

    private MenuSettingsListAdapter mSettingsAdapter;
    /**
     * List position of the last pane row opened on a tablet, restored after a dialog row is
     * clicked; it stays -1 until the first such row.
     */
    private int mPrevPosition = -1;
    /**
     * Current right-pane fragment on tablets; the abonent branch removes it before replacing the
     * pane.
     */
    private Fragment rightFragment;

    /**
     * Same tag "1" that this class uses for every right-pane fragment it commits.
     */
    private String mFragmentTag = "1";
    private UserService mDevicesService;
    @BindView(R.id.mid_fragment_text_view)
    TextView mMidTextView;
    @BindView(R.id.mid_fragment_list)
    ListView mMidListView;
    private Unbinder unbinder;

    public String getFragmentTag() {
        return mFragmentTag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_mid, container, false);
        unbinder = ButterKnife.bind(this, view);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        String[] menuItems = getResources().getStringArray(R.array.profile_items);
        ArrayList<SettingsMenuItems> menuItemsList = new ArrayList<>();
        menuItemsList.add(new SettingsMenuItems(menuItems[ABONENT_POSITION]));
        menuItemsList.add(new SettingsMenuItems(menuItems[DEVICES_POSITION]));
        if(AppFactory.getFeatureManager().needToShowPasswordChange()) {
            menuItemsList.add(new SettingsMenuItems(menuItems[PASSWORD_POSITION]));
        }
        if(AppFactory.getFeatureManager().needToShowPromo()){
            menuItemsList.add(new SettingsMenuItems(menuItems[PROMO_POSITION]));
        }
        mSettingsAdapter = new MenuSettingsListAdapter(getActivity(), menuItemsList);
        mMidListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mMidListView.setAdapter(mSettingsAdapter);
        mMidListView.setOnItemClickListener(new SettingsClickListener());
        mSettingsAdapter.notifyDataSetChanged();

        // The mid text view exists only in the two-pane layout. There, row ABONENT_POSITION is
        // checked and passed straight to the click handler when the view is created.
        if (mMidTextView != null) {
            mMidTextView.setText(R.string.profile);
            mMidListView.setItemChecked(ABONENT_POSITION, true);
            proceedSettingsClick(ABONENT_POSITION);
        } else {
            setNativeActionBarTitle(R.string.profile, true);
        }
        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onPasswordSuccess(PasswordSuccessEvent event) {
        // Runs only on tablets not started from the TV activity, and re-runs click handling for
        // list position 0 after a successful password change.
        if (isTablet && !AppFactory.getFeatureManager().startFromTvActivity()) {
            proceedSettingsClick(0);
        }
    }


    private void highlightItem(int position) {
        mMidListView.setItemChecked(position, true);
        mPrevPosition = position;
    }

    /**
     * Puts the check back on the last pane row, so a dialog row does not stay selected.
     */
    private void highlightPrevItem() {
        mMidListView.setItemChecked(mPrevPosition, true);
    }

    private void proceedSettingsClick(int position) {

        // Switched off again by the dialog branches below, and for the device list by
        // DevicesRecycleFragment when its load ends.
        BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(true, ShowLoadingProgressCircle.CircleType.RIGHT));

        // Undoes the ListView's own check on the clicked row; highlightItem checks it again only
        // for rows that open a pane.
        mMidListView.setItemChecked(position, false);
        mMidListView.setItemChecked(mPrevPosition, true);

        if (isTablet) {
            // Each row is tested separately. A position matching none of the four opens nothing,
            // and the loading circle posted above stays on.
            if (position == AppFactory.getSolutionManager().getProfileSettingsPosition(ABONENT_POSITION)) {
                highlightItem(position);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (rightFragment != null) {
                    // Drops the previous pane in the same transaction before adding a fresh
                    // subscriber profile fragment.
                    fragmentTransaction.remove(rightFragment);
                }
                fragmentTransaction.replace(R.id.right_fragment, rightFragment = new SubscriberProfileSettingsFragment(), "1").commit();
            }

            if (position == AppFactory.getSolutionManager().getProfileSettingsPosition(DEVICES_POSITION)) {
                highlightItem(position);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.right_fragment, rightFragment = new DevicesRecycleFragment(), "1").commit();
            }

            if (position == AppFactory.getSolutionManager().getProfileSettingsPosition(PASSWORD_POSITION)) {
                highlightPrevItem();
                ChangePasswordDialog cpdialog = new ChangePasswordDialog(getActivity());
                // createPopup returns a new dialog, so show must be called on its result.
                cpdialog = cpdialog.createPopup();
                cpdialog.show();

                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
            }

            if (position == AppFactory.getSolutionManager().getProfileSettingsPosition(PROMO_POSITION)) {
                highlightPrevItem();
                PromoPopup promoPopup = PromoPopup.createPromoPopup(getActivity());
                promoPopup.show();

                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
            }
        } else {
            // On phones, pane rows are opened elsewhere through the bus and no row is highlighted.
            if (position == AppFactory.getSolutionManager().getProfileSettingsPosition(ABONENT_POSITION)) {
                BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_PROFILE_ABONENT_FRAGMENT));
            }

            if (position == AppFactory.getSolutionManager().getProfileSettingsPosition(DEVICES_POSITION)) {
                BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_PROFILE_DEVICES_FRAGMENT));
            }

            if (position == AppFactory.getSolutionManager().getProfileSettingsPosition(PASSWORD_POSITION)) {
                ChangePasswordDialog cpdialog = new ChangePasswordDialog(getActivity());
                cpdialog = cpdialog.createPopup();
                cpdialog.show();

                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
            }

            if (position == AppFactory.getSolutionManager().getProfileSettingsPosition(PROMO_POSITION)) {
                PromoPopup promoPopup = PromoPopup.createPromoPopup(getActivity());
                promoPopup.show();

                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the checked row when the fragment stops; the field is null once the bindings have
        // been cleared.
        if (mMidListView != null) {
            mMidListView.clearChoices();
        }
    }

    /**
     * Forwards the tapped list position unchanged to proceedSettingsClick.
     */
    private class SettingsClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i(TAG, "position=" + position);
            proceedSettingsClick(position);
        }
    }
}

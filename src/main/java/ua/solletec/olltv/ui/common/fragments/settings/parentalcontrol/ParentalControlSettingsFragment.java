/*
 * Shows the parental-control settings menu and opens the chosen section. The menu rows come from a
 * string array; clicks are matched against positions supplied by the feature manager's
 * ParentalMenuHolder. On tablets the section is placed in the right-hand pane by a fragment
 * transaction, while on phones a CreateFragmentEvent is posted so another part of the app opens
 * the screen. The parental password passed in the arguments is stored in a static field, which
 * child fragments read when they build their adapters.
 */
package ua.solletec.olltv.ui.common.fragments.settings.parentalcontrol;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.model.SettingsMenuItems;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.manager.feature.ParentalMenuHolder;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.tablet.adapters.settings.MenuSettingsListAdapter;

public class ParentalControlSettingsFragment extends CommonFragment {
    /**
     * Argument key under which the caller passes the parental password.
     */
    public static final String PASSWORD = "OLL_TV_PARENTAL_PASSWORD";
    /**
     * Shared static copy of the password, overwritten each time this view is created and read by
     * the child parental-control fragments.
     */
    public static String sPassWord;
    private static final String TAG = ParentalControlSettingsFragment.class.getSimpleName();
    private MenuSettingsListAdapter mSettingsAdapter;

    @BindView(R.id.mid_fragment_text_view)
    TextView mMidTextView;
    @BindView(R.id.mid_fragment_list)
    ListView mMidListView;
    private Unbinder unbinder;
    /**
     * Fragment currently shown in the right-hand pane on tablets, kept so the next selection can
     * remove it.
     */
    private Fragment rightFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_settings_mid, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Stored before any child fragment is created, so the adapters built from its replies get
        // the current password.
        sPassWord = getStringParam(PASSWORD);

        String[] menu = getResources().getStringArray(R.array.parental_control);
        ArrayList<SettingsMenuItems> menuList = new ArrayList<>();
        for (String item : menu) {
            menuList.add(new SettingsMenuItems(item));
        }
        mSettingsAdapter = new MenuSettingsListAdapter(getActivity(), menuList);
        mMidListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mMidListView.setAdapter(mSettingsAdapter);
        mMidListView.setOnItemClickListener(new SettingsClickListener());
        Log.i(TAG, "Fragment is created");
        //set title
        boolean isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
        if (mMidTextView != null && isTablet) {
            mMidTextView.setText(R.string.parental_control);
            // On tablets the first row is checked and its click handler is called directly, so the
            // right pane opens the first section without a tap. The row view is built only to pass
            // to the handler.
            mMidListView.setItemChecked(0, true);
            mMidListView.getOnItemClickListener().onItemClick(mMidListView, mSettingsAdapter.getView(0, null, null), 0, 0);
            mSettingsAdapter.notifyDataSetChanged();
        } else {
            setNativeActionBarTitle(R.string.parental_control, true);
        }
        return rootView;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    private boolean isTablet() {
        // The title text view is bound as optional and exists only in layouts that have it, so its
        // presence marks the tablet layout.
        return mMidTextView != null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the choices drops the highlighted row when the fragment stops.
        if (mMidListView != null) {
            mMidListView.clearChoices();
        }
    }

    private class SettingsClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            Log.i(TAG, "position=" + position);
            // A click that arrives after the views are torn down is ignored, so no transaction
            // starts on a dead view.
            if (viewsAreDestroyed()) {
                return;
            }
            BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(true, ShowLoadingProgressCircle.CircleType.RIGHT));
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            ParentalMenuHolder parentalMenuHolder = AppFactory.getFeatureManager().getParentalMenuHolder();
            if (position == parentalMenuHolder.getTvPosition()) {
                if (isTablet()) {
                    loadParentalTvChannels(fragmentTransaction);
                } else {
                    BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_PARENTAL_TV_FRAGMENT));
                }
            } else if (position == parentalMenuHolder.getVideoPosition()) {
                if (isTablet()) {
                    loadParentalVideoLibrary(fragmentTransaction);
                } else {
                    BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_PARENTAL_VIDEO_FRAGMENT));
                }
            } else if (position == parentalMenuHolder.getChangePasswordPosition()) {
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                loadChangeParentalPassword(fragmentTransaction);
            } else if(position == parentalMenuHolder.getResetPosition()) {
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                loadResetSettings(fragmentTransaction);
            }
        }

        private void loadResetSettings(FragmentTransaction transaction) {
            // Any fragment in the right pane is removed before the dialog opens, so it does not
            // stay behind the dialog.
            if (rightFragment != null) {
                transaction.remove(rightFragment).commit();
            }
            new ParentalProtectManager().openResetDialog(getActivity());
        }

        private void loadChangeParentalPassword(FragmentTransaction transaction) {
            if (rightFragment != null) {
                transaction.remove(rightFragment).commit();
            }
            new ParentalProtectManager().openChangePassDialog(getActivity());
        }

        private void loadParentalVideoLibrary(FragmentTransaction fragmentTransaction) {
            if (rightFragment != null) {
                // The old fragment is removed and the new one added in the same transaction,
                // committed once by replace(...).commit().
                fragmentTransaction.remove(rightFragment);
            }
            rightFragment = new VideoParentalControlFragment();
            fragmentTransaction.replace(R.id.right_fragment, rightFragment).commit();
        }

        private void loadParentalMusic(FragmentTransaction fragmentTransaction) {
            if (rightFragment != null) {
                fragmentTransaction.remove(rightFragment);
            }
            rightFragment = new MusicParentalControlFragment();
            fragmentTransaction.replace(R.id.right_fragment, rightFragment).commit();
        }

        private void loadParentalTvChannels(FragmentTransaction fragmentTransaction) {
            if (rightFragment != null) {
                fragmentTransaction.remove(rightFragment);
            }
            rightFragment = new TvChannelsParentalControlFragment();
            fragmentTransaction.replace(R.id.right_fragment, rightFragment).commit();
        }
    }
}

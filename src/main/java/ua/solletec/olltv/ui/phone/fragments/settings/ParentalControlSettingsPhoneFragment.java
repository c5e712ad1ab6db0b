/*
 * Settings menu for parental control. All five rows share one click handler: it either posts a
 * request for the TV, video or music protection screen, or opens the change-password or reset
 * dialog through ParentalProtectManager. When the view is created, it reads the parental password
 * with getStringParam(PASSWORD) into a static field, and the music screen uses that field when it
 * lifts protection.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ua.solletec.olltv.R;
import ua.solletec.olltv.event.CreateFragmentEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.manager.parental.ParentalProtectManager;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;

/**
 * Parental control menu. The channel, video and music rows post a CreateFragmentEvent to open
 * their screen; the password and reset rows open dialogs.
 */
public class ParentalControlSettingsPhoneFragment extends CommonFragment implements View.OnClickListener{

    private static final String TAG = "ParentalControlSettingsPhoneFragment";

    @BindView(R.id.rlChannels)
    RelativeLayout rlChannels;

    @BindView(R.id.rlVideo)
    RelativeLayout rlVideo;

    @BindView(R.id.rlMusic)
    RelativeLayout rlMusic;

    @BindView(R.id.rlChangePass)
    RelativeLayout rlChangePass;

    @BindView(R.id.rlReset)
    RelativeLayout rlReset;


    private Unbinder unbinder;

    /**
     * Key passed to getStringParam to read the password.
     */
    public static final String PASSWORD = "OLL_TV_PARENTAL_PASSWORD";

    /**
     * Static, so other screens can read it without a reference to this fragment.
     * MusicParentalControlPhoneFragment reads it in onPause, so it holds the value from the most
     * recent onCreateView of this class.
     */
    public static String password;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parental_control_settings_phone, container, false);

        unbinder = ButterKnife.bind(this, view);

        password = getStringParam(PASSWORD);

        rlChannels.setOnClickListener(this);
        rlVideo.setOnClickListener(this);
        rlMusic.setOnClickListener(this);
        rlChangePass.setOnClickListener(this);
        rlReset.setOnClickListener(this);

        hideItems();

        return view;
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }

    @Override
    public void onResume() {
        super.onResume();
        setNativeActionBarTitle(R.string.settings_title_parental, true);
    }


    @Override
    public void onClick(View v) {
        // Every tap first turns the RIGHT loading circle on. The screens opened by event turn it
        // off when their data arrives, while the two dialog rows below turn it off at once.
        BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(true, ShowLoadingProgressCircle.CircleType.RIGHT));
        switch (v.getId()) {
            case R.id.rlChannels:
                BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_PARENTAL_TV_FRAGMENT));
                break;
            case R.id.rlVideo:
                BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_PARENTAL_VIDEO_FRAGMENT));
                break;
            case R.id.rlMusic:
                BusWrapper.INSTANCE.post(new CreateFragmentEvent(CreateFragmentEvent.FragmentClass.SETTINGS_PARENTAL_MUSIC_FRAGMENT));
                break;

            case R.id.rlChangePass:
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                loadChangeParentalPassword();
                break;
            case R.id.rlReset:
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                loadResetSettings();
                break;
        }
    }

    private void loadResetSettings() {
        // A new manager is created for each dialog, so this fragment keeps no manager state.
        ParentalProtectManager manager = new ParentalProtectManager();
        manager.openResetDialog(getActivity());
    }

    private void loadChangeParentalPassword() {
        ParentalProtectManager manager = new ParentalProtectManager();
        manager.openChangePassDialog(getActivity());
    }

    private void hideItems(){
    }
}

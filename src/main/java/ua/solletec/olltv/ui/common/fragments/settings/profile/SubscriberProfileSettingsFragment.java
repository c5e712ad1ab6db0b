/*
 * Builds a list of label and value rows from the profile request, and also stores the tariffs and
 * the account number in the shared parameter holder. onCreateView creates a bare ListView and
 * starts the request. The callback hides the right-hand loading circle on success and on failure
 * alike. It then fills the list only if the views still exist and a body arrived. Depending on the
 * feature manager's profile id type, the account row comes from the profile's phone or from a
 * saved preference.
 */
package ua.solletec.olltv.ui.common.fragments.settings.profile;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Unbinder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ProfileService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.entities.model.ProfileSettingsMenuItems;
import ua.solletec.olltv.entities.settings.ProfileEntity;
import ua.solletec.olltv.entities.settings.SubscriptionEntity;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.tablet.adapters.settings.SubscriberProfileSettingsListAdapter;
import ua.solletec.olltv.utils.StringUtils;

/**
 * Subscriber pane of the profile settings: account number, e-mail and the subscriptions, read from
 * the profile request. The shared loading circle is hidden when the answer arrives.
 */
public class SubscriberProfileSettingsFragment extends CommonFragment {
    private static final String TAG = "SubscriberProfileSettings";

    private ListView mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The list is created in code rather than inflated, and it stays empty until showProfile
        // fills it from the answer.
        mList = new ListView(inflater.getContext());
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setNativeActionBarTitle(R.string.subscriber, true);
        }
        loadProfile();
        return mList;
    }

    private void loadProfile() {
        ServiceGenerator.createService(ProfileService.class).getProfile().enqueue(new Callback<ProfileEntity>() {
            @Override
            public void onResponse(Call<ProfileEntity> call, Response<ProfileEntity> response) {
                // Posted before the checks, so the circle is hidden even when the views are gone
                // or the body is null.
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                ProfileEntity profile = response.body();
                // A null body also covers error responses, which then leave the list empty.
                if (viewsAreDestroyed() || profile == null) {
                    return;
                }
                showProfile(profile);
            }

            @Override
            public void onFailure(Call<ProfileEntity> call, Throwable t) {
                Log.e(TAG, "Can't load profile.", t);
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
            }
        });
    }

    private void showProfile(ProfileEntity profile) {
        // The holder receives the subscriptions map as it comes, which may be null; the loop below
        // guards against that.
        ApiParamsHolder.getHolder().setUserTariffs(profile.getSubscriptionEntities());
        // With phone-number profile ids the profile's phone is the account. Otherwise the saved
        // account preference is read, which is null if it was never written.
        String account = Constants.ProfileIdType.PHONE_NUMBER.equals(AppFactory.getFeatureManager().getProfileIdType())
                ? profile.getPhone()
                : getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE).getString("ProfileSettings.Account", null);
        ApiParamsHolder.getHolder().setContractNumber(account);
        ArrayList<ProfileSettingsMenuItems> items = new ArrayList<>();
        items.add(new ProfileSettingsMenuItems(getString(R.string.settings_title_subscriber), account, null));
        String email = profile.getEmail();
        if (!StringUtils.nullOrEmpty(email) && AppFactory.getFeatureManager().needToShowEmail()) {
            // Trimming keeps only the text before the first @.
            if (AppFactory.getFeatureManager().needToTrimEmail() && email.contains("@")) {
                email = email.substring(0, email.indexOf("@"));
            }
            items.add(new ProfileSettingsMenuItems("E-mail", email, null));
        }
        // Each subscription adds one tariff row, in the map's iteration order.
        if (profile.getSubscriptionEntities() != null) {
            for (SubscriptionEntity subscription : profile.getSubscriptionEntities().values()) {
                items.add(new ProfileSettingsMenuItems(getString(R.string.settings_tariffs_title), subscription.getName(), null));
            }
        }
        mList.setAdapter(new SubscriberProfileSettingsListAdapter(getActivity(), items));
    }

    @Override
    protected Unbinder getViewUnbinder() {
        return null;
    }
}

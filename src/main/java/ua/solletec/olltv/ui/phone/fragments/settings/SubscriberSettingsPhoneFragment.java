/*
 * Shows the subscriber's account number, email and subscription plans, all filled from one profile
 * request. onCreateView binds the views, opens a preferences file, shows the progress bar and
 * starts getProfile. The response callback stores tariffs and the account number in
 * ApiParamsHolder, then fills the views, so it must stop once the views are gone. While resumed
 * the fragment is registered on BusWrapper, and an ActivatedPromoEvent clears the cache and
 * fetches the profile again.
 */
package ua.solletec.olltv.ui.phone.fragments.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.xtra.app.R;

import ua.solletec.olltv.datalayer.ApiParamsHolder;
import ua.solletec.olltv.datalayer.ProfileService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.entities.settings.ProfileEntity;
import ua.solletec.olltv.event.ActivatedPromoEvent;
import ua.solletec.olltv.event.ShowLoadingProgressCircle;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.Constants;
import ua.solletec.olltv.ui.common.fragments.CommonFragment;
import ua.solletec.olltv.ui.phone.adapters.settings.SubscriptionPhoneAdapter;

public class SubscriberSettingsPhoneFragment extends CommonFragment {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(ua.solletec.olltv.R.id.tvAgreementNumber)
    TextView tvAgreementNumber;
    @BindView(ua.solletec.olltv.R.id.tvEmail)
    TextView tvEmail;
    @BindView(ua.solletec.olltv.R.id.tvEmailTitle)
    TextView tvEmailTitle;
    @BindView(ua.solletec.olltv.R.id.rvPlan)
    RecyclerView rvPlan;
    @BindView(ua.solletec.olltv.R.id.tvPlanTitle)
    TextView tvPlanTitle;

    private Unbinder unbinder;
    private SharedPreferences settings;
    private final String TAG = SubscriberSettingsPhoneFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ua.solletec.olltv.R.layout.fragment_subscriber_settings_phone, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The response callback reads the account from this file when the id type is not
        // PHONE_NUMBER.
        settings = getActivity().getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);

        setNativeActionBarTitle(ua.solletec.olltv.R.string.subscriber, true);

         // The bar stays visible until the request's callback hides it.
         if(progressBar != null) {
             progressBar.setVisibility(View.VISIBLE);
         }

        getProfile();

        return rootView;
    }


    @Override
    protected Unbinder getViewUnbinder() {
        return unbinder;
    }


    @Subscribe
    public void onPromoActivate(ActivatedPromoEvent event) {

        // This handler runs only while registered, between onResume and onPause. The cache is
        // cleared before the profile is requested again.
        CacheController.getInstance().clearCache();
        getProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause tie event delivery to the resumed state.
        BusWrapper.INSTANCE.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusWrapper.INSTANCE.unregister(this);
    }

    public void getProfile() {

        ProfileService profileService = ServiceGenerator.createService(ProfileService.class);
        Call<ProfileEntity> call = profileService.getProfile();
        // The call is enqueued, so results arrive in the callbacks below after getProfile has
        // returned.
        call.enqueue(new Callback<ProfileEntity>() {

            @Override
            public void onResponse(Call<ProfileEntity> call, Response<ProfileEntity> response) {

                // The loading circle event is posted before the view check, so it goes out even
                // when the views are gone.
                BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                Log.d(TAG, String.valueOf(response.message()));
                Log.d(TAG, String.valueOf(call.request().url()));

                // Once the views are destroyed the bound fields can be null, so the callback
                // returns before touching them.
                if(viewsAreDestroyed())
                    return;

                ProfileEntity profileEntity = response.body();
                // A null body skips every view update, but the progress bar is still hidden at the
                // end.
                if (profileEntity != null) {
                    // The tariffs are stored as given, even when the map is null or empty.
                    ApiParamsHolder.getHolder().setUserTariffs(profileEntity.getSubscriptionEntities());
                    final String accountNumber;
                    // With the PHONE_NUMBER id type the profile's phone is used. Otherwise the
                    // saved account string is used, which is null if it was never stored.
                    if(AppFactory.getFeatureManager().getProfileIdType().equals(Constants.ProfileIdType.PHONE_NUMBER)) {
                        accountNumber = profileEntity.getPhone();
                    }
                    else {
                        accountNumber = settings.getString("ProfileSettings.Account", null);
                    }

                    ApiParamsHolder.getHolder().setContractNumber(accountNumber);
                    tvAgreementNumber.setText(accountNumber);
                    // The email shows only if it is non-null, non-empty and allowed by the feature
                    // manager. Otherwise both email views are hidden.
                    if (profileEntity.getEmail() != null && !profileEntity.getEmail().isEmpty() && AppFactory.getFeatureManager().needToShowEmail()) {
                        tvEmail.setVisibility(View.VISIBLE);
                        tvEmailTitle.setVisibility(View.VISIBLE);
                        if (AppFactory.getFeatureManager().needToTrimEmail()) {
                            String email = profileEntity.getEmail();
                            if (email != null) {
                                // Trimming keeps the part before the first '@', so "name@host"
                                // becomes "name".
                                tvEmail.setText(email.substring(0, email.indexOf("@")));
                            }
                        } else {
                            tvEmail.setText(profileEntity.getEmail());
                        }
                    }
                    else {
                        tvEmail.setVisibility(View.GONE);
                        tvEmailTitle.setVisibility(View.GONE);
                    }
                    // The plan list and its title are shown only when at least one subscription
                    // exists.
                    if (profileEntity.getSubscriptionEntities() != null && profileEntity.getSubscriptionEntities().size() != 0) {
                        rvPlan.setLayoutManager(new LinearLayoutManager(getActivity()));
                        // The adapter gets a new list of the map's values, in the map's iteration
                        // order.
                        SubscriptionPhoneAdapter subscriptionPhoneAdapter = new SubscriptionPhoneAdapter(new ArrayList<>(profileEntity.getSubscriptionEntities().values()));

                        rvPlan.setAdapter(subscriptionPhoneAdapter);
                        rvPlan.setVisibility(View.VISIBLE);
                        tvPlanTitle.setVisibility(View.VISIBLE);
                        subscriptionPhoneAdapter.notifyDataSetChanged();
                    } else {

                        rvPlan.setVisibility(View.GONE);
                        tvPlanTitle.setVisibility(View.GONE);
                    }
                }
                // This runs for every response that passed the view check, including one with no
                // body.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ProfileEntity> call, Throwable t) {

                Log.e(TAG, "List is NOT showHideUi", t);
                // On failure, the circle event and the progress bar update happen only while the
                // views exist.
                if(viewsAreAvailable()) {
                    BusWrapper.INSTANCE.post(new ShowLoadingProgressCircle(false, ShowLoadingProgressCircle.CircleType.RIGHT));
                    progressBar.setVisibility(View.GONE);
                }

            }

        });

    }

}

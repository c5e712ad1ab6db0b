/*
 * Routes the app launch to the first real screen and removes itself. When the feature manager asks
 * for a rate dialog, it counts this launch in shared preferences unless the cancel flag is set. It
 * then starts TvChannelsActivity or MainActivity on tablets and HomeScreenActivityPhone or
 * TVActivityPhone on phones, depending on feature flags, and finishes in the same onCreate.
 * loadCollectionContent fetches a collection through the video library service and stores its
 * items in shared preferences. It is private and is not called from onCreate.
 */
package ua.solletec.olltv.ui.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.VideoLibraryService;
import ua.solletec.olltv.entities.ChannelVideoItemEntity;
import ua.solletec.olltv.entities.ItemsBlockEntity;
import ua.solletec.olltv.manager.feature.AppFactory;
import ua.solletec.olltv.ui.phone.activity.HomeScreenActivityPhone;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.TvChannelsActivity;
import ua.solletec.olltv.utils.SerialUtils;

public class StartActivity extends Activity {

    private VideoLibraryService vlService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        // The service is created before routing so loadCollectionContent can use vlService.
        vlService = ServiceGenerator.createService(VideoLibraryService.class);
        if (AppFactory.getFeatureManager().needToShowRateDialog()) {
            SharedPreferences preferences = getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE);
            // The editor targets the same preferences file that was just read.
            SharedPreferences.Editor editor = getSharedPreferences("XTRA.TV.PREFS.FILE", MODE_PRIVATE).edit();
            // Counts from 0, so the first counted launch stores 1 and the tenth stores 10.
            int startCount = preferences.getInt("RATE.KEY", 0);
            // Once CANCEL.KEY is true the counter stops growing, although it is still read.
            if (!preferences.getBoolean("CANCEL.KEY", false)) {
                startCount++;
                editor.putInt("RATE.KEY", startCount).apply();
            }
        }
        if (isTablet) {
            // On tablets a feature flag decides between starting from the channel list or from
            // MainActivity.
            if (AppFactory.getFeatureManager().startFromTvActivity()) {
                startActivity(new Intent(this, TvChannelsActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
        } else {
            startActivity(AppFactory.getFeatureManager().isHomeScreenPhoneEnabled()
                    ? new Intent(this, HomeScreenActivityPhone.class) : new Intent(this, TVActivityPhone.class));
        }
        // Finishing right away keeps this activity off the back stack, so back from the started
        // screen does not return here.
        finish();
    }

    private void loadCollectionContent(String collectionId) {
        Call<ItemsBlockEntity> call = vlService.getCollectionContent(collectionId);
        call.enqueue(new Callback<ItemsBlockEntity>() {
            @Override
            public void onResponse(Call<ItemsBlockEntity> call, Response<ItemsBlockEntity> response) {
                ItemsBlockEntity responseBody = response.body();
                // The items are saved only when every level of the response is non-null and the
                // list is non-empty. An empty or failed response leaves any previously saved list
                // in place.
                if (responseBody != null && responseBody.getItems() != null && responseBody.getItems().getItems() != null
                        && !responseBody.getItems().getItems().isEmpty()) {
                    List<ChannelVideoItemEntity> itemList = responseBody.getItems().getItems();
                    // The application's current activity supplies the context. If it is null when
                    // the response arrives, the list is dropped.
                    if (OllTvApplication.getCurrentActivity() != null) {
                        SerialUtils.saveToSharedPref(OllTvApplication.getCurrentActivity(), "key_shared_tv1000", itemList);
                    }
                }
            }

            @Override
            public void onFailure(Call<ItemsBlockEntity> call, Throwable t) {
            }
        });
    }

}

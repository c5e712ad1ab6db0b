/*
 * Declares per-flavor behavior beyond simple flags. This covers launching the login flow in
 * several forms, choosing screens and fragments, and mapping settings rows to profile items. It
 * also builds serial numbers and returns socket and bootstrap endpoints for production, stage and
 * dev. AbstractSolutionManager supplies empty defaults for some hooks, and SolutionManager fills
 * in the rest.
 */
package ua.solletec.olltv.manager.feature;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import ua.solletec.olltv.entities.SubscriptionEntity;
import ua.solletec.olltv.ui.phone.fragments.settings.ServiceInfoEntity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;

/**
 * Class to override different behavior in different solutions
 */

public interface ISolutionManager {
    /**
     * Profile-settings item codes that getProfileSettingsPosition maps visible rows onto.
     * SolutionManager maps rows 0 to 3 to these in order and returns -1 for any other row.
     */
    int ABONENT_POSITION = 0;
    int DEVICES_POSITION = 1;
    int PASSWORD_POSITION = 2;
    int PROMO_POSITION = 3;

    void startHowToConnect(AppCompatActivity activity, ListView mUpsaleListView);

    void startLoginWizard(FragmentActivity activity);

    void startLoginWizardForResult(Activity activity);

    void startLoginWizardWithoutChecks(FragmentActivity activity);

    void startLoginWizardWithParams(FragmentActivity activity, Bundle params);

    void startSettingsLogin(Bitmap mLogoBitmap, SettingsActivity activity, Fragment mFragment, FragmentTransaction ft);

    List<? extends Fragment> getWelcomeScreenFragments();

    Fragment getTariffsFragment();

    /**
     * The argument is a boxed Boolean, so a null fails with NullPointerException when an
     * implementation unboxes it, as SolutionManager does.
     */
    Class getRootActivityClassForNotificationDeepLink(Boolean tablet);

    /**
     * get ID of subscription, specific for project.
     *
     * @return id in <code>String</code>
     */
    String getFreeID();

    /**
     * pass <code>serial number</code> to determine what Xtra/OLL we have.
     *
     * @return serial number prefixed with the flavor
     */
    String getSerialNumber(String serialNumber);

    String getApiSoketProdEndpoint();

    short getDefaultLanguage();

    String getMainScreenSecondListID();

    int getProfileSettingsPosition(int positionInView);

    boolean isSamsungPromo();

    /**
     * The shown implementation restarts the login wizard when the entity carries an error and
     * otherwise shows its message.
     */
    void processServiceInfoEntityForLogin(FragmentActivity activity, ServiceInfoEntity entity, String errorMessage);

    void onUpsellBunnerClicked(Context context, SubscriptionEntity subscription);

    // --- bootstraps ---
    String getTabletBootstrap();

    String getTabletStageBootstrap();

    String getTabletDevBootstrap();

    String getSmartBootstrap();

    String getSmartStageBootstrap();

    String getSmartDevBootstrap();

}

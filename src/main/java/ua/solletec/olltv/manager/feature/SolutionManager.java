/*
 * Implements the login, screen-routing and endpoint parts of ISolutionManager. It inherits the
 * empty hooks and null tariffs fragment from AbstractSolutionManager. Every login entry point here
 * opens OllLoginActivity, differing only in whether extras are added. Production socket and
 * bootstrap URLs go through GeneralConstants.DevelopOptions.applyUrlReplacement, while stage and
 * dev bootstraps are returned as fixed strings. Serial numbers and the unsupported-operation
 * message use AppFactory.XTRA.
 */
package ua.solletec.olltv.manager.feature;

import ru.valvonex.constants.GeneralConstants;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import ua.solletec.olltv.ui.common.activity.OllLoginActivity;
import ua.solletec.olltv.ui.phone.activity.TVActivityPhone;
import ua.solletec.olltv.ui.phone.fragments.settings.ServiceInfoEntity;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.SettingsActivity;

/**
 * Manager to mitigate differences between different flavors
 */

public class SolutionManager extends AbstractSolutionManager {
    /**
     * The fully qualified class name serves as the log tag.
     */
    private static final String TAG = SolutionManager.class.getName();

    @Override
    public void startLoginWizard(FragmentActivity activity) {
        Intent loginIntent = new Intent(activity, OllLoginActivity.class);
        // Starts the login screen without extras and without requesting a result.
        activity.startActivity(loginIntent);
    }

    @Override
    public void startLoginWizardWithParams(FragmentActivity activity, Bundle params) {
        Intent loginIntent = new Intent(activity, OllLoginActivity.class);
        // Copies the caller's params onto the intent, so the login screen receives them as extras.
        loginIntent.putExtras(params);
        activity.startActivity(loginIntent);
    }

    @Override
    public void startSettingsLogin(Bitmap mLogoBitmap, SettingsActivity activity, Fragment mFragment, FragmentTransaction ft) {
        // The logo bitmap, fragment and transaction are all ignored. The login screen is started
        // as a separate activity instead.
        Intent intent = new Intent(activity, OllLoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public List<? extends Fragment> getWelcomeScreenFragments() {
        // Always throws here, so callers of this flavor must not request welcome fragments. The
        // message names the xtra flavor.
        throw new UnsupportedOperationException("Operation is unsupported for current flavor: " + AppFactory.XTRA);
    }

    @Override
    public Class getRootActivityClassForNotificationDeepLink(Boolean tablet) {
        // Unboxes tablet, so null throws NullPointerException. true picks the tablet MainActivity,
        // and false picks the phone TV activity.
        return tablet ? MainActivity.class : TVActivityPhone.class;
    }

    @Override
    public String getApiSoketProdEndpoint() {
        return GeneralConstants.DevelopOptions.applyUrlReplacement("http://pn.oll.tv/");
    }


    @Override
    public short getDefaultLanguage() {
        // AppFactory.UA is 0, the first of the UA, RU and EN language codes.
        return AppFactory.UA;
    }

    @Override
    public String getFreeID() {
        return "free";
    }

    @Override
    public String getMainScreenSecondListID() {
        return "new";
    }

    @Override
    public int getProfileSettingsPosition(int positionInView) {
        // Maps rows 0 to 3 onto the ISolutionManager constants with the same values. Any other
        // row, for example 4 or -1, yields -1.
        switch (positionInView) {
            case 0: return ABONENT_POSITION;
            case 1: return DEVICES_POSITION;
            case 2: return PASSWORD_POSITION;
            case 3: return PROMO_POSITION;
            default: return -1;
        }
    }

    @Override
    public String getSerialNumber(String serialNumber) {
        // Prefixes the flavor and a colon, so "12345" becomes "xtra:12345". A null argument
        // becomes "xtra:null" through string concatenation.
        return AppFactory.XTRA + ":" + serialNumber;
    }

    @Override
    public String getTabletBootstrap() {
        return GeneralConstants.DevelopOptions.applyUrlReplacement("http://xtratv.androidtab.devices.oll.tv/smartAPI/");
    }

    @Override
    public String getTabletStageBootstrap() {
        // The stage and dev bootstraps skip applyUrlReplacement and are returned exactly as
        // written.
        return "http://xtratv.androidtab.devices.stage.oll.tv/smartAPI/";
    }

    @Override
    public String getTabletDevBootstrap() {
        return "http://xtratv.androidtab.devices.dev.oll.tv/smartAPI/";
    }

    @Override
    public String getSmartBootstrap() {
        return GeneralConstants.DevelopOptions.applyUrlReplacement("http://xtratv.androidsmart.devices.oll.tv/smartAPI/");
    }

    @Override
    public String getSmartStageBootstrap() {
        return "http://xtratv.androidsmart.devices.stage.oll.tv/smartAPI/";
    }

    @Override
    public String getSmartDevBootstrap() {
        return "http://xtratv.androidsmart.devices.dev.oll.tv/smartAPI/";
    }

    @Override
    public boolean isSamsungPromo() {
        return false;
    }

    @Override
    public void processServiceInfoEntityForLogin(FragmentActivity activity, ServiceInfoEntity entityResponse, String errorMessage) {
        // entityResponse must be non-null. If it carries an error, the login wizard is started
        // again. Otherwise the entity's message is shown in a short toast, and the errorMessage
        // argument is logged at debug level under a success label.
        if (entityResponse.getError() != null) {
            startLoginWizard(activity);
        } else {
            Toast.makeText(activity, entityResponse.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d(TAG, "success: " + errorMessage);
        }

    }
}

/*
 * Hosts TariffDetailsFragment full screen, handing it the SubscriptionEntity from the launching
 * intent, and locks orientation by device type.
 */
package ua.solletec.olltv

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ua.solletec.olltv.application.DeviceDetector
import ua.solletec.olltv.entities.SubscriptionEntity

class TariffDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones are locked to portrait and tablets to landscape.
        requestedOrientation = if (!DeviceDetector().isTablet(this)) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }

        // After recreation the fragment manager restores the existing fragment, so adding only on
        // first creation avoids a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, TariffDetailsFragment.newInstance(intent?.extras?.getParcelable<SubscriptionEntity>(TARIFF_ENTITY)))
                    .commit()
        }
    }

    companion object {
        @JvmField
        var TARIFF_ENTITY = "TARIFF_ENTITY"
    }

}

/*
 * Asks DeviceDetector whether the app runs on a tablet, first under the default phone
 * configuration and then under the sw720dp-land qualifier. Robolectric builds a plain Application
 * instead of the app's own application class.
 */
package ua.solletec.olltv.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resource pipeline: R.bool.isTablet comes from aapt's package and follows the device's qualifiers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceDetectorTest {

    @Test
    public void phoneIsNotTablet() {
        // Default qualifiers: the answer must be false.
        assertFalse(new DeviceDetector().isTablet(RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletQualifierMakesTablet() {
        assertTrue(new DeviceDetector().isTablet(RuntimeEnvironment.getApplication()));
    }
}

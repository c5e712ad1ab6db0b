/*
 * Invisible relay activity: it restores the saved singleton states, reads the cast content value
 * from CastState and starts the activity that value maps to, marking it with the
 * LOADED_FROM_CAST_PROXY extra. It finishes itself in every case, so it never stays on the back
 * stack. Its saved state stores the singletons again, so the next launch after process recreation
 * sees the same cast content.
 */
package ua.solletec.olltv.cast;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import ua.solletec.olltv.application.DeviceDetector;
import ua.solletec.olltv.player.activity.VideoPlayerActivity;
import ua.solletec.olltv.ui.phone.activity.RadioActivityPhone;
import ua.solletec.olltv.ui.tablet.activity.MainActivity;
import ua.solletec.olltv.ui.tablet.activity.RadioActivity;
import ua.solletec.olltv.utils.ApplicationUtils;

public class CastProxyActivity extends AppCompatActivity {

    private static final String TAG = "CastProxyActivity";
    /**
     * Boolean extra that tells the started activity it was opened through this relay.
     */
    public static final String LOADED_FROM_CAST_PROXY = "loaded_from_cast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring first lets the switch below read the saved cast content after the process was
        // recreated, not a fresh default.
        ApplicationUtils.restoreSingletonStates(savedInstanceState);

        Log.d(TAG, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        Log.d(TAG, "onCreate: OllTvApplication.CAST_CONTENT " + CastState.getInstance().getCastContent());
        DeviceDetector detector = new DeviceDetector();
        Intent intent = null;
        // pick the activity that matches the content currently being cast
        switch (CastState.getInstance().getCastContent()) {
            case 2:
                if (detector.isTablet(this)) {
                    intent = new Intent(this, RadioActivity.class);
                } else {
                    intent = new Intent(this, RadioActivityPhone.class);
                }
                break;
            case 3:
                intent = new Intent(this, VideoPlayerActivity.class);
                break;
            // On a phone this value leaves intent null, so only the error below is logged.
            case 4:
                if (detector.isTablet(this)) {
                    intent = new Intent(this, MainActivity.class);
                }
                break;
        }

        if (intent != null) {
            intent.putExtra(LOADED_FROM_CAST_PROXY, true);
            startActivity(intent);
        } else {
            Log.e(TAG, "onCreate: can't recognize activity to start");
        }

        // Runs on every path, including when nothing could be started.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState() called with: outState = [" + outState + "]");
        super.onSaveInstanceState(outState);
        ApplicationUtils.saveSingletonStates(outState);
    }
}

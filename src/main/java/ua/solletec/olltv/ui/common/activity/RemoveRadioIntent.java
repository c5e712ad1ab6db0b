/*
 * On any broadcast it receives, stops RadioBackgroundService and then sends the
 * radio.state.changed.removedxtra broadcast.
 */
package ua.solletec.olltv.ui.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ua.solletec.olltv.radioplayer.RadioBackgroundService;

public class RemoveRadioIntent extends BroadcastReceiver {

    private final static String TAG = "RemoveRadioIntent";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
        context.stopService(new Intent(context, RadioBackgroundService.class));
        // Sent after the stop request so that listeners learn the radio service was removed.
        context.sendBroadcast(new Intent("radio.state.changed.removedxtra"));
    }
}

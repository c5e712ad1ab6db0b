/*
 * Runs in the background so that, when the user removes the app's task, it posts a
 * TaskIsRemovedEvent on the shared bus and stops itself; it refuses binding, as onBind returns
 * null.
 */
package ua.solletec.olltv.application;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import ua.solletec.olltv.event.TaskIsRemovedEvent;
import ua.solletec.olltv.player.bus.BusWrapper;

public class TaskRemoveBackgroundService extends Service {
    private static final String TAG = "TaskRemoveBackgroundSrv";

    @Override public void onCreate() {
        Log.d(TAG, "onCreate() called with: ");
        super.onCreate();
    }

    @Override public void onDestroy() {
        Log.d(TAG, "onDestroy() called with: ");
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "onTaskRemoved() called with: rootIntent = [" + rootIntent + "]");
        BusWrapper.INSTANCE.post(new TaskIsRemovedEvent());
        super.onTaskRemoved(rootIntent);
        // Stopping here ends the service once the event is posted, so it does not keep running
        // after the task is gone.
        stopSelf();
    }

    @Override public IBinder onBind(Intent intent) {
        return null;
    }
}

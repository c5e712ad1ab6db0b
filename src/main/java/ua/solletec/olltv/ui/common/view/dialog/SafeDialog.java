package ua.solletec.olltv.ui.common.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

/**
 * Base of the app's dialogs: show() does nothing when the owning activity is finishing or
 * destroyed, and dismiss() tolerates a window that is already gone, so late network callbacks
 * cannot crash with a leaked or detached window.
 */
public class SafeDialog extends Dialog {
    private static final String TAG = SafeDialog.class.getSimpleName();

    private final Context rawContext;

    public SafeDialog(Context context) {
        super(context);
        rawContext = context;
    }

    public SafeDialog(Context context, int themeResId) {
        super(context, themeResId);
        rawContext = context;
    }

    /**
     * The context the dialog was created with, not the themed wrapper getContext() returns.
     */
    public Context getRawContext() {
        return rawContext;
    }

    private Activity getOwnerActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public void show() {
        Activity activity = getOwnerActivity(rawContext);
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            Log.w(TAG, "show() skipped: activity is finishing");
            return;
        }
        try {
            super.show();
        } catch (RuntimeException e) {
            Log.w(TAG, "show() failed", e);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "dismiss() after the window was removed", e);
        }
    }
}

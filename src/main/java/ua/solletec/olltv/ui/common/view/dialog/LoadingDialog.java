/*
 * Full-screen loader dialog using the application theme, a transparent window background and the
 * simple loader layout; an outside touch does not close it. show and dismiss only add a debug log
 * before the normal behaviour.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import ua.solletec.olltv.R;

public class LoadingDialog extends SafeDialog {
    private static final String TAG = "LoadingDialog";

    public LoadingDialog(Context ctx) {
        super(ctx, R.style.Theme_ApplicationTheme);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.simple_loader);
    }

    @Override
    public void show() {
        Log.d(TAG, "show() called");
        super.show();
    }

    @Override
    public void dismiss() {
        Log.d(TAG, "dismiss() called");
        super.dismiss();
    }
}

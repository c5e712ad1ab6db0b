/*
 * Fills ConfirmLicenseFragment's two view fields from a root view and clears them again on unbind;
 * ConfirmLicenseFragment keeps the returned Unbinder and calls unbind from onDestroyView.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ua.solletec.olltv.R;

public class ConfirmLicenseFragment_ViewBinding implements Unbinder {
    private ConfirmLicenseFragment target;

    @UiThread
    public ConfirmLicenseFragment_ViewBinding(ConfirmLicenseFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has the wrong type, naming the field in the
        // message.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConfirmLicenseFragment target = this.target;
        // A second unbind is rejected, since target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mWebView = null;
    }
}

/*
 * Static UI and state helpers: a focus listener for text fields with a clear button, saving and
 * restoring CastState across activity recreation, and two checks for whether an app bar has left
 * its resting position. saveSingletonStates hands the bundle to CastState and also keeps it in
 * OllTvApplication.sSavedBundle. restoreSingletonStates falls back to that stored bundle when it
 * receives none.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.cast.CastState;

public class ApplicationUtils {
    public static void setEditTextFocusListeners(final EditText editText, final ImageView clear) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button is shown only while the field is focused and holds text. Losing
                // focus always hides it and restores the inactive background.
                if (hasFocus) {
                    editText.setBackgroundResource(R.drawable.oll_login_edittext_active);
                    if (!editText.getText().toString().equals("")) {
                        clear.setVisibility(View.VISIBLE);
                    } else {
                        clear.setVisibility(View.GONE);
                    }
                } else {
                    editText.setBackgroundResource(R.drawable.oll_login_edittext);
                    clear.setVisibility(View.GONE);
                }
            }
        });
    }

    public static void saveSingletonStates(Bundle sSavedBundle) {
        CastState.getInstance().save(sSavedBundle);
        OllTvApplication.sSavedBundle = sSavedBundle;
    }

    /**
     * A null savedInstanceState makes CastState restore from whatever bundle saveSingletonStates
     * last stored.
     */
    public static void restoreSingletonStates(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            CastState.getInstance().restore(OllTvApplication.sSavedBundle);
        } else {
            CastState.getInstance().restore(savedInstanceState);
        }
    }

    public static boolean isOllTvApp() {
        return false;
    }

    public static boolean isAppBarCollapsed(Context context, View appBar) {
        // Collapsed only when the bar's Y is exactly the negative of the action bar height
        // dimension in pixels. For example, with a 112 px dimension Y must be -112.0, and -111.5
        // counts as not collapsed.
        float collapsedOffset = context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
        return appBar.getY() == -collapsedOffset;
    }

    public static boolean isAppBarCollapsed(View appBar) {
        // Y is truncated to int before comparing, so an offset of at least one whole pixel in
        // either direction counts as collapsed. A Y of -0.5 truncates to 0 and does not.
        return (int) appBar.getY() != 0;
    }
}

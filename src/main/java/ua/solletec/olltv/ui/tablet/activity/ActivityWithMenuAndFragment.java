/*
 * Keeps the single current fragment and writes arguments into it. Each setter reuses the
 * fragment's existing Bundle or creates one, so a key already present is overwritten. Touch events
 * go first to the fragment's FloatingButtonsManager when it has one. onPause hides that manager's
 * popup if it is showing.
 */
package ua.solletec.olltv.ui.tablet.activity;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

import ua.solletec.olltv.ui.common.interfaces.FloatingButtonsContainer;
import ua.solletec.olltv.utils.FloatingButtonsManager;

public abstract class ActivityWithMenuAndFragment extends ActivityWithMenu {
    protected Fragment mFragment;

    /**
     * mFragment must be non-null before any setter is called, or getArguments throws a
     * NullPointerException.
     */
    protected void setStringArgToFragment(String key, String value) {
        Bundle bundle = mFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putString(key, value);
            mFragment.setArguments(bundle);
        } else {
            bundle.putString(key, value);
            mFragment.setArguments(bundle);
        }
    }

    protected void setBooleanArgToFragment(String key, boolean value) {
        Bundle bundle = mFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putBoolean(key, value);
            mFragment.setArguments(bundle);
        } else {
            bundle.putBoolean(key, value);
            mFragment.setArguments(bundle);
        }
    }

    protected void setIntToFragment(String key, int value) {
        Bundle bundle = mFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putInt(key, value);
            mFragment.setArguments(bundle);
        } else {
            bundle.putInt(key, value);
            mFragment.setArguments(bundle);
        }
    }

    protected void setSerializableToFragment(String key, Serializable value) {
        Bundle bundle = mFragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putSerializable(key, value);
            mFragment.setArguments(bundle);
        } else {
            bundle.putSerializable(key, value);
            mFragment.setArguments(bundle);
        }
    }

    /**
     * When the manager consumes the event, the || short-circuits and the activity's normal
     * dispatch is skipped. Otherwise the event reaches the views as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mFragment instanceof FloatingButtonsContainer) {
            FloatingButtonsManager manager = ((FloatingButtonsContainer) mFragment).getFloatingButtonsManager();
            if (manager == null) {
                return super.dispatchTouchEvent(ev);
            } else {
                return manager.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
            }
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * The menu is hidden only when a popup window exists and is showing, so pausing with it closed
     * does nothing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mFragment instanceof FloatingButtonsContainer) {
            FloatingButtonsManager manager = ((FloatingButtonsContainer) mFragment).getFloatingButtonsManager();
            if (manager != null && manager.getPopupWindow() != null && manager.getPopupWindow().isShowing()) {
                manager.hideMenu(false);
            }
        }
    }
}

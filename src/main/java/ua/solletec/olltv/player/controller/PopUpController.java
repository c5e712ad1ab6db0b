/*
 * Keeps at most one player popup open, opened from a button and closed by a second tap on it, a
 * touch elsewhere, a dismissal or activity stop. showPopup builds the popup through PopUpFactory,
 * activates the button, notifies PopUpListeners, and over BusWrapper cancels the bars' timer and
 * subscribes to surface touches. hidePopup undoes each of those steps, and the two methods keep
 * mIsDisplayed, mPlayerPopup, mButton and mCurrentPopupType in step.
 */
package ua.solletec.olltv.player.controller;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.player.bus.events.PlayerBarsControlEvent;
import ua.solletec.olltv.player.bus.events.TouchOfSurface;
import ua.solletec.olltv.player.listener.PopUpListener;
import ua.solletec.olltv.player.screen.views.popup.PlayerPopUp;
import ua.solletec.olltv.player.screen.views.popup.PopUpFactory;
import ua.solletec.olltv.player.screen.views.popup.PopUpType;
import ua.solletec.olltv.utils.TouchUtils;

public class PopUpController {

    private static final String TAG = PopUpController.class.getName();

    protected PlayerPopUp mPlayerPopup;
    private List<PopUpListener> mPopUpListeners;
    private Context mContext;
    private boolean mIsDisplayed;
    private PopUpType mCurrentPopupType;
    private View mButton;
    /**
     * Read only when showPopup creates a popup, so setting it later does not reach a popup already
     * on screen.
     */
    private View.OnKeyListener mPopUpKeyEventListener;

    public PopUpController(Context context) {
        this.mContext = context;
        this.mPopUpListeners = new ArrayList<>();
        mCurrentPopupType = PopUpType.None;
        mIsDisplayed = false;
    }

    /**
     * A tap on the button that opened the current popup hides it; a tap on another button swaps in
     * a new popup of the given type. Buttons are matched by view id.
     */
    public void onPopupButtonClick(View button, PopUpType type) {
        if (mPlayerPopup == null) {
            showPopup(button, type);
        } else {
            if (mPlayerPopup.isShownForButtonWithId(button.getId())) {
                hidePopup();
            } else {
                hidePopup();
                showPopup(button, type);
            }
        }
    }

    private void showPopup(View button, PopUpType type) {
        // Ignored while a popup is displayed; onPopupButtonClick hides first, so this guard does
        // not block a swap.
        if (!mIsDisplayed) {
            mButton = button;
            mCurrentPopupType = type;
            mButton.setActivated(true);
            mPlayerPopup = PopUpFactory.forType(mContext, type);
            mPlayerPopup.setOnTouchListener(mOnTouchListener);
            mPlayerPopup.setOnKeyListener(mPopUpKeyEventListener);
            mPlayerPopup.showForButton(button);
            mPlayerPopup.setOnDismissListener(mOnDismissListener);
            mIsDisplayed = true;
            onPopUpDisplayed(type);
            BusWrapper.INSTANCE.post(PlayerBarsControlEvent.CancelTimer());
            // Receives TouchOfSurface events only while the popup is up; hidePopup unregisters.
            BusWrapper.INSTANCE.register(this);
        }
    }


    public void hidePopup() {
        // Also where the nested call from mOnDismissListener stops, since mIsDisplayed is already
        // false by then.
        if (mPlayerPopup == null || !mIsDisplayed) {
            Log.e(TAG, "trying to hide player popup, but it does not exist anymore");
            return;
        }
        // State is cleared before dismiss() because dismissing can fire mOnDismissListener, which
        // calls hidePopup again; the guard above then returns instead of repeating the teardown.
        mIsDisplayed = false;
        mCurrentPopupType = PopUpType.None;
        mButton.setActivated(false);
        mPlayerPopup.dismiss();
        mPlayerPopup.releaseResources();
        mPlayerPopup = null;
        onPopupHidden();
        BusWrapper.INSTANCE.post(PlayerBarsControlEvent.RestartTimer());
        BusWrapper.INSTANCE.unregister(this);

    }

    /**
     * Re-shows the current popup at mButton without a hide/show cycle: the dismiss listener is
     * detached so this dismissal skips hidePopup, then reattached. Requires an existing popup, as
     * mPlayerPopup is used unchecked.
     */
    public void reopen() {
        mPlayerPopup.setOnDismissListener(null);
        mPlayerPopup.dismiss();
        mPlayerPopup.showForButton(mButton);
        mPlayerPopup.setOnDismissListener(mOnDismissListener);
    }


    public boolean isPopupDisplayed() {
        return mIsDisplayed;
    }

    protected void onPopUpDisplayed(PopUpType type) {
        for (PopUpListener listener : mPopUpListeners) {
            listener.onPopUpDisplayed(type);
        }
    }

    private void onPopupHidden() {
        for (PopUpListener listener : mPopUpListeners) {
            listener.onPopUpHidden();
        }
    }

    public PopUpType getCurrentPopupType() {
        return mCurrentPopupType;
    }

    public boolean currentPopupTypeIs(PopUpType popUpType) {
        return mCurrentPopupType == popUpType;
    }

    public void addPopUpListener(PopUpListener listener) {
        mPopUpListeners.add(listener);
    }

    public void removePopUpListener(PopUpListener listener) {
        mPopUpListeners.remove(listener);
    }

    public View findPopupViewById(int id) {
        if (mPlayerPopup == null) {
            return null;
        }
        return mPlayerPopup.getContentView().findViewById(id);
    }

    /**
     * True both when no popup exists and when one exists but is no longer showing.
     */
    public boolean popUpIsDetached() {
        return mPlayerPopup == null || !mPlayerPopup.isShowing();
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            checkSurfaceTouch(new TouchOfSurface(motionEvent.getX(), motionEvent.getY()));
            // Returns false for ACTION_UP, so this listener does not consume that event.
            return motionEvent.getAction() != MotionEvent.ACTION_UP;
        }
    };

    private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Dismissals not started by hidePopup still tear down state through the same path.
            hidePopup();
        }
    };

    public void onActivityStop() {
        if (isPopupDisplayed()) {
            hidePopup();
        }
    }

    @Subscribe
    public void onSurfaceTouch(TouchOfSurface event) {
        checkSurfaceTouch(event);
    }

    /**
     * Touches on mButton are left to onPopupButtonClick, so a tap there toggles rather than being
     * handled twice.
     */
    private void checkSurfaceTouch(TouchOfSurface event) {
        if (mPlayerPopup != null && mPlayerPopup.isShowing() &&
                !TouchUtils.touchIsInsideOfView(mButton, (int) event.getX(), (int) event.getY())) {
            hidePopup();
        }
    }

    public void releaseResources() {
        mContext = null;
    }

    public void setPopUpKeyEventListener(View.OnKeyListener listener) {
        this.mPopUpKeyEventListener = listener;
    }
}

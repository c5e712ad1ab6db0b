/*
 * Base player popup: a fixed root layout hosts a per-type layout, sized from dimension resources.
 * showForButton places it above an owner button and records the button's id for
 * isShownForButtonWithId; releaseResources drops the context, after which showForButton cannot
 * run.
 */
package ua.solletec.olltv.player.screen.views.popup;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import ua.solletec.olltv.R;
import ua.solletec.olltv.manager.feature.AppFactory;

public abstract class PlayerPopUp extends PopupWindow {
  private Context mContext;
  /**
   * Id of the button passed to showForButton; it stays -1 until then.
   */
  private int mOwnerButtonId;

  public PlayerPopUp(Context context, int layoutId, int widthId, int heightId) {
    // The root view is built statically because it must exist before the superclass constructor
    // runs.
    super(createRootView(context, layoutId),
        context.getResources().getDimensionPixelOffset(widthId),
        context.getResources().getDimensionPixelOffset(heightId));
    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    mContext = context;

    // Adds the per-type layout inside the root's container; it needs mContext, so it comes after
    // that field is set.
    inflatePopUpView(layoutId);

    mOwnerButtonId = -1;
  }

  @Override
    public void dismiss() {
        super.dismiss();
    }

  private void inflatePopUpView(int layoutId) {
    ViewGroup container = getContentView().findViewById(R.id.player_popup_root_container);
    LayoutInflater.from(mContext).inflate(layoutId, container, true);
  }

    private static View createRootView(Context context, int layoutId) {

        View v = LayoutInflater.from(context).inflate(R.layout.player_popup_root, null);

        // The corner drawable turns gray only for the music categories layout on non-tablets when
        // the settings button is hidden.
        if (!AppFactory.getFeatureManager().needToShowSettingsButtonInMusicPlayer()
                && layoutId == R.layout.player_popup_music_categories
                && !v.getResources().getBoolean(R.bool.isTablet)) {
            v.findViewById(R.id.corner).setBackgroundResource(R.drawable.popup_corner_gray);
        }

        return v;

    }

  public void showForButton(View ownerButton) {
    mOwnerButtonId = ownerButton.getId();

    View borderView = getContentView().findViewById(R.id.left_bottom_border);
    Resources res = mContext.getResources();
    int[] location = new int[2];

    ownerButton.getLocationInWindow(location);
    int topLocation = location[1];

    int topSafePadding = mContext.getResources().getDimensionPixelOffset(R.dimen.popup_top_safe_padding);
    // If the popup would rise past the safe padding, its height is cut to fit: a button top of
    // 300, height 400 and padding 20 give a height of 280.
    if (topLocation < getHeight() + topSafePadding) {
      setHeight(topLocation - topSafePadding);
    }

    int x = res.getDimensionPixelOffset(R.dimen.popup_x_padding);
    int y = topLocation - getHeight()
        - res.getDimensionPixelOffset(R.dimen.popup_y_padding);

    int cornerWidth = res.getDimensionPixelOffset(R.dimen.corner_view_width);
    // The border width runs from x to the button's center, less half the corner width: left 100,
    // parent left 40, x 16, button width 80 and corner 20 give 154.
    int width = ownerButton.getLeft() + ((View) ownerButton.getParent()).getLeft() - x
        + (ownerButton.getWidth() - cornerWidth) / 2;

    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) borderView.getLayoutParams();
    params.width = width;

    setFocusable(true);
    getContentView().setFocusableInTouchMode(true);
    showAtLocation(ownerButton, Gravity.LEFT | Gravity.TOP, x, y);
  }

  public void releaseResources() {
    mContext = null;
  }

  public boolean isShownForButtonWithId(int id) {
    return isShowing() && (mOwnerButtonId == id);
  }

  public void setOnTouchListener(View.OnTouchListener listener) {
    getContentView().setOnTouchListener(listener);
  }

  public void setOnKeyListener(View.OnKeyListener listener) {
    getContentView().setOnKeyListener(listener);
  }
}

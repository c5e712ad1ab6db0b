/*
 * Builds a top-right overflow popup with favorite, parental-control, share and about rows. The
 * constructor inflates the layout. buildMenu must run next: it looks up every row and stores it in
 * a field, and every click setter, visibility setter and updateState then reads those fields.
 * Without buildMenu they throw NullPointerException. The isAuthorized flag gates the favorite and
 * parental rows twice: buildMenu greys their text, and their click setters skip attaching a
 * listener. The favorite, share and about listeners dismiss the popup after calling back; the
 * parental listener leaves it open.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import ua.solletec.olltv.R;

public class OptionsMenuDialog extends SafeDialog {

    /**
     * Used only to resolve the inactive text color; updateState replaces it.
     */
    private Context context;
    private boolean isAuthorized;
    private boolean isFavorite;
    private boolean isUnderParental;
    private TextView favTextView;
    private View parentalControlView;
    private View aboutView;
    private View shareView;
    private SwitchCompat switchCompat;

    /**
     * Only inflates the layout, so the three flags stay false unless the public constructor sets
     * them. requestWindowFeature has to come before setContentView, because Android rejects
     * feature requests once content is set.
     */
    protected OptionsMenuDialog(Context context) {
        super(context, R.style.Theme_ApplicationDialogTheme);
        this.context = context;
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.overflow_popup_menu);
    }

    public OptionsMenuDialog(Context context, boolean isAuthorized, boolean isFavorite, boolean isUnderParental) {
        this(context);
        this.isAuthorized = isAuthorized;
        this.isFavorite = isFavorite;
        this.isUnderParental = isUnderParental;
    }

    /**
     * Lookup order does not matter here, but this must be called before any other public method
     * and before show; the returned instance allows chaining the setters.
     */
    public OptionsMenuDialog buildMenu() {
        createFavTextView();
        createParentalSwitch();
        createParentalControlView();
        createShareMenu();
        createAboutMenu();
        return this;
    }

    /**
     * Only the text color changes here; whether a tap does anything is decided later in
     * setOnParentalClickListener.
     */
    private void createParentalControlView() {
        parentalControlView = findViewById(R.id.parental_control_action);
        if (!isAuthorized) {
            ((TextView) parentalControlView.findViewById(R.id.parental_control_text_view))
                    .setTextColor(context.getResources().getColor(R.color.inactive_menu_item_color));
        }
    }

    private void createParentalSwitch() {
        switchCompat = (SwitchCompat) findViewById(R.id.parental_switch);
        switchCompat.setChecked(isUnderParental);
        // Not clickable, so tapping the row never flips the switch by itself; the parental
        // callback receives this switch and decides its state.
        switchCompat.setClickable(false);
    }

    private void createFavTextView() {
        favTextView = (TextView) findViewById(R.id.favorite_action);
        // For example, isFavorite true shows the remove-from-favorite string and false shows the
        // add-to-favorite string.
        favTextView.setText(isFavorite ? R.string.menu_remove_from_favorite : R.string.menu_add_to_favorite);
        if (!isAuthorized) {
            favTextView.setTextColor(context.getResources().getColor(R.color.inactive_menu_item_color));
        }
    }

    private void createShareMenu() {
        shareView = findViewById(R.id.share_action);
    }

    private void createAboutMenu() {
        aboutView = findViewById(R.id.about_action);
    }

    /**
     * The callback runs first and the popup is dismissed after it returns.
     */
    public OptionsMenuDialog setOnShareClickListener(final ShareClickCallback shareClickCallback) {
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareClickCallback.onShareClick();
                OptionsMenuDialog.this.dismiss();
            }
        });
        return OptionsMenuDialog.this;
    }

    public OptionsMenuDialog setOnAboutClickListener(final AboutClickCallback aboutClickCallback) {
        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboutClickCallback.onAboutClick();
                OptionsMenuDialog.this.dismiss();
            }
        });
        return OptionsMenuDialog.this;
    }

    /**
     * Reads isAuthorized at call time, so an unauthorized menu keeps the row without a listener.
     * Unlike the other rows, it does not dismiss, so the menu stays open while the callback
     * updates the switch.
     */
    public OptionsMenuDialog setOnParentalClickListener(final ParentalClickCallback parentalClickCallback) {
        if (!isAuthorized) {
            return OptionsMenuDialog.this;
        }
        parentalControlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentalClickCallback.onParentalClick(switchCompat);
            }
        });
        return OptionsMenuDialog.this;
    }

    /**
     * Same authorization gate as the parental row; calling updateState later does not add or
     * remove this listener.
     */
    public OptionsMenuDialog setOnFavClickListener(final FavoriteClickCallback favoriteClickCallback) {
        if (!isAuthorized) {
            return OptionsMenuDialog.this;
        }
        favTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteClickCallback.onFavClick();
                OptionsMenuDialog.this.dismiss();
            }
        });
        return OptionsMenuDialog.this;
    }


    @Override
    public void show() {
        // Clears the window's default background so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // remove dim effect
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // With TOP and RIGHT gravity, x is measured from the right edge and y from the top, so the
        // two dimensions act as right and top margins.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.x = (int) getContext().getResources().getDimension(R.dimen.popup_menu_window_mr);
        layoutParams.y = (int) getContext().getResources().getDimension(R.dimen.popup_menu_window_mt);
        // Clears only the dim bit and keeps the other window flags.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(layoutParams);

        // Attributes are applied before super.show so the first frame already uses this position.
        super.show();
    }

    /**
     * Stores the new flags but refreshes only the favorite label. Colors, the switch and the
     * listeners attached earlier keep their old state.
     */
    public void updateState(Context context, boolean isAuthorized, boolean isFavorite, boolean isUnderParental) {
        this.context = context;
        this.isAuthorized = isAuthorized;
        this.isFavorite = isFavorite;
        this.isUnderParental = isUnderParental;
        favTextView.setText(isFavorite ? R.string.menu_remove_from_favorite : R.string.menu_add_to_favorite);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden row takes no space in the menu.
     */
    public OptionsMenuDialog setFavVisible(boolean visible) {
        if (visible) {
            favTextView.setVisibility(View.VISIBLE);
        } else {
            favTextView.setVisibility(View.GONE);
        }
        return this;
    }

    public OptionsMenuDialog setParentalVisible(boolean visible) {
        if (visible) {
            parentalControlView.setVisibility(View.VISIBLE);
        } else {
            parentalControlView.setVisibility(View.GONE);
        }
        return this;
    }

    public OptionsMenuDialog setAboutVisible(boolean visible) {
        if (visible) {
            aboutView.setVisibility(View.VISIBLE);
        } else {
            aboutView.setVisibility(View.GONE);
        }
        return OptionsMenuDialog.this;
    }

    public OptionsMenuDialog setShareVisible(boolean visible) {
        if (visible) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.GONE);
        }
        return OptionsMenuDialog.this;
    }

    public interface ShareClickCallback {
        void onShareClick();
    }

    public interface AboutClickCallback {
        void onAboutClick();
    }

    /**
     * Receives the menu's non-clickable switch, so the handler can set its checked state itself.
     */
    public interface ParentalClickCallback {
        void onParentalClick(SwitchCompat parentalSwitch);
    }

    public interface FavoriteClickCallback {
        void onFavClick();
    }
}

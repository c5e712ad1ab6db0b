/*
 * Two-button message dialog whose text and button labels come from string resource ids. Clicks on
 * either button go through onClick to the DialogActions set by the caller, so setDialogActions
 * must be called before the user can click. The back key goes to the CancelAction when one is set;
 * otherwise the dialog's default back handling runs.
 */
package ua.solletec.olltv.ui.common.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ua.solletec.olltv.R;

public class MessageDialog extends SafeDialog {

    @BindView(R.id.notification_text)
    TextView mNotificationText;
    @BindView(R.id.left_button)
    TextView mLeftButton;
    @BindView(R.id.right_button)
    TextView mRightButton;

    /**
     * Callbacks for the two buttons. The buttons do not close the dialog themselves, so an
     * implementation must dismiss it if needed.
     */
    private DialogActions mDialogActions;
    private CancelAction mCancelAction;

    public interface DialogActions {
        void leftButtonAction();

        void rightButtonAction();
    }

    public interface CancelAction {
        void cancelAction();
    }

    public MessageDialog(Context ctx, int textResId, int leftTextResId, int rightTextResId) {
        super(ctx, R.style.Theme_ApplicationDialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.layout_dialog_backend_error);
        // Binding must follow setContentView, since the views are looked up in the content just
        // set.
        ButterKnife.bind(this);

        mNotificationText.setText(textResId);
        mLeftButton.setText(leftTextResId);
        mRightButton.setText(rightTextResId);
    }

    public void setDialogActions(DialogActions dialogActions) {
        mDialogActions = dialogActions;
    }

    @OnClick({R.id.left_button, R.id.right_button})
    public void onClick(final View v) {

        // Any other view id falls through and is ignored.
        switch (v.getId()) {
            case R.id.left_button:
                mDialogActions.leftButtonAction();
                break;

            case R.id.right_button:
                mDialogActions.rightButtonAction();
                break;
        }
    }

    public void setCancelAction(CancelAction cancelAction) {
        mCancelAction = cancelAction;
    }

    @Override
    public void onBackPressed() {
        // With a cancel action set, back does not close the dialog on its own; the action decides.
        if (mCancelAction == null) {
            super.onBackPressed();
        } else {
            mCancelAction.cancelAction();
        }
    }
}

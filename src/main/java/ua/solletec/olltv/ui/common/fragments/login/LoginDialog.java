/*
 * Builds no-title notification dialogs from the password_recover layout through two static
 * factories. createErrorPopup hides ok_button and reuses the enter button as a single OK button
 * that only dismisses; createPopup keeps both buttons, where ok_button dismisses and the enter
 * button dismisses and then opens OllLoginActivity from the given activity. Neither factory shows
 * the dialog; callers call show, which does nothing while the dialog is already showing, and a
 * touch outside never cancels it.
 */
package ua.solletec.olltv.ui.common.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ua.solletec.olltv.R;
import ua.solletec.olltv.ui.common.activity.OllLoginActivity;

public class LoginDialog extends Dialog {

    public LoginDialog(@NonNull Activity context) {
        super(context);
    }

    public static LoginDialog createErrorPopup(final Activity activity, int messageId,
                                               String errorText) {
        final LoginDialog dialog = new LoginDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.password_recover);
        TextView notificationTitle = dialog.findViewById(R.id.notification_title);
        TextView notificationText = dialog.findViewById(R.id.notification_text);
        TextView enterOllButton = dialog.findViewById(R.id.enter_button);
        TextView okButton = dialog.findViewById(R.id.ok_button);
        okButton.setVisibility(View.GONE);
        enterOllButton.setText((activity.getResources().getString(R.string.ok)));
        // messageId is a string resource id used for the title, while errorText is shown exactly
        // as given.
        notificationTitle.setText(activity.getString(messageId));
        notificationText.setText(errorText);
        enterOllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static LoginDialog createPopup(final Activity activity, int messageId,
                                          String errorText) {
        final LoginDialog dialog = new LoginDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.password_recover);
        TextView notificationTitle = dialog.findViewById(R.id.notification_title);
        TextView notificationText = dialog.findViewById(R.id.notification_text);
        TextView okButton = dialog.findViewById(R.id.ok_button);
        TextView enterOllButton = dialog.findViewById(R.id.enter_button);
        notificationTitle.setText(activity.getString(messageId));
        notificationText.setText(errorText);
        // The enter button is set visible explicitly; ok_button keeps whatever visibility the
        // layout gives it.
        enterOllButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        enterOllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the new activity starts, so it does not stay
                // attached to the calling activity.
                Intent intent = new Intent(activity, OllLoginActivity.class);
                activity.startActivity(intent);

            }
        });
        return dialog;
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }
}

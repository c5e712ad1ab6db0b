/*
 * Runs a two-step password change dialog: one field first takes the current password, then the new
 * one, and the OK button either advances or submits. createPopup builds and wires a separate
 * dialog instance. The step flag and both entered passwords live on the instance createPopup was
 * called on, and its click listeners and the network callback all share them. A valid second entry
 * sends both values through UserService.changePassword. Success dismisses the dialog, shows a
 * confirmation popup and posts PasswordSuccessEvent, while a rejected change shows the reason and
 * returns to the first step.
 */
package ua.solletec.olltv.ui.common.fragments.settings.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.UserService;
import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.view.dialog.LoginDialog;
import ua.solletec.olltv.ui.common.view.dialog.SafeDialog;
import ua.solletec.olltv.utils.StringUtils;

public class ChangePasswordDialog extends SafeDialog {
  private static final String TAG = ChangePasswordDialog.class.getName();

  /**
   * Context used for resources, toasts and the follow-up popups, and passed on to the dialog that
   * createPopup builds.
   */
  private Context mContext;
  private String  mOldPass;
  private String  mNewPass;

  /**
   * True while the field holds the current password, false once that entry is accepted and the
   * field expects the new one; set back to true when the server rejects the change.
   */
  private boolean isFirstClick = true;

  public ChangePasswordDialog(Context context) {
    super(context, R.style.Theme_ApplicationDialogTheme);
    this.mContext = context;
  }

  public ChangePasswordDialog createPopup() {

    // The returned dialog is a new instance, so callers must show the result, not the receiver.
    final ChangePasswordDialog dialog = new ChangePasswordDialog(mContext);

    dialog.setContentView(R.layout.change_password_dialog);
    // Keeps a stray outside touch from discarding a half-finished two-step entry.
    dialog.setCanceledOnTouchOutside(false);
    TextView dismissPinButton = dialog.findViewById(R.id.dismiss_button);
    final TextView okButton = dialog.findViewById(R.id.ok_button);
    final TextView passTitle = dialog.findViewById(R.id.pass_field_title);
    final EditText password = dialog.findViewById(R.id.password_field);
    final ProgressBar mProgressBar = dialog.findViewById(R.id.cardProgress);

    SharedPreferences pref = mContext.getSharedPreferences("XTRA.TV.PREFS.FILE", Context.MODE_PRIVATE);
    String oldAccount = pref.getString("ProfileSettings.Account", "");
    Log.d(TAG, "createPopup: " + oldAccount);

    dismissPinButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // First step: check the current password, then switch the same field into new-password
        // mode.
        if (isFirstClick) {
          mOldPass = password.getText().toString();
          // Empty input gives the enter_password toast. A length of 1 to 5, e.g. "abc", gives
          // short_pass. Six or more characters moves on, and the second step applies the same
          // checks.
          if (StringUtils.nullOrEmpty(mOldPass)) {
            Toast.makeText(mContext, getContext().getResources().getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
          } else if (mOldPass.length() != 0 && mOldPass.length() < 6) {
            Toast.makeText(mContext, getContext().getResources().getString(R.string.short_pass), Toast.LENGTH_SHORT).show();
          } else {
            // Clears the field and relabels the title and button, so the next click takes the
            // second branch.
            passTitle.setText(mContext.getResources().getString(R.string.new_pass_title));
            password.setText("");
            okButton.setText(mContext.getResources().getString(R.string.change_pass_save));
            isFirstClick = false;
          }
        } else {
          mNewPass = password.getText().toString();
          if (StringUtils.nullOrEmpty(mNewPass)) {
            Toast.makeText(mContext, getContext().getResources().getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
          } else if (mNewPass.length() != 0 && mNewPass.length() < 6) {
            Toast.makeText(mContext, getContext().getResources().getString(R.string.short_pass), Toast.LENGTH_SHORT).show();
          } else {
            // The progress bar stays visible until one of the callbacks below hides it.
            mProgressBar.setVisibility(View.VISIBLE);

            ServiceGenerator.createService(UserService.class).changePassword(mOldPass, mNewPass).enqueue(new Callback<StatusEntity>() {
              @Override
              public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                Log.d(TAG, "success: ");
                // Retrofit gives a null body for non-2xx responses, which then fall into the else
                // branch and show socket_error_text instead of a server message.
                StatusEntity statusEntity = response.body();

                if (statusEntity != null && statusEntity.isOk()) {
                  mProgressBar.setVisibility(View.GONE);
                  dialog.dismiss();
                  LoginDialog.createErrorPopup(
                    mContext,
                    mContext.getResources().getString(R.string.promo_congratulations),
                    mContext.getResources().getString(R.string.password_change_success)).show();
                  // ProfileSettingsFragment has a subscriber for this event that re-runs its click
                  // handling on tablets.
                  BusWrapper.INSTANCE.post(new PasswordSuccessEvent());
                } else {
                  mProgressBar.setVisibility(View.GONE);
                  LoginDialog.createErrorPopup(
                    mContext,
                    mContext.getResources().getString(R.string.change_pass_button),
                    statusEntity != null ? statusEntity.getMessage() : mContext.getResources().getString(R.string.socket_error_text)
                  ).show();

                  // After a rejection the user starts again from the first step and must re-enter
                  // the current password.
                  passTitle.setText(mContext.getResources().getString(R.string.old_pass_title));
                  password.setText("");
                  okButton.setText(mContext.getResources().getString(R.string.change_pass_next));
                  isFirstClick = true;
                }
              }

              @Override
              public void onFailure(Call<StatusEntity> call, Throwable t) {
                // Only the spinner is hidden, and the dialog stays on the second step with the old
                // password kept. Another OK click resends it together with whatever the field then
                // holds.
                mProgressBar.setVisibility(View.GONE);
              }
            });
          }
        }
      }
    });
    return dialog;
  }
}

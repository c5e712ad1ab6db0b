/*
 * Puts parental protection in front of media items and genres, working against a remote parental
 * service. Each public method either grants access at once, opens a password dialog, or calls the
 * service directly. A dialog's action hands the typed password to a private helper. The helper
 * enqueues an asynchronous call and, on the reply, dismisses the dialog and invokes the caller's
 * callback. A wrong password opens a WrongPasswordDialog whose OK button shows the password dialog
 * again so the user can retry. Adding or removing protection, and resetting, clear the shared
 * CacheController cache. Adding and removing also post a ParentalStatusChangeEvent on the bus.
 */
package ua.solletec.olltv.manager.parental;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ua.solletec.olltv.R;
import ua.solletec.olltv.datalayer.ParentalService;
import ua.solletec.olltv.datalayer.ServiceGenerator;
import ua.solletec.olltv.datalayer.cache.CacheController;
import ua.solletec.olltv.entities.FavorableControllableEntity;
import ua.solletec.olltv.entities.GenreEntity;
import ua.solletec.olltv.entities.MediaEntity;
import ua.solletec.olltv.entities.StatusEntity;
import ua.solletec.olltv.entities.converter.EntitiesConverter;
import ua.solletec.olltv.event.OnDialogShowHideEvent;
import ua.solletec.olltv.event.ParentalStatusChangeEvent;
import ua.solletec.olltv.manager.parental.listener.ChangeParentalProtectCallback;
import ua.solletec.olltv.manager.parental.listener.ExtendedChangeParentalProtectCallback;
import ua.solletec.olltv.manager.parental.listener.ExtendedParentalAccessCallback;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessCallback;
import ua.solletec.olltv.manager.parental.listener.ParentalAccessWithPasswordCallback;
import ua.solletec.olltv.player.bus.BusWrapper;
import ua.solletec.olltv.ui.common.view.dialog.ChangeParentalPasswordDialog;
import ua.solletec.olltv.ui.common.view.dialog.CreateNewPasswordDialog;
import ua.solletec.olltv.ui.common.view.dialog.ParentalActionDialog;
import ua.solletec.olltv.ui.common.view.dialog.RemoveParentalProtectDialog;
import ua.solletec.olltv.ui.common.view.dialog.ResetParentalSettingsDialog;
import ua.solletec.olltv.ui.common.view.dialog.WrongPasswordDialog;
import ua.solletec.olltv.utils.StringUtils;

public class ParentalProtectManager {
    private static final String TAG = ParentalProtectManager.class.getName();
    /**
     * Every server request in this class goes through this service with enqueue, so results arrive
     * later in the Retrofit callbacks, never as return values.
     */
    final ParentalService parentalService = ServiceGenerator.createService(ParentalService.class);

    /**
     * Sent as the type argument to the service. In tryToRemoveParentalProtect the type also
     * decides whether a genre id or the entity's own id is sent.
     */
    public static final String GENRE = "genre";
    public static final String ITEM = "item";

    /**
     * Check if parental protection is turned on and provide access to the object only when parental protection
     * is turned off
     *
     * @param mediaEntity
     */
    public void getAccessTo(MediaEntity mediaEntity, Context context, ParentalAccessCallback parentalAccessCallback) {
        // Unprotected entities get accessIsProvided straight away, with no dialog and no network
        // request.
        if (mediaEntity.isUnderParentalProtect()) {
            getAccessTo(context, parentalAccessCallback);
        } else {
            parentalAccessCallback.accessIsProvided();
        }
    }

    /**
     * Provide parental protection pass string and check if it is correct
     */
    public void getAccessTo(final Context context, final ParentalAccessCallback parentalCallback) {
        final RemoveParentalProtectDialog dialog = new RemoveParentalProtectDialog(context);
        dialog.setAction(new ParentalActionDialog.RemoveProtectAction() {
            @Override
            public void doAction(final String passString) {
                tryToGetAccess(passString, dialog, parentalCallback, context);
            }

            @Override
            public void onCancel() {
                // Only the extended callback type can hear about a cancel; a plain
                // ParentalAccessCallback gets nothing when the dialog is cancelled.
                if (parentalCallback instanceof ExtendedParentalAccessCallback) {
                    ((ExtendedParentalAccessCallback)parentalCallback).onCancel();
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The bus gets true when the dialog appears and false on each dismiss. A wrong
                // password dismisses the dialog, posting false, and re-showing it for a retry
                // posts true again.
                BusWrapper.INSTANCE.post(new OnDialogShowHideEvent(true));
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BusWrapper.INSTANCE.post(new OnDialogShowHideEvent(false));
            }
        });
        dialog.show();
    }

    public void openChangePassDialog(final Context context) {
        final ChangeParentalPasswordDialog dialog = new ChangeParentalPasswordDialog(context);
        dialog.setAction(new ParentalActionDialog.RemoveProtectAction() {
            @Override
            public void doAction(final String passString) {
                // Access here only proves the current password. That password is then handed on to
                // CreateNewPasswordDialog, which is shown on success.
                ParentalAccessCallback callback = new ParentalAccessCallback() {
                    @Override
                    public void accessIsProvided() {
                        new CreateNewPasswordDialog(context, passString).show();
                    }
                };
                tryToGetAccess(passString, dialog, callback, context);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    public void getAccessTo(final Context context, final ParentalAccessWithPasswordCallback parentalCallback,
                            final ParentalActionDialog.RemoveProtectAction callback) {
        final RemoveParentalProtectDialog dialog = new RemoveParentalProtectDialog(context);
        dialog.setAction(new ParentalActionDialog.RemoveProtectAction() {
            @Override
            public void doAction(final String passString) {
                tryToGetAccess(passString, dialog, parentalCallback, callback, context);
                // The dialog is hidden as soon as the request is sent, before the server answers.
                // The response handler then either dismisses it or brings it back through the
                // wrong-password dialog.
                dialog.hide();
            }

            @Override
            public void onCancel() {
                // On cancel the caller's action hears about it directly; parentalCallback gets
                // neither a grant nor a rejection.
                callback.onCancel();
            }
        });
        dialog.show();
    }

    private void tryToGetAccess(final String parentalPassword, final ParentalActionDialog dialog, final ParentalAccessCallback parentalCallback, final Context context) {
        parentalService.checkParentalProtectPassword(parentalPassword).enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                final StatusEntity status = response.body();
                if (status != null && status.isOk()) {
                    Log.i(TAG, "Password is correct");
                    dialog.dismiss();
                    parentalCallback.accessIsProvided();
                } else {
                    Log.i(TAG, "Password is incorrect");
                    dialog.dismiss();
                    showWrongPasswordDialog(dialog, context);
                }
            }

            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
                // A network failure only logs: the dialog stays open and parentalCallback is not
                // called, so the user can submit again.
                Log.e(TAG, "Error", t);
            }
        });
    }

    private void tryToGetAccess(final String parentalPassword, final RemoveParentalProtectDialog dialog, final ParentalAccessWithPasswordCallback parentalCallback, final Context context) {
        // Delegates with a null action, so a correct password only calls accessIsProvided.
        tryToGetAccess(parentalPassword, dialog, parentalCallback, null, context);
    }

    private void tryToGetAccess(final String parentalPassword, final RemoveParentalProtectDialog dialog,
                                final ParentalAccessWithPasswordCallback parentalCallback,
                                final ParentalActionDialog.RemoveProtectAction action, final Context context) {
        parentalService.checkParentalProtectPassword(parentalPassword).enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                final StatusEntity status = response.body();
                if (status != null && status.isOk()) {
                    Log.i(TAG, "Password is correct");
                    dialog.dismiss();
                    // On success the caller's action runs with the checked password first. Only
                    // after that does parentalCallback receive the password text read back from
                    // the dialog.
                    if (action != null) {
                        action.doAction(parentalPassword);
                    }
                    parentalCallback.accessIsProvided(dialog.getPassString());
                } else {
                    Log.i(TAG, "Password is incorrect");
                    dialog.dismiss();
                    showWrongPasswordDialog(dialog, context);
                    // Unlike the ParentalAccessCallback variant, a wrong password also reports
                    // accessIsRejected. A network failure reports it as well.
                    parentalCallback.accessIsRejected();
                }
            }

            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
                parentalCallback.accessIsRejected();
                Log.e(TAG, "Error", t);
            }
        });
    }

    public void removeItemParentalProtect(final FavorableControllableEntity mediaEntity, final String password,
                                          final Context context, final ChangeParentalProtectCallback callback) {
        // Uses the supplied password with no prompt. A fresh dialog is created so the shared path
        // has one to dismiss, or to offer again after a wrong password.
        tryToRemoveParentalProtect(password, mediaEntity, callback,
                new RemoveParentalProtectDialog(context), context, ITEM);
    }

    public void removeGenreParentalProtect(final FavorableControllableEntity mediaEntity, final String password,
                                           final Context context,
                                           final ChangeParentalProtectCallback callback) {
        tryToRemoveParentalProtect(password, mediaEntity, callback, new RemoveParentalProtectDialog(context), context, GENRE);
    }

    //calls dialog
    public void removeGenreParentalProtect(final FavorableControllableEntity mediaEntity, final Context context,
                                           final ChangeParentalProtectCallback callback) {
        final RemoveParentalProtectDialog dialog = new RemoveParentalProtectDialog(context);
        dialog.setAction(new ParentalActionDialog.RemoveProtectAction() {
            @Override
            public void doAction(final String password) {
                tryToRemoveParentalProtect(password, mediaEntity, callback, dialog, context, GENRE);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    //calls dialog
    public void removeItemParentalProtect(final MediaEntity mediaEntity, final Context context,
                                          final ExtendedChangeParentalProtectCallback callback) {
        final RemoveParentalProtectDialog dialog = new RemoveParentalProtectDialog(context);
        dialog.setAction(new ParentalActionDialog.RemoveProtectAction() {
            @Override
            public void doAction(final String password) {
                tryToRemoveParentalProtect(password, mediaEntity, callback, dialog, context, ITEM);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
        dialog.show();
    }

    private void tryToRemoveParentalProtect(final String password, final FavorableControllableEntity mediaEntity,
                                            final ChangeParentalProtectCallback changeParentalProtectCallback,
                                            final RemoveParentalProtectDialog dialog, final Context context,
                                            final String type) {
        // For GENRE the entity is first converted to a GenreEntity and its getGenreIdForSure value
        // is sent. For ITEM the entity's own id is used.
        final String removedIDValue = GENRE.equals(type) ?
                EntitiesConverter.videoLibraryEntityMenuItemToGenreEntity(mediaEntity).getGenreIdForSure()
                : mediaEntity.getId();

        parentalService.removeParentalProtect(removedIDValue, type, password).enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                final StatusEntity status = response.body();
                if (status != null && status.isOk()) {
                    Log.i(TAG, "Remove parental protect success. url: " + call.request().url() + "\n"
                            + " removed ID " + removedIDValue);
                    // Order on success: the caller's callback runs first, then the dialog is
                    // dismissed. Only after that is the cache cleared and the event posted with
                    // false, meaning no longer protected.
                    changeParentalProtectCallback.onProtectChanged();
                    dialog.dismiss();

                    CacheController.getInstance().clearCache();
                    BusWrapper.INSTANCE.post(new ParentalStatusChangeEvent(removedIDValue, false));
                } else {
                    Log.i(TAG, "Password is incorrect, parental protect is NOT removed");
                    // The wrong-password dialog is opened before the password dialog is dismissed.
                    // Its OK button shows the dismissed dialog again, and the dialog's action is
                    // kept, so a retry goes through the same removal.
                    showWrongPasswordDialog(dialog, context);
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
                // A transport failure closes the dialog and shows a long toast; the callback is
                // not called.
                Toast.makeText(context, R.string.parental_remove_error, Toast.LENGTH_LONG).show();
                dialog.dismiss();
                Log.e(TAG, "remove parental failed. response: " + call.request().url() + " error message: \n", t);
            }
        });
    }

    private void showWrongPasswordDialog(final Dialog enterPasswordDialog, final Context context) {
        final WrongPasswordDialog wrongPasswordDialog = new WrongPasswordDialog(context);
        wrongPasswordDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wrongPasswordDialog.dismiss();
                enterPasswordDialog.show();
            }
        });
        wrongPasswordDialog.show();
    }

    public void addItemParentalProtect(FavorableControllableEntity mediaEntity, final Context context,
                                       final ChangeParentalProtectCallback callback) {
        addParentalProtect(mediaEntity.getId(), context, callback, ITEM);
    }

    public void addGenreParentalProtect(FavorableControllableEntity mediaEntity, Context context,
                                        ChangeParentalProtectCallback callback) {
        GenreEntity genre = EntitiesConverter.videoLibraryEntityMenuItemToGenreEntity(mediaEntity);
        // An empty id falls back to the genre id. For example, with id "" and genreId "12", "12"
        // is sent with type GENRE. A null id is passed on unchanged and is then checked in
        // addParentalProtect.
        addParentalProtect("".equals(genre.getId()) ? genre.getGenreId() : genre.getId(), context, callback, GENRE);
    }

    private void addParentalProtect(final String id, final Context context,
                                    final ChangeParentalProtectCallback changeParentalProtectCallback, String type) {
        // An id that StringUtils.nullOrEmpty rejects ends the call with only a log line; the
        // callback is never invoked.
        if (StringUtils.nullOrEmpty(id)) {
            Log.e(TAG, "addParentalProtect: id is empty, do nothing");
            return;
        }
        parentalService.addParentalProtect(id, type).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Success is judged only by a non-null body. A non-2xx reply has no body in
                // Retrofit, so it is ignored without a toast or callback. Adding needs no
                // password, unlike removal.
                if (response.body() != null) {
                    Log.i(TAG, "add parental protect success. url: " + call.request().url() + "\n"
                            + " added ID " + id);
                    changeParentalProtectCallback.onProtectChanged();
                    CacheController.getInstance().clearCache();
                    // Posted with true, meaning the id is now protected; the callback has already
                    // run and the cache has been cleared before this.
                    BusWrapper.INSTANCE.post(new ParentalStatusChangeEvent(id, true));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "add parental failed. response: " + call.request().url() + " error message: \n", t);
                Toast.makeText(context, R.string.parental_add_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void openResetDialog(final Context context) {
        final ResetParentalSettingsDialog dialog = new ResetParentalSettingsDialog(context);
        dialog.setAction(new ParentalActionDialog.RemoveProtectAction() {
            @Override
            public void doAction(String password) {
                // The password typed into the reset dialog is sent as-is to resetPassword;
                // cancelling the dialog does nothing.
                tryResetSettings(password, dialog, context);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    private void tryResetSettings(final String password,
                                  final ResetParentalSettingsDialog dialog,
                                  final Context context) {
        parentalService.resetPassword(password).enqueue(new Callback<StatusEntity>() {
            @Override
            public void onResponse(Call<StatusEntity> call, Response<StatusEntity> response) {
                final StatusEntity status = response.body();
                // Here a 2xx response with a missing body counts as success. A non-2xx response or
                // an explicit non-ok status shows the wrong-password dialog.
                if (response.isSuccessful() && (status == null || status.isOk())) {
                    CacheController.getInstance().clearCache();
                    Toast.makeText(context, R.string.parental_reset_success, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();

                } else {
                    Log.i(TAG, "Password is incorrect, parental protect is NOT reset");
                    showWrongPasswordDialog(dialog, context);
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<StatusEntity> call, Throwable t) {
                // On a transport failure only the toast appears; the reset dialog stays open and
                // can be submitted again.
                Toast.makeText(context, R.string.parental_reset_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

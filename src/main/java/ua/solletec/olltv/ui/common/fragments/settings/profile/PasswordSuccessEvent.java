/*
 * Empty bus event that ChangePasswordDialog posts after a successful password change.
 */
package ua.solletec.olltv.ui.common.fragments.settings.profile;

public class PasswordSuccessEvent {

}

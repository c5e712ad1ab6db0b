/*
 * Integer ids for settings menu entries: one set for the logged-out menu and one for the logged-in
 * menu. Low values overlap (0 is system when logged out but profile when logged in), so an id
 * needs the login state to be read, while help and tariffs are 99 and 98 in both sets.
 */
package ua.solletec.olltv.constants;

public interface SettingsConstants {

	int SETTINGS_MENU_NOT_AUTH_ITEM_SYSTEM = 0;
	int SETTINGS_MENU_NOT_AUTH_ITEM_ABOUT = 1;
	int SETTINGS_MENU_NOT_AUTH_ITEM_LOGIN = 2;
	int SETTINGS_MENU_NOT_AUTH_iTEM_HELP = 99;
	int SETTINGS_MENU_NOT_AUTH_ITEM_TARIFFS = 98;

	int SETTINGS_MENU_ITEM_PROFILE = 0;
	int SETTINGS_MENU_ITEM_SYSTEM = 1;
	int SETTINGS_MENU_ITEM_PARENTAL_CONTROL = 2;
	int SETTINGS_MENU_ITEM_ABOUT = 3;
	int SETTINGS_MENU_ITEM_LOGOUT = 4;
	int SETTINGS_MENU_ITEM_PROMO = 5;
	int SETTINGS_MENU_ITEM_TARIFFS = 98;
	int SETTINGS_MENU_ITEM_HELP = 99;

}

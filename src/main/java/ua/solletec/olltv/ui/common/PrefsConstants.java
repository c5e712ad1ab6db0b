/*
 * Holds the shared-preferences file name, the same string as Constants.sPrefsName.
 */
package ua.solletec.olltv.ui.common;

public interface PrefsConstants {
    String PREF_NAME = "XTRA.TV.PREFS.FILE";
}

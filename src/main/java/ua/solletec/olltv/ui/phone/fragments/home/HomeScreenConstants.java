/*
 * Holds string keys, a see-all threshold of 10, and integer section identifiers; the section count
 * of 9 matches identifiers 0 through 8, leaving IVI at -1 outside that range.
 */
package ua.solletec.olltv.ui.phone.fragments.home;

public interface HomeScreenConstants {

    String KEY_BACKGROUND = "key.background";
    String KEY_TOURNAMENT = "key.tournament";
    String KEY_TEXT = "key.text";
    String KEY_SECONDARY = "key.secondary";

    int MIN_SIZE_TO_SHOW_SEE_ALL = 10;

    int IVI = -1;
    int SLIDING = 0;
    int TV_CHANNELS = 1;
    int AMEDIA = 2;
    int FILMS = 3;
    int PROGRAMMES_AND_SHOW = 4;
    int NEW = 5;
    int FOOTBALL = 6;
    int KIDS = 7;
    int COLLECTIONS = 8;

    int SECTIONS_QUANTITY = 9;
}

package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new;

/**
 * Collection ids are text keys. Genre ids are numeric strings and are compared as text, not
 * numbers.
 */
public interface LongridConstants {

    //Collections ID
    String ID_ALL = "all";
    String ID_NEW = "new";
    String ID_FAVORITES = "favorites";
    /**
     * The value is "free" whatever the constant is called; matching uses the value.
     */
    String ID_BEST = "free";
    String ID_PREMIUM = "premium";
    String ID_PURCHASES = "purchases";
    String ID_AMEDIA = "amedia";
    String ID_COLLECTION = "collections";
    String ID_IVI = "ivi";



    //Ids of main genre
    String ID_FILMS = "18";
    String ID_SERIAL = "20";
    String ID_PROGRAMS = "21";
    String ID_KIDS = "22";

    //The maximun number of elements that need to be displayed
    int MAX_SIZE_LIST = 10;

    //The minimum number of elements, begining from which, it is necessary to show the button "See all"
    int MIN_SIZE_TO_SHOW_SEE_ALL = 10;
}

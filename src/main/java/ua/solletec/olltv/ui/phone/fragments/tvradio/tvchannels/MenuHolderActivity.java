/*
 * Declares one method that receives a raw list, an int selection and a GenresNavigationHolder.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import java.util.List;

public interface MenuHolderActivity {
    void setMenu(List mGenres, int mCurrentSelection, GenresNavigationHolder holder);

}

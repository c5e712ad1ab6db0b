/*
 * Declares three callbacks for a genres section: make it visible, set its title text, and attach a
 * click listener to it.
 */
package ua.solletec.olltv.ui.phone.fragments.tvradio.tvchannels;

import android.view.View;

/**
 * Navigation holder for genres sections.
 */
public interface GenresNavigationHolder {

    void setGenresVisible();

    void setGenresTitle(String title);

    void setGenresClickListener(View.OnClickListener clickListener);
}

/*
 * Callback for passing a list of genres to configure a genres menu.
 */
package ua.solletec.olltv.ui.phone.activity;

import java.util.List;

public interface GenresConfigurable {
    void configureGenresMenu(List genres);
}

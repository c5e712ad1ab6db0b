/*
 * Keeps all inherited behaviour and changes only the bottom navigation layout.
 */
package ua.solletec.olltv.player.screen.builder;

import ua.solletec.olltv.R;

public class FootballOldScreenBuilder extends TvPlayerScreenBuilder {

    @Override
    protected int navBarResourceId() {
        return R.layout.player_navbar_empty;
    }
}

/*
 * Builds the football top bar from the back button and a football-specific play bar regardless of
 * the flag passed in, and uses the football nav bar at the bottom.
 */
package ua.solletec.olltv.player.screen.builder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ua.solletec.olltv.R;

public class FootballScreenBuilder extends AbstractPlayerScreenBuilder {

    @Override
    public void buildTopBar(LayoutInflater inflater, ViewGroup parent, boolean topBarIsEmpty) {
        inflateBackControl(inflater, parent);
        inflatePLayBarControl(inflater, parent);
    }

    @Override
    protected void inflatePLayBarControl(LayoutInflater inflater, ViewGroup parent) {
        // This layout's root is a RelativeLayout whose children are top-aligned. It is anchored
        // between the back button and the share-bar id, and a single dimension supplies both its
        // top and right margins.
        RelativeLayout playBar = (RelativeLayout) inflater.inflate(R.layout.player_control_playbar_football, parent, true).findViewById(R.id.player_control_playbar_football_root);
        playBar.setGravity(Gravity.TOP);
        setRelativeParamsWithId(playBar, RelativeLayout.LEFT_OF, R.id.player_control_share_bar_root);
        setRelativeParamsWithId(playBar, RelativeLayout.RIGHT_OF, R.id.back_button_container);
        setMarginsToView(0, (int) playBar.getContext().getResources().getDimension(R.dimen.football_playbar_fullscreen_mt), (int) playBar.getContext().getResources().getDimension(R.dimen.football_playbar_fullscreen_mt), 0, playBar);
    }

    @Override
    protected int navBarResourceId() {
        return R.layout.player_navbar_football;
    }
}

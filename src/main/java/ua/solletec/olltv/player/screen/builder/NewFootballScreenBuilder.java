/*
 * Chooses the football top bar by mode. With mini controls it delegates entirely to the parent
 * class; otherwise it inflates the top-left part and then a football-specific play bar. The bottom
 * bar uses the football navigation layout.
 */
package ua.solletec.olltv.player.screen.builder;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ua.solletec.olltv.R;

public class NewFootballScreenBuilder extends TvPlayerScreenBuilder {

    private final static String TAG = NewFootballScreenBuilder.class.getSimpleName();

    @Override
    public void buildTopBar(LayoutInflater inflater, ViewGroup parent, boolean miniContoller) {
        if (miniContoller) {
            super.buildTopBar(inflater, parent, miniContoller);
        } else {
            inflateTopLeftPart(inflater, parent);
            inflatePLayBarControl(inflater, parent);
        }
    }

    @Override
    protected void inflatePLayBarControl(LayoutInflater inflater, ViewGroup parent) {
        // The RelativeLayout root aligns its children to the top and is anchored only to the right
        // of back_button_container, with no share-bar anchor.
        RelativeLayout playBar = (RelativeLayout) inflater.inflate(R.layout.player_control_playbar_football, parent, true).findViewById(R.id.player_control_playbar_football_root);
        playBar.setGravity(Gravity.TOP);
        setRelativeParamsWithId(playBar, RelativeLayout.RIGHT_OF, R.id.back_button_container);
        // A single dimension supplies both the top and right margins; the left and bottom margins
        // are cleared to 0.
        setMarginsToView(0, (int) playBar.getContext().getResources().getDimension(R.dimen.football_playbar_fullscreen_mt), (int) playBar.getContext().getResources().getDimension(R.dimen.football_playbar_fullscreen_mt), 0, playBar);
    }

    @Override
    protected int navBarResourceId() {
        return R.layout.player_navbar_football;
    }

}

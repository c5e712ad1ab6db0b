package ua.solletec.olltv.player.screen.builder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface PlayerScreenBuilder {

    /**
     * build top bar with content that specific for exact content type(Tv, Music and so on)
     * @param inflater         layout inflater
     * @param parent           parent layout view
     * @param usesMiniControls flag showing that top bar play component need to have mini controls.
     */
    void buildTopBar(LayoutInflater inflater, ViewGroup parent, boolean usesMiniControls);
    /**
     * build bottom bar with content that specific for exact content type(Tv, Music and so on)
     * @param inflater         layout inflater
     * @param parent           parent layout view
     * @param needMiniController flag showing that bottom bar play component need to have mini controls.
     * @param skipAspectButton  flag showing that there is no need to show aspect button at bottom bar
     */
    void buildBottomBar(LayoutInflater inflater, ViewGroup parent, boolean needMiniController, boolean skipAspectButton);
}

/*
 * Assembles the player's bottom control bar and provides helpers that subclasses use to place
 * top-bar pieces inside a RelativeLayout parent. buildBottomBar adds the settings and navigation
 * controls first, then the right-hand buttons, then either the full play buttons or a compact seek
 * bar. Subclasses supply only the navigation layout id. Every inflate call attaches to the given
 * parent, so later findViewById lookups search all views already added there. The placement
 * helpers expect RelativeLayout params, and setRelativeSingleParams discards earlier rules and
 * margins, so it has to run before the other two helpers.
 */
package ua.solletec.olltv.player.screen.builder;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.manager.feature.AppFactory;

abstract class AbstractPlayerScreenBuilder implements PlayerScreenBuilder {

    @Override
    public void buildBottomBar(LayoutInflater inflater, ViewGroup parent, boolean topBarIsEmpty, boolean hideAspectRatioButton) {
        // The topBarIsEmpty flag drives two parts together. When it is true, the aspect button is
        // hidden and the compact seek bar replaces the play buttons at the bottom.
        inflateBottomLeftPart(inflater, parent);
        inflateBottomRightPart(inflater, parent, topBarIsEmpty, hideAspectRatioButton);
        inflateBottomCenterPart(inflater, parent, topBarIsEmpty);
    }

    private void inflateBottomRightPart(LayoutInflater inflater, ViewGroup parent, boolean topBarIsEmpty, boolean hideAspectRatioButton) {
        // Inflating with attachToRoot true returns parent, not the new layout, so the lookup below
        // searches everything inside parent.
        View bottomRightButtons = inflater.inflate(R.layout.player_bot_right_buttons, parent, true);
        // Either flag hides the button. For example, topBarIsEmpty=false with
        // hideAspectRatioButton=true still gives GONE. Both branches set visibility, so the result
        // never depends on the layout's default.
        if (topBarIsEmpty || hideAspectRatioButton) {
            bottomRightButtons.findViewById(R.id.aspect_ratio_button).setVisibility(View.GONE);
        } else {
            bottomRightButtons.findViewById(R.id.aspect_ratio_button).setVisibility(View.VISIBLE);
        }
    }

    private void inflateBottomCenterPart(LayoutInflater inflater, ViewGroup parent, boolean topBarIsEmpty) {
        if (topBarIsEmpty) {
            inflateMiniControlPlayBar(inflater, parent);
        } else {
            inflater.inflate(R.layout.player_control_play_buttons, parent, true);
        }
    }


    /**
     * The compact seek bar is placed left of the right-hand buttons, and its two time labels get
     * their own text size and colour.
     */
    private void inflateMiniControlPlayBar(LayoutInflater inflater, ViewGroup parent) {
        ViewGroup miniPlayBar = (ViewGroup) inflater.inflate(R.layout.player_control_playbar, parent, true);
        configurePlayBar(miniPlayBar.findViewById(R.id.play_bar));
        TextView current_time = (TextView) miniPlayBar.findViewById(R.id.current_time);
        TextView total_time = (TextView) miniPlayBar.findViewById(R.id.total_time);
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        current_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, miniPlayBar.getContext().getResources().getDimension(R.dimen.mini_play_time_ts));
        total_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, miniPlayBar.getContext().getResources().getDimension(R.dimen.mini_play_time_ts));
        current_time.setTextColor(miniPlayBar.getContext().getResources().getColor(R.color.mini_play_time_tc));
        total_time.setTextColor(miniPlayBar.getContext().getResources().getColor(R.color.mini_play_time_tc));
    }


    /**
     * One params object is cast twice, so the bar must sit directly in a RelativeLayout or a
     * ClassCastException follows. Margins are edited in place and then applied, together with the
     * LEFT_OF rule, by setLayoutParams. Padding is zeroed so only these margins space the bar.
     */
    private void configurePlayBar(View view) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.leftMargin = (int) view.getResources().getDimension(R.dimen.player_playbar_mini_margin_left);
        marginLayoutParams.rightMargin = (int) view.getResources().getDimension(R.dimen.player_playbar_mini_margin_right);
        marginLayoutParams.bottomMargin = (int) view.getResources().getDimension(R.dimen.mini_play_seek_bar_mb);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.player_bot_right_buttons);
        view.setLayoutParams(layoutParams);
        view.setPadding(0, 0, 0, 0);
    }


    private void inflateBottomLeftPart(LayoutInflater inflater, ViewGroup parent) {
        // The settings button is left out only when this is the music builder and the feature
        // manager reports it is not needed; every other builder gets it.
        if (AppFactory.getFeatureManager().needToShowSettingsButtonInMusicPlayer()
                || !(this instanceof MusicPlayerScreenBuilder)) {
            inflater.inflate(R.layout.player_control_settings, parent, true);
        }

        inflater.inflate(navBarResourceId(), parent, true);
    }


    abstract protected int navBarResourceId();


    /**
     * Adds one anchored rule to the view's existing RelativeLayout params and keeps its earlier
     * rules and margins. Calls accumulate, so LEFT_OF followed by RIGHT_OF pins a view between two
     * anchors.
     */
    void setRelativeParamsWithId(View view, int layoutConst, int rightOfId) {
        RelativeLayout.LayoutParams backRootLayoutParams = (RelativeLayout.LayoutParams) view
                .getLayoutParams();
        backRootLayoutParams.addRule(layoutConst, rightOfId);
        view.setLayoutParams(backRootLayoutParams);
    }


    /**
     * Replaces the params with fresh WRAP_CONTENT ones that carry only the given parent-relative
     * verbs, which drops any earlier rules and margins. Called with no verbs, it just resets the
     * view to wrap content.
     */
    void setRelativeSingleParams(View view, int... params) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int param : params) {
            layoutParams.addRule(param);
        }
        view.setLayoutParams(layoutParams);
    }


    /**
     * Overwrites all four margins, so a 0 here clears whatever the layout set. The params must be
     * MarginLayoutParams.
     */
    void setMarginsToView(int left, int top, int right, int bottom, View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.rightMargin = right;
        layoutParams.bottomMargin = bottom;
        view.setLayoutParams(layoutParams);
    }


    void inflateBackControl(LayoutInflater inflater, ViewGroup parent) {
        View back = inflater.inflate(R.layout.player_control_back, parent, true)
                .findViewById(R.id.back_button_container);
        // The back container is pinned to the top-left corner; other pieces anchor RIGHT_OF
        // back_button_container.
        setRelativeSingleParams(back, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP);
        setMarginsToView(0, (int) back.getContext().getResources().getDimension(R.dimen.music_top_bar_mt), 0, 0, back);
    }


    /**
     * The default play bar sits at the top between the back button and the share bar. The order is
     * reset, then margin, then anchors, because the reset would wipe anything set before it.
     */
    protected void inflatePLayBarControl(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout playBar = (LinearLayout) inflater.inflate(R.layout.player_control_playbar, parent, true).findViewById(R.id.play_bar);
        setRelativeSingleParams(playBar, RelativeLayout.ALIGN_PARENT_TOP);
        setMarginsToView(0, (int) playBar.getContext().getResources().getDimension(R.dimen.playbar_fullscreen_mt), 0, 0, playBar);
        setRelativeParamsWithId(playBar, RelativeLayout.LEFT_OF, R.id.player_control_share_bar_root);
        setRelativeParamsWithId(playBar, RelativeLayout.RIGHT_OF, R.id.back_button_container);
    }


    void inflateShareBarControl(LayoutInflater inflater, ViewGroup parent) {
        View share = inflater.inflate(R.layout.player_control_share_bar, parent, true)
                .findViewById(R.id.player_control_share_bar_root);
        // Pinned top-right; play bars anchor LEFT_OF player_control_share_bar_root.
        setRelativeSingleParams(share, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);
        setMarginsToView(0, (int) share.getContext().getResources().getDimension(R.dimen.music_top_bar_mt), 0, 0, share);
    }

}

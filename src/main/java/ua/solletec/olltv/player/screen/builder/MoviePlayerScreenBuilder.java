/*
 * Builds the movie top bar: the back button, then either a compact row of playback buttons or the
 * full seek bar, then the share bar. In compact mode play/pause is centred at the top, prev and
 * rewind anchor to its left, and fast-forward and next anchor to its right. A title is added
 * inside the same container, with behind_time below it. Each button's params are reset with
 * setRelativeSingleParams before anchors and margins are added, because the reset drops any
 * earlier rules.
 */
package ua.solletec.olltv.player.screen.builder;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.solletec.olltv.R;

public class MoviePlayerScreenBuilder extends AbstractPlayerScreenBuilder {

    @Override
    public void buildTopBar(LayoutInflater inflater, ViewGroup parent, boolean miniContoller) {
        inflateBackControl(inflater, parent);
        inflatePlayerControl(inflater, parent, miniContoller);
        inflateShareBarControl(inflater, parent);
    }


    /**
     * When miniContoller is true the compact buttons are built; when false the seek bar from
     * inflatePLayBarControl is used. The control_play_root lookup runs on parent, since attached
     * inflation returns parent.
     */
    protected void inflatePlayerControl(LayoutInflater inflater, ViewGroup parent, boolean miniContoller) {
        if (miniContoller) {
            RelativeLayout playController = (RelativeLayout) inflater.inflate(R.layout.player_control_play_buttons, parent, true).findViewById(R.id.control_play_root);
            // The title is inflated into playController itself, so the BELOW rule on behind_time
            // refers to a sibling in the same RelativeLayout.
            addBottomTitle(playController, inflater);
            addMiniPlayPause(playController);
            View prevButton = playController.findViewById(R.id.prev);
            // Each button follows the same sequence: reset to top-aligned params, anchor beside
            // play_pause, then set the next_prew_button_mt top margin. Moving the reset later
            // would erase the anchor and the margin.
            setRelativeSingleParams(prevButton, RelativeLayout.ALIGN_PARENT_TOP);
            setRelativeParamsWithId(prevButton, RelativeLayout.LEFT_OF, R.id.play_pause);
            setMarginsToView(0, (int) prevButton.getResources().getDimension(R.dimen.next_prew_button_mt), 0, 0, prevButton);

            View rewButton = playController.findViewById(R.id.rew);
            setRelativeSingleParams(rewButton, RelativeLayout.ALIGN_PARENT_TOP);
            setRelativeParamsWithId(rewButton, RelativeLayout.LEFT_OF, R.id.play_pause);
            setMarginsToView(0, (int) rewButton.getResources().getDimension(R.dimen.next_prew_button_mt), 0, 0, rewButton);

            addMiniFfwd(playController);

            View nextButton = playController.findViewById(R.id.next);
            setRelativeSingleParams(nextButton, RelativeLayout.ALIGN_PARENT_TOP);
            setRelativeParamsWithId(nextButton, RelativeLayout.RIGHT_OF, R.id.play_pause);
            setMarginsToView(0, (int) nextButton.getResources().getDimension(R.dimen.next_prew_button_mt), 0, 0, nextButton);

            // Only a BELOW rule is added here, so behind_time keeps the rest of the params from
            // its layout.
            View behindTime = playController.findViewById(R.id.behind_time);
            setRelativeParamsWithId(behindTime, RelativeLayout.BELOW, R.id.playbar_bottom_title);


        } else {
            inflatePLayBarControl(inflater, parent);
        }
    }

    /**
     * Positions the ffwd_container wrapper right of play_pause, with its own top margin
     * mini_player_ffwd_mt instead of the one the other buttons use.
     */
    private void addMiniFfwd(RelativeLayout playController) {


        View ffwd = playController.findViewById(R.id.ffwd_container);
        setRelativeSingleParams(ffwd, RelativeLayout.ALIGN_PARENT_TOP);
        setRelativeParamsWithId(ffwd, RelativeLayout.RIGHT_OF, R.id.play_pause);
        setMarginsToView(0, (int) ffwd.getResources().getDimension(R.dimen.mini_player_ffwd_mt), 0, 0, ffwd);
    }

    /**
     * Centres play/pause horizontally at the top. Its margins are written after the reset, which
     * would otherwise clear them.
     */
    private void addMiniPlayPause(RelativeLayout playController) {
        View playPause = playController.findViewById(R.id.play_pause);
        setRelativeSingleParams(playPause, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL);
        setMiniPlayPauseMargins(playPause);
    }

    private void addBottomTitle(RelativeLayout playController, LayoutInflater inflater) {
        // The returned view is playController because of attached inflation, and the lookup then
        // finds the newly added title.
        View inflate = inflater.inflate(R.layout.mini_player_bottom_title, playController, true);
        TextView bottomTitle = (TextView) inflate.findViewById(R.id.playbar_bottom_title);
        // Its params are reset to wrap content before the margins below are written into the new
        // object, so none of the layout's original margins survive.
        setRelativeSingleParams(bottomTitle, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_LEFT);
        bottomTitle.setPadding(bottomTitle.getPaddingLeft(), bottomTitle.getPaddingTop(), bottomTitle.getPaddingRight(),
                (int) bottomTitle.getResources().getDimension(R.dimen.player_title_mini_padding_bottom));
        bottomTitle.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomTitle.getLayoutParams();
        layoutParams.leftMargin = (int) bottomTitle.getResources().getDimension(R.dimen.mini_player_title_ml);
        layoutParams.topMargin = 0;
        // The right margin equals the mini_player_fav_icon_w dimension, which keeps space beside
        // the title.
        layoutParams.rightMargin = (int) bottomTitle.getResources().getDimension(R.dimen.mini_player_fav_icon_w);
        bottomTitle.setGravity(Gravity.LEFT);
        bottomTitle.setLayoutParams(layoutParams);
        bottomTitle.setMaxLines(2);
        bottomTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTitle.getResources().getDimension(R.dimen.mini_player_title_ts));
    }

    /**
     * Edits in place the params attached by setRelativeSingleParams. The bottom margin stays at
     * the fresh params' zero.
     */
    private void setMiniPlayPauseMargins(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = (int) view.getResources().getDimension(R.dimen.mini_player_play_pause_ml);
        layoutParams.rightMargin = (int) view.getResources().getDimension(R.dimen.mini_player_play_pause_mr);
        layoutParams.topMargin = (int) view.getResources().getDimension(R.dimen.play_pause_top_margin);
    }

    /**
     * Same placement as the base play bar, but with the playbar_fullscreen_music_mt top margin.
     */
    @Override
    protected void inflatePLayBarControl(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout playBar = (LinearLayout) inflater.inflate(R.layout.player_control_playbar, parent, true).findViewById(R.id.play_bar);
        setRelativeSingleParams(playBar, RelativeLayout.ALIGN_PARENT_TOP);
        setMarginsToView(0, (int) playBar.getContext().getResources().getDimension(R.dimen.playbar_fullscreen_music_mt), 0, 0, playBar);
        setRelativeParamsWithId(playBar, RelativeLayout.LEFT_OF, R.id.player_control_share_bar_root);
        setRelativeParamsWithId(playBar, RelativeLayout.RIGHT_OF, R.id.back_button_container);
    }

    @Override
    protected int navBarResourceId() {
        return R.layout.player_navbar_movie;
    }
}

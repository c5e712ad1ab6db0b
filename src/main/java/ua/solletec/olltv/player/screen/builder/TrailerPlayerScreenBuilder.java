/*
 * Builds the trailer player's top bar inside rootLayout by inflating layouts and then adjusting
 * the relative rules and margins of the inflated views. buildTopBar runs three steps in order: the
 * back control, the player control and the share bar. Only the middle step is defined here, and it
 * branches on isMiniPlayer. In mini mode the play-buttons layout gets a two-line title, and its
 * controls are arranged around a horizontally centred play_pause. Otherwise a playbar is placed
 * between the back-button container and the share bar. navBarResourceId supplies the trailer
 * navbar layout.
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

public class TrailerPlayerScreenBuilder extends AbstractPlayerScreenBuilder {

    /**
     * The full-size playbar names back_button_container and player_control_share_bar_root in its
     * LEFT_OF/RIGHT_OF rules, so the first and third steps must put those views in the same
     * RelativeLayout for the playbar to be bounded by them.
     */
    @Override
    public void buildTopBar(LayoutInflater inflater, ViewGroup rootLayout, boolean isMiniPlayer) {
        inflateBackControl(inflater, rootLayout);
        inflatePlayerControl(inflater, rootLayout, isMiniPlayer);
        inflateShareBarControl(inflater, rootLayout);
    }

    /**
     * When isMiniPlayer is true, compact controls are built here; when it is false, the work goes
     * to the inflatePLayBarControl override below.
     */
    protected void inflatePlayerControl(LayoutInflater inflater, ViewGroup rootLayout, boolean isMiniPlayer) {
        if (isMiniPlayer) {
            // inflate with attachToRoot true returns rootLayout itself, so findViewById is needed
            // to reach control_play_root; the relative rules below only apply if that view is a
            // RelativeLayout.
            RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.player_control_play_buttons,
                    rootLayout, true).findViewById(R.id.control_play_root);
            // The title is added before the other controls so that behind_time can later be placed
            // BELOW playbar_bottom_title within this same root.
            addBottomTitle(root, inflater);
            addMiniPlayPause(root);
            // Prev and rew are handled the same way: top-aligned, LEFT_OF play_pause and pushed
            // down by next_prew_button_mt; the (int) cast truncates the pixel dimension, so 12.7px
            // becomes 12.
            View rewControl = root.findViewById(R.id.prev);
            setRelativeSingleParams(rewControl, RelativeLayout.ALIGN_PARENT_TOP);
            setRelativeParamsWithId(rewControl, RelativeLayout.LEFT_OF, R.id.play_pause);
            setMarginsToView(0, (int) rewControl.getResources().getDimension(R.dimen.next_prew_button_mt), 0, 0, rewControl);

            View prevControl = root.findViewById(R.id.rew);
            setRelativeSingleParams(prevControl, RelativeLayout.ALIGN_PARENT_TOP);
            setRelativeParamsWithId(prevControl, RelativeLayout.LEFT_OF, R.id.play_pause);
            setMarginsToView(0, (int) prevControl.getResources().getDimension(R.dimen.next_prew_button_mt), 0, 0, prevControl);

            // ffwd_container takes its own mini_player_ffwd_mt top margin, not the
            // next_prew_button_mt used for the surrounding buttons.
            addMiniFfwd(root);

            View nextControl = root.findViewById(R.id.next);
            setRelativeSingleParams(nextControl, RelativeLayout.ALIGN_PARENT_TOP);
            setRelativeParamsWithId(nextControl, RelativeLayout.RIGHT_OF, R.id.play_pause);
            setMarginsToView(0, (int) nextControl.getResources().getDimension(R.dimen.next_prew_button_mt), 0, 0, nextControl);

            // behind_time gets only a vertical rule here, placing it under the title added by
            // addBottomTitle.
            View behindTime = root.findViewById(R.id.behind_time);
            setRelativeParamsWithId(behindTime, RelativeLayout.BELOW, R.id.playbar_bottom_title);

        } else {
            inflatePLayBarControl(inflater, rootLayout);
        }

    }

    private void addMiniFfwd(RelativeLayout root) {
        View ffwdControl = root.findViewById(R.id.ffwd_container);
        setRelativeSingleParams(ffwdControl, RelativeLayout.ALIGN_PARENT_TOP);
        setRelativeParamsWithId(ffwdControl, RelativeLayout.RIGHT_OF, R.id.play_pause);
        setMarginsToView(0, (int) ffwdControl.getResources().getDimension(R.dimen.mini_player_ffwd_mt), 0, 0, ffwdControl);
    }

    /**
     * play_pause is centred at the top of root and serves as the anchor for every LEFT_OF/RIGHT_OF
     * rule in the mini layout.
     */
    private void addMiniPlayPause(RelativeLayout root) {
        View pauseControl = root.findViewById(R.id.play_pause);
        setRelativeSingleParams(pauseControl, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL);
        setMiniPlayPauseMargins(pauseControl);
    }

    /**
     * Inflating with root as the parent returns root, so the title is found by id. It is then
     * restyled for mini mode: wrap width, left gravity, at most two lines, and a right margin of
     * mini_player_fav_icon_w.
     */
    private void addBottomTitle(RelativeLayout root, LayoutInflater inflater) {
        ViewGroup titleContainer = (ViewGroup) inflater.inflate(R.layout.mini_player_bottom_title,
                root, true);
        TextView titleView = (TextView) titleContainer.findViewById(R.id.playbar_bottom_title);
        setRelativeSingleParams(titleView, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_LEFT);
        titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(),
                (int)titleView.getResources().getDimension(R.dimen.player_title_mini_padding_bottom ));
        // getLayoutParams returns the same object that titleLp holds, so this width change and the
        // margins below are applied together by setLayoutParams.
        titleView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.MarginLayoutParams titleLp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        titleLp.leftMargin = (int)titleView.getResources().getDimension(R.dimen.mini_player_title_ml);
        titleLp.topMargin = 0;
        titleLp.rightMargin = (int)titleView.getResources().getDimension(R.dimen.mini_player_fav_icon_w);
        titleView.setGravity(Gravity.LEFT);
        titleView.setLayoutParams(titleLp);
        titleView.setMaxLines(2);
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels; a scaled unit here
        // would scale the value a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getResources().
                getDimension(R.dimen.mini_player_title_ts));
    }

    /**
     * The cast holds because RelativeLayout.LayoutParams extends MarginLayoutParams. The margins
     * are changed in place on the existing params object, and setLayoutParams is not called.
     */
    private void setMiniPlayPauseMargins(View pauseControl) {
        ViewGroup.MarginLayoutParams pauseLp = (ViewGroup.MarginLayoutParams) pauseControl.getLayoutParams();
        pauseLp.leftMargin = (int)pauseControl.getResources().getDimension(R.dimen.mini_player_play_pause_ml);
        pauseLp.rightMargin = (int)pauseControl.getResources().getDimension(R.dimen.mini_player_play_pause_mr);
        pauseLp.topMargin = (int)pauseControl.getResources().getDimension(R.dimen.play_pause_top_margin);
    }

    /**
     * The full-size playbar is top-aligned, pushed down by playbar_fullscreen_music_mt, and
     * bounded on the left by the back container and on the right by the share bar.
     */
    @Override
    protected void inflatePLayBarControl(LayoutInflater inflater, ViewGroup rootLayout) {
        ViewGroup playContainer = (ViewGroup) inflater.inflate(R.layout.player_control_playbar,
                rootLayout, true);
        LinearLayout playBarView = (LinearLayout) playContainer.findViewById(R.id.play_bar);
        setRelativeSingleParams(playBarView, RelativeLayout.ALIGN_PARENT_TOP);
        setMarginsToView(0, (int)playBarView.getContext().getResources().getDimension(R.dimen.playbar_fullscreen_music_mt), 0, 0, playBarView);
        setRelativeParamsWithId(playBarView, RelativeLayout.LEFT_OF, R.id.player_control_share_bar_root);
        setRelativeParamsWithId(playBarView, RelativeLayout.RIGHT_OF, R.id.back_button_container);
    }

    /**
     * Supplies the trailer navbar layout id through the builder's abstract hook.
     */
    @Override
    protected int navBarResourceId() {
        return R.layout.player_navbar_trailer;
    }
}

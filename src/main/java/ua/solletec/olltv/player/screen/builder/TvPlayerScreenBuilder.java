/*
 * Builds the TV player's top bar in rootLayout in three parts. A back control is pinned top-left,
 * and a share bar is pinned to the right and vertically centred. The centre part depends on
 * isMiniPlayer. The left and right parts receive freshly built RelativeLayout params, which
 * replace whatever their layout files declared. The full-size centre playbar is placed right of
 * back_button_container and left of player_control_share_bar_root, with an unstyled title inflated
 * inside it. The mini path repeats the trailer builder's arrangement of controls around a centred
 * play_pause. navBarResourceId supplies the TV navbar layout.
 */
package ua.solletec.olltv.player.screen.builder;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.solletec.olltv.R;

public class TvPlayerScreenBuilder extends AbstractPlayerScreenBuilder {

    /**
     * The left and right parts are inflated first, so the ids named by the centre playbar's
     * RIGHT_OF/LEFT_OF rules already exist as siblings in rootLayout.
     */
    @Override
    public void buildTopBar(LayoutInflater inflater, ViewGroup rootLayout, boolean isMiniPlayer) {
        inflateTopLeftPart(inflater, rootLayout);
        inflateTopRightPart(inflater, rootLayout);
        inflateTopCenterPart(inflater, rootLayout, isMiniPlayer);
    }

    /**
     * The mini branch matches the trailer builder's mini layout; the full branch builds its own
     * params instead of calling inflatePLayBarControl.
     */
    protected void inflateTopCenterPart(LayoutInflater inflater, ViewGroup rootLayout, boolean isMiniPlayer) {
        if (isMiniPlayer) {
            // inflate with attachToRoot true returns rootLayout, so control_play_root is looked up
            // by id; it must be a RelativeLayout for the rules below to work.
            RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.player_control_play_buttons,
                    rootLayout, true).findViewById(R.id.control_play_root);
            addBottomTitle(root, inflater);
            addMiniPlayPause(root);
            // Prev and rew both sit LEFT_OF play_pause with the same truncated next_prew_button_mt
            // top margin.
            View rewControl = root.findViewById(R.id.prev);
            setRelativeSingleParams(rewControl, RelativeLayout.ALIGN_PARENT_TOP);
            setRelativeParamsWithId(rewControl, RelativeLayout.LEFT_OF, R.id.play_pause);
            setMarginsToView(0, (int) rewControl.getResources().getDimension(R.dimen.next_prew_button_mt), 0, 0, rewControl);

            View prevControl = root.findViewById(R.id.rew);
            setRelativeSingleParams(prevControl, RelativeLayout.ALIGN_PARENT_TOP);
            setRelativeParamsWithId(prevControl, RelativeLayout.LEFT_OF, R.id.play_pause);
            setMarginsToView(0, (int) prevControl.getResources().getDimension(R.dimen.next_prew_button_mt), 0, 0, prevControl);

            // ffwd uses mini_player_ffwd_mt, a top margin separate from the next button's.
            addMiniFfwd(root);

            View nextControl = root.findViewById(R.id.next);
            setRelativeSingleParams(nextControl, RelativeLayout.ALIGN_PARENT_TOP);
            setRelativeParamsWithId(nextControl, RelativeLayout.RIGHT_OF, R.id.play_pause);
            setMarginsToView(0, (int) nextControl.getResources().getDimension(R.dimen.next_prew_button_mt), 0, 0, nextControl);

            // The title added first gives behind_time its BELOW anchor.
            View behindTime = root.findViewById(R.id.behind_time);
            setRelativeParamsWithId(behindTime, RelativeLayout.BELOW, R.id.playbar_bottom_title);

        } else {
            // New params replace the XML ones, so only WRAP_CONTENT, these three rules and zero
            // margins apply, and any margin declared in the layout is dropped.
            ViewGroup playBar = (ViewGroup) inflater.inflate(R.layout.player_control_playbar, rootLayout, true).findViewById(R.id.play_bar);
            RelativeLayout.LayoutParams playBarLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            playBarLp.addRule(RelativeLayout.RIGHT_OF, R.id.back_button_container);
            playBarLp.addRule(RelativeLayout.LEFT_OF, R.id.player_control_share_bar_root);
            playBarLp.addRule(RelativeLayout.CENTER_VERTICAL);
            playBar.setLayoutParams(playBarLp);
            // In this branch the title is inflated as a child of play_bar and keeps its XML
            // styling, unlike the mini path, where addBottomTitle restyles it.
            inflater.inflate(R.layout.mini_player_bottom_title, playBar, true);
        }

    }

    private void addMiniFfwd(RelativeLayout root) {
        View ffwdControl = root.findViewById(R.id.ffwd_container);
        setRelativeSingleParams(ffwdControl, RelativeLayout.ALIGN_PARENT_TOP);
        setRelativeParamsWithId(ffwdControl, RelativeLayout.RIGHT_OF, R.id.play_pause);
        setMarginsToView(0, (int) ffwdControl.getResources().getDimension(R.dimen.mini_player_ffwd_mt), 0, 0, ffwdControl);
    }

    /**
     * Centres play_pause at the top of root as the anchor for its neighbours.
     */
    private void addMiniPlayPause(RelativeLayout root) {
        View pauseControl = root.findViewById(R.id.play_pause);
        setRelativeSingleParams(pauseControl, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL);
        setMiniPlayPauseMargins(pauseControl);
    }

    /**
     * The restyling is the same as in the trailer builder: wrap width, left gravity, two lines,
     * pixel text size and a right margin of mini_player_fav_icon_w.
     */
    private void addBottomTitle(RelativeLayout root, LayoutInflater inflater) {
        ViewGroup titleContainer = (ViewGroup) inflater.inflate(R.layout.mini_player_bottom_title,
                root, true);
        TextView titleView = (TextView) titleContainer.findViewById(R.id.playbar_bottom_title);
        setRelativeSingleParams(titleView, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_LEFT);
        titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(),
                (int)titleView.getResources().getDimension(R.dimen.player_title_mini_padding_bottom ));
        titleView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.MarginLayoutParams titleLp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        titleLp.leftMargin = (int)titleView.getResources().getDimension(R.dimen.mini_player_title_ml);
        titleLp.topMargin = 0;
        titleLp.rightMargin = (int)titleView.getResources().getDimension(R.dimen.mini_player_fav_icon_w);
        titleView.setGravity(Gravity.LEFT);
        titleView.setLayoutParams(titleLp);
        titleView.setMaxLines(2);
        // getDimension already yields pixels, hence COMPLEX_UNIT_PX.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getResources().
                getDimension(R.dimen.mini_player_title_ts));
    }

    /**
     * RelativeLayout params are MarginLayoutParams, so the cast holds; the margins are changed in
     * place without calling setLayoutParams.
     */
    private void setMiniPlayPauseMargins(View pauseControl) {
        ViewGroup.MarginLayoutParams pauseLp = (ViewGroup.MarginLayoutParams) pauseControl.getLayoutParams();
        pauseLp.leftMargin = (int)pauseControl.getResources().getDimension(R.dimen.mini_player_play_pause_ml);
        pauseLp.rightMargin = (int)pauseControl.getResources().getDimension(R.dimen.mini_player_play_pause_mr);
        pauseLp.topMargin = (int)pauseControl.getResources().getDimension(R.dimen.play_pause_top_margin);
    }

    /**
     * The share bar is pinned to the right edge and vertically centred, with wrap-content size and
     * no margins.
     */
    protected void inflateTopRightPart(LayoutInflater inflater, ViewGroup rootLayout) {
        View shareBar = inflater.inflate(R.layout.player_control_share_bar, rootLayout, true).findViewById(R.id.player_control_share_bar_root);
        RelativeLayout.LayoutParams shareLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        shareLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        shareLp.addRule(RelativeLayout.CENTER_VERTICAL);
        shareBar.setLayoutParams(shareLp);
    }

    /**
     * The back container is pinned top-left. Its top margin is set after setLayoutParams because
     * the fresh params would otherwise replace a margin applied earlier.
     */
    protected void inflateTopLeftPart(LayoutInflater inflater, ViewGroup rootLayout) {
        View backContainer = inflater.inflate(R.layout.player_control_back, rootLayout, true).findViewById(R.id.back_button_container);
        RelativeLayout.LayoutParams container_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        container_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        container_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backContainer.setLayoutParams(container_lp);
        setMarginsToView(0, (int)backContainer.getContext().getResources().getDimension(R.dimen.tv_back_control_fullscreen_mt), 0, 0, backContainer);

    }

    /**
     * Supplies the TV navbar layout id through the abstract hook.
     */
    @Override
    protected int navBarResourceId() {
        return R.layout.player_navbar_tv;
    }

}

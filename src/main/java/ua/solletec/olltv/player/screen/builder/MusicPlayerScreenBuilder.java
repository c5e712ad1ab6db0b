/*
 * Builds the music top bar as a row: back button at the left, the shuffle control right of it, the
 * seek bar between shuffle and the share bar, and the share bar pinned top-right. Bottom-bar
 * assembly is inherited, and there the settings button for this builder depends on a feature flag.
 */
package ua.solletec.olltv.player.screen.builder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ua.solletec.olltv.R;

public class MusicPlayerScreenBuilder extends AbstractPlayerScreenBuilder {

	@Override
	public void buildTopBar(LayoutInflater inflater, ViewGroup parent, boolean miniContoller) {
		inflateBackControl(inflater, parent);
		inflateShuffleControlls(inflater, parent);
		inflatePLayBarControl(inflater, parent);
		inflateShareBarControl(inflater, parent);

	}





	/**
	 * Keeps the shuffle root's params from its layout and only adds RIGHT_OF back_button_container
	 * and a top margin. The root must therefore already carry RelativeLayout params.
	 */
	private void inflateShuffleControlls(LayoutInflater inflater, ViewGroup parent) {
		View shuffle = inflater.inflate(R.layout.player_control_shuffle, parent, true).findViewById(
				R.id.player_control_shuffle_root);
		setRelativeParamsWithId(shuffle, RelativeLayout.RIGHT_OF, R.id.back_button_container);
		setMarginsToView(0, (int) shuffle.getContext().getResources().getDimension(R.dimen.music_top_bar_mt), 0, 0, shuffle);
	}

	@Override
	protected void inflatePLayBarControl(LayoutInflater inflater, ViewGroup parent) {
		LinearLayout playBar = (LinearLayout) inflater.inflate(R.layout.player_control_playbar, parent, true).findViewById(R.id.play_bar);
		setRelativeSingleParams(playBar, RelativeLayout.ALIGN_PARENT_TOP);
		setMarginsToView(0, (int) playBar.getContext().getResources().getDimension(R.dimen.playbar_fullscreen_music_mt), 0, 0, playBar);
		setRelativeParamsWithId(playBar, RelativeLayout.LEFT_OF, R.id.player_control_share_bar_root);
		// Here the left anchor is the shuffle root rather than the back button, so the bar starts
		// after the shuffle control.
		setRelativeParamsWithId(playBar, RelativeLayout.RIGHT_OF, R.id.player_control_shuffle_root);
	}


	@Override
	protected int navBarResourceId() {
		return R.layout.player_navbar_music;
	}

}

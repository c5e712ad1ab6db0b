/*
 * Connects a settings button and its popup to playback. onCreate builds a SettingsModel for the
 * current video, registers for playback and popup events, and makes the button open the Settings
 * popup through PopUpController. When that popup appears, bindSettingsPopup fills two lists: the
 * left one picks a setting category, and the right one shows that category's options. Choosing an
 * option switches the subtitle track, audio track or quality by its position, then hides the
 * popup. onCreate must run before anything else because it sets the popup controller, context and
 * model, and onDestroy undoes its registrations.
 */
package ua.solletec.olltv.player.presenter.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.entities.player.SettingItem;
import ua.solletec.olltv.player.adapter.SettingsItemsListAdapter;
import ua.solletec.olltv.player.adapter.SettingsOptionsAdapter;
import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.controller.PopUpController;
import ua.solletec.olltv.player.listener.PopUpListener;
import ua.solletec.olltv.player.listener.playback.PlaybackChangeListener;
import ua.solletec.olltv.player.model.PlayerModel;
import ua.solletec.olltv.player.model.SettingsModel;
import ua.solletec.olltv.player.presenter.Presenter;
import ua.solletec.olltv.player.screen.views.popup.PopUpType;
import ua.solletec.olltv.player.screen.views.settings.SettingsView;

public class SettingsPresenter implements Presenter, PopUpListener {

	private static final String TAG = SettingsPresenter.class.getName();

	private final SettingsView mSettingsView;
	private final PlayerModel mPlayerModel;
	private final IPlaybackController mPlaybackController;
	private SettingsModel mSettingsModel;
	private Context mContext;
	private PopUpController mPopUpController;

	/**
	 * Opening only asks the popup controller for the Settings type; the popup's lists are filled
	 * later, when onPopUpDisplayed reports that type.
	 */
	private View.OnClickListener mSettingsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View view) {
			mPopUpController.onPopupButtonClick(view, PopUpType.Settings);
		}
	};

	private PlaybackChangeListener mPlaybackChangeListener = new PlaybackChangeListener() {
		@Override
		public void onPlaybackChanged() {
			// Updates whichever SettingsModel is current at that moment, which after an ivi popup
			// is the one built in bindSettingsPopup rather than the one from onCreate.
			mSettingsModel.updateForEntity(mContext,
					mPlayerModel.getCurrentVideo());
		}
	};

	public SettingsPresenter(final SettingsView settingsView,
			final IPlaybackController playbackController,
			final PlayerModel playerModel) {
		this.mSettingsView = settingsView;
		this.mPlaybackController = playbackController;
		this.mPlayerModel = playerModel;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onCreate(final Context context, final Bundle extras,
			final ControllersManager mainController) {
		this.mContext = context;
		// Requires the player model to already hold a current video when onCreate runs.
		mSettingsModel = new SettingsModel(context,
				mPlayerModel.getCurrentVideo());
		this.mPopUpController = mainController.getPopUpController();
		mPlaybackController.addPlaybackChangeListener(mPlaybackChangeListener);
		mPopUpController.addPopUpListener(this);
		mSettingsView.showSettingsButton();
		mSettingsView.setSettingsClickListener(mSettingsClickListener);
	}

	@Override
	public void onResume() {

	}	

	@Override
	public void onDestroy() {
		mSettingsView.removeListeners();
		mPopUpController.removePopUpListener(this);
		mPlaybackController
				.removePlaybackChangeListener(mPlaybackChangeListener);
		this.mContext = null;
	}

	@Override
	public void onPopUpDisplayed(final PopUpType type) {
		// This presenter hears every popup type, so popups of any other type are ignored here.
		if (type == PopUpType.Settings) {
			bindSettingsPopup();
		}
	}

	@Override
	public void onPopUpHidden() {
		// do nothing
	}

	private void bindSettingsPopup() {
		Log.i(TAG, "Popup windows is shown");
		final ListView settingsItemsList = (ListView) mPopUpController
				.findPopupViewById(R.id.player_settings_list);
		final ListView settingsOptionsList = (ListView) mPopUpController
				.findPopupViewById(R.id.player_settings_options);

		// For ivi content the model is rebuilt each time the popup is shown, from the player
		// model's localizations and timed texts, replacing the earlier one.
		if (mPlayerModel.getCurrentVideo().isIvi()) {
			mSettingsModel = new SettingsModel(mContext,
					mPlayerModel.getIviLocalizations(),
					mPlayerModel.getCurrentIviLocalizations(),
					mPlayerModel.getIviTimedTexts(),
					mPlayerModel.getCurrentTimedText());
		}

		final SettingsItemsListAdapter settingsItemsListAdapter = new SettingsItemsListAdapter(
				mContext, mSettingsModel);

		settingsItemsList.setAdapter(settingsItemsListAdapter);
		settingsItemsList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						// Stores the chosen category, then sets a fresh options adapter so the
						// right list shows that category's options.
						mSettingsModel.setCurrentItemPosition(position);
						settingsItemsListAdapter.notifyDataSetChanged();
						settingsOptionsList
								.setAdapter(new SettingsOptionsAdapter(
										mContext, mSettingsModel,
										mPlaybackController));
					}
				});

		// Before the user picks a category, the options list shows whatever item the model
		// currently holds.
		settingsOptionsList.setAdapter(new SettingsOptionsAdapter(mContext,
				mSettingsModel, mPlaybackController));
		settingsOptionsList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						// The clicked position is passed straight on as the track or quality index
						// for the current category; a type not listed in the switch changes
						// nothing.
						final SettingItem settingItem = mSettingsModel
								.getCurrentItem();
						switch (settingItem.getType()) {
						case Subtitle:
							mPlaybackController.selectSubtitleTrack(position);
							break;
						case Sound:
							mPlaybackController.selectAudioTrack(position);
							Log.i(TAG,
									"Change audio track: "
											+ parent.getItemAtPosition(position));
							break;
						case Quality:
							mPlaybackController.setQuality(position);
							break;
						}
						// Runs after every option click, whatever the category type.
						mPopUpController.hidePopup();
					}
				});
	}

	@Override
	public void onOrientationChange(final boolean landscape,
			final boolean testMode) {
		// The button is shown only in landscape; testMode is not used.
		mSettingsView.setRootVisible(landscape);
	}
	
	public void setButtonEnabled(boolean enabled) {
		mSettingsView.setEnabled(enabled);
	}
	
}

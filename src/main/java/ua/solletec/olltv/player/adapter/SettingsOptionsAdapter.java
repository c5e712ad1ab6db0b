/*
 * Lists the options of the settings category the model currently points at, and marks the one the
 * playback controller reports as selected. The category index chooses which controller value to
 * compare against the row position: 0 means quality mode, 1 audio track, 2 subtitle track.
 */
package ua.solletec.olltv.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ua.solletec.olltv.R;
import ua.solletec.olltv.player.controller.IPlaybackController;
import ua.solletec.olltv.player.model.SettingsModel;

public class SettingsOptionsAdapter extends ArrayAdapter<String> {

    private final SettingsModel mModel;
    private final IPlaybackController mPlaybackController;
    private static final int POSITION_QUALITY = 0;
    public static final int POSITION_SOUND = 1;
    public static final int POSITION_SUBTITLES = 2;

    public SettingsOptionsAdapter(Context context, SettingsModel model, IPlaybackController controller) {
        super(context,
                R.layout.item_of_tv_stream_settings_items,
                R.id.current_setting_item_text,
                model.getCurrentItemOptions());
        // The option list was read from the model once, in the super call above; the adapter does
        // not ask the model for options again.
        mModel = model;
        mPlaybackController = controller;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vitem = super.getView(position, convertView, parent);

        TextView vitemText = vitem.findViewById(R.id.current_setting_item_text);
        vitemText.setText(getItem(position));

        boolean positionMatchesFlag = false;
        // Example: in category 1, with selectedAudioTrack returning 2, only row 2 shows
        // current_selection. A category other than 0, 1 or 2 throws on the first row drawn.
        switch (mModel.getCurrentPosition()){
            case POSITION_QUALITY:
                int quality = mPlaybackController.getQualityMode();
                positionMatchesFlag = quality == position;
                break;
            case POSITION_SOUND:
                int audioTrack = mPlaybackController.selectedAudioTrack();
                positionMatchesFlag = audioTrack == position;
                break;
            case POSITION_SUBTITLES:
                int subtitleTrack = mPlaybackController.selectedSubtitleTrack();
                positionMatchesFlag = subtitleTrack == position;
                break;
            default:
                throw new RuntimeException("Unknown settings item position!");
        }

        vitem.findViewById(R.id.current_selection).setVisibility(
                positionMatchesFlag ? View.VISIBLE : View.GONE);

        return vitem;
    }
}

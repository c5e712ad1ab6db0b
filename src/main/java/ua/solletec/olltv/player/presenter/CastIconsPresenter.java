/*
 * Presenter that shows or hides cast icons by forwarding to the view holder it is given. The
 * player factory hands this instance to the playback controller, so visibility changes come from
 * the controller rather than from this class's own lifecycle. The lifecycle methods only keep the
 * context on create and drop it on destroy.
 */
package ua.solletec.olltv.player.presenter;

import android.content.Context;
import android.os.Bundle;
import android.widget.SeekBar;

import ua.solletec.olltv.player.controller.ControllersManager;
import ua.solletec.olltv.player.screen.views.viewholder.CastIconsViewHolder;

public class CastIconsPresenter implements Presenter {

    private final CastIconsViewHolder mPlaybackProgressViewHolder;
    private Context mContext;
    private SeekBar.OnSeekBarChangeListener mPlaybackSeekListenerImpl;

    public CastIconsPresenter(CastIconsViewHolder mCastIconsViewHolder) {
        this.mPlaybackProgressViewHolder = mCastIconsViewHolder;
    }

    @Override
    public void onCreate(Context context, Bundle savedState, ControllersManager controllersManager) {
        mContext = context;
    }

    /**
     * Convenience overload that passes a null ControllersManager, which the three-argument version
     * ignores anyway.
     */
    public void onCreate(Context context, Bundle savedState) {
        onCreate(context,savedState, null);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Released on destroy so the presenter holds no Context once its lifecycle is over.
        mContext = null;
    }

    @Override
    public void onOrientationChange(boolean isRootVisible, boolean isPlaybackInfoLayoutChanged) {

    }

    public void setDeviceName(String deviceName){

    }

    /**
     * The controller calls this as cast state changes; the view holder does the actual show or
     * hide.
     */
    public void changeCastIconsVisibility(boolean visible) {
        mPlaybackProgressViewHolder.changeCastIconsVisibility(visible);
    }
}

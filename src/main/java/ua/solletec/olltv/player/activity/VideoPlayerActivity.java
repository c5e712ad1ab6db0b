/*
 * Hosts a single FullscreenPlayerFragment, passing it the caller's "data.bundle" extra plus a flag
 * saying whether the launch came through the cast proxy. It implements the fragment's callback
 * interfaces. Playback completion finishes the activity. Back press shows the feedback form before
 * the default back handling. onResume registers the activity as the application's current one.
 */
package ua.solletec.olltv.player.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import ua.solletec.olltv.R;
import ua.solletec.olltv.application.OllTvApplication;
import ua.solletec.olltv.cast.MediaRouteButtonHolder;
import ua.solletec.olltv.player.fragment.BasePlayerFragment;
import ua.solletec.olltv.player.fragment.FullscreenPlayerFragment;

public class VideoPlayerActivity extends FragmentActivity implements BasePlayerFragment.PlaybackFinishedCallback,
        BasePlayerFragment.VolumeSteamController, BasePlayerFragment.WindowHolder, BasePlayerFragment.BackPressCallback, MediaRouteButtonHolder {

    private final static String TAG = "VideoPlayerActivity";
    private boolean mIsStartedFromCastProxyActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);
        Log.d(TAG, "onCreate: ");
        // Read from the launch intent's extras with a default of false, then copied into the
        // fragment arguments by attachFragment.
        mIsStartedFromCastProxyActivity = getIntent().getExtras().getBoolean("loaded_from_cast", false);
        createMediaRouteButton();
        attachFragment();
    }

    /**
     * Attaches the fullscreen player fragment to the current activity.
     */
    private void attachFragment(){
        final BasePlayerFragment playerFragment;
        // Falls back to an empty Bundle when the intent has no "data.bundle" extra, so the
        // fragment always gets arguments to hold the cast flag.
        final Bundle bundle = getBundle() != null ? getBundle() : new Bundle();
        playerFragment = new FullscreenPlayerFragment();
        bundle.putBoolean("loaded_from_cast", mIsStartedFromCastProxyActivity);
        playerFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, playerFragment)
                .commitNow();
    }

    private Bundle getBundle(){
        return getIntent().getBundleExtra("data.bundle") == null ?
                null : getIntent().getBundleExtra("data.bundle");
    }

    @Override
    public void onPlaybackCompleted() {
        finish();
    }

    @Override
    public void createMediaRouteButton() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        OllTvApplication.setCurrentActivity(this);
    }

    @Override
    public void onBackPressed() {
        OllTvApplication.Feedback.INSTANCE.invokeForm();
        super.onBackPressed();
    }
}

/*
 * Streams radio through one MediaPlayer held by a process-wide singleton that also stores UI
 * state: a title, a shown flag and a mini-player button. play(Uri) discards the current player,
 * builds a fresh one and prepares it asynchronously. onPrepared starts playback only when
 * mIsPlaying is true, which playNew and play() set. stop resets a playing player and clears the
 * flag, and release frees the player and nulls it. After release, only play(Uri) or playNew create
 * a new player, through resetPlayer.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;

@Deprecated
public class RadioPlayer implements MediaPlayer.OnPreparedListener {
    private static final String TAG = "RadioPlayer";
    /**
     * Singleton instance; it keeps the context passed on the first getEntity(Context) call.
     */
    private static RadioPlayer sEntity;
    private Context mContext;
    private MediaPlayer mPlayer;
    private boolean mIsPlaying;
    private Uri mUri;
    private String mTitle;
    private boolean isShown;
    private ImageView mMiniPlayerButton;
    private boolean mIsStopped;

    private RadioPlayer(Context context){
        this.mContext = context;
        mPlayer = new MediaPlayer();
    }

    /**
     * Creates the instance lazily on the first call; contexts passed on later calls are ignored.
     */
    public static RadioPlayer getEntity(Context context) {
        if (sEntity == null) {
            sEntity = new RadioPlayer(context);
        }
        return sEntity;
    }
    /**
     * Returns null until getEntity(Context) has been called once.
     */
    public static RadioPlayer getEntity() {
        return sEntity;
    }

    /**
     * This does not set mIsPlaying itself. prepareAsync returns at once, and onPrepared reads the
     * flag only when preparation finishes, which lets playNew set it right after this call.
     */
    public void play(Uri uri){
        this.mUri = uri;
        try {
            resetPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(this);
            mPlayer.setDataSource(mContext, mUri);
            mPlayer.setVolume(100, 100);
            mPlayer.prepareAsync();
            mIsStopped = false;
        }catch (IOException e){
            Log.e(TAG, "Can't play radio");
        }
    }

    public void setUri(Uri uri){
        this.mUri = uri;
    }
    public Uri getUri(){
        return mUri;
    }
    /**
     * Reuses the current player, so it must be in the idle state, for example after stop has reset
     * it. Otherwise setDataSource throws IllegalStateException, which is caught and logged.
     */
    public void play(){
        Log.i(TAG, "play");
        try{
            mPlayer.setDataSource(mContext, mUri);
            mPlayer.prepareAsync();
            mIsPlaying = true;
        }catch (IllegalStateException e) {
            Log.e(TAG, "Can't play radio", e);
        }catch (IOException e){
            Log.e(TAG, "Can't play radio", e);
        }
    }
    public void playNew(){
        Log.i(TAG, "playNew");
        play(mUri);
        mIsPlaying = true;
        mIsStopped = false;
    }
    /**
     * reset returns the player to idle so play() can set a source again. It runs only while audio
     * is actually playing, so a player still preparing is left as is, apart from the cleared flag.
     */
    public void stop(){
        Log.i(TAG, "stop");
        if (mPlayer != null && mPlayer.isPlaying()) {
            Log.i(TAG, "stopped");
            mPlayer.reset();
        }
        mIsPlaying = false;
    }

    public boolean isPlaying(){
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        }
        return false;
    }

    /**
     * stop throws IllegalStateException when the player was never prepared or started; that is
     * caught so the release and rebuild still happen.
     */
    private void resetPlayer(){
        Log.i(TAG, "resetPlayer");
        if(mPlayer != null){
            Log.i(TAG, "player is reset");
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                Log.i(TAG, "player was not started", e);
            }
            mPlayer.release();
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
                @Override
                public boolean onError(MediaPlayer mp, int what,
                                       int extra) {
                    Log.e(TAG, "OMG! What: " + what + " extra: " + extra);
                    return false;
                }
            });
        }
        // A new player has no listeners, which is why play(Uri) registers the prepared listener
        // again after this call.
        mPlayer = new MediaPlayer();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.i(TAG, "onPrepared mIsRadioPlaying = " + mIsPlaying);
        // Preparation may finish after stop cleared the flag, in which case playback is not
        // started.
        if (mIsPlaying) {
            Log.i(TAG, "onPrepared start");
            mediaPlayer.start();
        }
    }

    /**
     * After this, isPlaying returns false and stop does nothing to the player, since both check
     * for null.
     */
    public void release(){
        if (mPlayer != null) {
            Log.i(TAG, "Radio player is released");
            mPlayer.release();
            mPlayer = null;
        }
    }

    public boolean isShown() {
        return isShown;
    }

    public void setIsShown(boolean isShown) {
        this.isShown = isShown;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
    public void setMiniPlayerButton(ImageView iv){
        mMiniPlayerButton = iv;
    }
    public ImageView getMiniPlayerButton(){
        return mMiniPlayerButton;
    }
}

/*
 * Base class for media player adapters. It runs every public command on a private handler thread
 * and records each one, so a command that does not finish in time can be reported. It keeps the
 * playback state: preparing, prepared, buffering, video size, duration, and a pending start or
 * seek. Subclasses call the process methods, which turn player callbacks into listener
 * notifications posted back on that thread. Loading runs init, onInitMessage, startInit,
 * initInner, startPrepare, initPlayer, then prepareInner; a start or seek asked for before
 * preparation is stored and applied by afterPrepareInner. After destroy the handler is null and
 * enque drops every command.
 */
package ru.valvonex.player.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import ru.valvonex.logging.L;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.player.adapter.adaptermodel.PlayerContentData;
import ru.valvonex.player.adapter.drm.DrmInitializer;
import ru.valvonex.player.adapter.drm.DrmInitializerTask;
import ru.valvonex.player.error.ExceptionPlayerError;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.model.PlaybackProblems;
import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.CollectionUtils;
import ru.valvonex.utils.ExceptionsUtils;
import ru.valvonex.utils.Factory;
import ru.valvonex.utils.MediaUtils;
import ru.valvonex.utils.StringUtils;
import ru.valvonex.utils.ThreadUtils;

@SuppressWarnings({"RawUseOfParameterizedType", "UnnecessarilyQualifiedInnerClassAccess", "FeatureEnvy"})
public abstract class BaseMediaAdapter implements MediaAdapter, Handler.Callback {

	// Positions that some players report incorrectly
	private static final int[] WORKAROUND_WRONG_POSITIONS   = {3060, 3140, 3160, 3180,};
	protected String mPosterUrl;
	// Limit in milliseconds (25 s) passed with each command's latch to
	// ThreadUtils.checkSuccessInTime in runAndCheckTime.
	private static final long COMMAND_DEAD_TO_KILL_APP_TIMEOUT_MS = 25000;
	private final Context mContext;
	protected String mTitle;
	protected String mThumbUrl;
	// Ids of every command that began running; each gets a matching entry in
	// mCommandsSuccessHistory once it returns. Concurrent queues let the report be read while the
	// handler thread appends.
	private final Collection<String> mCommandsHistory = new ConcurrentLinkedQueue<String>();
	private final Collection<String> mCommandsSuccessHistory = new ConcurrentLinkedQueue<String>();
	// Builds the hang report text: the lowercased device model and device name, the ids that
	// started but have not finished, then both full histories.
	private final Factory<String> mMessageFactory = () ->
			"\nPlease tell @jdoe to add " + android.os.Build.MODEL.toLowerCase() + " or " + android.os.Build.DEVICE.toLowerCase() + " to version_info.parameters.player_black_screen_devices\n Commands that not succeed: "
					+ "" + getCommandsNotSucceedYet() + "\n All:" + StringUtils.tryToString(mCommandsHistory) + StringUtils.tryToString(mCommandsSuccessHistory);

	// Keeps the history entries that have no match in the success history, i.e. commands still
	// running or never completed.
	private String getCommandsNotSucceedYet() {
		final String s = StringUtils.tryToString(CollectionUtils.filter(mCommandsHistory,
				command -> !mCommandsSuccessHistory.contains(command)));
		return s;
	}

	// These flags and sizes are reset by done(); mDuration -1 means unknown, and width/height 0
	// mean no size yet.
	protected volatile boolean mIsStarting = false;

	protected volatile boolean mIsBuffering = false;

	protected volatile boolean mIsPrepared = false;

	protected volatile int mVideoWidth = 0;
	protected volatile int mVideoHeight = 0;

	protected volatile int mDuration = -1;

	private volatile MediaPlayerProxy.OnStartPreparingListener mOnStartPreparingListener = null;
	private volatile MediaPlayerProxy.OnPreparedListener mOnPreparedListener = null;
	private volatile MediaPlayerProxy.OnBufferingUpdateListener mOnBufferingUpdateListener = null;
	private volatile MediaPlayerProxy.OnCompletionListener mOnCompletionListener = null;
	private volatile MediaPlayerProxy.OnErrorListener mOnErrorListener = null;
    private volatile MediaPlayerProxy.OnEventErrorListener mOnEventErrorListener = null;

	private volatile MediaPlayerProxy.BufferingListener mBufferingListener = null;
	private volatile MediaPlayerProxy.PlaybackListener mPlaybackListener = null;
	private volatile MediaPlayerProxy.SeekListener mSeekListener = null;

	private volatile MediaPlayerProxy.OnVideoSizeUpdateListener mOnVideoSizeUpdateListener = null;
	// Token of the loaded content, copied into every event so receivers can tell which content it
	// belongs to; uninit() sets it back to 0.
	private volatile int mToken = 0;
	private volatile int mContentId = 0;
	private volatile MediaFile mMediaFile = null;
	private volatile VideoUrl mVideoUrl = null;
	// Start and seek requests that arrive before preparation finishes are stored here; -1 means no
	// pending seek. afterPrepareInner consumes and resets both.
	private volatile boolean mNeedToStartAfterPrepare = false;
	private volatile int mPositionToSeekAfterPrepare = -1;

	private HandlerThread mHandlerThread;

	private Looper mHtLooper;

	// A null handler marks the adapter destroyed (isDestroyed), and enque then silently drops
	// commands.
	protected volatile Handler mMessageHandler;

	// -1 means no percent has been reported since the last done(), so the first update always
	// differs and is delivered.
	private volatile int mBufferingPercent = -1;

	// Guards state changes shared between the handler thread and callers of the process and getter
	// methods.
	protected final Object mLock = new Object();

	public BaseMediaAdapter(Context context) {
		L.l4();
		mContext = context;

		// The handler thread is named from toString(), and this adapter is the handler's callback.
		mHandlerThread = new NamedThreadFactory("player_" + toString()).newHandlerThread();

		mHandlerThread.start();
		mHtLooper = mHandlerThread.getLooper();
		mMessageHandler = new Handler(mHtLooper, this);
	}

	/**
	 * Runs the command on the handler thread, tracking every command so that one that hangs
	 * can be reported when it does not finish in time.
	 *
	 * @param name    command name
	 * @param command command to run
	 */
	protected void enque(final String name, final Runnable command) {
		// Reads the fields into locals once, so a concurrent destroyInner nulling them cannot
		// cause a null dereference halfway through.
		final Handler handler = mMessageHandler;
		final HandlerThread handlerThread = mHandlerThread;
		if (handler != null && handlerThread != null) {
			// The id is the name plus the current time in ms, e.g. "seekTo" followed by the
			// timestamp, so repeated commands of the same name stay apart in the histories.
			final String uniqueCommandId = name + System.currentTimeMillis();
			// On the handler thread the command runs inline, so work queued from inside another
			// command, such as a notification, runs at once instead of waiting behind the queue.
			if (Thread.currentThread().getId() == handlerThread.getThreadId()) {
				runAndCheckTime(command, uniqueCommandId);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						runAndCheckTime(command, uniqueCommandId);
					}
				});
			}
		}
	}

	// Records the id as started, hands a one-count latch, the report factory and the timeout to
	// the checker, runs the command, then records success and releases the latch. A command that
	// blocks keeps its id in the "not succeeded" part of the report.
	private void runAndCheckTime(Runnable command, String uid) {
		mCommandsHistory.add(uid);
		final CountDownLatch latch = new CountDownLatch(1);
		ThreadUtils.checkSuccessInTime(mMessageFactory, latch, COMMAND_DEAD_TO_KILL_APP_TIMEOUT_MS);
		Assert.safelyRunTask(command);
		mCommandsSuccessHistory.add(uid);
		latch.countDown();
	}

	private void finish() {
		L.l5();

		done(false);
	}

	// Notification pattern used by every notify method: the listener and token are captured when
	// the event is raised, and on the handler thread the event is delivered only if the same
	// listener is still registered. A listener replaced or cleared by destroyInner in the meantime
	// receives nothing.
	private void notifyStartPreparing() {
		final MediaPlayerProxy.OnStartPreparingListener out = mOnStartPreparingListener;
		L.l5(out);
		if (out != null) {
			final int token = mToken;
			enque("notifyStartPreparing", new Runnable() {
				@Override
				public void run() {
					if (out == mOnStartPreparingListener) {
						out.onStartPreparing(BaseMediaAdapter.this, token);
					}
				}
			});
		}
	}

	private void notifyPrepared() {
		final MediaPlayerProxy.OnPreparedListener out = mOnPreparedListener;
		L.l5(out);
		if (out != null) {
			final int token = mToken;
			enque("notifyPrepared", new Runnable() {
				@Override
				public void run() {
					L.l5(mOnPreparedListener);
					if (out == mOnPreparedListener) {
						out.onPrepared(BaseMediaAdapter.this, token);
					}
				}
			});
		}
	}

	private void notifyBufferingUpdate(final int percent) {
		final MediaPlayerProxy.OnBufferingUpdateListener out = mOnBufferingUpdateListener;
		L.l8(out, percent);
		if (out != null) {
			final int token = mToken;
			enque("notifyBufferingUpdate", new Runnable() {
				@Override
				public void run() {
					if (out == mOnBufferingUpdateListener) {
						out.onBufferingUpdate(token, percent, null, isPlaying());
					}
				}
			});
		}
	}

	private void notifyCompletion() {
		final MediaPlayerProxy.OnCompletionListener out = mOnCompletionListener;
		L.l5(out);
		if (out != null) {
			final int token = mToken;
			enque("notifyCompletion", new Runnable() {
				@Override
				public void run() {
					if (out == mOnCompletionListener) {
						out.onCompletion(BaseMediaAdapter.this, token);
					}
				}
			});
		}
	}

	// Tags the problems with this adapter and always sends an event error. It returns true only
	// when an error listener was set and the error was queued to it, and false otherwise.
	protected boolean notifyError(final PlayerError error, final Map<String, String> customParams, final PlaybackProblems playbackProblems) {
		playbackProblems.setAdapterName(BaseMediaAdapter.this.toString());
		final MediaPlayerProxy.OnErrorListener out = mOnErrorListener;
        eventError(error, customParams, "baseMediaAdapter");
		L.l5(out, error);
		if (out != null) {
			final int token = mToken;
			enque("notifyError", new Runnable() {
				@Override
				public void run() {
					if (out == mOnErrorListener) {
						out.onError(BaseMediaAdapter.this, token, error, playbackProblems);
					}
				}
			});
			return true;
		} else {
			return false;
		}
	}

    // Sends the error to the event-error listener, if one is set, with the given tag; no token is
    // attached.
    protected void eventError(final PlayerError error, final Map<String, String> customParams, final String tag) {
        final MediaPlayerProxy.OnEventErrorListener out = mOnEventErrorListener;
        if (out != null) {
            enque("eventError", new Runnable() {
                @Override
                public void run() {
                    if (out == mOnEventErrorListener) {
                        out.onEventError(error, customParams, tag);
                    }
                }
            });
        }
    }

	private void notifyBufferingStart() {
		final MediaPlayerProxy.BufferingListener out = mBufferingListener;
		L.l5(out);
		if (out != null) {
			final int token = mToken;
			enque("notifyBufferingStart", new Runnable() {
				@Override
				public void run() {
					if (out == mBufferingListener) {
						out.onBufferingStart(BaseMediaAdapter.this, token);
					}
				}
			});
		}
	}

	private void notifyBufferingEnd() {
		final MediaPlayerProxy.BufferingListener out = mBufferingListener;
		L.l5(out);
		if (out != null) {
			final int token = mToken;
			enque("notifyBufferingEnd", new Runnable() {
				@Override
				public void run() {
					if (out == mBufferingListener) {
						out.onBufferingEnd(BaseMediaAdapter.this, token);
					}
				}
			});
		}
	}

	// A negative start position means "use the current position" (e.g. -1 becomes
	// getCurrentPositionMs()); duration is read at call time. The video size listener is also sent
	// the current width and height, independent of whether a playback listener exists.
	private void notifyPlay(int startPosition) {
		final MediaPlayerProxy.PlaybackListener out = mPlaybackListener;
		final MediaPlayerProxy.OnVideoSizeUpdateListener vSOut = mOnVideoSizeUpdateListener;
		L.l5(out);
		if (out != null) {
			final int token = mToken;
			final int position = (startPosition >= 0) ? startPosition : getCurrentPositionMs();
			final int duration = getDuration();
			enque("notifyPlay", new Runnable() {
				@Override
				public void run() {
					if (out == mPlaybackListener) {
						out.onPlay(BaseMediaAdapter.this, token, position, duration);
					}
				}
			});
		}

		if (vSOut != null) {
			final int w = mVideoWidth;
			final int h = mVideoHeight;
			enque("notifyPlay2", new Runnable() {
				@Override
				public void run() {
					if (vSOut != null) {
						vSOut.onVideoSizeUpdate(w, h);
					}
				}
			});
		}
	}

	private void notifyPause() {
		final MediaPlayerProxy.PlaybackListener out = mPlaybackListener;
		L.l5(out);
		if (out != null) {
			final int token = mToken;
			final int position = getCurrentPositionMs();
			enque("notifyPause", new Runnable() {
				@Override
				public void run() {
					if (out == mPlaybackListener) {
						out.onPause(BaseMediaAdapter.this, token, position);
					}
				}
			});
		}
	}

	private void notifyResume() {
		final MediaPlayerProxy.PlaybackListener out = mPlaybackListener;
		L.l5(out);
		if (out != null) {
			final int token = mToken;
			final int position = getCurrentPositionMs();
			enque("notifyResume", new Runnable() {
				@Override
				public void run() {
					if (out == mPlaybackListener) {
						out.onResume(BaseMediaAdapter.this, token, position);
					}
				}
			});
		}
	}

	// isCompleted distinguishes natural completion (processCompletion) from an explicit stop
	// (processStop).
	private void notifyStop(final int position, final boolean isCompleted) {
		final MediaPlayerProxy.PlaybackListener out = mPlaybackListener;
		L.l5(out);
		if (out != null) {
			final int token = mToken;
			enque("notifyStop", new Runnable() {
				@Override
				public void run() {
					if (out == mPlaybackListener) {
						out.onStop(BaseMediaAdapter.this, token, position, isCompleted);
					}
				}
			});
		}
	}

	private void notifySeekStart(final int seekPosition) {
		final MediaPlayerProxy.SeekListener out = mSeekListener;
		L.l5(out, seekPosition);
		if (out != null) {
			final int token = mToken;
			enque("notifySeekStart", new Runnable() {
				@Override
				public void run() {
					if (out == mSeekListener) {
						out.onSeekStart(BaseMediaAdapter.this, token, seekPosition);
					}
				}
			});
		}
	}

	private void notifySeekComplete() {
		final MediaPlayerProxy.SeekListener out = mSeekListener;
		L.l5(out);
		if (out != null) {
			final int token = mToken;
			// Position is sampled when the seek-complete event is raised, not when it is
			// delivered.
			final int position = getCurrentPositionMs();
			enque("notifySeekComplete", new Runnable() {
				@Override
				public void run() {
					if (out == mSeekListener) {
						out.onSeekComplete(BaseMediaAdapter.this, token, position);
					}
				}
			});
		}
	}

	//// interface implementation ////
	@Override
	public void setOnStartPreparingListener(MediaPlayerProxy.OnStartPreparingListener listener) {
		L.l4(listener);
		mOnStartPreparingListener = listener;
	}

	@Override
	public void setOnPreparedListener(MediaPlayerProxy.OnPreparedListener listener) {
		L.l4(listener);
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnBufferingUpdateListener(MediaPlayerProxy.OnBufferingUpdateListener listener) {
		L.l4(listener);
		mOnBufferingUpdateListener = listener;
	}

	@Override
	public void setOnCompletionListener(MediaPlayerProxy.OnCompletionListener listener) {
		L.l4(listener);
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(MediaPlayerProxy.OnErrorListener listener) {
		L.l4(listener);
		mOnErrorListener = listener;
	}

    @Override
    public void setOnEventErrorListener(MediaPlayerProxy.OnEventErrorListener listener) {
        L.l4(listener);
        mOnEventErrorListener = listener;
    }

	@Override
	public void setBufferingListener(MediaPlayerProxy.BufferingListener listener) {
		L.l4(listener);
		mBufferingListener = listener;
	}

	@Override
	public void setPlaybackListener(MediaPlayerProxy.PlaybackListener listener) {
		L.l4(listener);
		mPlaybackListener = listener;
	}

	@Override
	public void setSeekListener(MediaPlayerProxy.SeekListener listener) {
		L.l4(listener);
		mSeekListener = listener;
	}

	@Override
	public void setOnVideoSizeUpdateListener(MediaPlayerProxy.OnVideoSizeUpdateListener listener) {
		L.l4(listener);
		mOnVideoSizeUpdateListener = listener;
	}

	@Override
	public boolean isRemote() {
		return false;
	}

	// Posted runnables are run by the Handler without reaching this callback; returning false
	// passes any plain message on to the Handler's own handling.
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void forceScaleSurface(boolean scale) {
		// Do nothing
	}

	@Override
	public void init(PlayerContentData contentData, int positionToSeek) {
		L.l4(contentData);
		enque("init", getOnInitMessage(contentData, positionToSeek));
	}

	private Runnable getOnInitMessage(final PlayerContentData contentData, final int positionToSeekAfterPrepare) {
		return new Runnable() {
			@Override
			public void run() {
				onInitMessage(contentData, positionToSeekAfterPrepare);
			}
		};
	}

	// Copies the content data into the adapter fields before starting. If the adapter is destroyed
	// or startup fails, uninit clears them again and forces done.
	private void onInitMessage(PlayerContentData contentData, int positionToSeekAfterPrepare) {
		L.l4(contentData);
		mToken = contentData.Token;
		mContentId = contentData.ContentId;
		mMediaFile = contentData.MFile;
		mVideoUrl = contentData.VUrl;
		mTitle = contentData.Title;
		mPosterUrl = contentData.PosterUrl;
		mThumbUrl = contentData.ThumbUrl;
		mPositionToSeekAfterPrepare = positionToSeekAfterPrepare;

		if (isDestroyed() || !startInit()) {
			uninit();
		}
	}

	@Override
	public void stop() {
		L.l4();
		enque("stop", new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void destroy() {
		L.l4();
		enque("destroy", new Runnable() {
			@Override
			public void run() {
				destroyInner();
			}
		});
	}

	@Override
	public void startBuffering() {
		startBufferingInner();
	}

	protected boolean isDestroyed() {
		return (null == mMessageHandler);
	}


	// When reached through destroy() this already runs on the handler thread, so the nested enque
	// runs the quit inline. quitSafely is only available from API 18; older versions use quit. The
	// fields are nulled afterwards, so later enque calls and callbacks are dropped.
	protected void destroyInner() {
		L.l4();
		final HandlerThread handlerThread = mHandlerThread;
		final Looper looper = mHtLooper;
		enque("destroyInner", new Runnable() {
			@Override
			public void run() {
				if (handlerThread != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						handlerThread.quitSafely();
					} else {
						handlerThread.quit();
					}
				}

				if (looper != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						looper.quitSafely();
					} else {
						looper.quit();
					}
				}
			}
		});
		mHandlerThread = null;
		mHtLooper = null;
		mMessageHandler = null;

		mOnStartPreparingListener = null;
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnErrorListener = null;
        mOnEventErrorListener = null;

		mBufferingListener = null;
		mPlaybackListener = null;
		mSeekListener = null;
	}

	protected final int getToken() {
		return mToken;
	}

	protected final int getContentId() {
		return mContentId;
	}

	protected final MediaFile getMediaFile() {
		return mMediaFile;
	}

	protected final VideoUrl getVideoUrl() {
		return mVideoUrl;
	}

	// Resets all playback state under the lock. A non-forced call on a playing player first
	// reports onStop with the current position and stops it; forced calls (errors, restarts,
	// uninit) skip that report. doneInner runs in every case.
	protected void done(boolean forced) {
		L.l4(forced);
		synchronized (mLock) {
			mIsStarting = false;

			mIsPrepared = false;

			mIsBuffering = false;
			mBufferingPercent = -1;
			mVideoWidth = 0;
			mVideoHeight = 0;
			mDuration = -1;

			if (!forced && !isReleased() && (true == isPlayingInner())) {
				processStop(getCurrentPositionMsInner());
				stopInner();
			}

			doneInner();
		}
	}

	// Clears the loaded content and the token, lets the subclass undo its own init, then forces
	// done so no onStop is sent.
	private void uninit() {
		L.l4();
		mToken = 0;
		mContentId = 0;
		mMediaFile = null;
		mVideoUrl = null;
		mTitle = null;
		mThumbUrl = null;

		uninitInner();

		done(true);
	}

	protected void uninitInner() {
	}

	// Fails on a missing or empty URL or a failed initInner. A false result makes onInitMessage
	// call uninit.
	private boolean startInit() {
		final VideoUrl videoUrl = mVideoUrl;
		L.l4(videoUrl);
		if ((null == videoUrl) || TextUtils.isEmpty(videoUrl.url)) {
			return false;
		}

		Assert.assertNotNull(mMessageHandler);

		if (!initInner(mContext)) {
			return false;
		}

		return startPrepare(mContext);
	}

	// Runs under the lock so callbacks cannot interleave: an existing player is torn down with
	// done(true), mIsStarting is set, and the player is created, extended by afterInitPlayer, then
	// prepared. Any earlier "start after prepare" request is cleared first, and external music is
	// paused.
	private boolean startPrepare(Context context) {
		final VideoUrl videoUrl = mVideoUrl;
		L.l4(videoUrl);
		if ((null == videoUrl) || TextUtils.isEmpty(videoUrl.url)) {
			return false;
		}

		resetNeedToStartAfterPrepare();

		MediaUtils.pauseExternalMusic(context);

		final Object lock = mLock;

		synchronized (lock) {
			if (!isReleased()) {
				done(true);
			}

			mIsStarting = true;

			Assert.assertNotNull(mMessageHandler);
			if (!initPlayer(context)) {
				mIsStarting = false;
				return true;
			}

			Assert.assertTrue(!isReleased());

			afterInitPlayer(context);

			prepareInner(context);
			return true;

		}
	}

	protected void afterInitPlayer(Context context) {
	}

	// The URL and release state are checked again because each step may have changed them; every
	// failure path ends with done(true).
	private void prepareInner(Context context) {
		final VideoUrl videoUrl = mVideoUrl;
		L.l4(videoUrl);
		if ((null == videoUrl) || TextUtils.isEmpty(videoUrl.url)) {
			return;
		}

		if (isReleased()) {
			done(true);
			return;
		}

		// DRM setup runs outside the lock, so callbacks are not blocked while it runs. A returned
		// error is reported as a playback error.
		final DrmInitializer initializer = getDrmInitializer(context);
		PlayerError error = null;
		if (initializer != null) {
			error = DrmInitializerTask.initDrm(videoUrl.url, initializer);
		}

		if (error != null) {
			processPlayerError(error, createErrorEventCustomParams());
			done(true);
			return;
		}

		// Release is checked once before taking the lock and again inside it, since the player may
		// be released while DRM setup or the lock wait runs.
		if (isReleased()) {
			done(true);
			return;
		}

		synchronized (mLock) {
			if (isReleased()) {
				done(true);
				return;
			}

			processStartPreparing();

			PlayerError errorWhenPrepare = null;
			try {
				// prepare receives the pending seek position (-1 if none). A thrown exception is
				// reported as a native error; a returned error as a playback error.
				errorWhenPrepare = prepare(context, mPositionToSeekAfterPrepare);
			} catch (Exception e) {
				processPlayerException(e, createErrorEventCustomParams());
				done(true);
				return;
			}

			if (errorWhenPrepare != null) {
				processPlayerError(errorWhenPrepare, createErrorEventCustomParams());
				done(true);
				return;
			}
			return;
		}
	}

	protected abstract String getTag();

	protected abstract boolean initInner(Context context);

	protected abstract boolean initPlayer(Context context);

	protected abstract PlayerError prepare(Context context, int positionToSeek) throws Exception;

	protected abstract DrmInitializer getDrmInitializer(Context context);

	protected abstract boolean isReleased();

	protected void processStartPreparing() {
		Log.v(getTag(), "onStartPreparing");

		synchronized (mLock) {
			notifyStartPreparing();
		}
	}

	// Only a player that is not released becomes prepared: listeners are told, mIsStarting
	// switches to mIsPrepared, and the subclass hook runs.
	protected void processPrepared() {
		L.l4(isReleased());

		synchronized (mLock) {
			if (!isReleased()) {
				notifyPrepared();
				mIsStarting = false;
				mIsPrepared = true;

				afterPrepare();
			}
		}

		Log.v(getTag(), "onPrepared");
	}

	protected abstract void afterPrepare();

	// Only changes are reported: 40, 40, 55 gives notifications for 40 and 55. The unlocked check
	// avoids the lock for repeats; the locked check stops two threads reporting the same value.
	protected void processBufferingUpdate(final int percent) {
		if (mBufferingPercent != percent) {
			boolean updated = false;

			synchronized (mLock) {
				if (mBufferingPercent != percent) {
					mBufferingPercent = percent;
					notifyBufferingUpdate(percent);
					updated = true;
				}
			}

			if (updated) {
				Log.v(getTag(), "onBufferingUpdate - buffer %: " + percent);
			}
		}
	}

	protected void processBufferingStart() {
		synchronized (mLock) {
			notifyBufferingStart();
		}

		Log.v(getTag(), "onBufferingStart");
	}

	protected void processBufferingEnd() {
		synchronized (mLock) {
			notifyBufferingEnd();
		}

		Log.v(getTag(), "onBufferingEnd");
	}

	protected void processPlay(final int startPosition) {
		synchronized (mLock) {
			notifyPlay(startPosition);
		}

		Log.v(getTag(), "onPlay - startPosition msec: " + startPosition);
	}

	protected void processResume() {
		synchronized (mLock) {
			notifyResume();
		}
		Log.v(getTag(), "onResume");
	}

	protected void processPause() {
		synchronized (mLock) {
			notifyPause();
		}
		Log.v(getTag(), "onPause");
	}

	protected void processSeekStart(final int seekPosition) {
		synchronized (mLock) {
			notifySeekStart(seekPosition);
		}
		Log.v(getTag(), "onSeekStart - seekPosition msec: " + seekPosition);
	}

	protected void processSeekComplete() {
		synchronized (mLock) {
			notifySeekComplete();
		}
		Log.v(getTag(), "onSeekComplete");
	}

	protected void processStop(final int position) {
		synchronized (mLock) {
			notifyStop(position, false);
		}
		Log.v(getTag(), "onStop - position msec: " + position);
	}

	// A negative position falls back to the duration, e.g. -1 with mDuration 120000 sends
	// onStop(120000, completed) and then onCompletion.
	protected void processCompletion(final int position) {
		synchronized (mLock) {
			notifyStop((position >= 0) ? position : getDurationInner(), true);
			notifyCompletion();
		}
		Log.v(getTag(), "onCompletion - position msec: " + position);
	}

	protected void processCompletion() {
		synchronized (mLock) {
			processCompletion(getCurrentPositionMsInner());
		}
	}

	protected boolean getNeedToStartAfterPrepare() {
		return mNeedToStartAfterPrepare;
	}

	protected void setNeedToStartAfterPrepare(boolean needToStartAfterPrepare) {
		L.l4(needToStartAfterPrepare);
		mNeedToStartAfterPrepare = needToStartAfterPrepare;
	}

	private void resetNeedToStartAfterPrepare() {
		L.l4();
		setNeedToStartAfterPrepare(false);
	}

	private int getPositionToSeekAfterPrepare() {
		L.l8(mPositionToSeekAfterPrepare);
		return mPositionToSeekAfterPrepare;
	}

	private void setPositionToSeekAfterPrepare(int position) {
		L.l4(position);
		mPositionToSeekAfterPrepare = position;
	}

	protected final void resetPositionToSeekAfterPrepare() {
		setPositionToSeekAfterPrepare(-1);
	}

	// Consumes and clears the pending start and seek. A successful seek is reported as a seek
	// start only when playback is not also starting. With isSeekEnabled true, startInner is not
	// called here, but onPlay is still sent. Example: start(5000) before preparation seeks to
	// 5000, calls startInner when seek is not enabled, and sends onPlay at 5000. A pending start
	// without a seek sends onPlay with -1, which notifyPlay replaces by the current position.
	protected void afterPrepareInner(boolean isSeekEnabled) {
		final int position = getPositionToSeekAfterPrepare();
		final boolean needToStart = getNeedToStartAfterPrepare();

		L.l4(isSeekEnabled, position, needToStart);

		resetNeedToStartAfterPrepare();
		resetPositionToSeekAfterPrepare();

		if ((position >= 0) && seekToInner(position)) {
			if (!needToStart) {
				processSeekStart(position);
			}
		}

		if (needToStart) {
			if (!isSeekEnabled) {
				startInner();
			}
			processPlay(position);
		}
	}

	protected abstract void startInner();

	protected abstract void startInner(int position);

	protected abstract boolean seekToInner(int position);

	protected abstract void pauseInner();

	protected abstract int getCurrentPositionMsInner();

	protected int getDurationInner() {
		return mDuration;
	}

	protected abstract void stopInner();

	protected abstract void startBufferingInner();

	protected abstract boolean isPlayingInner();

	protected abstract void doneInner();

	// Logs and reports the error as critical with playback scope.
	protected void processPlayerError(final PlayerError error, final Map<String, String> customParams) {
		L.l4(error);
		final String message = "Unable to play content \"" + getVideoUrl() + "\" with error \"" + error + "\"";
		Log.e(getTag(), message);

		notifyError(error, customParams, createPlaybackProblems(error,
				PlaybackProblems.ErrorCommon.Severity.CRITICAL_ERROR, PlaybackProblems.ErrorCommon.Scope.PLAYBACK));
	}

	// Maps the error id, message and type text into a PlaybackProblems record.
	protected static PlaybackProblems createPlaybackProblems(PlayerError error, PlaybackProblems.ErrorCommon.Severity severity, PlaybackProblems.ErrorCommon.Scope scope) {
		return PlaybackProblems.createPlaybackProblems()
				.setCommonCode(String.valueOf(error.Id))
				.setSeverity(severity)
				.setScope(scope)
				.setCommonMessage(error.getMessage())
				.setDomain(error.Type.Text);
	}

	@SuppressWarnings("ConstantConditions")
	protected Map<String, String> createErrorEventCustomParams() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("mVideoWidth", String.valueOf(mVideoWidth));
		params.put("mVideoHeight", String.valueOf(mVideoHeight));
		params.put("mContentId", String.valueOf(mContentId));
		params.put("mMediaFile", String.valueOf(mMediaFile));
		params.put("mVideoUrl", String.valueOf(mVideoUrl));
		params.put("player", String.valueOf(this));
		return params;
	}

	// Logs and reports a thrown exception as a critical error with native scope.
	protected void processPlayerException(final Throwable exception, final Map<String, String> customParams) {
		L.l4(exception);
		final String message = "Unable to play content \"" + getVideoUrl() + "\"";
		Log.e(getTag(), message, exception);

		// Adds the exception text to the caller's map, which is changed in place.
		customParams.put("exception", String.valueOf(exception));
		// The stack trace goes to the Crashlytics log; any failure there is ignored so error
		// reporting still proceeds.
		try {
			Crashlytics.log(ExceptionsUtils.getStackTrace(exception));
		} catch (Throwable ignored) {
		}
		final ExceptionPlayerError playerError = ExceptionPlayerError.get(exception);

		notifyError(playerError, customParams, createPlaybackProblems(playerError,
				PlaybackProblems.ErrorCommon.Severity.CRITICAL_ERROR, PlaybackProblems.ErrorCommon.Scope.NATIVE));
	}

	@Override
	public int getVideoWidth() {
		synchronized (mLock) {
			return (!isReleased() && mIsPrepared) ? mVideoWidth : 0;
		}
	}

	@Override
	public int getVideoHeight() {
		synchronized (mLock) {
			return (!isReleased() && mIsPrepared) ? mVideoHeight : 0;
		}
	}

	// -1 until the player is prepared and not released.
	@Override
	public int getDuration() {
		return (!isReleased() && mIsPrepared) ? getDurationInner() : -1;
	}

	protected boolean isPlaying() {
		synchronized (mLock) {
			return (!isReleased() && mIsPrepared && (true == isPlayingInner()));
		}
	}

	// Before preparation this returns the pending seek position, or -1 if there is none. A
	// prepared player reporting one of the positions in WORKAROUND_WRONG_POSITIONS, e.g. exactly
	// 3140, is answered with the pending seek position instead, which may also be -1.
	@Override
	public int getCurrentPositionMs() {
		final boolean out = (!isReleased() && mIsPrepared);
		final int result = out ? getCurrentPositionMsInner() : getPositionToSeekAfterPrepare();
		L.l8(out, result);
		if (out) {
			if (isPositionWrong(result)) {
				final int positionToSeekAfterPrepare = getPositionToSeekAfterPrepare();
				L.l4("wrong player position", result, positionToSeekAfterPrepare);
				return positionToSeekAfterPrepare;
			} else {
				return result;
			}
		} else {
			return result;
		}
	}

	@Override
	public long getTotalBufferedDuration() {
		return -1;
	}

	@Override
	public void start() {
		L.l4();
		enque("start", new Runnable() {
			@Override
			public void run() {
				synchronized (mLock) {
					if (!isReleased() && mIsPrepared) {
						resetNeedToStartAfterPrepare();
						if (!isPlayingInner()) {
							startInner();
						}
					} else {
						setNeedToStartAfterPrepare(true);
					}
				}
			}
		});
	}

	@Override
	public final void start(final int startPosition) {
		L.l4(startPosition);
		Assert.assertFalse("negative seek " + startPosition, startPosition < 0);
		enque("start", new Runnable() {
			@Override
			public void run() {
				int position = startPosition;
				if (position < 0) position = 0;

				if (!isReleased() && mIsPrepared) {
					resetNeedToStartAfterPrepare();
					resetPositionToSeekAfterPrepare();
					if (!isPlayingInner()) {
						startInner(position);
					} else {
						seekToInner(position);
					}
				} else {
					setNeedToStartAfterPrepare(true);
					setPositionToSeekAfterPrepare(position);
				}
			}
		});
	}

	@Override
	public final void pause() {
		L.l4();
		enque("pause", new Runnable() {
			@Override
			public void run() {
				resetNeedToStartAfterPrepare();
				if (!isReleased() && mIsPrepared && isPlayingInner()) {
					pauseInner();
					processPause();
				}
			}
		});
	}

	@Override
	public final void seekTo(final int position) {
		L.l4(position);
		enque("seekTo", new Runnable() {
			@Override
			public void run() {
				doSeek(position);
			}
		});
	}

	// Negative positions are ignored. Before preparation the position replaces any pending seek
	// without requesting a start; after preparation a seek start is reported only if seekToInner
	// accepts it.
	private void doSeek(int position) {
		if (position < 0) return;

		synchronized (mLock) {
			if (!isReleased() && mIsPrepared) {
				if (seekToInner(position)) {
					processSeekStart(position);
				}
			} else {
				setPositionToSeekAfterPrepare(position);
			}
		}
	}

	// True only for an exact match with one of the listed positions.
	private static boolean isPositionWrong(final int result) {
		for (int i = 0; i < WORKAROUND_WRONG_POSITIONS.length; i++) {
			final int wrongPosition = WORKAROUND_WRONG_POSITIONS[i];
			if (wrongPosition == result) {
				return true;
			}
		}
		return false;
	}
}

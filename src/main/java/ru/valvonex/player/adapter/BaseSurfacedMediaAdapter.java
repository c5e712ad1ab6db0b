/*
 * Abstract media adapter that ties playback to a PlayerView surface: it tracks whether a surface
 * is ready, holds back a start until one is, and sizes the inner view so the video keeps its
 * aspect ratio inside the parent. Surface events come through a SurfaceHolder.Callback or a
 * PlayerViewListener and are queued with enque. They end in updateSurface and fireSurfaceReady,
 * while losing the surface goes back to fireAwaitSurface with a five-second deadline. startInner
 * either starts at once or sets a flag that fireSurfaceReady acts on later. Layout changes re-run
 * setSurfaceSize, which posts adjustSurfaceRatio to the parent view.
 */
package ru.valvonex.player.adapter;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import ru.valvonex.logging.L;
import ru.valvonex.player.adapter.adaptermodel.PlayerContentData;
import ru.valvonex.player.model.PlayerView;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.ThreadUtils;
import ru.valvonex.utils.ViewUtils;

public abstract class BaseSurfacedMediaAdapter extends BaseMediaAdapter {

    /**
     * Largest allowed gap between the video height/width ratio and the height/width ratio of the
     * space left inside the margins before isNeedAdjust asks for a resize.
     */
    private static final double RATIO_THRESHOLD = 0.005d;
    /**
     * Pixel tolerance for size and margin checks in isNeedAdjust; e.g. a width of 1078 against an
     * expected 1080 differs by 2, which is under 3, so it counts as correct.
     */
    private static final int    PIXEL_THRESHOLD = 3;

    /**
     * How long fireAwaitSurface waits before it forces fireSurfaceReady.
     */
    private static final long AWAIT_SURFACE_DEADLINE_DELAY_MILLIS = 5 * 1000;

    /**
     * Replaced inside queued tasks and read from UI callbacks; methods copy it to a local first
     * because it may change between reads.
     */
    protected volatile PlayerView mPlayerView;
    /**
     * When true, addCallback and removeCallback also register mLayoutListener on the view's
     * parent, so parent resizes re-run setSurfaceSize.
     */
    private final boolean mAddAdditionalSurfaceListener;

    private boolean mNeedToInvalidateSurface;

    /**
     * True from fireSurfaceReady until the next fireAwaitSurface; startInner starts at once only
     * when this is set and a view is attached.
     */
    private volatile boolean mIsSurfaceReady;
    /**
     * Set by pauseInner so that a start held back for the surface resumes through processResume
     * instead of processPlay.
     */
    private volatile boolean mIsPaused;

    /**
     * Set by forceScaleSurface; with a container wider than tall, it makes adjustSurfaceRatio fill
     * the container on the other axis instead of fitting the video inside.
     */
    private boolean     mIsScalingUpSurfaceState;
    /**
     * Флаг для пропуска обработки события изменения
     * размера поверхности состояния, при программной установке
     * размеров поверхности(изображения) в {@link #setSurfaceSize(int, int, boolean)}.
     * Все вызовы setSurfaceSize вызываются через UI, поэтому обрабатывать после изменения
     * нет смысла, плюс так это не создаёт рекурсии
     */
    private boolean     mSkipSurfaceLayoutChange;
    /**
     * Time of the latest fireAwaitSurface; each deadline task compares it with its own copy to
     * tell whether a newer wait replaced it.
     */
    private volatile long mStartAwaitSurfaceMillis;
    /**
     * Set when startInner runs without a ready surface, consumed by fireSurfaceReady and cleared
     * by done.
     */
    private volatile boolean mStartAfterSurfaceReady;
    /**
     * Position passed to processPlay when the held-back start finally runs.
     */
    private volatile int mStartAfterSurfaceReadyMsec;


    protected BaseSurfacedMediaAdapter(Context context, boolean addAdditionalSurfaceListener) {
        super(context);
        mAddAdditionalSurfaceListener = addAdditionalSurfaceListener;
    }


    @Override
    public void forceScaleSurface(boolean isScalingUp) {
        // Must be set before resizing, because adjustSurfaceRatio and isNeedAdjust both read it
        // through isInScalingUpState.
        mIsScalingUpSurfaceState = isScalingUp;
        // force=true skips the isNeedAdjust pre-check, so the new mode is applied even if the
        // current layout already looks right.
        setSurfaceSize(mVideoWidth, mVideoHeight, true);
    }

    @Override
    public void init(PlayerContentData dataToPrepare, int startPositionMillis) {
        L.l5(dataToPrepare);
        mNeedToInvalidateSurface = true;
        // Reset before super.init so a pause left over from earlier content cannot turn the next
        // start into a resume.
        mIsPaused = false;

        super.init(dataToPrepare, startPositionMillis);
    }

    @Override
    protected void uninitInner() {
        L.l5();
        mIsPaused = false;

        super.uninitInner();
    }

    @Override
    protected boolean initInner(Context ctx) {
        L.l5();

        if (mNeedToInvalidateSurface) {
            mNeedToInvalidateSurface = false;
        }

        final PlayerView playerView = mPlayerView;
        // A null view is handed to ViewUtils as is when no view is attached.
        ViewUtils.showView(playerView == null ? null : playerView.getInnerView());

        return true;
    }

    @Override
    protected boolean initPlayer(Context ctx) {
        L.l5();

        L.dTag("Back", "Opening video", " ", this);

        return true;
    }

    /**
     * Detaches the outgoing view in order: the player loses its surface through
     * updateSurface(null) first, then the surface callbacks and layout listener are removed.
     */
    private void beforeSurfaceChanged(PlayerView oldPV, PlayerView newPV) {
        L.l5(oldPV, newPV);
        if (oldPV != null) {
            updateSurface(null);
            removeCallback(oldPV);
            oldPV.getInnerView().removeOnLayoutChangeListener(mLayoutListener);
        }
    }

    @Override
    public void setPlayerView(final PlayerView playerView) {
        L.l5(mPlayerView, playerView);

        // Visibility changes at once on the caller's thread, while the swap itself waits in the
        // queue.
        ViewUtils.showView(playerView == null ? null : playerView.getInnerView());

        // The swap is queued so it is ordered with the other enque'd surface events; because the
        // comparison runs inside the task, queuing the same view twice changes nothing.
        enque("setPlayerView", () -> {
            if (mPlayerView != playerView) {
                final PlayerView oldPV = mPlayerView;
                if (playerView != oldPV) {
                    BaseSurfacedMediaAdapter.this.beforeSurfaceChanged(oldPV, playerView);
                    // The field changes between the two steps, so detaching sees the old view as
                    // current and attaching sees the new one.
                    mPlayerView = playerView;
                    BaseSurfacedMediaAdapter.this.afterSurfaceChanged(oldPV, playerView);
                }
            }
        });
    }

    private void afterSurfaceChanged(PlayerView oldPV, PlayerView playerView) {
        L.l5(oldPV, playerView);

        if (playerView != null) {
            addCallback(playerView);
            playerView.getInnerView().addOnLayoutChangeListener(mLayoutListener);

            // A surface that already exists and is valid is attached and marked ready now instead
            // of waiting for a create event; otherwise the adapter waits for the callback or the
            // deadline.
            if (playerView.getHolder() != null && playerView.getHolder().getSurface() != null && playerView.getHolder().getSurface().isValid()) {
                updateSurface(playerView);
                fireSurfaceReady();
            } else {
                fireAwaitSurface();
            }
        } else {
            // With no view the state becomes waiting; the deadline task then does nothing because
            // it requires a non-null view.
            fireAwaitSurface();
        }
    }

    @Override
    protected void destroyInner() {
        // mPlayerView is nulled before detaching, so a pending deadline task sees no view and
        // stops.
        super.destroyInner();
        L.l5(mPlayerView);
        final PlayerView playerView = mPlayerView;
        mPlayerView = null;
        if (playerView != null) {
            updateSurface(null);
            removeCallback(playerView);
            playerView.getInnerView().removeOnLayoutChangeListener(mLayoutListener);
        }
    }

    @Override
    protected void afterInitPlayer(Context ctx) {
        super.afterInitPlayer(ctx);

        L.l5(mIsSurfaceReady);
        // If the surface was ready before the player existed, it is handed to the new player here.
        if (mIsSurfaceReady) {
            final PlayerView playerView = mPlayerView;
            if (playerView != null) {
                if (playerView.getSurface().isValid()) {
                    updateSurface(playerView);
                } else {
                    L.l2("surface invalid!", playerView, playerView.getSurface());
                }
            }
        }
    }

    @Override
    protected void afterPrepare() {
        L.l5();

        // Video size is known once prepared, so the view is resized now without force.
        setSurfaceSize(mVideoWidth, mVideoHeight);
        afterPrepareInner(true);
    }

    @Override
    final protected void startInner(int playStartMillis) {
        L.l5(playStartMillis, mPlayerView, mIsSurfaceReady);

        // A negative position leaves the current position unchanged.
        if (playStartMillis >= 0) {
            final int currentPositionMsInner = getCurrentPositionMsInner();
            // перематываем, только если позиция отличается с точностью до секунды
            if (playStartMillis / 1000 != currentPositionMsInner / 1000) {
                // Example: start 12900 with current 13100 gives 12 and 13, so it seeks; 12100 with
                // 12900 gives 12 and 12, so it does not.
                seekToInnerInner(playStartMillis);
            }
        }

        // Stored before branching so the held-back path gets the same position.
        mStartAfterSurfaceReadyMsec = playStartMillis;
        if (mPlayerView != null && mIsSurfaceReady) {
            startAfterSurfaceReady();
        } else {
            // No view or no surface yet; fireSurfaceReady runs the start later, or the five-second
            // deadline forces it.
            mStartAfterSurfaceReady = true;
        }
    }

    @Override
    protected void done(final boolean endOfContent) {
        L.l5(endOfContent);

        // Cancels any held-back start so a surface arriving after stop does not begin playback.
        mStartAfterSurfaceReady = false;

        // The view is reset only when stopped before the end; at end of content it is left as it
        // is.
        if (!endOfContent) {
            final PlayerView playerView = mPlayerView;
            clearSurface(playerView == null ? null : playerView.getInnerView());
        }

        super.done(endOfContent);
    }

    private void startAfterSurfaceReady() {
        L.l5(mIsPaused);

        // Cleared before starting so a nested fireSurfaceReady during the start cannot start a
        // second time.
        mStartAfterSurfaceReady = false;
        startInnerInner();
        if (mIsPaused) {
            mIsPaused = false;
            processResume();
        } else {
            processPlay(mStartAfterSurfaceReadyMsec);
        }
    }

    @Override
    final protected void pauseInner() {
        L.l5();

        // Set before the subclass pause; startAfterSurfaceReady reads it to choose resume over
        // play.
        mIsPaused = true;
        pauseInnerInner();
    }

    @Override
    protected boolean seekToInner(int millis) {
        L.l5(millis);
        // A negative value trips the assertion and is then clamped to 0, so the subclass only ever
        // receives non-negative positions.
        Assert.assertTrue("seek to negative " + millis, millis >= 0);
        seekToInnerInner(millis >= 0 ? millis : 0);

        return true;
    }

    @Override
    protected void startBufferingInner() {
        startBufferingInnerInner();
    }


    /**
     * Reads the parent's size on the calling thread and posts the resize to the parent; without a
     * view, a positive video size or a parent, nothing happens.
     */
    private void setSurfaceSize(final int videoWidth, final int videoHeight, boolean force) {
        L.l5(videoWidth, videoHeight);

        final double ratio;
        final PlayerView playerView = mPlayerView;

        // ratio is height over width; e.g. a 1920x1080 video gives 0.5625.
        if (playerView != null && videoWidth > 0 && videoHeight > 0 && (ratio = (double) videoHeight / (double) videoWidth) > 0) {
            final View parent = (View) playerView.getParent();
            if (parent != null) {
                final int width = parent.getWidth();
                final int height = parent.getHeight();
                if (force || isNeedAdjust(ratio, width, height, playerView)) {
                    parent.post(() -> {
                        L.l5(videoWidth, videoHeight);
                        // A parent not yet laid out has size 0, so it is measured first and the
                        // measured size is used.
                        if (width > 0 && height > 0) {
                            adjustSurfaceRatio(width, height, ratio, playerView, force);
                        } else {
                            ViewUtils.measureView(parent, false, (view, w1, h1) -> {
                                L.l5(w1, h1);
                                adjustSurfaceRatio(w1, h1, ratio, playerView, force);
                            });
                        }
                    });
                }
            }
        }
    }

    private void setSurfaceSize(int videoWidth, int videoHeight) {
        setSurfaceSize(videoWidth, videoHeight, false);
    }

    private boolean isInScalingUpState(int width, int height) {
        // Scaling up only applies when the container is wider than tall.
        return mIsScalingUpSurfaceState && width > height;
    }

    /**
     * Метод для установки размеров видео поверхности {@link SurfaceView}.
     * !!! ATTENTION ATTENTION ATTENTION ATTENTION ATTENTION ATTENTION !!!
     * При изменении стоит быть крайне аккуратным с тем какую позицию задавать для вью,
     * и какие MarginLayoutParams использовать(относительно какого размера контайнера их выставлять).
     *
     * @param surfaceWidth  ширина {@link SurfaceView}.
     * @param surfaceHeight высота {@link SurfaceView}.
     * @param videoRatio    коэффициент масштабирования видео.
     * @param playerView    view игрока.
     */
    private void adjustSurfaceRatio(final int surfaceWidth, final int surfaceHeight, final double videoRatio,
                                    final PlayerView playerView, boolean isForceScale) {
        if (surfaceWidth <= 0 || surfaceHeight <= 0 || playerView == null) {
            return;
        }
        if (isForceScale || isNeedAdjust(videoRatio, surfaceWidth, surfaceHeight, playerView)) {
            final ViewGroup.MarginLayoutParams viewLP =
                    (ViewGroup.MarginLayoutParams) playerView.getInnerView().getLayoutParams();

            if (viewLP != null) {
                final double ratio = (double) surfaceHeight / (double) surfaceWidth;
                final boolean isScale = isInScalingUpState(surfaceWidth, surfaceHeight);
                // Video relatively taller than the container: normal mode fits the height and
                // centres sideways; e.g. container 1920x1080 (0.5625) and video 0.75 give
                // 1440x1080 with left and right margins of 240. Scaling up fills the width
                // instead: 1920x1440 with top margin (1080-1440)/2 = -180.
                if (videoRatio - ratio > 0) {
                    if (!isScale) {
                        viewLP.width = (int) (surfaceHeight / videoRatio);
                        viewLP.height = surfaceHeight;

                        int left = (surfaceWidth - viewLP.width) / 2;
                        viewLP.setMargins(left, 0, left, 0);
                    } else {
                        viewLP.width = surfaceWidth;
                        viewLP.height = (int) (surfaceWidth * videoRatio);

                        int top = (surfaceHeight - viewLP.height) / 2;
                        viewLP.setMargins(0, top, 0, 0);
                    }
                } else {
                    // Video relatively wider: normal mode fits the width and centres vertically;
                    // e.g. container 1080x1920 and video 0.5625 give 1080x607 with top and bottom
                    // margins of 656. Scaling up in a 1920x1080 container with video 0.41667 gives
                    // width 2592 and left margin -336.
                    if (!isScale) {
                        viewLP.width = surfaceWidth;
                        viewLP.height = (int) (surfaceWidth * videoRatio);

                        int top = (surfaceHeight - viewLP.height) / 2;
                        viewLP.setMargins(0, top, 0, top);
                    } else {
                        viewLP.width = (int) (surfaceHeight / videoRatio);
                        viewLP.height = surfaceHeight;

                        int left = (surfaceWidth - viewLP.width) / 2;
                        viewLP.setMargins(left, 0, 0, 0);
                    }
                }

                mSkipSurfaceLayoutChange = true;
                playerView.getInnerView().setLayoutParams(viewLP);

                L.l6(surfaceWidth, surfaceHeight, videoRatio, ratio);
            }
        }
    }

    private final View.OnLayoutChangeListener mLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(final View v,
                                   final int left,
                                   final int top,
                                   final int right,
                                   final int bottom,
                                   int oldLeft,
                                   int oldTop,
                                   int oldRight,
                                   int oldBottom) {
            L.l6(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);

            // Only one layout event is swallowed per programmatic resize, because the first event
            // seen clears the flag.
            if (mSkipSurfaceLayoutChange) {
                mSkipSurfaceLayoutChange = false;
            } else {
                // Any other layout change re-runs the non-forced resize with the stored video
                // size.
                BaseSurfacedMediaAdapter.this.setSurfaceSize(mVideoWidth, mVideoHeight);
            }
        }
    };

    protected void updateVideoSize(int videoWidth, int videoHeight) {
        L.l5(videoWidth, videoHeight);
        // Stored even when zero; setSurfaceSize then does nothing until a positive size arrives.
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        setSurfaceSize(mVideoWidth, mVideoHeight);
    }

    /**
     * Logs a snapshot of view, surface validity and playback flags both to Logcat under the given
     * tag and to L.
     */
    protected void logSurfaceProblem(String state) {
        L.l5(state);
        final StringBuilder sb = new StringBuilder();
        sb.append(String.format("isNull=%s ", mPlayerView == null));
        if (mPlayerView != null) {
            sb.append(String.format("isValid=%s ", mPlayerView.getSurface().isValid()));
        }
        sb.append(String.format("isStarting=%s ", mIsStarting))
                .append(String.format("isPrepared=%s ", mIsPrepared))
                .append(String.format("isPlaying=%s ", isPlaying()));
        String s = sb.toString();
        Log.d(state, s);
        L.l1(s);
    }

    private void fireAwaitSurface() {
        L.l5();

        mIsSurfaceReady = false;
        // The local copy is captured by the deadline task; a later wait overwrites the field, so
        // older deadlines find a mismatch and do nothing.
        final long startMillis = mStartAwaitSurfaceMillis = System.currentTimeMillis();
        setPlayerAwaitSurface();
        // The delay runs on the main thread, then the check itself is queued so it is ordered with
        // other enque'd surface events.
        ThreadUtils.getMainThreadHandler().postDelayed(() -> enque("fireAwaitSurface", () -> {
            // Forces readiness only if a view is still attached, the surface never became ready,
            // and no newer wait began; a non-fatal error is reported first.
            if (mPlayerView != null && !mIsSurfaceReady && startMillis == mStartAwaitSurfaceMillis) {
                Assert.nonFatal(new Error("too long waiting for surface in player"));
                BaseSurfacedMediaAdapter.this.fireSurfaceReady();
            }
        }), AWAIT_SURFACE_DEADLINE_DELAY_MILLIS);
    }

    private void fireSurfaceReady() {
        L.l5(mStartAfterSurfaceReady);
        mIsSurfaceReady = true;
        if (mStartAfterSurfaceReady) {
            startAfterSurfaceReady();
        }
    }

    private static void clearSurface(View surface) {
        L.l5(surface);

        if (surface != null) {
            // Hides the view and resets its scale, then shows it in a separate later post so the
            // hide is processed before the view reappears.
            ThreadUtils.getMainThreadHandler().post(() -> {
                ViewUtils.hideView(surface);
                surface.setScaleX(1f);
                surface.setScaleY(1f);
                ThreadUtils.getMainThreadHandler().post(() -> ViewUtils.showView(surface));
            });
        }
    }

    private void removeCallback(PlayerView playerView) {
        // Mirrors the SurfaceView branch of addCallback.
        if (playerView.isSurfaceView()) {
            playerView.getHolder().removeCallback(mSurfaceCallback);
        }
        if (mAddAdditionalSurfaceListener) {
            final View parent = (View) playerView.getParent();
            final ViewGroup parentVG = (ViewGroup) parent;
            parentVG.removeOnLayoutChangeListener(mLayoutListener);
        }
    }

    private void addCallback(PlayerView playerView) {
        if (mAddAdditionalSurfaceListener) {
            final View parent = (View) playerView.getParent();
            final ViewGroup parentVG = (ViewGroup) parent;
            parentVG.addOnLayoutChangeListener(mLayoutListener);
        }
        // SurfaceView-backed views with a holder report through mSurfaceCallback; any other view
        // reports through a PlayerViewListener.
        if (playerView.isSurfaceView() && playerView.getHolder() != null) {
            playerView.getHolder().addCallback(mSurfaceCallback);
        } else {
            playerView.addCallBack(new PlayerView.PlayerViewListener() {
                @Override
                public void surfaceCreated() {
                    final PlayerView currentPV = BaseSurfacedMediaAdapter.this.mPlayerView;
                    L.l5(currentPV == null ? null : currentPV.getInnerView(), currentPV);
                    BaseSurfacedMediaAdapter.this.playerViewCreated();
                }

                @Override
                public void surfaceChanged(int width, int height) {
                    final PlayerView currentPV = BaseSurfacedMediaAdapter.this.mPlayerView;
                    L.l5(currentPV == null ? null : currentPV.getInnerView(), width, height, currentPV);
                    BaseSurfacedMediaAdapter.this.playerViewChanged();
                }

                @Override
                public void surfaceDestroyed() {
                    final PlayerView currentPV = BaseSurfacedMediaAdapter.this.mPlayerView;
                    L.l5(currentPV == null ? null : currentPV.getInnerView(), currentPV);
                    // Destroy events from a view that is no longer current are ignored, so an old
                    // view cannot push the adapter back into waiting.
                    if (currentPV != playerView) {
                        return;
                    }
                    BaseSurfacedMediaAdapter.this.playerViewDestroyed();
                }
            });
        }
    }

    /**
     * Forwards holder events to the shared handlers; destroy is not filtered by view here, but
     * playerViewDestroyed still needs a current view.
     */
    private final android.view.SurfaceHolder.Callback mSurfaceCallback = new android.view.SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            L.l5(holder, mPlayerView);
            BaseSurfacedMediaAdapter.this.playerViewCreated();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder,
                                   int format,
                                   int width,
                                   int height) {
            L.l5(holder, format, width, height, mPlayerView);
            BaseSurfacedMediaAdapter.this.playerViewChanged();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            L.l5(holder, mPlayerView);
            BaseSurfacedMediaAdapter.this.playerViewDestroyed();
        }
    };

    private void playerViewCreated() {
        // The view is captured now and the work is queued; if the view has been swapped by the
        // time the task runs, nothing is done.
        final PlayerView pvToUpdate = mPlayerView;
        if (pvToUpdate != null) {
            enque("playerViewCreated", () -> {
                if (pvToUpdate == mPlayerView) {
                    // Re-applies the stored video size, hands the surface to the player and marks
                    // it ready, which may run a held-back start.
                    BaseSurfacedMediaAdapter.this.updateVideoSize(mVideoWidth, mVideoHeight);
                    BaseSurfacedMediaAdapter.this.updateSurface(pvToUpdate);
                    BaseSurfacedMediaAdapter.this.fireSurfaceReady();
                    if (!mPlayerView.getSurface().isValid()) {
                        logSurfaceProblem("MSG_SURFACE_CREATED");
                    }
                }
            });
        }
    }

    private void playerViewChanged() {
        final PlayerView pvToUpdate = mPlayerView;
        if (pvToUpdate != null) {
            enque("playerViewChanged", () -> {
                // Unlike playerViewCreated, the resize runs even when the view has been swapped
                // since the event.
                BaseSurfacedMediaAdapter.this.updateVideoSize(mVideoWidth, mVideoHeight);
                if (pvToUpdate == mPlayerView) {
                    BaseSurfacedMediaAdapter.this.updateSurface(pvToUpdate);
                    BaseSurfacedMediaAdapter.this.fireSurfaceReady();

                    if (!pvToUpdate.getSurface().isValid()) {
                        logSurfaceProblem("MSG_SURFACE_CHANGED");
                    }
                }
            });
        }
    }

    /**
     * Losing the surface returns to waiting and restarts the deadline; with no view attached
     * nothing happens.
     */
    private void playerViewDestroyed() {
        if (mPlayerView != null) {
            fireAwaitSurface();
        }
    }

    /**
     * Receives only non-negative positions from seekToInner; startInner passes its own position
     * after its >= 0 check.
     */
    protected abstract void seekToInnerInner(int millis);

    /**
     * Called from startAfterSurfaceReady once a surface is ready or the deadline forced readiness.
     */
    protected abstract void startInnerInner();

    protected abstract void startBufferingInnerInner();

    protected abstract void pauseInnerInner();

    /**
     * Called by fireAwaitSurface each time the adapter starts waiting for a surface.
     */
    protected abstract void setPlayerAwaitSurface();

    /**
     * Null means detach the surface from the player.
     */
    protected abstract void updateSurface(PlayerView playerView);

    /**
     * Returns true when the inner view's layout does not match the container and video ratio
     * within the thresholds.
     */
    private boolean isNeedAdjust(double videoRatio,
                                 int containerWidth,
                                 int containerHeight,
                                 PlayerView surface) {
        // Missing or non-positive data counts as needing adjustment.
        if (containerWidth <= 0
                 || containerHeight <= 0
                 || surface == null
                 || videoRatio <= 0) {
            return true;
        }
        final ViewGroup.MarginLayoutParams viewLP = (ViewGroup.MarginLayoutParams)surface.getInnerView().getLayoutParams();
        if(viewLP == null) {
            return true;
        }
        final boolean isInScalingState = isInScalingUpState(containerWidth, containerHeight);

        // Expected inner size is the container minus margins; scaling-up layouts set only the top
        // or left margin, so that margin is doubled.
        int correctSurfaceHeight = containerHeight;
        if(isInScalingState) {
            correctSurfaceHeight -= 2 * viewLP.topMargin;
        } else {
            correctSurfaceHeight -= viewLP.topMargin + viewLP.bottomMargin;
        }
        
        int correctSurfaceWidth = containerWidth;
        if(isInScalingState) {
            correctSurfaceWidth -= 2 * viewLP.leftMargin;
        } else {
            correctSurfaceWidth -= viewLP.leftMargin + viewLP.rightMargin;
        }
        
        final int currentSurfaceHeight = viewLP.height;
        final int currentSurfaceWidth = viewLP.width;

        final boolean isWidthCorrect = Math.abs(currentSurfaceWidth - correctSurfaceWidth) < PIXEL_THRESHOLD;
        final boolean isHeightCorrect = Math.abs(currentSurfaceHeight - correctSurfaceHeight) < PIXEL_THRESHOLD;
        // True when the size differs from the container by more than 3 px; the final check
        // requires at least one side to be within that of the container.
        final boolean isWidthMatchParent = !isInScalingState && Math.abs(containerWidth - currentSurfaceWidth) > PIXEL_THRESHOLD;
        final boolean isHeightMatchParent = !isInScalingState && Math.abs(containerHeight - currentSurfaceHeight) > PIXEL_THRESHOLD;

        double currentRatio = (double) correctSurfaceHeight / (double) correctSurfaceWidth;
        final boolean hasVerticalMargins = viewLP.topMargin > 0 || viewLP.bottomMargin > 0;
        final boolean isVerticalMarginsCorrect =
                !(hasVerticalMargins
                        && Math.abs(viewLP.topMargin - viewLP.bottomMargin) > PIXEL_THRESHOLD);
        final boolean hasHorizontalMargins = viewLP.leftMargin > 0 || viewLP.rightMargin > 0;
        final boolean isHorizontalMarginsCorrect =
                !(hasHorizontalMargins
                        && Math.abs(viewLP.leftMargin - viewLP.rightMargin) > PIXEL_THRESHOLD);

        // Example: container 1920x1080, video 0.75, layout 1440x1080 with margins 240/240 gives
        // expected 1440x1080, balanced horizontal margins only and ratio 0.75, so it returns
        // false.
        return !(correctSurfaceHeight > 0
                && correctSurfaceWidth > 0
                && (!isWidthMatchParent || !isHeightMatchParent)
                && isHeightCorrect
                && isWidthCorrect
                && isHorizontalMarginsCorrect
                && isVerticalMarginsCorrect
                && !(hasVerticalMargins && hasHorizontalMargins)
                && Math.abs(videoRatio - currentRatio) <= RATIO_THRESHOLD);
    }

}

/*
 * Reports playback events for the current position (check, pause, exit, play, rewind and periodic
 * watching) to a Statistics client built from a StatisticsEntity. One lazily created instance
 * holds the entity, a weak reference to the playback controller that supplies positions, and a
 * Handler on which check and pause reports run and WatchUpdateRunnable repeats.
 * setAbstractPlaybackController must be called before any report method, since each reads that
 * reference. onPlay starts periodic reports; onPause, onPlayerStop and doCheck cancel them.
 */
package ua.solletec.olltv.player.controller;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;

import ua.solletec.olltv.entities.StatisticsEntity;
import ua.solletec.olltv.player.stats.Statistics;

public final class StatisticController {

    /**
     * Turns the entity's interval into the postDelayed delay: an interval of 30 becomes 30000 ms.
     */
    private static final int MULTIPLIER = 1000;
    private static final String TAG = "StatisticController";

    /**
     * The no-argument constructor binds it to the looper of the thread that first calls
     * getInstance.
     */
    private final Handler statisticsHandler = new Handler();
    private final WatchUpdateRunnable mWatchUpdateRunnable = new WatchUpdateRunnable();

    private static StatisticController sInstance;

    private StatisticsEntity mStatisticsEntity;
    private Statistics mStatistics;
    private StatisticCallback statisticListener;

    /**
     * Once the controller is collected, reports are skipped and WatchUpdateRunnable stops
     * rescheduling.
     */
    private WeakReference<StatisticPlaybackController> mAbstractPlaybackController;
    /**
     * Set true by a successful watching report, false by a successful pause or exit report;
     * failures leave it unchanged.
     */
    private boolean mPlaying;

    public static StatisticController getInstance() {
        if(sInstance == null) {
            sInstance = new StatisticController();
        }
        return sInstance;
    }

    /**
     * A null entity stops periodic scheduling but keeps the previous Statistics client, so reports
     * still go to the old host until a new entity arrives.
     */
    public void setStatisticsEntity(StatisticsEntity statisticsEntity) {
        mStatisticsEntity = statisticsEntity;
        if (statisticsEntity != null) {
            mStatistics = new Statistics(statisticsEntity.getHost(), statisticsEntity.getUniqid(), statisticsEntity.getPort());
        }
    }

    public void setStatisticsListener(StatisticCallback statisticListener) {
        this.statisticListener = statisticListener;
    }

    /**
     * Reports the outcome only to the given callback, not statisticListener. Pending watching
     * reports are cancelled at once, before the posted check runs, so periodic reporting resumes
     * only with the next onPlay.
     */
    public void doCheck(final StatisticCallback statisticCallback) {
        statisticsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAbstractPlaybackController.get() != null) {
                    if (mStatistics != null) {
                        mStatistics.check(getCurrentPosition(), new StatisticCallback() {
                            @Override
                            public void onSuccess() {
                                statisticCallback.onSuccess();
                            }

                            @Override
                            public void onFailure() {
                                statisticCallback.onFailure();
                            }
                        });
                    } else {
                        Log.d(TAG, "onPause: statistic is not showHideUi yet");
                    }

                }
            }
        });
        statisticsHandler.removeCallbacks(mWatchUpdateRunnable);
    }

    /**
     * The pause report is posted to statisticsHandler and runs later, while the cancellation of
     * watching reports below takes effect immediately.
     */
    public void onPause() {
        statisticsHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAbstractPlaybackController.get() != null) {
                    if (mStatistics != null) {
                        mStatistics.notifyPause(getCurrentPosition(), new StatisticCallback() {
                            @Override
                            public void onSuccess() {
                                mPlaying = false;
                                if (statisticListener != null) {
                                    statisticListener.onSuccess();
                                }
                            }

                            @Override
                            public void onFailure() {
                                if (statisticListener != null) {
                                    statisticListener.onFailure();
                                }
                            }
                        });
                    } else {
                        Log.d(TAG, "onPause: statistic is not showHideUi yet");
                    }

                }
            }
        });
        statisticsHandler.removeCallbacks(mWatchUpdateRunnable);
    }

    public void onPlayerStop() {
        if (mAbstractPlaybackController.get() != null) {
            // Skipped when the playback controller asks not to write exit statistics; pending
            // watching reports are cancelled either way.
            if (!mAbstractPlaybackController.get().doNotWriteExitStat()) {
                if (mStatistics != null) {
                    mStatistics.notifyExitPlayer(getCurrentPosition(), new StatisticCallback() {
                        @Override
                        public void onSuccess() {
                            mPlaying = false;
                            if (statisticListener != null) {
                                statisticListener.onSuccess();
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (statisticListener != null) {
                                statisticListener.onFailure();
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "onPlayerStop: statistic is not showHideUi yet");
                }
            }
        }
        statisticsHandler.removeCallbacks(mWatchUpdateRunnable);
    }

    /**
     * Sends one watching report at once, then schedules WatchUpdateRunnable. Each call queues
     * another pending run; onPause, onPlayerStop and doCheck remove all of them.
     */
    public void onPlay() {
        if (mAbstractPlaybackController.get() != null) {
            if (mStatistics != null) {
                mStatistics.notifyWatching(getCurrentPosition(), new StatisticCallback() {
                    @Override
                    public void onSuccess() {
                        mPlaying = true;
                        if (statisticListener != null) {
                            statisticListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (statisticListener != null) {
                            statisticListener.onFailure();
                        }
                    }
                });
            } else {
                Log.d(TAG, "onPlay: statistic is not showHideUi yet");
            }

        }
        // With no entity or an interval of zero or less, only the single report above is sent.
        if(mStatisticsEntity != null && mStatisticsEntity.getInterval() > 0) {
            statisticsHandler.postDelayed(mWatchUpdateRunnable, mStatisticsEntity.getInterval() * MULTIPLIER);
        }
    }

    /**
     * Leaves the periodic schedule and mPlaying untouched.
     */
    public void onRewind() {
        if (mAbstractPlaybackController.get() != null) {
            if (mStatistics != null) {
                mStatistics.notifyRewind(getCurrentPosition(), new StatisticCallback() {
                    @Override
                    public void onSuccess() {
                        if (statisticListener != null) {
                            statisticListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (statisticListener != null) {
                            statisticListener.onFailure();
                        }
                    }
                });
            } else {
                Log.d(TAG, "onRewind: statistic is not showHideUi yet");
            }

        }
    }

    /** Periodically reports the watching position and reschedules itself. */
    private final class WatchUpdateRunnable implements Runnable {
        @Override
        public void run()  {
            if (mAbstractPlaybackController.get() != null) {
                if (mStatistics != null) {
                    notifyWatching();
                } else {
                    Log.d(TAG, "run: statistic is not showHideUi yet");
                }
                // It keeps rescheduling even while mStatistics is null, so reports begin once an
                // entity is set. It stops when the playback controller has been collected or the
                // entity has been cleared.
                StatisticsEntity statisticsEntity = mStatisticsEntity;
                if (statisticsEntity != null) {
                    statisticsHandler.postDelayed(mWatchUpdateRunnable, statisticsEntity.getInterval() * MULTIPLIER);
                }
            }
        }
    }

    /**
     * Posts to the main thread whatever looper statisticsHandler uses; mStatistics and the
     * position are read when the post runs, not when it is queued.
     */
    private void notifyWatching() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mStatistics.notifyWatching(getCurrentPosition(), new StatisticCallback() {
                    @Override
                    public void onSuccess() {
                        mPlaying = true;
                        if (statisticListener != null) {
                            statisticListener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (statisticListener != null) {
                            statisticListener.onFailure();
                        }
                    }
                });
            }
        });
    }

    /**
     * Dereferences the weak reference unchecked, so callers test get() for null first.
     */
    private long getCurrentPosition() {
        return mAbstractPlaybackController.get().getCurrentPositionInSeconds();
    }

    public void setAbstractPlaybackController(StatisticPlaybackController abstractPlaybackController) {
        this.mAbstractPlaybackController = new WeakReference<>(abstractPlaybackController);
    }

    /**
     * Outcome of one statistics request, forwarded to statisticListener or to a caller's own
     * callback.
     */
    public interface StatisticCallback {
        void onSuccess();
        void onFailure();
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}

/*
 * Runs one background thread that prefetches image URLs. A URL not in any cache is downloaded to
 * disk; one already on disk is decoded into scraps; and when requested it is also decoded at full
 * size through ImageCache. enque feeds the thread and also schedules a low-priority prefetch on a
 * separate single-thread executor. While paused, URLs are parked in mPausedTasks and moved back on
 * resume. Concurrent sets track cancelled URLs, pending scrap and full-size steps, and running
 * downloads, so subscribeIfPrefetching can attach a callback to a download in progress.
 */
package ru.valvonex.tools.imagefetcher;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.ThreadUtils;

public final class Prefetcher {
    /**
     * Used with TimeUnit.DAYS, so the loop waits for work practically without a time limit.
     */
    private static final long INFINITY_AWAIT_TIME = 1000;

    private static final Prefetcher INSTANCE;
    static {
        INSTANCE = new Prefetcher();
    }

    private static final ExecutorService PREFETCH_TASKS_POOL
            = Executors.newSingleThreadExecutor(new NamedThreadFactory("PREFETCH_TASKS_POOL"));

    private static final ExecutorService LO_PREFETCH_TASKS_POOL
            = Executors.newSingleThreadExecutor(new NamedThreadFactory("LO_PREFETCH_TASKS_POOL"));

    /**
     * A cancelled URL stays here until cancelPendingPrefetches, so the loop skips it even if it is
     * enqueued again.
     */
    private final Collection<String> mCancelledTasks = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Collection<String> mPausedTasks = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * A URL is added before its scrap or full-size decode and removed by the step that performs
     * it, so a step isn't run twice at once. mPrefetchNormal marks URLs that should also be
     * decoded at full size.
     */
    private final Collection<String> mPrefetchQue = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Collection<String> mPrefetchQueScraps = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Collection<String> mPrefetchNormal = Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * URLs whose download is running; subscribeIfPrefetching reads it together with mListeners.
     */
    private final Set<String> mDownloading = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Map<String, Set<ImageFetcherCallback>> mListeners = new ConcurrentHashMap<>();

    /**
     * enque adds at the tail and the loop takes from the tail, so the newest URL is handled first.
     */
    private final BlockingDeque<String> mCallbacks = new LinkedBlockingDeque<>();
    private volatile boolean mIsPaused = false;

    private Prefetcher() {
        final Runnable picassoThread = () -> {
            while (true) {
                try {
                    final String item = mCallbacks.pollLast(INFINITY_AWAIT_TIME, TimeUnit.DAYS);
                    if (mCancelledTasks.contains(item)) {
                        continue;
                    }
                    // A URL taken while paused goes back through enque, which parks it in
                    // mPausedTasks.
                    if (isPaused()) {
                        enque(item);
                    } else {
                        doPrefetch(item);
                        resumePausedTasks();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        new NamedThreadFactory("prefetcher").newThread(picassoThread).start();
    }

    public static Prefetcher getInstance() {
        return INSTANCE;
    }

    /**
     * Copies the parked URLs to the deque tail and clears the set while holding the mPausedTasks
     * lock. enque holds the same lock when parking, so no URL is added between the copy and the
     * clear.
     */
    private void resumePausedTasks() {
        if (!isPaused() && !mPausedTasks.isEmpty()) {
            synchronized (mPausedTasks) {
                while (!isPaused() && !mPausedTasks.isEmpty()) {
                    for (final String url : mPausedTasks) {
                        mCallbacks.addLast(url);
                    }
                    mPausedTasks.clear();
                }
            }
        }
    }

    /**
     * Drops all queued work and also forgets cancellations; nothing here stops a download already
     * running.
     */
    public void cancelPendingPrefetches() {
        mCallbacks.clear();
        mPrefetchQue.clear();
        mPrefetchQueScraps.clear();
        mPrefetchNormal.clear();
        mPausedTasks.clear();
        mCancelledTasks.clear();
    }

    public void tryPrefetchFromDisk(final String url) {
        if (url != null) {
            enque(url);
        }
    }

    /**
     * Only a change from paused to running schedules resumePausedTasks, and the worker rechecks
     * the flag in case pausing began again meanwhile.
     */
    public void setIsPaused(final boolean isPaused) {
        final boolean shouldResume = mIsPaused && !isPaused;
        mIsPaused = isPaused;
        if (shouldResume) {
            ThreadUtils.runOnSlowWorker(() -> {
                if (!mIsPaused) {
                    resumePausedTasks();
                }
            });
        }
    }

    public void enque(final String[] urls) {
        enque(urls, false);
    }

    /**
     * Runs on a single-thread executor, so batches are handled in order. Unless prefetchQueOnly is
     * set, each URL is also marked for full-size decoding.
     */
    public void enque(final String[] urls, final boolean prefetchQueOnly) {
        if (!ArrayUtils.isEmpty(urls)) {
            PREFETCH_TASKS_POOL.execute(() -> {
                for (String item : urls) {
                    if (item != null) {
                        enque(item);
                        if (!prefetchQueOnly) {
                            mPrefetchNormal.add(item);
                        }
                    }
                }
            });
        }
    }

    /**
     * Parks the URL while paused and otherwise queues it at the deque tail. In both cases a
     * low-priority prefetch is scheduled right away.
     */
    public void enque(final String url) {
        if (url != null) {
            if (isPaused()) {
                synchronized (mPausedTasks) {
                    mPausedTasks.add(url);
                }
            } else {
                try {
                    mCallbacks.putLast(url);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LO_PREFETCH_TASKS_POOL.execute(() -> ImageCache.getInstance().prefetchLow(url));
        }
    }

    public void cancel(final String[] urls) {
        if (!ArrayUtils.isEmpty(urls)) {
            PREFETCH_TASKS_POOL.execute(() -> {
                for (String item : urls) {
                    cancel(item);
                }
            });
        }
    }

    /**
     * Only marks and unlists the URL; a copy already in the deque is skipped when the loop takes
     * it.
     */
    public void cancel(final String url) {
        if (url != null) {
            mCancelledTasks.add(url);
            mPausedTasks.remove(url);
            mPrefetchQue.remove(url);
            mPrefetchQueScraps.remove(url);
            mPrefetchNormal.remove(url);
        }
    }

    /**
     * Returns true only if the URL's download is running and the callback was registered. The
     * check is repeated under the mListeners lock because downloadAndPrefetch clears mDownloading
     * before taking that lock. So a callback is either added before the listener set is drained,
     * or refused.
     */
    public boolean subscribeIfPrefetching(final ImageFetcherCallback callback) {
        boolean result = false;
        final String url = callback.getUrl();
        if (mDownloading.contains(url)) {
            synchronized (mListeners) {
                if (mDownloading.contains(url)) {
                    result = true;
                    Set<ImageFetcherCallback> set = mListeners.get(url);
                    if (set == null) {
                        set = new HashSet<>();
                        mListeners.put(url, set);
                    }
                    set.add(callback);
                }
            }
        }
        return result;
    }

    /**
     * URLs already in the memory cache are skipped. A URL on disk gets its scraps; otherwise it is
     * downloaded, which creates scraps on success. The full-size step runs only if enque(String[])
     * marked the URL and it isn't already waiting in mPrefetchQue.
     */
    private void doPrefetch(final String realFetchItem) {
        final ImageCache imageCache = ImageCache.getInstance();
        if (realFetchItem != null && !imageCache.isInMemBitmapCache(realFetchItem)) {
            if (imageCache.existsInDiskCache(realFetchItem)) { //exists only in disk cache
                //1. decode images scaled down
                if (mPrefetchQueScraps.add(realFetchItem)) {
                    prefetchOrCreateScraps(realFetchItem);
                }
            } else { //none of disk/mem caches
                // 1. download images from net and then prefetch scraps
                downloadAndPrefetch(realFetchItem);
            }
            //2. decode images full size
            if (mPrefetchQue.add(realFetchItem) && mPrefetchNormal.contains(realFetchItem)) {
                prefetchNormal(realFetchItem);
            }
        }
    }

    private void prefetchNormal(final String realFetchItem) {
        if (mPrefetchQue.remove(realFetchItem)) {
            if (mPrefetchNormal.remove(realFetchItem)) {
                ImageCache.getInstance().prefetchNormal(realFetchItem);
            }
        }
    }

    private boolean isPaused() {
        return mIsPaused;
    }

    /**
     * On failure, registered listeners are removed without being called; on success each one is
     * reloaded through ImageFetcher.
     */
    private void downloadAndPrefetch(final String item) {
        mDownloading.add(item);
        final ImageCache imageCacheInstance = ImageCache.getInstance();
        final String path = imageCacheInstance.getFilenameForKeyUrl(item);
        final boolean success = ImageUtils.downloadBitmapToSd(item, path);
        mDownloading.remove(item);
        if (success) {
            imageCacheInstance.prefetchOrCreateScraps(item);
        }

        synchronized (mListeners) {
            final Set<ImageFetcherCallback> set = mListeners.remove(item);
            if (set != null && success) {
                for (final ImageFetcherCallback callback : set) {
                    ImageFetcher.getInstance().loadImage(item, callback);
                }
            }
        }
    }

    private void prefetchOrCreateScraps(final String realFetchItem) {
        if (mPrefetchQueScraps.remove(realFetchItem)) {
            ImageCache.getInstance().prefetchOrCreateScraps(realFetchItem);
        }
    }
}

/*
 * Holds the process's single task pool: each download task is stored under its own key in a
 * concurrent map, so threads can add, look up and drop tasks without locking. Null keys are turned
 * away before they reach the map, because ConcurrentHashMap rejects them.
 */
package ru.valvonex.download.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The process-wide task pool.
 */
public final class DownloadTaskPoolImpl implements DownloadTaskPool {

    private static final DownloadTaskPoolImpl INSTANCE = new DownloadTaskPoolImpl();

    private final Map<String, IDownloadTask> mTasks = new ConcurrentHashMap<>();

    private DownloadTaskPoolImpl() {
    }

    public static DownloadTaskPool getInstance() {
        return INSTANCE;
    }

    @Override
    public void putTask(IDownloadTask task) {
        // A second task with the same key replaces the first one.
        mTasks.put(task.getKey(), task);
    }

    @Override
    public IDownloadTask getTask(String key) {
        // A null key counts as not found instead of reaching the map, which would throw on it.
        return key == null ? null : mTasks.get(key);
    }

    @Override
    public boolean isContainsTask(String key) {
        return key != null && mTasks.containsKey(key);
    }

    @Override
    public void removeTask(String key) {
        if (key != null) {
            mTasks.remove(key);
        }
    }

    @Override
    public void clear() {
        mTasks.clear();
    }
}

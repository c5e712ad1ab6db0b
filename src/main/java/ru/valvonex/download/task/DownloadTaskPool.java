package ru.valvonex.download.task;

/**
 * Every task known to the download process, by key; children find their container here.
 */
public interface DownloadTaskPool {
    void putTask(IDownloadTask task);

    IDownloadTask getTask(String key);

    boolean isContainsTask(String key);

    void removeTask(String key);

    void clear();
}

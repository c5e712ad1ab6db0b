/*
 * Contract shared by single-file tasks and containers. It extends DownloadTaskListener so that a
 * child can report its events directly to its parent task. It also holds the process-wide map from
 * content key to file-key suffixes used to rebuild child keys.
 */
package ru.valvonex.download.task;

import java.util.HashMap;
import java.util.Set;

import ru.valvonex.models.files.SubtitlesFile;

public interface IDownloadTask extends DownloadTaskListener {
    int getId();

    String getKey();

    String getUrl();

    String getParentKey();

    boolean isContainer();

    boolean isDash();

    boolean isDrm();

    /**
     * True while the task, or for a container any of its children, still has unfinished work.
     */
    boolean hasTask();

    boolean hasParentTask();

    boolean isOnSdCard();

    /**
     * Возвращает незавершённые задачи. Если таких нет, возвращает null.
     *
     * @return Активные задачи.
     */
    IDownloadTask[] getTask();

    /**
     * Удаляет дочерние задачи из пула.
     */
    void removeChildTasks();

    IDownloadTask getParentTask();

    String getPath();

    void setSizeInBytes(long sizeInBytes);

    long getSizeInBytes();

    void setLightTotalSizeInBytes(long lightSizeInBytes);
    long getLightTotalSizeInBytes();

    void setProgress(int progress);

    int getProgress();

    void load();

    boolean needForceReDownload();

    String getMdrmAssetId();

    SubtitlesFile[] getSubtitlesFiles();

    // ключ контента -> набор суффиксов его файлов
    HashMap<String, Set<String>> KEY_FILES_SUFFIXES = new HashMap<>();
}

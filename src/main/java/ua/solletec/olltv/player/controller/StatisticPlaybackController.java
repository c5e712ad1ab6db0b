/*
 * Gives StatisticController the playback position, stream kind and exit-statistics flag.
 */
package ua.solletec.olltv.player.controller;

public interface StatisticPlaybackController {
    boolean isLiveStream();

    long getCurrentPositionInSeconds();

    void setDoNotWriteExitStat(boolean doNotWriteExitStat);

    boolean doNotWriteExitStat();

    boolean isOwnTv();
}

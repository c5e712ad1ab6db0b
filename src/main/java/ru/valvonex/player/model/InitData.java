/*
 * Immutable bundle of everything a player session is opened with: the video to play and where to
 * start, whether to continue watching, a trailer id, a collection of videos with its title, an
 * offline file, splash, advertising, introduction and broadcast flags, and base, cast and actual
 * app versions with subsite ids. Each value is fixed by the constructor and only read back through
 * getters. Nothing is validated or defaulted, so nulls and zero ids pass through unchanged.
 */
package ru.valvonex.player.model;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.content.Video;

public class InitData {
    private final int mBaseAppVersion;
    private final int mCastAppVersion;
    private final int mCastSubsiteId;
    private final int mActualAppVersion;
    private final int mActualSubsite;
    private final Video mVideoForPlay;
    private final int mStartTime;
    private final boolean mContinueWatch;
    private final int mTrailerId;
    /**
     * Holds the caller's array itself rather than a copy, so later writes to its elements, by the
     * caller or by users of getCollectionVideos, are seen through every reference to this object.
     */
    private final Video[] mCollectionVideos;
    private final String mCollectionTitle;
    private final OfflineFile mOfflineFile;
    private final boolean mIsShowSplash;
    private final boolean mIsShowAdv;
    private final boolean mIsIntroduction;
    private final boolean mIsBroadcast;

    /**
     * Parameters are positional and many neighbours share a type (five ints up front, four
     * booleans at the end), so a call with two of them swapped still compiles; keep call sites in
     * exactly the order shown.
     */
    public InitData(
            int baseAppVersion,
            int castAppVersion,
            int castSubsiteId,
            int actualAppVersion,
            int actualSubsite,
            Video videoForPlay,
            int startTime,
            boolean continueWatch,
            int trailerId,
            Video[] collectionVideos,
            String collectionTitle,
            OfflineFile offlineFile,
            boolean isShowSplash,
            boolean isShowAdv,
            boolean isIntroduction,
            boolean isBroadcast) {
        mBaseAppVersion = baseAppVersion;
        mCastAppVersion = castAppVersion;
        mCastSubsiteId = castSubsiteId;
        mActualAppVersion = actualAppVersion;
        mActualSubsite = actualSubsite;
        mVideoForPlay = videoForPlay;
        mStartTime = startTime;
        mContinueWatch = continueWatch;
        mTrailerId = trailerId;
        mCollectionVideos = collectionVideos;
        mCollectionTitle = collectionTitle;
        mOfflineFile = offlineFile;
        mIsShowSplash = isShowSplash;
        mIsShowAdv = isShowAdv;
        mIsIntroduction = isIntroduction;
        mIsBroadcast = isBroadcast;
    }

    public int getBaseAppVersion() {
        return mBaseAppVersion;
    }

    public int getActualAppVersion() {
        return mActualAppVersion;
    }

    public int getActualSubsite() {
        return mActualSubsite;
    }

    public int getCastAppVersion() {
        return mCastAppVersion;
    }

    public int getCastSubsiteId() {
        return mCastSubsiteId;
    }

    public Video getVideoForPlay() {
        return mVideoForPlay;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public boolean isContinueWatch() {
        return mContinueWatch;
    }

    public int getTrailerId() {
        return mTrailerId;
    }

    public Video[] getCollectionVideos() {
        return mCollectionVideos;
    }

    public String getCollectionTitle() {
        return mCollectionTitle;
    }

    public OfflineFile getOfflineFile() {
        return mOfflineFile;
    }

    public boolean isShowSplash() {
        return mIsShowSplash;
    }

    public boolean isShowAdv() {
        return mIsShowAdv;
    }

    public boolean isIntroduction() {
        return mIsIntroduction;
    }

    public boolean isBroadcast() {
        return mIsBroadcast;
    }
}

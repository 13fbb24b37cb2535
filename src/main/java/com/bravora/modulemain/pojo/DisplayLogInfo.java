package com.bravora.modulemain.pojo;

/**
 * What one visit to a live screen did, counted for the play statistics log: the device, how it
 * is mounted, the split mode and sound state (-1 unknown), how often the user took snapshots,
 * recorded, used the light, PTZ and talk, how long live view and playback ran (milliseconds) and
 * how long the first frame took.
 */
public class DisplayLogInfo {

    public boolean isValidStatistics;
    public String mDeviceId;
    public int mInstallMode = -1;
    public int mOOB = -1;
    public int mNetType;
    public int mScreenSplit;
    public int mSoundOnState = -1;
    public int mScreenShotNums;
    public int mRecordNums;
    public int mLightCtrlNums;
    public int mPTZCtrlNums;
    public int mTalkNums;
    public long mFirstFrameStartTime;
    public long mFirstFrameEndTime;
    public long mLiveStartTime;
    public long mLiveEndTime;
    public long mTotalLiveTime;
    public long mPlaybackStartTime;
    public long mPlaybackEndTime;
    public long mTotalPlaybackTime;

    /** Adds the live span just ended (start to end) to the total, once; the span is then cleared. */
    public void addLiveTime() {
        if (mLiveStartTime > 0 && mLiveEndTime > mLiveStartTime) {
            mTotalLiveTime += mLiveEndTime - mLiveStartTime;
        }
        mLiveStartTime = 0;
        mLiveEndTime = 0;
    }

    /** Adds the playback span just ended to the total, once; the span is then cleared. */
    public void addPlaybackTime() {
        if (mPlaybackStartTime > 0 && mPlaybackEndTime > mPlaybackStartTime) {
            mTotalPlaybackTime += mPlaybackEndTime - mPlaybackStartTime;
        }
        mPlaybackStartTime = 0;
        mPlaybackEndTime = 0;
    }

    /** How long the first frame took, or 0 when it has not arrived (or timing was not started). */
    public long getFirstFrameSpendTime() {
        if (mFirstFrameStartTime > 0 && mFirstFrameEndTime >= mFirstFrameStartTime) {
            return mFirstFrameEndTime - mFirstFrameStartTime;
        }
        return 0;
    }
}

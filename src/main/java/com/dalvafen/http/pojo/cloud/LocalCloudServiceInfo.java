/*
 * Holds one channel's cloud service state: a free flag, mCircleDay, remaining day and hour counts,
 * a total left day count, start and end timestamps, and current and last CloudServiceInfo
 * references. The fields are independent, and setters store any value without checks, so keeping
 * start before end or the counts consistent falls to callers. toString prints every field and
 * nests each CloudServiceInfo's own text.
 */
package com.dalvafen.http.pojo.cloud;

public class LocalCloudServiceInfo {

    /**
     * 免费云
     */
    private boolean mIsFree;

    private int mCircleDay;

    /**
     * 当前剩余天
     */
    private int mCurrentLeftDay;

    /**
     * 当前剩余小时
     */
    private int mCurrentLeftHour;

    /**
     * 剩余天数总和
     */
    private int mTotalLeftDay;

    /**
     * 服务开始时间戳
     */
    private long mStartTime;

    /**
     * 服务结束时间戳
     */
    private long mEndTime;

    /**
     * mChannel is declared further down, and where a field is declared does not affect its use
     * here.
     */
    public int getChannel() {
        return mChannel;
    }

    public int getCircleDay() {
        return mCircleDay;
    }

    public int getCurrentLeftDay() {
        return mCurrentLeftDay;
    }

    public int getCurrentLeftHour() {
        return mCurrentLeftHour;
    }

    public long getEndTime() {
        return mEndTime;
    }

    /**
     * Returns the stored reference, not a copy, so edits to it are seen through this object too.
     * It is null until set.
     */
    public CloudServiceInfo getLastServiceInfo() {
        return mLastServiceInfo;
    }

    public CloudServiceInfo getServiceInfo() {
        return mServiceInfo;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public int getTotalLeftDay() {
        return mTotalLeftDay;
    }

    /**
     * The accessors are named isFree and setFree, so the bean property is free rather than isFree.
     */
    public boolean isFree() {
        return mIsFree;
    }

    public void setChannel(int pChannel) {
        mChannel = pChannel;
    }

    public void setCircleDay(int pCircleDay) {
        mCircleDay = pCircleDay;
    }

    public void setCurrentLeftDay(int pCurrentLeftDay) {
        mCurrentLeftDay = pCurrentLeftDay;
    }

    public void setCurrentLeftHour(int pCurrentLeftHour) {
        mCurrentLeftHour = pCurrentLeftHour;
    }

    public void setEndTime(long pEndTime) {
        mEndTime = pEndTime;
    }

    public void setFree(boolean pIsFree) {
        mIsFree = pIsFree;
    }

    public void setLastServiceInfo(CloudServiceInfo pLastServiceInfo) {
        mLastServiceInfo = pLastServiceInfo;
    }

    public void setServiceInfo(CloudServiceInfo pServiceInfo) {
        mServiceInfo = pServiceInfo;
    }

    public void setStartTime(long pStartTime) {
        mStartTime = pStartTime;
    }

    public void setTotalLeftDay(int pTotalLeftDay) {
        mTotalLeftDay = pTotalLeftDay;
    }

    /**
     * 通道号
     */
    private int mChannel;

    /**
     * Both CloudServiceInfo references start null, and nothing links the current one to the last
     * one.
     */
    private CloudServiceInfo mServiceInfo;

    private CloudServiceInfo mLastServiceInfo;

    /**
     * String concatenation prints a null CloudServiceInfo as "null" instead of throwing.
     */
    @Override
    public String toString() {
        return "LocalCloudServiceInfo{" +
                "mIsFree=" + mIsFree +
                ", mCircleDay=" + mCircleDay +
                ", mCurrentLeftDay=" + mCurrentLeftDay +
                ", mCurrentLeftHour=" + mCurrentLeftHour +
                ", mTotalLeftDay=" + mTotalLeftDay +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mChannel=" + mChannel +
                ", mServiceInfo=" + mServiceInfo +
                ", mLastServiceInfo=" + mLastServiceInfo +
                '}';
    }
}

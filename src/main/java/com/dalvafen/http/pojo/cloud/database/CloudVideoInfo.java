/*
 * Describes one cached cloud video file: a Long id, a cache path, start and end time strings, a
 * duration, a cache size, a cache state code, an m3u8 list count and completeTs. CacheState gives
 * names to the codes 0 to 3, but cacheStat is stored as a plain Integer, so callers compare it
 * with getState(). One constructor sets every field at once; the empty one leaves them at their
 * defaults for setting one by one.
 */
package com.dalvafen.http.pojo.cloud.database;

public class CloudVideoInfo {

    /**
     * The codes are set explicitly, so reordering the constants would not change the stored
     * numbers. As declared, each code equals its constant's ordinal.
     */
    public enum CacheState {
        //无效的缓存
        INAVALID(0),
        //有效的缓存，可以继续下载
        AVAILABLE(1),
        //存在有效的缓存，并且为原始文件（即完成状态）
        DONE(2),
        //预加载
        PRELOAD(3);

        private int state;

        CacheState(int pState) {
            state = pState;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * The boxed Long, together with the Integer fields cacheStat and m3u8ListCount, can be null,
     * and unboxing a null into a primitive throws NullPointerException.
     */
    private Long _id;
    //云主要信息id
    private String mediaCachePath;
    //云文件缓存索引的缓存路径
    private String startTime;
    //一个云文件的开始时间
    private String endTime;
    //一个云文件的结束时间
    private int duration;
    //一个云文件的时长
    private long cacheSize;
    //云文件的缓存大小
    private Integer cacheStat;
    //缓存大小的状态
    private Integer m3u8ListCount;
    //m3u8列表的个数
    private String completeTs;
    //已完成的ts文件的最大值

    public CloudVideoInfo(Long _id, String mediaCachePath, String startTime,
            String endTime, int duration, long cacheSize, Integer cacheStat,
            Integer m3u8ListCount, String completeTs) {
        this._id = _id;
        this.mediaCachePath = mediaCachePath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.cacheSize = cacheSize;
        this.cacheStat = cacheStat;
        this.m3u8ListCount = m3u8ListCount;
        this.completeTs = completeTs;
    }

    /**
     * Leaves every reference null and both duration and cacheSize at 0.
     */
    public CloudVideoInfo() {

    }

    public long getCacheSize() {
        return cacheSize;
    }

    /**
     * For example, an entry in the DONE state holds 2, which matches CacheState.DONE.getState().
     */
    public Integer getCacheStat() {
        return cacheStat;
    }

    public String getCompleteTs() {
        return completeTs;
    }

    public int getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public Integer getM3u8ListCount() {
        return m3u8ListCount;
    }

    public String getMediaCachePath() {
        return mediaCachePath;
    }

    public String getStartTime() {
        return startTime;
    }

    public Long get_id() {
        return _id;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setCacheStat(Integer cacheStat) {
        this.cacheStat = cacheStat;
    }

    public void setCompleteTs(String completeTs) {
        this.completeTs = completeTs;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setM3u8ListCount(Integer m3u8ListCount) {
        this.m3u8ListCount = m3u8ListCount;
    }

    public void setMediaCachePath(String mediaCachePath) {
        this.mediaCachePath = mediaCachePath;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}

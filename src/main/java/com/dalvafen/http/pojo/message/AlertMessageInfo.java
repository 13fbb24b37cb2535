package com.dalvafen.http.pojo.message;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * One alarm message of a device: its id, the device, the alarm type and the time (seconds).
 */
public class AlertMessageInfo implements Serializable {

    private long aid;
    private String eseeid;
    /** The alarm kind as the device names it ("video_motion", "bc_lowpower2", "tf_error", ...). */
    private String type;
    private long time;
    /** The device's own clock at the alarm, seconds. */
    private long dev_time;
    private int channel;
    /** The device's time zone (an id such as "Asia/Shanghai" or "GMT+08:00"); empty for the phone's. */
    private String timezone;
    private int DSTOffset;
    /** The device's nickname, as the alarm list shows it. */
    private String name;
    private boolean read;
    private extraParam extraParam;
    /** Where the alarm picture lies in the object store, and the read credentials the list came with. */
    private String endpoint;
    private String bucket;
    private String project_name;
    private String img_url;
    private String appReadId;
    private String appReadSecret;
    private String appReadToken;
    /** Presigned address of the alarm picture; null when the message has none. */
    private String ossImageUrl;
    /** Set by the picture pager when loading the picture failed, so a retry can be offered. */
    private boolean loadImageException;
    private HandledTime handledTime;
    /** What the alarm screen shows of this message's clip (0 none, 1 playing, 2 paused); not sent. */
    private transient int playStatus;
    /** The clip's length (seconds) once its playback told it; not sent. */
    private transient long videoDuration;

    public long getAid() {
        return aid;
    }

    public String getEseeid() {
        return eseeid;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
        handledTime = null;
    }

    public long getDev_time() {
        return dev_time;
    }

    public void setDev_time(long dev_time) {
        this.dev_time = dev_time;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
        handledTime = null;
    }

    public void setDSTOffset(int DSTOffset) {
        this.DSTOffset = DSTOffset;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public extraParam getExtraParam() {
        return extraParam;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setAppReadId(String appReadId) {
        this.appReadId = appReadId;
    }

    public void setAppReadSecret(String appReadSecret) {
        this.appReadSecret = appReadSecret;
    }

    public void setAppReadToken(String appReadToken) {
        this.appReadToken = appReadToken;
    }

    public String getOssImageUrl() {
        return ossImageUrl;
    }

    public void setOssImageUrl(String ossImageUrl) {
        this.ossImageUrl = ossImageUrl;
    }

    public boolean isLoadImageException() {
        return loadImageException;
    }

    public void setLoadImageException(boolean loadImageException) {
        this.loadImageException = loadImageException;
    }

    /**
     * The alarm's moment and the zone to show it in, worked out once from time and timezone.
     */
    public HandledTime getHandledTime() {
        if (handledTime == null) {
            handledTime = new HandledTime(time * 1000L, timezone);
        }
        return handledTime;
    }

    /**
     * An alarm's moment (ms since the epoch) with the device's zone, for formatting.
     */
    public static class HandledTime implements Serializable {

        private final long millis;
        private final String zone;

        HandledTime(long millis, String zone) {
            this.millis = millis;
            this.zone = zone;
        }

        public long time() {
            return millis;
        }

        /** The device's zone; the phone's own when the message names none. */
        public TimeZone getFormatTimezone() {
            return TextUtils.isEmpty(zone) ? TimeZone.getDefault() : TimeZone.getTimeZone(zone);
        }
    }

    /**
     * Extra values some alarm kinds carry: the sensor key (ywkey) and the battery level (bckey, "15%").
     */
    public static class extraParam implements Serializable {

        private String ywkey;
        private String bckey;

        public String getYwkey() {
            return ywkey;
        }

        public String getBckey() {
            return bckey;
        }
    }
}

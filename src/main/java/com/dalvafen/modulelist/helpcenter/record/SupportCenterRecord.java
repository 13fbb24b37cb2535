package com.dalvafen.modulelist.helpcenter.record;

/**
 * One row of the {@code service} table: the support-centre answer (as JSON) for one account and
 * one device, or for the whole account when the device id is null.
 */
public class SupportCenterRecord {

    private String userKey;
    private String eseeId;
    private String json;
    private long updateTime;

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getEseeId() {
        return eseeId;
    }

    public void setEseeId(String eseeId) {
        this.eseeId = eseeId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}

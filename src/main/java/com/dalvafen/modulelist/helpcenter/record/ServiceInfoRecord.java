package com.dalvafen.modulelist.helpcenter.record;

/**
 * One row of the {@code app_services_info} table: the support services (as JSON) one company
 * offers for one device of an account. The first key is the device id, the second the company.
 */
public class ServiceInfoRecord {

    private String userKey;
    private String firstKey;
    private String secondKey;
    private String json;
    private long updateTime;

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getFirstKey() {
        return firstKey;
    }

    public void setFirstKey(String firstKey) {
        this.firstKey = firstKey;
    }

    public String getSecondKey() {
        return secondKey;
    }

    public void setSecondKey(String secondKey) {
        this.secondKey = secondKey;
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

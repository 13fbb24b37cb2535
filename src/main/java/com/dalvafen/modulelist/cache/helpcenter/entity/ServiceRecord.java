package com.dalvafen.modulelist.cache.helpcenter.entity;

/**
 * One row of the {@code last_service} table: the support company last used for a key (an account
 * or a region) and platform source, with the service it offered as JSON
 * ({@code AppServiceInfo.DataBean}). The title is the company's name, the subtitle its id.
 */
public class ServiceRecord {

    private String userKey;
    private String companyId;
    private String companyName;
    private int platformSource;
    private String data;
    private long updateTime;

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getPlatformSource() {
        return platformSource;
    }

    public void setPlatformSource(int platformSource) {
        this.platformSource = platformSource;
    }

    /**
     * The service as JSON.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return companyName;
    }

    public String getSubtitle() {
        return companyId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}

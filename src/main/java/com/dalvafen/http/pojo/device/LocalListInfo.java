package com.dalvafen.http.pojo.device;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class LocalListInfo {
     @Id(autoincrement = true)
    private Long _id;
    private String tokenMD5;
    private String deviceList;
    private String demoList;
    private String privateStore;

    public String getTokenMD5() {
        return this.tokenMD5;
    }

    public void setTokenMD5(String tokenMD5) {
        this.tokenMD5 = tokenMD5;
    }

    public Long get_id() {
        return this._id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getDemoList() {
        return this.demoList;
    }

    public void setDemoList(String demoList) {
        this.demoList = demoList;
    }

    public String getDeviceList() {
        return this.deviceList;
    }

    public void setDeviceList(String deviceList) {
        this.deviceList = deviceList;
    }

    public String getPrivateStore() {
        return privateStore;
    }

    public void setPrivateStore(String privateStore) {
        this.privateStore = privateStore;
    }

    @Generated(hash = 1728192285)
    public LocalListInfo(Long _id, String tokenMD5, String deviceList,
            String demoList, String privateStore) {
        this._id = _id;
        this.tokenMD5 = tokenMD5;
        this.deviceList = deviceList;
        this.demoList = demoList;
        this.privateStore = privateStore;
    }
    @Generated(hash = 1871415051)
    public LocalListInfo() {
    }

}

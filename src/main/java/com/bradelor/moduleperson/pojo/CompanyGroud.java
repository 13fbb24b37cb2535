package com.bradelor.moduleperson.pojo;

import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A support company in the support centre list, with the user's devices it serves: the server's
 * device records (companyList) and the rows shown for them (chlidList).
 */
public class CompanyGroud {

    private String companyName;
    private int deviceNum;
    private List<SupportCenterInfo.DataBean.DeviceBelongListBean> companyList = new ArrayList<>();
    private List<DeviceChild> chlidList = new ArrayList<>();

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public List<SupportCenterInfo.DataBean.DeviceBelongListBean> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<SupportCenterInfo.DataBean.DeviceBelongListBean> companyList) {
        this.companyList = companyList;
    }

    public List<DeviceChild> getChlidList() {
        return chlidList;
    }

    public void setChlidList(List<DeviceChild> chlidList) {
        this.chlidList = chlidList;
    }
}

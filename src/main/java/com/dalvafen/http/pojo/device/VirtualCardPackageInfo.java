package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * Cloud reply listing the data packages that a device's virtual (cloud) SIM card can take.
 */
public class VirtualCardPackageInfo extends BaseInfo {

    private String ack;
    private List<PackageDetailInfo> data;

    public String getAck() {
        return ack;
    }

    public List<PackageDetailInfo> getData() {
        return data;
    }
}

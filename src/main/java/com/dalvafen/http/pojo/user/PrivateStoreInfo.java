/*
 * Groups three lists under the shared reply base. Each setter swaps in the whole list and each
 * getter returns that same list, so editing a returned list edits this object.
 */
package com.dalvafen.http.pojo.user;

import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.IPDeviceInfo;

import java.util.List;

/**
 * The account's private store: device order, quick-access devices and devices added by IP.
 */
public class PrivateStoreInfo extends BaseInfo {

    /**
     * Order entries are untyped Objects, so readers must check each element's type before using
     * it.
     */
    private List<Object> order;
    private List<ConvenientStatusInfo> convenient;
    private List<IPDeviceInfo> ipList;

    public List<Object> getOrder() {
        return order;
    }

    public void setOrder(List<Object> order) {
        this.order = order;
    }

    public List<ConvenientStatusInfo> getConvenient() {
        return convenient;
    }

    public void setConvenient(List<ConvenientStatusInfo> convenient) {
        this.convenient = convenient;
    }

    public List<IPDeviceInfo> getIpList() {
        return ipList;
    }

    public void setIpList(List<IPDeviceInfo> ipList) {
        this.ipList = ipList;
    }

}
